package com.pelmelin.core.fragments

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import com.pelmelin.core.R
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReadIDDialogManager
import com.pelmelin.core.utils.ReadIDViewDecorator.stylePrimaryButton
import com.pelmelin.core.utils.ReadIDViewDecorator.styleRootView
import com.pelmelin.core.utils.ReadIDViewDecorator.styleSecondaryButton
import com.pelmelin.core.utils.ReadIDViewDecorator.styleTitleView
import com.pelmelin.core.utils.SessionError
import com.pelmelin.core.viewmodels.FailureHandlingViewModel
import com.pelmelin.core.viewmodels.NavigatableViewModel

/**
 * A screen of the read UI: header, title and footer buttons styled from the flow, back handling,
 * dialogs, the navigation its view model asks for, and the failure reported when it cancels.
 */
abstract class ScreenFragment : BaseFragment() {

    private val dialogManager = ReadIDDialogManager()
    private val failureHandlingViewModel: FailureHandlingViewModel by viewModels()
    private var rootView: View? = null
    /**
     * 0 means not in the background; set only in onStop when the app really goes to the
     * background.
     */
    private var wentToBackgroundTime = 0L

    abstract fun getScreen(): Screen

    private val uiResources: UIResources
        get() = flow?.uiResources ?: UIResources()

    open fun primaryButtonPressed() {
    }

    /** Back (device back, header back button, secondary button) cancels unless a screen decides otherwise. */
    open fun backButtonPressed() {
        cancelWithFailure(FailureReason.USER_CANCELLED)
    }

    /** Screens with a progress indicator show it while their view model loads. */
    open fun showProgress(show: Boolean) {
    }

    /**
     * Styles [rootView] as this screen; a button text id of 0 hides that footer button.
     */
    open fun initViews(rootView: View, @StringRes primaryButtonTextId: Int, @StringRes secondaryButtonTextId: Int) {
        super.initViews(rootView)
        this.rootView = rootView
        val uiResources = uiResources
        // The header back button runs backButtonPressed, like device back.
        rootView.styleRootView(uiResources, getScreen()) { backButtonPressed() }
        rootView.findViewById<Button>(R.id.btnPrimary)?.let { button ->
            button.stylePrimaryButton(uiResources)
            initButton(button, primaryButtonTextId) {
                // Tracked before the screen's handler, which may navigate away.
                trackFragmentButtonSucceededEvent()
                primaryButtonPressed()
            }
        }
        rootView.findViewById<Button>(R.id.btnSecondary)?.let { button ->
            button.styleSecondaryButton(uiResources)
            // The secondary button cancels too, unless the screen overrides backButtonPressed.
            initButton(button, secondaryButtonTextId) { backButtonPressed() }
        }
    }

    private fun initButton(button: Button, @StringRes textId: Int, onClick: () -> Unit) {
        // Text id 0 hides the button; its listener is set either way.
        button.visibility = if (textId == 0) View.GONE else View.VISIBLE
        if (textId != 0) button.setText(textId)
        button.setOnClickListener { onClick() }
    }

    /** Sets the title of the screen last given to [initViews]. */
    fun setTitle(@StringRes titleId: Int) {
        // Does nothing before initViews or after the view is destroyed, as rootView is null then.
        rootView?.findViewById<TextView>(R.id.tvTitle)?.apply {
            setText(titleId)
            styleTitleView(uiResources)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view's lifecycle, so the callback goes with the view and is not added twice
        // when the view is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backButtonPressed()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Back after too long in the background ends the scan.
        if (wentToBackgroundTime > 0) {
            // elapsedRealtime runs on through deep sleep and ignores wall clock changes, so the
            // time away is measured right.
            val reason = failureHandlingViewModel.resolveTimeoutReason(SystemClock.elapsedRealtime(), wentToBackgroundTime)
            // Cleared before any cancel, so a later onStart does not check the same stay again.
            wentToBackgroundTime = 0
            if (reason != null) cancelWithFailure(reason)
        }
    }

    override fun onResume() {
        super.onResume()
        failureHandlingViewModel.startFailureScreen()
    }

    override fun onStop() {
        val activity = activity
        // Finishing, a configuration change or removing this fragment do not count as going to the
        // background.
        if (activity != null && !activity.isFinishing && !activity.isChangingConfigurations && !isRemoving) {
            wentToBackgroundTime = SystemClock.elapsedRealtime()
        }
        super.onStop()
    }

    override fun onDestroyView() {
        // Hidden before the view goes, so no dialog outlives its screen.
        hideDialog()
        rootView = null
        super.onDestroyView()
    }

    /**
     * Records the failure for this screen, clears the scan data and ends the activity as cancelled.
     */
    fun cancelWithFailure(failureReason: FailureReason) {
        // A cancel by the user clears the scan data and counts no NFC attempts.
        cancelWithFailure(failureReason, true, 0)
    }

    private fun cancelWithFailure(failureReason: FailureReason, clearData: Boolean, nfcAttempts: Int) {
        // Reported before navigating; going back to Cancel ends the activity as cancelled.
        failureHandlingViewModel.reportFailureAndReset(failureReason, clearData, getScreen(), nfcAttempts)
        (activity as? BaseActivity)?.backTo(Cancel::class.java)
    }

    /**
     * Carries out each navigation request of [viewModel] once.
     */
    fun observeNavigation(viewModel: NavigatableViewModel) {
        viewModel.navigation.observe(viewLifecycleOwner) { request ->
            request ?: return@observe
            // Marked handled before acting, so observing again after the view is recreated does
            // not repeat it; without a BaseActivity the request is dropped.
            viewModel.markNavigationRequestHandled()
            val activity = activity as? BaseActivity ?: return@observe
            when (request) {
                is NavigationRequest.NextToFragment -> activity.nextTo(request.fragmentClass, null)
                is NavigationRequest.BackToFragment -> activity.backTo(request.fragmentClass)
                is NavigationRequest.CancelWithFailure ->
                    cancelWithFailure(request.reason, request.clearData, request.nfcAttempts)
                is NavigationRequest.ErrorOnSession -> showSessionError(request)
            }
        }
    }

    /**
     * A failed session step: the user may repeat it or cancel with the failure it maps to.
     */
    private fun showSessionError(request: NavigationRequest.ErrorOnSession) {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // Without a connectivity manager the device counts as offline.
        val reason = failureHandlingViewModel.mapFailureReason(
            request.exception,
            request.sessionError == SessionError.DOWNLOAD_IMAGES,
            connectivityManager?.activeNetwork != null
        )
        // Reported without clearing data, since the user may still repeat the step.
        failureHandlingViewModel.reportFailure(reason, getScreen(), false, request.nfcAttempts)
        // Titled with the reason's name; without a message the exception's class name is shown.
        // Not cancelable, so the user must choose.
        showDialog(
            reason.name,
            request.exception.message ?: request.exception.javaClass.simpleName,
            R.string.readid_repeat_scan,
            { _, _ -> request.retryCallback() },
            R.string.readid_cancel,
            { _, _ -> cancelWithFailure(reason, true, request.nfcAttempts) },
            0,
            null,
            false
        )
    }

    fun showDialog(
        title: String,
        message: String,
        @StringRes positiveButtonTextId: Int,
        positiveOnClickListener: DialogInterface.OnClickListener?,
        @StringRes negativeButtonTextId: Int,
        negativeOnClickListener: DialogInterface.OnClickListener?,
        @StringRes neutralButtonTextId: Int,
        neutralOnClickListener: DialogInterface.OnClickListener?,
        cancelable: Boolean
    ) {
        dialogManager.showDialog(
            activity,
            title,
            message,
            positiveButtonTextId,
            positiveOnClickListener,
            negativeButtonTextId,
            negativeOnClickListener,
            neutralButtonTextId,
            neutralOnClickListener,
            cancelable
        )
    }

    fun hideDialog() {
        dialogManager.hideDialog(activity)
    }

    fun isDialogShowing(): Boolean = dialogManager.isDialogShowing()

    /** Stops what accessibility services are saying, so the new screen is read out. */
    protected fun interruptAccessibilityServices() {
        val accessibilityManager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager ?: return
        // interrupt throws IllegalStateException while accessibility is off.
        if (accessibilityManager.isEnabled) accessibilityManager.interrupt()
    }
}
