/*
 * Runs SmartCapture quality analysis on the NV21 frame stored by setFrame, maps the result into a
 * SmartCaptureImage whose bitmap is built from the same frame, and logs sizes and elapsed time.
 * Errors thrown by processImage are not caught here; when the task runs on an executor they
 * surface as the cause of an ExecutionException.
 */
package com.wellenix.mjcs.performer

import com.elvano.idscan.stickman.SmartCapture
import com.elvano.idscan.stickman.data.SmartCaptureInputError
import com.elvano.idscan.stickman.data.SmartCaptureProcessingError
import com.elvano.idscan.stickman.data.SmartCaptureUnknownError
import com.wellenix.mjcs.MJCS
import com.wellenix.mjcs.util.ImageUtil
import strings.StringDecoder.decode

/**
 * Task that will be passed to [ExecutorService] to process the request.
 */
class SmartCaptureImageProcessingTask : PerformerTask<SmartCaptureImage>() {

    companion object {
        private val TAG = decode(8939)
    }

    private val imageConverter: ImageConverter = ImageConverterImpl()
    private val imageQualityResultMapper = ImageQualityResultMapper()

    @Throws(
        SmartCaptureInputError::class,
        SmartCaptureProcessingError::class,
        SmartCaptureUnknownError::class
    )
    override fun call(): SmartCaptureImage? {
        MJCS.logD(TAG, decode(8941))
        val frame = mFrame

        // An empty frame yields null, which the performer treats as no result.
        if (frame.isEmpty()) {
            MJCS.logD(TAG, decode(8947))
            return null
        }

        MJCS.logD(TAG, decode(8942) + frame.size)

        val processingTimer = System.nanoTime()
        val result = SmartCapture.processImage(frame, mWidth, mHeight)

        val image = imageQualityResultMapper.map(
            {
                ImageUtil.nv21ByteArrayToBitmap(frame, mWidth, mHeight, 90)
            },
            result
        )
        MJCS.logD(TAG, decode(8943) + image.image.allocationByteCount / ONE_KB + decode(8944))

        MJCS.logD(TAG, decode(8945) + frame.size / ONE_KB + decode(8944))
        // Integer division gives whole milliseconds, e.g. 2,500,000 ns logs as 2.
        MJCS.logD(TAG, decode(8946) + (System.nanoTime() - processingTimer) / NANO_TO_MILLISECONDS_CONVERSION)

        return image
    }
}
