package com.wellenix.mjcs.performer

/**
 * Between the scan story (Scanner) and the frame checker (Performer).
 */
interface PerformerScannerContract {
    interface Performer {
        /**
         * Checks one frame; true when the performer is done with it and reported to the scanner.
         */
        fun onFrameReady(frame: ByteArray, width: Int, height: Int): Boolean

        /**
         * The scan story calls this whenever the pipeline goes off, on cancel and on destroy, so
         * it can run more than once.
         */
        fun cancel()
    }

    interface Scanner {
        fun onPerformingFinished(image: SmartCaptureImage)

        fun onError(message: String?)
    }
}
