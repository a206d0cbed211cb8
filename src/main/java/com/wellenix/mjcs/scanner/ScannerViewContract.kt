package com.wellenix.mjcs.scanner

import android.graphics.Bitmap
import com.wellenix.mjcs.performer.ImageQualityIssue
import com.wellenix.mjcs.performer.SmartCaptureImage

/**
 * Between the scanner screen (View) and the scan story (Scanner).
 */
interface ScannerViewContract {
    /**
     * finish comes in three forms: a checked image, a plain bitmap from a selfie still, or an
     * error code with a message.
     */
    interface View {
        fun openManualExtraction(documentImage: Bitmap)
        fun openCamera()
        fun alertNoRectangle()
        fun alertProgress()
        fun dismissProgress()
        fun finish(error: Int, message: String)
        fun finish(image: SmartCaptureImage)
        fun finish(bitmap: Bitmap)
        fun showSmartCaptureError(issue: ImageQualityIssue)
        fun hideSmartCaptureError()
        fun showSmartCaptureSuccess()
        fun showSmartCaptureActivated(active: Boolean)
        fun animateHelp(active: Boolean)
        fun animateId()
        fun resetErrorState()
    }

    /**
     * onFrameReady may be called for every camera frame; the story drops the frames it cannot use.
     */
    interface Scanner {
        fun destroy()
        fun onManualExtractionFinish(image: Bitmap)
        fun cancelSmartCapture()
        fun setSmartCapturePipeline(enabled: Boolean)
        fun onStillClick()
        fun onStill(photo: Bitmap)
        fun onFrameReady(frame: ByteArray, width: Int, height: Int)
        fun onIdAnimationFinished()
        fun onCameraOpen()
    }
}
