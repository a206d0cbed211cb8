/*
 * Runs a two-screen NFC chip reading step: child 0 of screenSwitcher plays an instruction
 * animation, and child 1 shows reading progress, an instruction carousel, an error banner or a
 * success image. The view model publishes animation data and a view state, and the observers set
 * up in onViewCreated pass them to applyAnimationData and applyUiState. Those switch screens,
 * handle one-shot errors and read requests, and draw the process state through showUiState. NFC is
 * checked on start and on every adapter broadcast; a disabled adapter opens a settings dialog and
 * an enabled one calls viewModel.retryRead. The flags errorShown, retryPending and retryRequested,
 * together with delayed handler posts, set the timing between the error banner, the success screen
 * and the final onFinished call.
 */
package com.pelmelin.nfc.fragments

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.Animatable
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import com.pelmelin.core.events.NFCAnimationFinished
import com.pelmelin.core.events.NFCAnimationStarted
import com.pelmelin.core.events.NFCDisabled
import com.pelmelin.core.events.NFCEnabled
import com.pelmelin.core.events.NFCFinished
import com.pelmelin.core.events.NFCProcessFinished
import com.pelmelin.core.events.NFCReadProcessFinished
import com.pelmelin.core.events.NFCSkipClicked
import com.pelmelin.core.events.NFCStarted
import com.pelmelin.core.fragments.RotatableFragment
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.ColorUtils
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NfcUtils
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.nfc.R
import com.pelmelin.nfc.animations.NfcAnimationView
import com.pelmelin.nfc.databinding.NfcReadBinding
import com.pelmelin.nfc.viewmodels.NfcReadViewModel

import nl.galtatia.nfcjmrtd.MRTDReadRequest

import strings.StringDecoder

class NfcReadFragment : ScreenFragment(), RotatableFragment {

    /**
     * Scoped to this fragment through viewModels(), so its state survives configuration changes
     * while the binding below is rebuilt with each view.
     */
    private val viewModel: NfcReadViewModel by viewModels()
    private var _binding: NfcReadBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView; showProgress checks _binding before
     * using it.
     */
    private val binding get() = _binding!!
    /**
     * Created on the first initViews call and reused by later calls, until onDestroyView drops it
     * so the next view builds a new one.
     */
    private var instructionView: InstructionView<NFCAnimationViewData>? = null
    /**
     * 0 is the animation screen and 1 the reading screen; the value indexes screenSwitcher's
     * children and selects the Screen, the screen name and the analytics events.
     */
    private var screenIndex = 0
    private var retryPending = false
    private var nfcStateReceiver: BroadcastReceiver? = null
    /**
     * Lets trackCancelled emit its events at most once per fragment instance; nothing resets it.
     */
    private var cancelTracked = false
    /**
     * Set when the user picks "try anyway" in the chip support dialog, then passed to every later
     * viewModel.retryRead call.
     */
    private var retryRequested = false
    /**
     * While true, InstructionTextState is not drawn, so the error banner or success image stays
     * up. It is cleared by the 5 s timer after an error, and in onStop.
     */
    private var errorShown = false

    override fun getScreen(): Screen {
        return if (screenIndex == 0) Screen.NFC_ANIMATION else Screen.NFC_READ
    }

    override fun getScreenName(): String {
        // Checked in order: animation screen, read in progress, any attempt made, otherwise the
        // default. For example, with screenIndex 1, no read running and attemptCount 2, the third
        // name is used.
        return when {
            screenIndex == 0 -> StringDecoder.decode(18149)
            viewModel.isReadingInProgress() -> StringDecoder.decode(18152)
            viewModel.attemptCount != 0 -> StringDecoder.decode(18150)
            else -> StringDecoder.decode(18151)
        }
    }

    /**
     * Back does not pop the fragment; the view model's onNextClicked decides what happens.
     */
    override fun backButtonPressed() {
        viewModel.onNextClicked()
    }

    override fun showProgress(show: Boolean) {
        super.showProgress(show)
        if (_binding != null) {
            binding.readLayout.waitProgress.pbWaitProgress.isVisible = show
        }
    }

    /**
     * false marks a manual finish from the button; the animation's own completion listener passes
     * true.
     */
    override fun primaryButtonPressed() {
        viewModel.onAnimationFinished(false)
    }

    /**
     * Rebinds both child screens, stops the animation and detaches the carousel adapter, then
     * replays the latest animation data, which turns animation and carousel visibility back on for
     * the current screenIndex.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initChildViews()
        binding.animationLayout.animationView.stopAnimation()
        binding.readLayout.instructionCarousel.clearAdapter()
        applyAnimationData(viewModel.animation.value)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NfcReadBinding.inflate(inflater, container, false)

        // The saved index is pushed into the view model before screenIndex is read back from its
        // state below.
        if (savedInstanceState != null) {
            viewModel.setScreen(savedInstanceState.getInt(StringDecoder.decode(18157)))
        }

        // With no published state yet, the animation screen is shown.
        screenIndex = viewModel.state.value?.nfcScreen?.index ?: 0
        // The override ignores its root and button text arguments; button texts per child screen
        // are set in initChildViews.
        initViews(binding.root, 0, 0)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animation is stopped while the binding still exists; the binding can be read only
        // before it is set to null.
        binding.animationLayout.animationView.stopAnimation()
        instructionView = null
        _binding = null
    }

    /**
     * Hides and stops both animated views; onStart re-runs initViews, whose showScreen call turns
     * the current screen's view back on.
     */
    override fun onPause() {
        super.onPause()
        setAnimationVisible(false)
        setCarouselVisible(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(StringDecoder.decode(18160), screenIndex)
    }

    /**
     * The receiver is registered before the first NFC check, so an adapter change made while the
     * settings dialog is open still restarts reading.
     */
    override fun onStart() {
        super.onStart()
        viewModel.preventRemoveDocumentDialog()
        registerNfcReceiver()
        view?.let { initViews(it, 0, 0) }
        checkNfcAndStartRead()
    }

    /**
     * Reading is stopped along with the receiver. Resetting errorShown lets the next start draw
     * instruction text at once, even if a 5 s error timer was pending.
     */
    override fun onStop() {
        super.onStop()
        unregisterNfcReceiver()
        stopReading()
        errorShown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner so callbacks stop once the view, and with it the binding, is
        // destroyed.
        viewModel.animation.observe(viewLifecycleOwner) { nfcAnimation ->
            applyAnimationData(nfcAnimation)
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            applyUiState(state)
        }

        observeNavigation(viewModel)
    }

    /**
     * Runs from onCreateView, onStart, the NFC receiver and the "try anyway" button. Each run
     * reapplies titles, colours and listeners to the same views, then shows the current screen
     * without a transition.
     */
    override fun initViews(rootView: View, primaryButtonTextId: Int, secondaryButtonTextId: Int) {
        // Returns without changes when the fragment is detached.
        val context = this.context ?: return

        binding.animationLayout.animationView.setTitle(R.string.readid_read_chip)
        binding.animationLayout.animationView.setText(0)
        binding.animationLayout.animationView.setInstructionView(instructionView
            ?: NfcAnimationView(context).also { instructionView = it })
        // After the configured play count, the listener reports a natural finish to the view
        // model.
        binding.animationLayout.animationView.setPlayCount(viewModel.instructionsPlayCount)
        binding.animationLayout.animationView.setListener {
            viewModel.onAnimationFinished(true)
        }

        initChildViews()

        val uiResources = viewModel.uiResources

        // Colours come from uiResources by ReadIDColor key. The drawable filters use SRC_IN, which
        // keeps each drawable's shape and alpha and replaces its colour.
        binding.readLayout.instructionText.setTextColor(uiResources.get(context, ReadIDColor.TEXT_COLOR))
        binding.readLayout.progressBar.indeterminateDrawable.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(context, ReadIDColor.LOADING_COLOR),
                BlendModeCompat.SRC_IN
            )
        binding.readLayout.progressBar.progressDrawable.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(context, ReadIDColor.LOADING_COLOR),
                BlendModeCompat.SRC_IN
            )

        binding.readLayout.progressText.setTextColor(uiResources.get(context, ReadIDColor.TEXT_COLOR))

        binding.readLayout.successImage.drawable.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(
                    context,
                    ReadIDColor.SUCCESS_COLOR
                ),
                BlendModeCompat.SRC_IN
            )

        binding.readLayout.errorText.setTextColor(uiResources.get(context, ReadIDColor.TEXT_COLOR))
        // compoundDrawablesRelative is ordered start, top, end, bottom, so index 1 tints the
        // drawable above the error text.
        binding.readLayout.errorText.compoundDrawablesRelative[1].colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                uiResources.get(
                    context,
                    ReadIDColor.ERROR_COLOR
                ),
                BlendModeCompat.SRC_IN
            )

        // One state list covers the normal, pressed and disabled colours of the skip button.
        binding.readLayout.skipButton.setTextColor(
            ColorUtils.getColorStateList(
                context,
                uiResources,
                ReadIDColor.SECONDARY_BUTTON_TEXT_COLOR,
                ReadIDColor.SECONDARY_BUTTON_PRESSED_TEXT_COLOR,
                ReadIDColor.SECONDARY_BUTTON_DISABLED_TEXT_COLOR
            )
        )
        // Skipping goes through a confirmation dialog, not straight to skipReading.
        binding.readLayout.skipButton.setOnClickListener {
            showSkipDialog()
        }
        showScreen(screenIndex, false)
    }

    // Initializes both child screens, then restores the current screen index.
    private fun initChildViews() {
        val currentScreen = screenIndex

        // Before each super.initViews call, screenIndex holds that child's index, so anything in
        // the call that reads screenIndex sees the child being set up. Only the animation child
        // gets a primary button text.
        screenIndex = 1
        super.initViews(binding.screenSwitcher.getChildAt(screenIndex), 0, 0)
        setTitle(R.string.readid_nfc_read_title)

        screenIndex = 0
        super.initViews(
            binding.screenSwitcher.getChildAt(screenIndex),
            R.string.readid_nfc_animation_primary_button,
            0
        )

        screenIndex = currentScreen
    }

    /**
     * Steps run in order: progress, screen switch, process state, then one-shot events. Each
     * one-shot field is cleared in the view model before it is handled, because LiveData gives the
     * last value again to a new observer, which could otherwise show the dialog twice or start a
     * second read.
     */
    private fun applyUiState(uiState: NfcReadViewModel.NfcViewState) {
        showProgress(uiState.isLoading)

        // Switches with a slide only when the state's screen differs from the one shown.
        if (uiState.nfcScreen.index != screenIndex) {
            showScreen(uiState.nfcScreen.index, true)
        }

        applyProcessState(uiState.processState)

        uiState.chipSupportError?.let { error ->
            viewModel.clearChipSupportError()
            showChipSupportError(error)
        }

        uiState.readRequest?.let { request ->
            viewModel.clearReadRequest()
            startMrtdRead(request)
        }

        uiState.nfcReadError?.let { error ->
            viewModel.clearNfcReadError()
            when (error) {
                is NfcReadViewModel.NfcReadError.DocumentSelectionError -> showWrongDocumentDialog()
                is NfcReadViewModel.NfcReadError.VizFallbackError -> showAccessControlError(error)
            }
        }
    }

    /**
     * A null state, or any state not listed here, leaves the screen unchanged.
     */
    private fun applyProcessState(processState: NfcReadViewModel.ProcessState?) {
        when (processState) {
            is NfcReadViewModel.ProcessState.InstructionTextState -> {
                // Skipped while errorShown is set; the error timer below applies the latest state
                // again once the flag clears.
                if (!errorShown) {
                    showUiState(
                        showTitle = true,
                        instructionTextId = processState.instructionText,
                        showCarousel = processState.showCarousel,
                        showSkipButton = processState.allowSkipReading
                    )
                }
            }
            is NfcReadViewModel.ProcessState.ProgressState -> {
                // progressText is the label over the bar and totalProgressText fills the
                // instruction slot. A totalLength of 0 makes the bar indeterminate in showUiState.
                showUiState(
                    showTitle = true,
                    progressTextId = processState.progressText,
                    instructionTextId = processState.totalProgressText,
                    showProgressBar = true,
                    progressValue = processState.progress,
                    progressTotal = processState.totalLength
                )
            }
            is NfcReadViewModel.ProcessState.ReadingState -> {
                // ReadingState is drawn as a read error: the banner, an optional skip button and a
                // new read attempt.
                LogUtils.w(StringDecoder.decode(18101), StringDecoder.decode(18102))
                // The visibility check stops a repeated ReadingState from restarting the read
                // while the banner is up. Any other state drawn through showUiState hides
                // errorText again.
                if (binding.readLayout.errorText.visibility != View.VISIBLE) {
                    showUiState(
                        showSkipButton = processState.allowSkipReading,
                        showError = true
                    )
                    errorShown = true
                    // After 5 s the current state is applied again. If the view model has moved to
                    // an InstructionTextState, it is drawn now; if it is still ReadingState,
                    // errorText is still visible, so nothing repeats.
                    handler.postDelayed({
                        errorShown = false
                        viewModel.state.value?.processState?.let { processState ->
                            applyProcessState(processState)
                        }
                    }, 5000)
                    // Reading restarts at once; the banner stays up until the timer or a later
                    // state replaces it.
                    checkNfcAndStartRead()
                }
            }
            is NfcReadViewModel.ProcessState.DoneState -> {
                // Handled once. A visible success image blocks a repeat, and claimRetry is only
                // reached when the image is hidden, because && stops early. For example, two
                // DoneStates 200 ms apart before the image shows: the second finds retryPending
                // true and is dropped.
                if (binding.readLayout.successImage.visibility != View.VISIBLE && !claimRetry()) {
                    interruptAccessibilityServices()
                    showUiState(
                        showSuccess = true,
                        progressTextId = R.string.readid_chip_read
                    )
                    // Reuses errorShown so a late InstructionTextState cannot overwrite the
                    // success image before onFinished.
                    errorShown = true

                    // onFinished waits 2 s when an accessibility service is on and 1 s otherwise.
                    handler.postDelayed(
                        {
                            viewModel.onFinished()
                        },
                        if (isAccessibilityServiceEnabled()) 2000L else 1000L
                    )
                }
            }
            else -> {
            }
        }
    }

    // Returns true when called again within 500 ms of the first call.
    private fun claimRetry(): Boolean {
        if (retryPending) return true
        retryPending = true
        // No other code clears the flag, so every call in the 500 ms after a first claim returns
        // true.
        handler.postDelayed({ retryPending = false }, 500L)
        return false
    }

    /**
     * The animation can only run on screen 0; any other call stops it and removes it from layout.
     */
    private fun setAnimationVisible(show: Boolean) {
        val nfcAnimationView = binding.animationLayout.animationView
        if (show && screenIndex == 0) {
            nfcAnimationView.visibility = View.VISIBLE
            nfcAnimationView.startAnimation()
        } else {
            nfcAnimationView.stopAnimation()
            nfcAnimationView.visibility = View.GONE
        }
    }

    /**
     * Null data leaves both views as they were but still re-evaluates visibility, so this also
     * works as a refresh, as onConfigurationChanged uses it.
     */
    private fun applyAnimationData(nfcAnimationViewData: NFCAnimationViewData?) {
        nfcAnimationViewData?.let {
            instructionView?.initAnimation(it)
            binding.readLayout.instructionCarousel.bind(it)
        }
        setAnimationVisible(true)
        setCarouselVisible(true)
    }

    private fun setCarouselVisible(show: Boolean) {
        val carouselView = binding.readLayout.instructionCarousel
        // All three must hold: a show request, the reading screen, and a state from
        // isReadInProgress. Otherwise the adapter is detached before the view is hidden.
        if (show && screenIndex == 1 && isReadInProgress()) {
            carouselView.isVisible = true
            carouselView.attachAdapter()
        } else {
            carouselView.clearAdapter()
            carouselView.isVisible = false
        }
    }

    /**
     * True only for an InstructionTextState whose showCarousel flag is set; progress, error and
     * done states return false.
     */
    private fun isReadInProgress(): Boolean {
        val processState = viewModel.state.value?.processState
        return processState is NfcReadViewModel.ProcessState.InstructionTextState && processState.showCarousel
    }

    /**
     * Every element of the reading screen is set from the arguments, whose defaults hide or clear
     * it. A call therefore fully defines the screen, and anything left out disappears.
     */
    private fun showUiState(
        showTitle: Boolean = false,
        @StringRes instructionTextId: Int = 0,
        showCarousel: Boolean = false,
        showSkipButton: Boolean = false,
        showSuccess: Boolean = false,
        showError: Boolean = false,
        @StringRes progressTextId: Int = 0,
        showProgressBar: Boolean = false,
        progressValue: Int = 0,
        progressTotal: Int = 0
    ) {
        binding.readLayout.titleText.isVisible = showTitle
        if (instructionTextId == 0) {
            binding.readLayout.instructionText.text = null
        } else {
            binding.readLayout.instructionText.setText(instructionTextId)
        }
        setCarouselVisible(showCarousel)
        binding.readLayout.skipButton.isVisible = showSkipButton
        binding.readLayout.errorText.isVisible = showError
        binding.readLayout.successImage.isVisible = showSuccess
        if (showSuccess) {
            (binding.readLayout.successImage.drawable as? Animatable)?.start()
        }
        binding.readLayout.progressText.isVisible = progressTextId != 0

        // setText runs only when the shown text differs from the resource string, so repeated
        // progress states leave an identical label untouched.
        if (progressTextId != 0 && binding.readLayout.progressText.text != getString(progressTextId)) {
            binding.readLayout.progressText.setText(progressTextId)
        }

        // A total of 0 gives a spinning bar. For example, progress 3 with total 10 is determinate
        // at 30 %.
        binding.readLayout.progressBar.isIndeterminate = progressTotal == 0
        binding.readLayout.progressBar.progress = progressValue
        binding.readLayout.progressBar.max = progressTotal
        // INVISIBLE rather than GONE keeps the bar's layout space, so nearby views do not shift.
        binding.readLayout.progressBar.visibility = if (showProgressBar) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Hides both animated views first. The positive button skips when the view model allows it and
     * otherwise cancels the flow; "try anyway" sets retryRequested, rebuilds the views and starts
     * a new NFC check.
     */
    private fun showChipSupportError(chipSupportError: NfcReadViewModel.ChipSupportError) {
        setAnimationVisible(false)
        setCarouselVisible(false)
        val title: Int
        val message: Int

        // NoChipError gets its own texts; every other chip support error uses the not-supported
        // texts.
        if (chipSupportError is NfcReadViewModel.ChipSupportError.NoChipError) {
            LogUtils.w(StringDecoder.decode(18094), StringDecoder.decode(18095))
            title = R.string.readid_no_chip_warning_title
            message = R.string.readid_no_chip_warning_message
        } else {
            LogUtils.w(StringDecoder.decode(18094), StringDecoder.decode(18096))
            title = R.string.readid_not_supported_chip_warning_title
            message = R.string.readid_not_supported_chip_warning_message
        }
        showDialog(
            getString(title),
            getString(message),
            if (chipSupportError.allowSkipReading) R.string.readid_skip_reading else R.string.readid_cancel,
            { _, _ ->
                if (chipSupportError.allowSkipReading) {
                    skipReading()
                } else {
                    cancelWithFailure(FailureReason.USER_CANCELLED)
                }
            },
            0,
            null,
            R.string.readid_try_anyway,
            { _, _ ->
                retryRequested = true
                view?.let { initViews(it, 0, 0) }
                checkNfcAndStartRead()
            },
            false
        )
    }

    /**
     * Both variants offer repeating the scan through navigateBackToViz and cancelling; only when
     * skipping is allowed is there a third skip button, and cancel then moves to the middle slot.
     */
    private fun showAccessControlError(accessControlError: NfcReadViewModel.NfcReadError.VizFallbackError) {
        LogUtils.w(StringDecoder.decode(18099), StringDecoder.decode(18100))
        if (accessControlError.allowSkipReading) {
            showDialog(
                getString(R.string.readid_access_control_error_title),
                getString(R.string.readid_access_control_error_message),
                R.string.readid_repeat_scan,
                { _, _ ->
                    viewModel.navigateBackToViz()
                },
                R.string.readid_cancel,
                { _, _ ->
                    viewModel.onCancel()
                },
                R.string.readid_skip_reading,
                { _, _ ->
                    skipReading()
                },
                false
            )
        } else {
            showDialog(
                getString(R.string.readid_access_control_error_title),
                getString(R.string.readid_access_control_error_message),
                R.string.readid_repeat_scan,
                { _, _ ->
                    viewModel.navigateBackToViz()
                },
                0,
                null,
                R.string.readid_cancel,
                { _, _ ->
                    viewModel.onCancel()
                },
                false
            )
        }
    }

    /**
     * OK returns to document selection; cancel ends the flow through the view model.
     */
    private fun showWrongDocumentDialog() {
        LogUtils.w(StringDecoder.decode(18137), StringDecoder.decode(18138))
        showDialog(
            getString(R.string.readid_wrong_document_selected_error_title),
            getString(R.string.readid_wrong_document_selected_error_message),
            R.string.readid_ok,
            { _, _ ->
                viewModel.navigateBackToDocumentSelection()
            },
            0,
            null,
            R.string.readid_cancel,
            { _, _ ->
                viewModel.onCancel()
            },
            false
        )
    }

    private fun startMrtdRead(mrtdReadRequest: MRTDReadRequest) {
        // Does nothing when detached, because the view model needs the activity to start the read.
        activity?.let { viewModel.startNfcRead(it, mrtdReadRequest) }
    }

    /**
     * Emits, in order: a reading-finished event if a read is running, the current screen's finish
     * event, optionally the process-finished event, and then the base cancelled event.
     */
    private fun trackCancelled(trackNFCProcessFinished: Boolean) {
        if (!cancelTracked) {
            cancelTracked = true
            if (viewModel.isReadingInProgress()) {
                trackEvent(NFCReadProcessFinished(StringDecoder.decode(18121)))
            }
            if (screenIndex == 0) {
                trackEvent(NFCAnimationFinished(StringDecoder.decode(18121)))
            } else {
                trackEvent(NFCFinished(StringDecoder.decode(18121)))
            }
            if (trackNFCProcessFinished) {
                trackEvent(NFCProcessFinished())
            }
            super.trackFragmentCancelledEvent()
        }
    }

    /**
     * The transition direction follows the target: going to 0 slides in from the left, going to 1
     * from the right. Unanimated calls clear both transitions.
     */
    private fun showScreen(index: Int, withAnimation: Boolean) {
        if (withAnimation) {
            if (index == 0) {
                binding.screenSwitcher.setInAnimation(context, R.anim.readid_slide_in_left)
                binding.screenSwitcher.setOutAnimation(context, R.anim.readid_slide_out_right)
            } else {
                binding.screenSwitcher.setInAnimation(context, R.anim.readid_slide_in_right)
                binding.screenSwitcher.setOutAnimation(context, R.anim.readid_slide_out_left)
            }
        } else {
            binding.screenSwitcher.setInAnimation(null)
            binding.screenSwitcher.setOutAnimation(null)
        }

        val activity = this.activity
        // With a transition, the switch also needs a BaseActivity whose navigation is not blocked.
        // If it is blocked, screenIndex stays as it was, and the next applyUiState call finds a
        // mismatch and tries again.
        if (binding.screenSwitcher.displayedChild != index && (!withAnimation
                || activity is BaseActivity && !activity.isNavigationBlocked())
        ) {
            screenIndex = index
            binding.screenSwitcher.displayedChild = screenIndex
            if (withAnimation) {
                trackScreenPresentedEvent()
                trackFragmentStartedEvent()
            }
            interruptAccessibilityServices()
        } else if (viewModel.isReadingInProgress()) {
            trackScreenPresentedEvent()
        }

        // Animation and carousel visibility are settled after every call, switched or not.
        if (index == 0) {
            setCarouselVisible(false)
            setAnimationVisible(true)
        } else {
            setAnimationVisible(false)
        }
    }

    /**
     * Tries the first settings intent and falls back to the second only when no activity handles
     * the first.
     */
    private fun openNfcSettings(context: Context?) {
        LogUtils.i(StringDecoder.decode(18113), StringDecoder.decode(18114))
        if (context == null) return
        try {
            context.startActivity(Intent(StringDecoder.decode(18115)))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(StringDecoder.decode(18116)))
        }
    }

    /**
     * Each check also logs an enabled or disabled event; a missing adapter counts as disabled.
     */
    private fun checkNfcEnabled(context: Context?): Boolean {
        if (context == null) return false
        return if (NfcUtils.getNfcAdapter(context)?.isEnabled == true) {
            trackEvent(NFCEnabled())
            true
        } else {
            trackEvent(NFCDisabled())
            false
        }
    }

    private fun showNfcNotEnabledDialog() {
        LogUtils.i(StringDecoder.decode(18132), StringDecoder.decode(18133))
        // Returns early when a dialog is already up, so repeated adapter broadcasts do not stack
        // dialogs.
        if (context == null || isDialogShowing()) return
        binding.readLayout.instructionText.text = null
        setAnimationVisible(false)
        setCarouselVisible(false)
        showDialog(
            getString(R.string.readid_nfc_not_enabled_title),
            getString(R.string.readid_nfc_not_enabled_message),
            R.string.readid_settings,
            { _, _ ->
                openNfcSettings(activity)
            },
            0,
            null,
            R.string.readid_cancel,
            { _, _ ->
                trackFragmentCancelledEvent()
                // The cancel event is tracked before the flow fails with USER_CANCELLED.
                cancelWithFailure(FailureReason.USER_CANCELLED)
            },
            false
        )
    }

    /**
     * Shared entry point from onStart, the error path, the receiver and the "try anyway" button.
     */
    private fun checkNfcAndStartRead() {
        LogUtils.i(StringDecoder.decode(18142), StringDecoder.decode(18143))

        val isEnabled = checkNfcEnabled(context)
        if (!isEnabled) {
            showNfcNotEnabledDialog()
        } else {
            viewModel.retryRead(retryRequested)
        }
    }

    /**
     * Reading stops before the fallback is requested, and the skip button is hidden so it cannot
     * be pressed twice.
     */
    private fun skipReading() {
        trackEvent(NFCSkipClicked())
        stopReading()
        binding.readLayout.skipButton.isVisible = false
        viewModel.onFallbackRequested()
    }

    /**
     * "Keep trying" has no listener, so it only closes the dialog and reading continues.
     */
    private fun showSkipDialog() {
        showDialog(
            getString(R.string.readid_skip_reading),
            getString(R.string.readid_confirm_skip_message),
            R.string.readid_skip,
            { _, _ ->
                skipReading()
            },
            0,
            null,
            R.string.readid_keep_trying,
            null,
            true
        )
    }

    private fun stopReading() {
        LogUtils.i(StringDecoder.decode(18145), StringDecoder.decode(18146))
        viewModel.stopReading()
    }

    private fun registerNfcReceiver() {
        LogUtils.i(StringDecoder.decode(18127), StringDecoder.decode(18128))
        // Drops any earlier receiver first, so at most one is registered.
        unregisterNfcReceiver()
        nfcStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Adapter state from the broadcast, read as STATE_OFF when the extra is missing.
                val adapterState = intent.getIntExtra(
                    StringDecoder.decode(35739),
                    NfcAdapter.STATE_OFF
                )
                // Enabled: the NFC dialog is closed and reading restarts. Otherwise the dialog
                // appears for any state but STATE_ON, including the turning on and off states.
                if (checkNfcEnabled(context)) {
                    hideDialog()
                    view?.let { view -> initViews(view, 0, 0) }
                    checkNfcAndStartRead()
                } else if (adapterState != NfcAdapter.STATE_ON) {
                    showNfcNotEnabledDialog()
                }
            }
        }
        activity?.registerReceiver(
            nfcStateReceiver,
            IntentFilter(StringDecoder.decode(18129))
        )
    }

    private fun unregisterNfcReceiver() {
        LogUtils.i(StringDecoder.decode(18147), StringDecoder.decode(18148))
        // Unregisters only a receiver it still holds and clears the reference, so calling this
        // twice is harmless. With no activity, the reference is kept.
        activity?.run {
            nfcStateReceiver?.let {
                this.unregisterReceiver(it)
                nfcStateReceiver = null
            }
        }
    }

    override fun trackFragmentCancelledEvent() {
        // The process-finished event is added on the animation screen, or when NFC instructions
        // are not shown.
        trackCancelled(trackNFCProcessFinished = screenIndex == 0 || !viewModel.showNfcInstructions)
    }

    /**
     * The start event matches the current screen: animation on 0, reading on 1.
     */
    override fun trackFragmentStartedEvent() {
        if (screenIndex == 0) {
            trackEvent(NFCAnimationStarted())
        } else {
            trackEvent(NFCStarted())
        }
        super.trackFragmentStartedEvent()
    }

    /**
     * The pause event, like the start event, depends on which screen is showing.
     */
    override fun trackFragmentPausedEvent() {
        if (screenIndex == 0) {
            trackEvent(NFCAnimationFinished(StringDecoder.decode(18163)))
        } else {
            trackEvent(NFCFinished(StringDecoder.decode(18163)))
        }
        super.trackFragmentPausedEvent()
    }
}
