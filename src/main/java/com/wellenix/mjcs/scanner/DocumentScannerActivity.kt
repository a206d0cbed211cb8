/*
 * Runs a camera scanning screen for documents, selfies and proof of address. onCreate reads launch
 * extras into the shared companion state, builds both fragments, creates an IdentityScannerStory
 * as mStory and opens the camera. Camera callbacks (frames, stills, capture clicks, readiness) go
 * to mStory, which calls back through the ScannerViewContract.View methods to show errors, success
 * or progress, or to swap camera and manual extraction in R.id.root. Each finish overload stops
 * the frame feed, reports a result or error to the MjcsEventService bound in onStart, then closes
 * the activity. sScannerType must be set in onCreate before setUpCamera, onCameraReady or
 * executeAction read it.
 */
package com.wellenix.mjcs.scanner

import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import androidx.core.app.ActivityCompat
import com.renvovo.idscan.bento.enterprice.metadata.GeneralMetadata
import com.renvovo.idscan.bento.enterprice.metadata.MetadataManager
import com.wellenix.bento.annotation.Beta
import com.wellenix.bento.annotation.Internal
import com.wellenix.cameracontroller.Callback
import com.wellenix.cameracontroller.CameraFragment
import com.wellenix.cameracontroller.CameraFrameInteraction
import com.wellenix.cameracontroller.view.FrameViewState
import com.wellenix.mjcs.MJCS
import com.wellenix.mjcs.MJCSActivity
import com.wellenix.mjcs.MjcsEventService
import com.wellenix.mjcs.R
import com.wellenix.mjcs.customerJourney.WindowUiConfigController
import com.wellenix.mjcs.metadata.MjcsMetadata
import com.wellenix.mjcs.performer.ImageQualityIssue
import com.wellenix.mjcs.performer.SmartCaptureImage
import com.wellenix.mjcs.ui.SmartCaptureErrorView
import com.wellenix.mjcs.ui.SmartCaptureSuccessView
import com.wellenix.mjcs.ui.editor.ManualExtractionArguments
import com.wellenix.mjcs.ui.editor.ManualExtractionFragment
import com.wellenix.mjcs.util.AnnouncementManager
import com.wellenix.mjcs.util.DefaultAnimationListener
import com.wellenix.mjcs.util.ImageQualityErrorViewDetailsMap
import com.wellenix.mjcs.util.ManualCaptureToggleDelayManager
import com.wellenix.mjcs.util.QualityCheckErrorHandler
import com.wellenix.mjcs.util.ScannerType
import com.wellenix.mjcs.util.enableFullScreenMode
import com.wellenix.mjcs.util.isProgressDialogVisible
import com.wellenix.mjcs.util.isSafeToShow
import com.wellenix.mjcs.util.setHelpListener
import strings.StringDecoder
import strings.WindowHelper

class DocumentScannerActivity :
    MJCSActivity(),
    ScannerViewContract.View,
    ManualExtractionFragment.BoundsEditorFragmentListener,
    Callback {

    /**
     * Created in onCreate only after sScannerType is set, so it is null before that and every use
     * goes through a safe call; onStop destroys it but does not clear the reference.
     */
    internal var mStory: ScannerViewContract.Scanner? = null

    private var cameraFragment: CameraFragment? = null
    private var manualExtractionFragment: ManualExtractionFragment? = null
    private var service: MjcsEventService? = null
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Always assigned in onCreate, from the extra or the decoded default when extras exist, or
     * from the default in the run branch when there are none, before onCameraReady reads it.
     */
    private lateinit var dialogMessage: String
    /**
     * Tracks which fragment sits in R.id.root; onBackPressed uses it to choose between leaving the
     * screen and going back to the camera.
     */
    private var isCameraOpen = true

    private var isManualCaptureToggleEnabled: Boolean = true
    /**
     * Delays are in milliseconds, as they are passed to postDelayed; the 15000 default holds only
     * when the intent has no extras.
     */
    private var manualCaptureToggleAppearDelay: Long = CAMERA_MANUAL_CAPTURE_TOGGLE_DEFAULT_APPEAR.toLong()
    private var triggerButtonAppearDelay: Long = CAMERA_TRIGGER_DEFAULT_APPEAR.toLong()
    /**
     * Created on the thread that builds the activity, with that thread's Looper; executeAction
     * posts to it, and turning on manual capture clears its pending posts.
     */
    private val cameraHandler: Handler = Handler()

    /**
     * The safe cast yields null if the service is missing or of another type; every reader handles
     * null.
     */
    private val accessibilityManager: AccessibilityManager? by lazy {
        getSystemService(StringDecoder.decode(11539)) as? AccessibilityManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        enableFullScreenMode()
        setContentView(R.layout.activity_fragment)

        // A missing extras bundle counts as not enabled too, because null != true, so the call
        // runs unless the extra is explicitly true.
        if (intent.extras?.getBoolean(EXTRA_SCREENSHOTS_ENABLED, false) != true) {
            WindowHelper.a(
                window,
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        intent.extras?.apply {
            USER_STORY = getInt(EXTRA_SCANNER_TYPE, SCANNER_TYPE_STANDARD)
            sCustomScanner = getParcelable(EXTRA_SCANNER_CUSTOM)

            // getBoolean with no default gives false when the key is absent, so an intent with
            // extras but without this key turns the toggle off despite the field's true default.
            isManualCaptureToggleEnabled = getBoolean(EXTRA_MANUAL_CAPTURE_TOGGLE_ENABLED)
            manualCaptureToggleAppearDelay = ManualCaptureToggleDelayManager
                .calculateDelay(accessibilityManager, isManualCaptureToggleEnabled, getInt(EXTRA_CAMERA_MANUAL_CAPTURE_TOGGLE_SWITCH))
            // A missing key reads as 0, which onCameraReady treats as showing the capture button
            // at once.
            triggerButtonAppearDelay = getInt(EXTRA_CAMERA_TRIGGER).toLong()
        }

        // Any unlisted value, for example 2, and a custom type whose sCustomScanner is null both
        // fall back to the front scanner.
        sScannerType = when (USER_STORY) {
            SCANNER_TYPE_STANDARD -> ScannerType.Factory.getFrontScanner(R.string.MJCS_scanning_message)
            SCANNER_TYPE_SELFIE -> ScannerType.Factory.getSelfieScanner(R.string.MJCS_journey_action_selfie)
            SCANNER_TYPE_ADDRESS_OF_PROOF -> ScannerType.Factory.getProofOfAddressScanner(R.string.MJCS_journey_action_poa)
            SCANNER_TYPE_CUSTOM -> sCustomScanner
                ?: ScannerType.Factory.getFrontScanner(R.string.MJCS_scanning_message)
            else -> ScannerType.Factory.getFrontScanner(R.string.MJCS_scanning_message)
        }

        intent.extras?.apply {
            // The default is true only when the scanner type has a nonzero popupDuration; for
            // example, popupDuration 3000 and no dialog keys keeps DIALOG_SHOW true and the
            // duration 3000, while an explicit false forces it to 0.
            DIALOG_SHOW = getBoolean(EXTRA_ALERT_DIALOG, sScannerType.popupDuration.toInt() != 0)
            if (DIALOG_SHOW) {
                sScannerType.popupDuration = getInt(
                    EXTRA_ALERT_DIALOG_SHOW_TIME,
                    sScannerType.popupDuration.toInt()
                ).toLong()
            } else {
                sScannerType.popupDuration = 0L
            }
            dialogMessage = getString(EXTRA_ALERT_DIALOG_MESSAGE, StringDecoder.decode(1336))

            // The trigger delay read above is copied into the scanner type so it travels with
            // sScannerType.
            sScannerType.captureButtonShowDelay = triggerButtonAppearDelay
            sScannerType.isInfoButtonVisible = getBoolean(
                EXTRA_CAMERA_HELP_IS_VISIBLE,
                sScannerType.isInfoButtonVisible
            )
            sScannerType.isSwitchButtonVisible = getBoolean(
                EXTRA_CAMERA_SWITCH_IS_VISIBLE,
                sScannerType.isSwitchButtonVisible
            )
        } ?: run {
            // Runs only when the intent has no extras at all, because apply returns the non-null
            // bundle otherwise.
            dialogMessage = StringDecoder.decode(1336)
        }

        // Priority order: a non-blank dialog message, then the popupMessage resource id, then an
        // existing popupMessageString, then the default scanning text.
        sScannerType.popupMessageString = when {
            dialogMessage.isNotBlank() -> dialogMessage
            sScannerType.popupMessage != 0 -> getString(sScannerType.popupMessage)
            sScannerType.popupMessageString.isNotBlank() -> sScannerType.popupMessageString
            else -> getString(R.string.MJCS_scanning_message)
        }

        MJCS.logD(TAG, StringDecoder.decode(1342) + sScannerType)

        // Rotation and maximum edge length come from the chosen scanner type; the cropped flag is
        // always true.
        val args = Bundle()
        args.apply {
            putInt(ManualExtractionArguments.EXTRA_ROTATION, sScannerType.rotation)
            putBoolean(ManualExtractionArguments.EXTRA_IS_CROPPED, true)
            putInt(ManualExtractionArguments.EXTRA_MAX_IMAGE_LONGEST_EDGE_LENGHT, sScannerType.maxEdgeLength)
        }

        manualExtractionFragment = ManualExtractionFragment.createInstance(args)

        MetadataManager.setMjcsMetadata(MjcsMetadata(this))
        MetadataManager.setGeneralMetadata(GeneralMetadata(this))

        // A second GeneralMetadata is built, filled with version and quality-check flags, and
        // registered again once its fields are set.
        with(GeneralMetadata(applicationContext)) {
            mjcsVersion = StringDecoder.decode(1344)

            // The custom scanner's config wins whenever sCustomScanner is non-null, even if
            // USER_STORY chose a standard, selfie or address scanner.
            with((sCustomScanner ?: sScannerType).qualityCheckConfig) {
                blurEnabled = if (enableBlur) StringDecoder.decode(1345) else StringDecoder.decode(1346)
                glareEnabled = if (enableGlare) StringDecoder.decode(1345) else StringDecoder.decode(1346)
                lowResEnabled = if (enableDistance) StringDecoder.decode(1345) else StringDecoder.decode(1346)
                boundaryEnabled = if (enableBoundary) StringDecoder.decode(1345) else StringDecoder.decode(1346)
            }
            setImplementationType(StringDecoder.decode(1347))
            MetadataManager.setGeneralMetadata(this)
        }

        // Must follow the sScannerType assignment because it reads that type's quality-check
        // config.
        setQualityIssueErrorDisplayDuration()

        // mStory has to exist before setUpCamera, since transitionToCamera calls
        // mStory?.onCameraOpen() and would skip it while mStory is null.
        mStory = IdentityScannerStory(this, sScannerType)
        setUpCamera()
    }

    /**
     * Example: a configured 2000 ms with accessibility on becomes 5000 ms, while 8000 ms stays
     * 8000 ms; with accessibility off or a null manager the value is used unchanged.
     */
    private fun setQualityIssueErrorDisplayDuration() {
        var duration: Long = sScannerType.qualityCheckConfig.errorDisplayPeriodMilliseconds

        // With accessibility on, quality errors stay visible for at least 5 seconds
        if (accessibilityManager?.isEnabled == true
            && duration < 5000L
        ) {
            duration = 5000L
        }

        QualityCheckErrorHandler.setQualityIssueDisplayDuration(duration)
    }

    override fun onStart() {
        super.onStart()
        // The service arrives through a callback; until it does, finish calls find service null
        // and report nothing.
        MjcsEventService.registerService(this) { mjcsEventService -> service = mjcsEventService }
    }

    override fun onStop() {
        // The progress dialog is dropped here and alertProgress creates a new one on demand.
        mStory?.destroy()
        dismissProgress()
        mProgressDialog = null
        super.onStop()
    }

    override fun onDestroy() {
        // Both are shared objects, so their pending work is cleared when this activity ends.
        QualityCheckErrorHandler.destroy()
        AnnouncementManager.cancel()
        super.onDestroy()
    }

    private fun setUpCamera() {
        // commitNow removes the old fragment synchronously, so the rebuilt one can replace it in
        // the same pass; this path runs both from onCreate and when back is pressed in manual
        // extraction.
        cameraFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }

        cameraFragment = null

        // The capture button starts hidden; onCameraReady decides later whether and when it
        // appears.
        cameraFragment = CameraFragment.Builder()
            .allowTapToFocus(true)
            .setInfoButtonVisibility(sScannerType.isInfoButtonVisible)
            .setCaptureButtonVisibility(false)
            .setDefaultFacing(sScannerType.cameraFacing)
            .setDefaultTemplates(sScannerType.template)
            .setPhotoSize(sScannerType.photoSize)
            .build()

        cameraFragment?.registerCallback(this)

        cameraFragment?.isFrameFeedEnabled = sScannerType.isFrameProcessing

        openCamera()
    }

    override fun onResume() {
        super.onResume()
        WindowUiConfigController.apply(this, R.id.root)
        // Checked on every resume, so a permission revoked while paused ends the screen with code
        // 21.
        if (ActivityCompat.checkSelfPermission(
                this,
                StringDecoder.decode(1350)
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            finish(21, StringDecoder.decode(1351))
        }
    }

    @Internal
    override fun openManualExtraction(documentImage: Bitmap) {
        // A failed fragment transaction is retried once; a second IllegalStateException finishes
        // with code 2.
        try {
            transitionToManualExtraction(documentImage)
        } catch (e: IllegalStateException) {
            MJCS.logD(TAG, getString(R.string.log_tryng_to_recover, e.localizedMessage))
            try {
                transitionToManualExtraction(documentImage)
            } catch (ex: IllegalStateException) {
                finish(2, ex.localizedMessage)
            }
        }
    }

    private fun transitionToManualExtraction(bitmap: Bitmap) {
        // Bitmap and listener are handed over before the transaction so the fragment has them when
        // it starts; the fragment is non-null because onCreate creates it.
        manualExtractionFragment?.setMemoryBitmap(bitmap)
        manualExtractionFragment?.setBoundsEditorFragmentListener(this)

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.activity_open_enter, R.anim.activity_open_exit,
                R.anim.activity_close_enter, R.anim.activity_close_exit
            )
            .replace(R.id.root, manualExtractionFragment!!)
            .commit()

        // Set false so the next back press returns to the camera instead of leaving.
        isCameraOpen = false
    }

    @Internal
    override fun openCamera() {
        MJCS.logI(TAG, StringDecoder.decode(1355))
        // Same single-retry pattern as manual extraction, finishing with code 5 if the retry also
        // throws.
        try {
            transitionToCamera()
        } catch (e: IllegalStateException) {
            MJCS.logD(TAG, getString(R.string.log_tryng_to_recover, e.localizedMessage))
            try {
                transitionToCamera()
            } catch (ex: IllegalStateException) {
                finish(5, ex.localizedMessage)
            }
        }
    }

    private fun transitionToCamera() {
        // cameraFragment is non-null here because setUpCamera builds it just before calling
        // openCamera.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.activity_open_enter, R.anim.activity_open_exit,
                R.anim.activity_close_enter, R.anim.activity_close_exit
            )
            .replace(R.id.root, cameraFragment!!)
            .commit()

        isCameraOpen = true

        // Called right after commit, which is asynchronous, so the fragment may not be attached
        // yet when the story is told.
        mStory?.onCameraOpen()
    }

    @Internal
    override fun alertNoRectangle() {
        // Skipped only when a fragment exists and is detached; with a null fragment the condition
        // passes but the safe call does nothing.
        if (!(cameraFragment != null && cameraFragment!!.isDetached)) {
            cameraFragment?.showPopup(getString(R.string.MJCS_no_rectangle), 5000L)
        }
    }

    @Internal
    override fun alertProgress() {
        // One dialog is reused until onStop clears it; show runs only while isSafeToShow allows
        // it.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(this).apply {
                setMessage(getString(R.string.MJCS_action_processing))
            }
        }

        if (isSafeToShow(this)) {
            mProgressDialog?.show()
        }
    }

    @Internal
    override fun dismissProgress() {
        if (isProgressDialogVisible(this, mProgressDialog)) {
            mProgressDialog?.dismiss()
        }
    }

    @Internal
    override fun finish(error: Int, message: String) {
        // The frame feed is stopped first so no more frames reach mStory while the activity
        // closes.
        cameraFragment?.isFrameFeedEnabled = false
        MJCS.logD(TAG, StringDecoder.decode(1323) + error + StringDecoder.decode(1324) + message + ")")
        service?.apply { registerDocumentScannerError(ScannerError(error, message)) }

        finish()
    }

    @Internal
    override fun finish(image: SmartCaptureImage) {
        cameraFragment?.isFrameFeedEnabled = false
        MJCS.logD(TAG, StringDecoder.decode(1330) + image + ")")
        service?.apply { registerDocumentScannerEvent(image) }

        finish()
    }

    /**
     * Selfie path: the bitmap goes to the service as a selfie event rather than a document result.
     */
    override fun finish(bitmap: Bitmap) {
        cameraFragment?.isFrameFeedEnabled = false
        MJCS.logD(TAG, StringDecoder.decode(1327))
        service?.apply { registerSelfieEvent(bitmap) }

        finish()
    }

    @Internal
    override fun onFeatureExtracted(
        fragment: ManualExtractionFragment,
        image: Bitmap?,
        rotation: Int
    ) {
        // A null image from the fragment throws here because of the non-null assertion.
        mStory?.onManualExtractionFinish(image!!)
    }

    @Internal
    override fun onCameraReady() {
        // Button and toggle setup has three branches: front or back scanners with the toggle show
        // both manual-capture switches after manualCaptureToggleAppearDelay; front or back
        // scanners without it use triggerButtonAppearDelay, where -1 keeps the capture button
        // hidden, 0 shows it at once and 15000 shows it after 15 s; every other scanner type shows
        // the button immediately.
        cameraFragment?.isLogoVisible = MJCS.configuration.mjcsLogoShow
        cameraFragment?.isFlashButtonVisible = true
        cameraFragment?.isFacingButtonVisible = sScannerType.isSwitchButtonVisible
        cameraFragment?.isInfoButtonVisible = sScannerType.isInfoButtonVisible
        cameraFragment?.showTemplate(sScannerType.template, -1L)
        cameraFragment?.isCaptureButtonVisible = false
        cameraFragment?.cameraFrameInteraction?.setCameraManualCaptureSwitchVisibility(false, false)
        cameraFragment?.cameraFrameInteraction?.setHelpManualCaptureSwitchVisibility(false, false)

        val isFrontOrBackScanner = sScannerType.type == ScannerType.Type.FRONT ||
            sScannerType.type == ScannerType.Type.BACK

        if (isManualCaptureToggleEnabled && isFrontOrBackScanner) {
            cameraFragment?.isCaptureButtonVisible = false

            Handler().postDelayed( {
                cameraFragment?.cameraFrameInteraction?.setHelpManualCaptureSwitchVisibility(true, null)
                cameraFragment?.cameraFrameInteraction?.setCameraManualCaptureSwitchVisibility(true, null)
            }, manualCaptureToggleAppearDelay)
        } else if (isFrontOrBackScanner) {
            cameraFragment?.cameraFrameInteraction?.setHelpManualCaptureSwitchVisibility(false, null)
            cameraFragment?.cameraFrameInteraction?.setCameraManualCaptureSwitchVisibility(false, null)

            when {
                triggerButtonAppearDelay < 0L
                -> cameraFragment?.isCaptureButtonVisible = false

                triggerButtonAppearDelay == 0L
                -> cameraFragment?.isCaptureButtonVisible = true

                else -> Handler().postDelayed({
                    cameraFragment?.isCaptureButtonVisible = true
                }, triggerButtonAppearDelay)
            }
        } else {
            cameraFragment?.isCaptureButtonVisible = true
        }

        // A delay of -1 passes no timeout, and the popup appears only when DIALOG_SHOW is set and
        // the message is non-empty.
        if (DIALOG_SHOW && dialogMessage.isNotEmpty()) {
            cameraFragment?.showPopup(dialogMessage, -1)
        }

        // With frame processing on, the feed is turned off here and turned back on by
        // executeAction once its posted runnable runs.
        if (sScannerType.isFrameProcessing) {
            showSmartCaptureActivated(false)
            cameraFragment?.isFrameFeedEnabled = false
            executeAction(this@DocumentScannerActivity)
        } else {
            cameraFragment?.isFrameFeedEnabled = sScannerType.isFrameProcessing
        }

        cameraFragment?.setHelpListener(
            sScannerType.isFrameProcessing,
            cancelSmartCapture = { mStory?.cancelSmartCapture() },
            hideErrors = { hideSmartCaptureError() }
        )

        hideSmartCaptureError()
        cameraFragment?.cameraFrameInteraction?.showIdAnimation()

        // Enabling manual capture stops the smart capture pipeline, announces the capture button,
        // drops posts still waiting on cameraHandler and records the choice in metadata; disabling
        // it runs executeAction again to restart smart capture.
        cameraFragment?.cameraFrameInteraction?.setManualCaptureStateChangeAction {
            isEnabled ->
            mStory?.setSmartCapturePipeline(!isEnabled)

            if (isEnabled) {
                announceCaptureButtonVisibilityIfNeeded()
                cameraHandler.removeCallbacksAndMessages(null)

                (MetadataManager.getMjcsMetadata() as MjcsMetadata)
                    .setManualCaptureToggleEnabled(isEnabled)
            } else {
                executeAction(this@DocumentScannerActivity)
            }
        }
    }

    private fun announceCaptureButtonVisibilityIfNeeded() {
        AnnouncementManager.announce(
            accessibilityManager,
            getString(R.string.MJCS_accessibility_capture_button_announcement)
        )
    }

    @Internal
    override fun onCaptureClicked() {
        mStory?.onStillClick()
    }

    @Internal
    override fun onStill(photo: Bitmap) {
        // A mutable copy is passed, so the story gets its own bitmap rather than the camera's.
        mStory?.onStill(photo.copy(photo.config, true))
    }

    @Internal
    override fun onFrame(frame: ByteArray, width: Int?, height: Int?) {
        // Width and height arrive nullable and are asserted non-null, so a null size throws here.
        mStory?.onFrameReady(frame, width!!, height!!)
    }

    @Internal
    override fun onError(exception: Exception) {
        // Falls back to toString when the exception has no message, and finishes with code 5.
        finish(5, exception.message ?: exception.toString())
    }

    @Internal
    override fun onCancel() {
        // When the override flag is set, cancelling leaves the screen open.
        if (!MJCS.configuration.isOverrideDocumentScannerCancelEnabled) {
            finish(
                6,
                getString(R.string.MJCS_error_exit_journey)
            )
        }
    }

    override fun showSmartCaptureError(issue: ImageQualityIssue) {
        // runOnUiThread lets the story call these view methods from any thread; on the UI thread
        // it runs at once.
        runOnUiThread {
            // Details may be null: the error view is still built and shown, but nothing is
            // announced.
            val details = ImageQualityErrorViewDetailsMap.getDetails(issue)
            val smartCaptureErrorView = SmartCaptureErrorView(this)
            smartCaptureErrorView.setErrorViews(details)
            details?.apply {
                AnnouncementManager.announce(accessibilityManager, getString(titleRes))
            }

            cameraFragment?.cameraFrameInteraction?.onStateChange(
                smartCaptureErrorView,
                FrameViewState.ERROR
            )
        }
    }

    override fun hideSmartCaptureError() {
        runOnUiThread {
            cameraFragment?.cameraFrameInteraction?.onStateChange(null, FrameViewState.DEFAULT)
        }
    }

    override fun showSmartCaptureSuccess() {
        runOnUiThread {
            cameraFragment?.cameraFrameInteraction?.onStateChange(
                SmartCaptureSuccessView(this),
                FrameViewState.SUCCESS
            )
        }
    }

    override fun showSmartCaptureActivated(active: Boolean) {
        runOnUiThread {
            cameraFragment?.cameraFrameInteraction?.onSmartCaptureStateChange(active)
        }
    }

    override fun animateHelp(active: Boolean) {
        runOnUiThread {
            cameraFragment?.cameraFrameInteraction?.onHelpStateChange(active)
        }
    }

    override fun animateId() {
        cameraFragment?.cameraFrameInteraction?.showIdAnimation()
    }

    /**
     * Stops the feed, hides the error view, stops the help animation and clears the shared error
     * handler, in that order.
     */
    override fun resetErrorState() {
        cameraFragment?.isFrameFeedEnabled = false
        hideSmartCaptureError()
        animateHelp(false)
        QualityCheckErrorHandler.destroy()
    }

    private fun systemUIFlags() {
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        WindowUiConfigController.apply(this, R.id.root)
    }

    override fun onBackPressed() {
        // On the camera, the result is reported with code 6 unless overridden, then the default
        // back handling runs; from manual extraction, the camera fragment is rebuilt and shown
        // again.
        if (isCameraOpen) {
            if (!MJCS.configuration.isOverrideDocumentScannerCancelEnabled) {
                finish(
                    6,
                    getString(R.string.MJCS_error_exit_journey)
                )
            }
            super.onBackPressed()
        } else {
            setUpCamera()
        }
    }

    companion object {
        init {
            // Kotlin runs companion initializers in textual order, so this registration happens
            // before TAG and the extra keys below are decoded.
            StringDecoder.register(DocumentScannerActivity::class.java, 521)
        }

        internal val TAG: String = StringDecoder.decode(1299)

        @JvmField
        val EXTRA_SCANNER_TYPE = TAG + StringDecoder.decode(1300)
        @JvmField
        val EXTRA_ALERT_DIALOG = TAG + StringDecoder.decode(1301)
        @JvmField
        val EXTRA_ALERT_DIALOG_SHOW_TIME = TAG + StringDecoder.decode(1302)
        @JvmField
        val EXTRA_ALERT_DIALOG_MESSAGE = TAG + StringDecoder.decode(1303)
        @JvmField
        val EXTRA_CAMERA_SWITCH_IS_VISIBLE = TAG + StringDecoder.decode(1304)
        @JvmField
        val EXTRA_CAMERA_HELP_IS_VISIBLE = TAG + StringDecoder.decode(1305)
        @JvmField
        val EXTRA_CAMERA_TRIGGER = TAG + StringDecoder.decode(1306)
        /**
         * Unlike most keys, this one and EXTRA_SCANNER_CUSTOM carry no TAG prefix.
         */
        @JvmField
        val EXTRA_MANUAL_CAPTURE_TOGGLE_ENABLED = StringDecoder.decode(1335)
        @JvmField
        val EXTRA_CAMERA_MANUAL_CAPTURE_TOGGLE_SWITCH = TAG + StringDecoder.decode(1307)
        @JvmField
        val EXTRA_SCREENSHOTS_ENABLED = TAG + StringDecoder.decode(1308)

        /**
         * Values matched against USER_STORY in onCreate; any other value selects the front
         * scanner.
         */
        const val SCANNER_TYPE_STANDARD = 1
        const val SCANNER_TYPE_SELFIE = 5
        const val SCANNER_TYPE_ADDRESS_OF_PROOF = 4
        @Beta
        const val SCANNER_TYPE_CUSTOM = 7
        @Beta
        @JvmField
        val EXTRA_SCANNER_CUSTOM = StringDecoder.decode(1334)

        const val CAMERA_TRIGGER_OFF = 0L
        const val CAMERA_TRIGGER_ALWAYS_ON = 0
        const val CAMERA_TRIGGER_DEFAULT_APPEAR = 15000
        const val CAMERA_MANUAL_CAPTURE_TOGGLE_DEFAULT_APPEAR = 15000

        const val ALERT_DIALOG_HIDDEN = false
        const val ALERT_DIALOG_SHOW = false

        private const val SHOW_MESSAGE_TIME: Long = 0

        /**
         * Static state shared by every instance, written in onCreate and read by executeAction.
         */
        internal lateinit var sScannerType: ScannerType
        internal var DIALOG_SHOW: Boolean = false

        internal var sCustomScanner: ScannerType? = null

        internal var USER_STORY: Int = SCANNER_TYPE_STANDARD

        /**
         * Written as a companion function that takes the activity, so it can reach private fields.
         * With a frame interaction, onIdAnimationFinished waits for the ID animation to end;
         * without one it runs at once. Enabling the feed is posted to cameraHandler, so it runs
         * after onCameraReady returns, and turning on manual capture can still cancel it.
         */
        private fun executeAction(activity: DocumentScannerActivity) {
            val frameInteraction: CameraFrameInteraction? =
                activity.cameraFragment?.cameraFrameInteraction

            if (frameInteraction != null) {
                frameInteraction.setIdAnimationListener(
                    DefaultAnimationListener(
                        onEnd = { activity.mStory?.onIdAnimationFinished() }
                    )
                )
            } else {
                activity.mStory?.onIdAnimationFinished()
            }

            activity.cameraHandler.post {
                activity.cameraFragment
                    ?.isFrameFeedEnabled = true

                activity.showSmartCaptureActivated(
                    sScannerType.isFrameProcessing
                )
            }
        }
    }
}
