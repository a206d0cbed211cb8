package nl.galtatia.nfcjmrtd.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.IOException
import java.io.InputStream
import org.jmrtd.jj2000.JJ2000Decoder
import org.jnbis.WSQDecoder
import strings.StringDecoder
import org.jmrtd.jj2000.Bitmap as JJ2000Bitmap
import org.jnbis.Bitmap as WsqBitmap

/**
 * Utility for decoding MRTD image.
 *
 */
object ImageDecoder2 {

    /**
     * Decodes the image data, trying the decoder chosen by the MIME type first
     * and then each of the other decoders in turn.
     *
     * @param inputStream image data
     * @param mimeType MIME type of the image data
     *
     * @return the image decoded into `android.graphics.Bitmap`, or null if no decoder succeeded
     */
    @Throws(IOException::class)
    fun decode(inputStream: InputStream, mimeType: String): Bitmap? {
        // mark(0) only keeps the position; reset() after any read relies on the stream allowing it
        // regardless of the limit, otherwise each later attempt throws IOException.
        inputStream.mark(0)
        for (decoder in listOf(
            { decodeByMimeType(inputStream, mimeType) },
            { decodeStandard(inputStream) },
            { decodeJpeg2000(inputStream) },
            { decodeWsq(inputStream) }
        )) {
            // Every decoder starts from the first byte, because a failed attempt may already have
            // consumed part of the stream.
            inputStream.reset()

            val image = decoder()

            // The first non-null result wins, so the MIME-selected decoder takes precedence and
            // the standard decoder may run twice when the type is unrecognised.
            if (null != image) {
                return image
            }
        }

        return null
    }

    private fun decodeByMimeType(inputStream: InputStream, mimeType: String): Bitmap? =
        when {
            // The MIME comparison ignores case, and any type not matched falls through to the
            // platform decoder.
            StringDecoder.decode(25034).equals(mimeType, ignoreCase = true) -> decodeJpeg2000(inputStream)
            StringDecoder.decode(25035).equals(mimeType, ignoreCase = true) -> decodeJpeg2000(inputStream)
            StringDecoder.decode(25036).equals(mimeType, ignoreCase = true) -> decodeWsq(inputStream)
            else -> decodeStandard(inputStream)
        }

    private fun decodeJpeg2000(inputStream: InputStream): Bitmap? {
        try {
            // Any exception from the decoder is logged and turned into null so that the caller
            // moves on to the next decoder.
            return convertJpeg2000Bitmap(JJ2000Decoder.decode(inputStream))
        } catch (e: Exception) {
            Log.e(StringDecoder.decode(25032), StringDecoder.decode(25033), e)
        }
        return null
    }

    /**
     * The pixel array is read row by row with a stride equal to the width, so it must hold exactly
     * width × height entries.
     */
    private fun convertJpeg2000Bitmap(input: JJ2000Bitmap): Bitmap =
        Bitmap.createBitmap(
            input.pixels,
            0,
            input.width,
            input.width,
            input.height,
            Bitmap.Config.ARGB_8888
        )

    private fun decodeWsq(inputStream: InputStream): Bitmap? {
        try {
            return convertWsqBitmap(WSQDecoder.decode(inputStream))
        } catch (e: Exception) {
            Log.e(StringDecoder.decode(25040), StringDecoder.decode(25041), e)
        }
        return null
    }

    // Expands each grayscale byte into an opaque ARGB pixel.
    private fun convertWsqBitmap(input: WsqBitmap): Bitmap =
        Bitmap.createBitmap(
            input.pixels.map { (it.toInt() and 255).run { 255 shl 24 or (this shl 16) or (this shl 8) or this } }.toIntArray(),
            0,
            input.width,
            input.width,
            input.height,
            Bitmap.Config.ARGB_8888
        )

    /**
     * BitmapFactory returns null rather than throwing on data it cannot parse.
     */
    private fun decodeStandard(inputStream: InputStream): Bitmap? =
        BitmapFactory.decodeStream(inputStream)
}
