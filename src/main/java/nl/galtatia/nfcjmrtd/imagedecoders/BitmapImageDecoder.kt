/*
 * Decodes image bytes into a Bitmap as soon as decodeImage is called, on the caller's thread. The
 * outcome is held in a Completable until handlers are attached. Cancelling only stops the outcome
 * from being delivered.
 */
package nl.galtatia.nfcjmrtd.imagedecoders

import android.graphics.Bitmap
import android.util.Log
import java.io.IOException
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.ImageDecoder
import nl.galtatia.mrtd.util.Completable
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import nl.galtatia.nfcjmrtd.utils.ImageDecoder2
import strings.Q

/**
 * An implementation of [ImageDecoder] which returns [Bitmap]s.
 */
class BitmapImageDecoder : ImageDecoder<Bitmap> {

    override fun decodeImage(image: Image): Completable<Bitmap> = DecodingCompletable(image)

    override fun getReturnType(): Class<Bitmap> = Bitmap::class.java

    private inner class DecodingCompletable(image: Image) : Completable<Bitmap> {

        private var bitmap: Bitmap? = null
        private var error: Exception? = null
        private var cancelled = false

        /**
         * Because decoding runs in the constructor, decodeImage blocks until it finishes. Only
         * IOException is caught and stored; any other exception propagates out of decodeImage.
         */
        init {
            try {
                bitmap = ImageDecoder2.decode(image.imageData, image.mimeType)
            } catch (e: IOException) {
                Log.e(Q.a(16397), Q.a(16398), e)
                error = e
            }
        }

        override fun andThen(
            successHandler: SuccessHandler<Bitmap>,
            errorHandler: ErrorHandler,
        ) {
            // After cancel, no handler runs. Each andThen call before that delivers the same
            // stored outcome again.
            if (cancelled) {
                return
            }
            val error = this.error
            if (error == null) {
                successHandler.onSuccess(bitmap)
            } else {
                errorHandler.onError(error)
            }
        }

        override fun cancel() {
            cancelled = true
        }
    }
}
