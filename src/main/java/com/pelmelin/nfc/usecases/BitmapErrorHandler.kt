/*
 * Error callback for one image load: it logs a warning naming the failed image type, with the
 * throwable attached, and then resumes the suspended coroutine with that exception.
 */
package com.pelmelin.nfc.usecases

import android.graphics.Bitmap
import com.pelmelin.core.utils.LogUtils
import nl.galtatia.mrtd.util.ErrorHandler
import strings.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class BitmapErrorHandler(
    private val imageType: DocumentImageExtractor.ImageType2,
    private val continuation: Continuation<Bitmap>
) : ErrorHandler {
    override fun onError(e: Throwable) {
        LogUtils.w(
            StringDecoder.decode(9213),
            StringDecoder.decode(9211) + imageType + StringDecoder.decode(9212),
            e
        )
        // The suspended loadImage call then throws e.
        continuation.resumeWithException(e)
    }
}
