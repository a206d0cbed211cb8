package com.wellenix.mjcs.liveness

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import com.renvovo.idscan.bento.enterprice.Credentials
import com.renvovo.idscan.bento.enterprice.EnterpriseService
import com.renvovo.idscan.bento.enterprice.OnDocumentSubmittedListener
import com.renvovo.idscan.bento.enterprice.RequestLiveness
import com.renvovo.idscan.bento.enterprice.ResponseUpload
import com.renvovo.idscan.bento.enterprice.metadata.MetadataManager
import com.wellenix.cameracontroller.Callback
import com.wellenix.idfb.liveness.Callback as LivenessCallback
import com.wellenix.idfb.liveness.Liveness
import com.wellenix.idfb.liveness.models.Action
import com.wellenix.idfb.liveness.models.ActionResultState
import com.wellenix.idfb.liveness.models.AggregatedResult
import com.wellenix.idfb.liveness.models.Configuration
import com.wellenix.idfb.liveness.models.Error
import com.wellenix.mjcs.MJCS
import com.wellenix.mjcs.liveness.internal.ActionEvent
import com.wellenix.mjcs.liveness.internal.CalibrationEvent
import com.wellenix.mjcs.liveness.mapper.LivenessFailureReasonMapper
import com.wellenix.mjcs.liveness.view.LivenessHapticFeedback
import com.wellenix.mjcs.metadata.LivenessMetadata
import com.wellenix.mjcs.scanner.ScannerError
import kotlin.math.abs

/**
 * Drives an active liveness test: the camera feeds frames to the liveness engine, the engine's
 * actions and pose reach the view, and its result goes to the offline listener, or (online) is
 * uploaded to the journey server.
 */
class LivenessPresenter private constructor(
    private val configuration: Configuration,
    private val livenessListener: OfflineLivenessFragment.LivenessListener?,
    private val resultListener: OnlineLivenessFragment.OnResultLivenessListener?,
    private val enterpriseService: EnterpriseService?,
    private val credentials: Credentials?,
    private val journeyId: String?
) {

    /**
     * Offline: with no service there are no credentials and no metadata, and no upload happens.
     */
    constructor(livenessListener: OfflineLivenessFragment.LivenessListener, configuration: Configuration) :
        this(configuration, livenessListener, null, null, null, null)

    /**
     * The server's liveness settings come with the previous upload's entry data, under the
     * [LivenessKeys] names; a missing or unreadable entry keeps the default.
     */
    constructor(
        enterpriseService: EnterpriseService,
        credentials: Credentials,
        journeyId: String,
        resultListener: OnlineLivenessFragment.OnResultLivenessListener,
        responseUpload: ResponseUpload?
    ) : this(Configuration().apply {
        val entryData = responseUpload?.entryData.orEmpty()
        // A null key or a non-number value keeps the default. For example, "5" sets 5 and "five"
        // is ignored.
        fun setting(key: String?) = key?.let { entryData[it]?.toIntOrNull() }
        setting(LivenessKeys.KEY_IEOS_LIVENESS_ACTION_COUNT)?.let { numberOfActions = it }
        setting(LivenessKeys.KEY_IEOS_LIVENESS_TIME_OUT)?.let { actionTimeout = it }
        setting(LivenessKeys.KEY_IEOS_LIVENESS_NUMBER_OF_SELFIES)?.let { numberOfFaceImages = it }
        setting(LivenessKeys.KEY_IEOS_LIVENESS_PASSED_FRAMES)?.let { passFrames = it }
        setting(LivenessKeys.KEY_IEOS_LIVENESS_MAX_FAILED_ATTEMPTS)?.let { numberOfMaxFailures = it }
        setting(LivenessKeys.KEY_IEOS_LIVENESS_JUMPS_ALLOWED)?.let { jumpsAllowed = it }
    }, null, resultListener, enterpriseService, credentials, journeyId)

    private var view: View? = null
    private var liveness: Liveness? = null
    private var isTestRunning = false
    private var isPoseError = false
    private var passedActions = 0
    /** An action that arrived while the pose count animated; shown once the animation ends. */
    private var pendingAction: Action? = null
    private var result: AggregatedResult? = null
    private var lastNetworkError: Pair<Int, String>? = null
    /**
     * Metadata is gathered only when there is a service to send it to.
     */
    private val livenessMetadata: LivenessMetadata? = if (enterpriseService != null) LivenessMetadata() else null

    private val cameraCallback = object : Callback {
        override fun onCameraReady() {
            view?.setCameraLogoContentDescription()
        }

        override fun onFrame(frame: ByteArray, width: Int?, height: Int?) {
            // Frames wait while the pose count animates, and reach the engine only during a test.
            if (!isTestRunning || view?.isLivenessViewAnimating() != false) return
            livenessMetadata?.incrementLivenessFrameCount()
            // Throws if the camera reports no frame size.
            liveness?.sendImage(frame, width!!, height!!)
        }

        override fun onCancel() {
            onCancelClicked()
        }

        override fun onError(exception: Exception) {
            reportError(ScannerError(5, exception.message ?: exception.toString()))
        }
    }

    private val livenessCallback = object : LivenessCallback {
        override fun onInitializationDone() {
            // Called from the engine's initialisation thread.
            liveness?.setConfiguration(configuration)
            view?.runOnUiThread {
                view?.showLivenessView()
                view?.setStartButtonEnabled(true)
            }
        }

        override fun onError(error: Error) {
            // With no view attached the block never runs, so nothing is reported.
            view?.runOnUiThread { reportError(ScannerError(error.code, error.message)) }
        }

        override fun onAction(action: Action) {
            if (view?.isLivenessViewAnimating() == true) {
                // Only the latest action is kept; an earlier pending one is overwritten.
                pendingAction = action
                return
            }
            showAction(action)
        }

        override fun onResult(result: AggregatedResult) {
            // Marked stopped first, so a later cancel or destroy doesn't interrupt the finished
            // engine.
            isTestRunning = false
            view?.disableCameraFrameFeed()
            MJCS.logD(TAG, result.toString())
            this@LivenessPresenter.result = result
            livenessListener?.onAggregatedResult(result)
            livenessMetadata?.setLivenessTime()
            if (resultListener != null) upload(result)
        }

        override fun onNewImage(image: Bitmap) {
            livenessListener?.onNewImage(image)
        }

        override fun onAudit(actionResultState: ActionResultState) {
            livenessListener?.onActionEventAudit(actionResultState)
        }

        override fun onPoseChanged(
            faceSeen: Boolean, poseError: Boolean, xAngle: Float, yAngle: Float,
            poseCounter: Int, poseCounterLimit: Int, actionTested: Int, passed: Int
        ) {
            val view = view ?: return
            if (!faceSeen || poseError) {
                // Vibrates only on the change into the error state, not on every error frame.
                if (!isPoseError) haptic(LivenessHapticFeedback.Type.ERROR)
                isPoseError = true
                view.showLivenessPoseError()
                // With the face in sight, the larger angle tells which way to turn back.
                if (faceSeen) view.setLivenessAction(ActionEvent.Factory.factoryCalibration(
                    if (abs(yAngle) > abs(xAngle)) {
                        if (yAngle > 0) CalibrationEvent.DOWN else CalibrationEvent.UP
                    } else {
                        if (xAngle > 0) CalibrationEvent.LEFT else CalibrationEvent.RIGHT
                    }
                ))
                return
            }
            if (isPoseError) {
                isPoseError = false
                view.hideLivenessPoseError()
                view.showLivenessFaceFound()
            }
            // The count is redrawn only when the number passed changes.
            if (passed != passedActions) {
                passedActions = passed
                view.setLivenessPoseCount(passed, configuration.numberOfActions)
            }
        }
    }

    fun onViewReady(view: View) {
        this.view = view
        view.initCamera(cameraCallback)
        view.reset()
        view.initLivenessView()
        // Disabled until onInitializationDone has set the engine configuration.
        view.setStartButtonEnabled(false)
        view.attachCameraView()
        liveness = view.initLiveness(livenessCallback)
    }

    /**
     * The user starts the test from the intro.
     */
    fun onProceedClicked() {
        val view = view ?: return
        view.hideLivenessIntroView()
        view.showCancelLivenessButton()
        view.showCameraView()
        view.setCameraLogoContentDescription()
        // Counters and metadata are reset before the engine starts; frames flow only after the
        // feed is enabled.
        passedActions = 0
        isPoseError = false
        livenessMetadata?.reset()
        livenessMetadata?.setLivenessStartTime()
        liveness?.startTest()
        isTestRunning = true
        view.enableCameraFrameFeed()
    }

    fun onProgressChanged(angle: Float, isAnimating: Boolean) {
        // Vibrates only once the pose count has stopped animating.
        if (!isAnimating) haptic(LivenessHapticFeedback.Type.POSE_CHANGE)
    }

    fun onProgressCompleted() {
        // A held action is shown once and then cleared.
        pendingAction?.let { showAction(it) }
        pendingAction = null
    }

    /**
     * Retry of a failed upload.
     */
    fun progressDialogPositiveClicked() {
        view?.hideDialog()
        // Re-sends the kept result, and does nothing if no test has finished.
        result?.let { upload(it) }
    }

    /**
     * The user gives up after a failed upload: the network error is reported.
     */
    fun progressDialogNegativeClicked() {
        view?.hideDialog()
        // Nothing is reported if no upload error has been recorded.
        val (code, message) = lastNetworkError ?: return
        resultListener?.onNetworkError(code, message)
    }

    fun onCancelClicked() {
        stopTest()
        view?.disableCameraFrameFeed()
        // At most one of these listeners is set, depending on the constructor used.
        livenessListener?.onCancelled()
        resultListener?.onCancelled()
    }

    fun onViewDestroyed() {
        stopTest()
        // Later engine callbacks then find no view and skip their UI work.
        view = null
    }

    private fun stopTest() {
        // Only a running test is interrupted.
        if (isTestRunning) liveness?.interruptTest()
        isTestRunning = false
    }

    private fun showAction(action: Action) {
        view?.setLivenessAction(ActionEvent.Factory.factory(action))
        haptic(LivenessHapticFeedback.Type.ACTION_CHANGE)
    }

    private fun haptic(type: LivenessHapticFeedback.Type) {
        ((view as? Fragment)?.context)?.let { LivenessHapticFeedback.triggerHapticResponse(it, type) }
    }

    private fun reportError(error: ScannerError) {
        // The test is stopped before listeners hear of the error.
        stopTest()
        livenessListener?.onError(error)
        resultListener?.onScannerError(error)
    }

    private fun upload(result: AggregatedResult) {
        // Offline presenters never upload.
        val service = enterpriseService ?: return
        view?.showDialogUpload()
        resultListener?.onUploadStarted()
        // This test's metadata is put in the shared MetadataManager before the request is built.
        MetadataManager.livenessMetadata = livenessMetadata
        val request = RequestLiveness(
            journeyId = journeyId,
            finalResult = result.finalResult.value,
            actionDetails = result.actionResultState.map { state ->
                RequestLiveness.ActionDetail(action = state.action.value, result = state.resultEvent.value).apply {
                    state.actionImage?.let { setImageBytes(it, IMAGE_QUALITY) }
                }
            },
            livenessFailureReasonResult = LivenessFailureReasonMapper.map(result.failureReason).value,
            metaData = livenessMetadata?.getMetadata()
        )
        service.submitLiveness(request, credentials = credentials, listener = object : OnDocumentSubmittedListener {
            override fun onDocumentUploadedResponse(responseUpload: ResponseUpload?) {
                // The service's answer may come on another thread, so the UI work is posted.
                view?.runOnUiThread {
                    view?.hideDialog()
                    if (responseUpload != null) resultListener?.onResult(responseUpload)
                    else resultListener?.onNetworkError(EnterpriseService.EXCEPTION_ERROR, result.message)
                }
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                // Stored before the UI reacts, so a later negative click can report it.
                lastNetworkError = errorCode to errorMessage
                view?.runOnUiThread {
                    when (errorCode) {
                        // Timeout and unreachable open a dialog offering a retry; any other code
                        // ends with a network error.
                        EnterpriseService.EXCEPTION_TIMEOUT -> view?.showDialogTimeOut()
                        EnterpriseService.EXCEPTION_SERVER_UNREACHABLE -> view?.showDialogUnreachable()
                        else -> {
                            view?.hideDialog()
                            resultListener?.onNetworkError(errorCode, errorMessage)
                        }
                    }
                }
            }
        })
    }

    /**
     * What the presenter asks of the liveness screen.
     */
    interface View {
        fun initCamera(cameraListener: Callback)
        fun reset()
        fun isLivenessViewAnimating(): Boolean
        fun attachCameraView()
        fun enableCameraFrameFeed()
        fun disableCameraFrameFeed()
        fun initLiveness(livenessEngineListener: LivenessCallback): Liveness
        fun initLivenessView()
        fun showLivenessView()
        fun hideLivenessIntroView()
        fun showCancelLivenessButton()
        fun setLivenessAction(actionEvent: ActionEvent)
        fun setStartButtonEnabled(enabled: Boolean)
        fun showLivenessPoseError()
        fun showLivenessFaceFound()
        fun hideLivenessPoseError()
        fun setLivenessPoseCount(currentPosition: Int, totalPosition: Int)
        fun runOnUiThread(block: () -> Unit)
        fun showDialogUpload()
        fun showDialogUnreachable()
        fun showDialogTimeOut()
        fun setCameraLogoContentDescription()
        fun showCameraView()
        fun hideDialog()
    }

    private companion object {
        const val IMAGE_QUALITY = 90
    }
}
