package com.wellenix.mjcs.scanner

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.renvovo.idscan.bento.enterprice.metadata.MetadataManager
import com.wellenix.mjcs.metadata.MjcsMetadata
import com.wellenix.mjcs.performer.PerformerScannerContract
import com.wellenix.mjcs.performer.SmartCaptureImage
import com.wellenix.mjcs.performer.SmartCapturePerformer
import com.wellenix.mjcs.util.QualityCheckErrorHandler
import com.wellenix.mjcs.util.SHORT_ANIMATION_DELAY
import com.wellenix.mjcs.util.ScannerType
import com.wellenix.mjcs.util.SmarteCaptureImageUtil
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The scan. With frame processing, camera frames go one at a time to the capture engine (through
 * [SmartCapturePerformer]) once the ID animation has ended; quality issues are shown for a while,
 * and the first frame of good quality with a document in it is the result. A still taken by the
 * user ends a selfie as it is; a document still goes to the crop editor first.
 */
class IdentityScannerStory(
    private val view: ScannerViewContract.View,
    private val scannerType: ScannerType
) : ScannerViewContract.Scanner, PerformerScannerContract.Scanner {

    private val performer: PerformerScannerContract.Performer = SmartCapturePerformer(this)
    private val mainHandler = Handler(Looper.getMainLooper())
    // DocumentScannerActivity sets it before creating the story.
    private val mjcsMetadata = MetadataManager.mjcsMetadata as MjcsMetadata
    /**
     * Lets only one frame at a time into the performer; see onFrameReady.
     */
    private val isProcessing = AtomicBoolean(false)

    /**
     * Never true for a scanner type without frame processing, whatever setSmartCapturePipeline is
     * given.
     */
    @Volatile
    private var isPipelineEnabled = scannerType.isFrameProcessing

    @Volatile
    private var isAnimationFinished = false

    @Volatile
    private var isFinished = false

    override fun onCameraOpen() {
        mjcsMetadata.setSmartCaptureStartTime()
    }

    override fun onIdAnimationFinished() {
        isAnimationFinished = true
    }

    override fun onFrameReady(frame: ByteArray, width: Int, height: Int) {
        // Frames are ignored before the ID animation ends, after a result, or while the pipeline
        // is off.
        if (isFinished || !isPipelineEnabled || !isAnimationFinished) return
        // A frame that arrives while one is being checked is dropped.
        if (!isProcessing.compareAndSet(false, true)) return
        try {
            mjcsMetadata.incrementSmartCaptureFrameCount()
            mjcsMetadata.setIdesProcessingStartTime()
            performer.onFrameReady(frame, width, height)
        } finally {
            // Cleared in finally, so a throwing performer does not block every later frame.
            isProcessing.set(false)
        }
    }

    override fun onPerformingFinished(image: SmartCaptureImage) {
        mjcsMetadata.setIdesProcessingTime()
        // The processing time is recorded before this check, so a result that comes after a still
        // click or a finish still counts it.
        if (isFinished || !isPipelineEnabled) return
        // Goes through the shared handler, so one shown issue stays up for its duration and issues
        // found meanwhile are not shown.
        SmarteCaptureImageUtil.checkSmartCaptureImageQuality(
            image,
            scannerType,
            mjcsMetadata,
            showQualityError = { issue ->
                QualityCheckErrorHandler.handle(
                    show = {
                        view.showSmartCaptureError(issue)
                        view.animateHelp(true)
                    },
                    hide = {
                        view.hideSmartCaptureError()
                        view.animateHelp(false)
                    }
                )
            },
            onGoodImageQuality = {
                if (image.isDocumentPresent) finishWith(image)
            }
        )
    }

    override fun onError(message: String?) {
        isFinished = true
        // A null message reaches the view as the text "null".
        mainHandler.post { view.finish(2, message.toString()) }
    }

    private fun finishWith(image: SmartCaptureImage) {
        // Set first, so frames and results still in flight are ignored from here on.
        isFinished = true
        mjcsMetadata.setSmartCaptureTime()
        mjcsMetadata.captureType = MjcsMetadata.CaptureType.SMART_CAPTURE
        mainHandler.post {
            view.resetErrorState()
            view.showSmartCaptureSuccess()
        }
        // The success state stays on screen for SHORT_ANIMATION_DELAY before the scan closes.
        mainHandler.postDelayed({ view.finish(image) }, SHORT_ANIMATION_DELAY)
    }

    override fun cancelSmartCapture() {
        performer.cancel()
        QualityCheckErrorHandler.destroy()
    }

    override fun setSmartCapturePipeline(enabled: Boolean) {
        isPipelineEnabled = enabled && scannerType.isFrameProcessing
        if (!isPipelineEnabled) performer.cancel()
    }

    override fun onStillClick() {
        // Turning the pipeline off makes onPerformingFinished drop any result still in flight, so
        // the still is the only result.
        setSmartCapturePipeline(false)
        mjcsMetadata.captureType = MjcsMetadata.CaptureType.MANUAL_CAPTURE
        view.alertProgress()
    }

    override fun onStill(photo: Bitmap) {
        view.dismissProgress()
        // A selfie or passive liveness still is the result as it is; every other type goes to the
        // crop editor.
        when (scannerType.type) {
            ScannerType.Type.SELFIE, ScannerType.Type.PASSIVE_LIVENESS -> {
                isFinished = true
                view.finish(photo)
            }
            else -> view.openManualExtraction(photo)
        }
    }

    /**
     * The user's crop is the result: no check was run on it, so none failed.
     */
    override fun onManualExtractionFinish(image: Bitmap) {
        isFinished = true
        view.finish(SmartCaptureImage(image, true, emptyList(), true))
    }

    override fun destroy() {
        // Also drops a pending hide of a quality error, so it does not run after the scan is gone.
        performer.cancel()
        QualityCheckErrorHandler.destroy()
    }
}
