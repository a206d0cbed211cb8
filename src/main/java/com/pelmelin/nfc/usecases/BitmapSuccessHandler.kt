package com.pelmelin.nfc.usecases

import android.graphics.Bitmap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import nl.galtatia.mrtd.util.SuccessHandler

/**
 * Resumes the image loading coroutine with the decoded image.
 */
internal class BitmapSuccessHandler(
    private val continuation: Continuation<Bitmap?>
) : SuccessHandler<Bitmap> {
    /**
     * Always resumes with a non-null bitmap, even though the continuation's type also allows null.
     */
    override fun onSuccess(bitmap: Bitmap) {
        continuation.resume(bitmap)
    }
}
