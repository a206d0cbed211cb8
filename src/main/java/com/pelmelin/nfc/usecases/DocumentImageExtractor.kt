/*
 * Loads the face and signature images of a ReadIDSession as Bitmaps. loadImages starts two
 * loadImage calls at once on the IO dispatcher and returns both results in an ImagePair. Each
 * loadImage call takes the first matching Image from findImage and turns its callback result into
 * a suspend return through suspendCoroutine. A missing session, content, image or image source
 * gives null, while an error passed to the handler is thrown to the caller.
 */
package com.pelmelin.nfc.usecases

import android.graphics.Bitmap
import com.pelmelin.core.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import nl.galtatia.mrtd.model.Image
import nl.galtatia.mrtd.model.ReadIDSession
import strings.StringDecoder
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class DocumentImageExtractor {
    class ImagePair(val faceImage: Bitmap?, val signatureImage: Bitmap?)
    enum class ImageType2 {
        FACE,
        SIGNATURE
    }

    suspend fun loadImages(
        session: ReadIDSession?
    ): ImagePair = withContext(Dispatchers.IO) {
        // Both loads start before either await, so they run in parallel; if one throws, the other
        // is cancelled and withContext rethrows.
        val faceImageDeferred = async { loadImage(session, ImageType2.FACE) }
        val signatureDeferred = async { loadImage(session, ImageType2.SIGNATURE) }
        val faceImage = faceImageDeferred.await()
        val signatureImage = signatureDeferred.await()
        return@withContext ImagePair(faceImage, signatureImage)
    }

    private suspend fun loadImage(
        readIDSession: ReadIDSession?,
        imageType: ImageType2
    ): Bitmap? {
        val tag = StringDecoder.decode(7213)
        LogUtils.i(tag, StringDecoder.decode(7212) + imageType)

        // A null session or null documentContent skips the lookup and yields a null Bitmap rather
        // than an error.
        if (readIDSession?.documentContent == null) {
            LogUtils.d(tag, StringDecoder.decode(7214))
            return null
        }

        // Bridges the callback-based image loading to a suspend call
        return suspendCoroutine { continuation ->
            val image: Image? = findImage(readIDSession, imageType)
            val imageSource = image?.getImage(Bitmap::class.java)
            if (imageSource != null) {
                imageSource.andThen(
                    BitmapSuccessHandler(continuation),
                    BitmapErrorHandler(
                        imageType,
                        continuation
                    )
                )
            } else {
                LogUtils.d(tag, imageType.toString() + StringDecoder.decode(7215))
                // Having no image or no Bitmap source is not an error: the caller gets null.
                continuation.resume(null)
            }
        }
    }

    private fun findImage(session: ReadIDSession?, type: ImageType2): Image? {
        when (type) {
            ImageType2.FACE -> {
                val faceImages = session?.documentContent?.faceImages
                return if (faceImages != null) {
                    // Only the first entry is used, and an empty list also gives null.
                    faceImages.firstOrNull()
                } else {
                    null
                }
            }

            ImageType2.SIGNATURE -> {
                val signatureImages = session?.documentContent?.signatureImages
                return if (signatureImages != null) {
                    signatureImages.firstOrNull()
                } else {
                    null
                }
            }
        }
    }
}
