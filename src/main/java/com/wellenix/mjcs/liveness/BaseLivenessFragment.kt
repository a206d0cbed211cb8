/*
 * Hosts the liveness check screen as the LivenessPresenter.View, so the presenter drives the
 * camera, the face outline view and the progress overlay through these overrides, and user and
 * engine events go back to the presenter. cameraFragment is assigned only in initCamera, so that
 * call must come before attachCameraView and any frame-feed or logo call. The frame feed starts
 * off and is switched on by enableCameraFrameFeed. Clicks from LivenessView and the overlay
 * buttons reach the presenter through listeners set in initLivenessView and initProgressDialog.
 * Inside a CustomerJourneyActivity, a back press pauses the feed until an exit dialog returns a
 * fragment result.
 */
package com.wellenix.mjcs.liveness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.wellenix.cameracontroller.Callback
import com.wellenix.cameracontroller.CameraFragment
import com.wellenix.idfb.liveness.Callback as LivenessCallback
import com.wellenix.idfb.liveness.Liveness
import com.wellenix.mjcs.MJCS
import com.wellenix.mjcs.R
import com.wellenix.mjcs.customerJourney.CustomerJourneyActivity
import com.wellenix.mjcs.liveness.internal.ActionEvent
import com.wellenix.mjcs.liveness.view.LivenessView
import com.wellenix.mjcs.ui.ProgressOverlay
import com.wellenix.mjcs.util.isSafeToShow
import kotlinx.android.synthetic.main.fragment_liveness.*
import strings.StringDecoder

open class BaseLivenessFragment : Fragment(), LivenessPresenter.View {

    /**
     * Assigned outside this class; every presenter call here, including the one in onDestroyView,
     * throws UninitializedPropertyAccessException while it is unset.
     */
    protected lateinit var presenter: LivenessPresenter
    private var isLivenessViewAnimating = false

    /**
     * True from a handled back press until the exit dialog's result arrives; while it is set,
     * enableCameraFrameFeed does nothing, so the feed cannot restart behind the dialog.
     */
    internal var isHandlingBackPressed = false
    /**
     * Created only in initProgressDialog, and only if isSafeToShow held at that moment; the dialog
     * methods check isSafeToShow again before touching it.
     */
    private lateinit var progressOverlay: ProgressOverlay
    private lateinit var cameraFragment: CameraFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Lets the window draw behind the system bars instead of insetting the content.
        WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
        MJCS.logI(TAG, StringDecoder.decode(19576))
        // Runs here because viewLifecycleOwner already exists during onCreateView; the back
        // callback is removed when this view's lifecycle is destroyed.
        overrideOnBackPressedDispatcherIfCustomerJourney()
        return inflater.inflate(R.layout.fragment_liveness, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initProgressDialog()
    }

    override fun initCamera(cameraListener: Callback) {
        cameraFragment = CameraFragment.Builder()
            .allowTapToFocus(true)
            .setPhotoSize(1)
            .setDefaultFacing(1)
            .setFlashButtonVisibility(false)
            .build()

        cameraFragment.registerCallback(cameraListener)
        // Frames stay off until enableCameraFrameFeed turns them on, unless a back press is being
        // handled.
        cameraFragment.isFrameFeedEnabled = false
        cameraFragment.isLogoVisible = MJCS.configuration.mjcsLogoShow
    }

    override fun reset() {
        fragmentCamera.visibility = View.GONE
        livenessView.reset()
    }

    override fun isLivenessViewAnimating(): Boolean = livenessView.isFaceOutlineAnimating

    /**
     * The commit runs asynchronously, so cameraFragment may not be added right after this returns;
     * setCameraLogoContentDescription checks isAdded for that reason.
     */
    override fun attachCameraView() {
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentCamera, cameraFragment, StringDecoder.decode(19563))
            .commit()
        MJCS.logI(TAG, StringDecoder.decode(19565))
    }

    override fun enableCameraFrameFeed() {
        if (isHandlingBackPressed) return
        cameraFragment.isFrameFeedEnabled = true
    }

    override fun disableCameraFrameFeed() {
        cameraFragment.isFrameFeedEnabled = false
    }

    /**
     * Setup finishes later and is reported through livenessEngineListener, so the returned
     * Liveness may not be ready yet.
     */
    override fun initLiveness(livenessEngineListener: LivenessCallback): Liveness {
        Liveness.initAsync(requireContext(), callback = livenessEngineListener)
        return Liveness
    }

    override fun initLivenessView() {
        livenessView.setProgressCompletionListener {
            isLivenessViewAnimating = false
            presenter.onProgressCompleted()
        }
        // Cancel goes through the activity's back handling, so in a customer journey it reaches
        // the dispatcher callback and its exit dialog rather than the presenter directly.
        livenessView.setCancelClickedListener { requireActivity().onBackPressed() }
        livenessView.setProceedClickedListener { presenter.onProceedClicked() }
        livenessView.setProgressListener { angle, isAnimating ->
            presenter.onProgressChanged(angle, isAnimating)
        }
    }

    override fun showLivenessView() {
        livenessView.visibility = View.VISIBLE
    }

    override fun hideLivenessIntroView() {
        livenessView.hideLivenessIntroView()
    }

    override fun showCancelLivenessButton() {
        livenessView.showCancelLivenessButton()
    }

    override fun setLivenessAction(actionEvent: ActionEvent) {
        livenessView.setLivenessAction(actionEvent)
    }

    override fun setStartButtonEnabled(enabled: Boolean) {
        livenessView.setStartButtonEnabled(enabled)
    }

    override fun showLivenessPoseError() {
        livenessView.setError()
    }

    override fun showLivenessFaceFound() {
        livenessView.focusOnFace()
    }

    override fun hideLivenessPoseError() {
        livenessView.hideError()
    }

    override fun setLivenessPoseCount(currentPosition: Int, totalPosition: Int) {
        // Marks the view busy before the pose count changes; the progress completion listener
        // clears the flag.
        isLivenessViewAnimating = true
        livenessView.setPoseCount(currentPosition, totalPosition)
    }

    /**
     * When the fragment is detached, activity is null and block is dropped without running.
     */
    override fun runOnUiThread(block: () -> Unit) {
        activity?.runOnUiThread { block.invoke() }
    }

    override fun showDialogUpload() {
        if (!isSafeToShow) return

        val title = getString(R.string.MJCS_progress_upload_title)
        val description = getString(R.string.MJCS_progress_upload_message)
        // Upload uses the overlay's single-message form; the unreachable and timeout dialogs use
        // the two-button form.
        progressOverlay.updateView(title, description, R.drawable.ic_cloud, true, StringDecoder.decode(19597))
        progressOverlay.show()
    }

    override fun showDialogUnreachable() {
        if (!isSafeToShow) return

        val title = getString(R.string.MJCS_progress_unreachable_title)
        val textPos = getString(R.string.MJCS_progress_action_cancel)
        val textNeg = getString(R.string.MJCS_progress_action_retry)
        // Cancel fills the positive slot and retry the negative one; their clicks go to
        // presenter.progressDialogPositiveClicked and progressDialogNegativeClicked respectively.
        progressOverlay.updateView(title, textPos, textNeg, R.drawable.ic_cloud_offline, StringDecoder.decode(19593))
        progressOverlay.show()
    }

    override fun showDialogTimeOut() {
        if (!isSafeToShow) return

        val title = getString(R.string.MJCS_progress_timeout_title)
        val textPos = getString(R.string.MJCS_progress_action_cancel)
        val textNeg = getString(R.string.MJCS_progress_action_retry)
        progressOverlay.updateView(title, textPos, textNeg, R.drawable.ic_cloud_offline, StringDecoder.decode(19588))
        progressOverlay.show()
    }

    override fun setCameraLogoContentDescription() {
        // Returns early while attachCameraView's transaction is still pending or before the camera
        // fragment is attached.
        if (!cameraFragment.isAdded) return
        val logoContentDescription = getString(R.string.MJCS_accessibility_active_liveness_logo_description)
        cameraFragment.setDefaultCameraLogoContentDescription(logoContentDescription)
    }

    override fun showCameraView() {
        fragmentCamera.visibility = View.VISIBLE
    }

    override fun hideDialog() {
        // Dismisses only under the same condition the overlay was built and shown under.
        if (isSafeToShow) {
            progressOverlay.dismiss()
        }
    }

    override fun onDestroyView() {
        // Called before super so the presenter is told while the view hierarchy still exists.
        presenter.onViewDestroyed()
        super.onDestroyView()
    }

    private fun initProgressDialog() {
        if (!isSafeToShow) return
        progressOverlay = ProgressOverlay(
            requireContext(),
            mPositiveCallback = View.OnClickListener { presenter.progressDialogPositiveClicked() },
            mNegativeCallback = View.OnClickListener { presenter.progressDialogNegativeClicked() })
        progressOverlay.setCancelable(false)
    }

    private fun overrideOnBackPressedDispatcherIfCustomerJourney() {
        val activity = requireActivity()
        if (activity is CustomerJourneyActivity) {
            activity.onBackPressedDispatcher.addCallback(owner = viewLifecycleOwner) {
                // The callback stays enabled, so every back press is consumed here; when
                // handleMjcsOnBackPressed returns false, nothing else happens.
                if (!activity.handleMjcsOnBackPressed()) return@addCallback

                isHandlingBackPressed = true
                disableCameraFrameFeed()

                // The camera feed resumes once the exit dialog reports its result
                setFragmentResultListener(StringDecoder.decode(19177)) { _, bundle ->
                    isHandlingBackPressed = false
                    enableCameraFrameFeed()
                    // Only a stored Boolean true cancels; a missing key, null or false just
                    // resumes the feed.
                    if (bundle[StringDecoder.decode(8882)] == true) {
                        presenter.onCancelClicked()
                    }
                }
            }
        }
    }

}
