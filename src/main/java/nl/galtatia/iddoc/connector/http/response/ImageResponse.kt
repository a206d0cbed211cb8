/*
 * Reads the whole response into memory and tries decoders in turn until one returns a bitmap. The
 * first attempt picks a decoder by the inherited contentType. The rest are BitmapFactory, JPEG
 * 2000 through JJ2000 and WSQ through JNBIS. The JJ2000 and WSQ decoders log exceptions and return
 * null, so a failure moves the loop on to the next decoder. If every decoder fails, bitmap stays
 * null.
 */
package nl.galtatia.iddoc.connector.http.response

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import org.jmrtd.jj2000.JJ2000Decoder
import org.jnbis.WSQDecoder
import strings.StringDecoder

class ImageResponse(
    headers: Map<String, List<String>>,
    content: InputStream
) : HttpResponse(headers) {

    companion object

    val bitmap: Bitmap?

    private fun readAll(content: InputStream): ByteArray {
        ByteArrayOutputStream().use { stream ->
            content.copyTo(stream)
            return stream.toByteArray()
        }
    }

    init {
        val byId = listOf(
            this::decodeByFormat,
            this::decodePlain,
            this::decodeJpeg2000,
            this::decodeWsq
        )

        val byteArray = readAll(content)
        val bais = ByteArrayInputStream(byteArray)
        // The mark is set at position 0. ByteArrayInputStream ignores the read limit, so each
        // reset() rewinds to the start no matter how much a failed decoder consumed.
        bais.mark(0)

        var bmp: Bitmap? = null
        for (decode in byId) {
            bais.reset()
            bmp = decode.invoke(bais)
            if (bmp != null) {
                break
            }
        }

        this.bitmap = bmp
    }

    private fun decodeByFormat(inputStream: InputStream): Bitmap? {
        return when {
            // The content type is compared without regard to case. Any type that matches none of
            // the three values falls back to BitmapFactory.
            StringDecoder.decode(24865).equals(contentType, true)       -> decodeJpeg2000(inputStream)
            StringDecoder.decode(24866).equals(contentType, true)       -> decodeJpeg2000(inputStream)
            StringDecoder.decode(24867).equals(contentType, true) -> decodeWsq(inputStream)
            else -> decodePlain(inputStream)
        }
    }

    private fun decodePlain(inputStream: InputStream): Bitmap? {
        // BitmapFactory returns null for data it cannot decode rather than throwing, which lets
        // the loop try the next decoder.
        return BitmapFactory.decodeStream(inputStream)
    }

    private fun decodeWsq(inputStream: InputStream): Bitmap? {
        return try {
            WSQDecoder.decode(inputStream).run {
                this.toBitmap()
            }
        } catch (e: Exception) {
            Log.e(StringDecoder.decode(24872), StringDecoder.decode(24873), e)
            null
        }
    }

    private fun decodeJpeg2000(inputStream: InputStream): Bitmap? {
        return try {
            JJ2000Decoder.decode(inputStream).run {
                this.toBitmap()
            }
        } catch (e: Exception) {
            Log.e(StringDecoder.decode(24869), StringDecoder.decode(24870), e)
            null
        }
    }

    private fun org.jmrtd.jj2000.Bitmap.toBitmap(): Bitmap {
        // The stride equals the width, so pixels are read as tightly packed rows with no padding.
        return Bitmap.createBitmap(pixels, 0, this.width, width, height, Bitmap.Config.ARGB_8888)
    }

    private fun org.jnbis.Bitmap.toBitmap(): Bitmap {
        // Each greyscale byte becomes an opaque ARGB pixel with that value in all three colour
        // channels. Bytes are signed, so the mask is needed: byte -128 becomes 128, giving
        // 0xFF808080. Without the mask, sign extension would overwrite the alpha and the other
        // channels.
        val editPixels = pixels.map { byte ->
            val x = byte.toInt() and 0xFF
            (0xFF shl 24) or (x shl 16) or (x shl 8) or x
        }.toIntArray()

        return Bitmap.createBitmap(editPixels, 0, this.width, width, height, Bitmap.Config.ARGB_8888)
    }
}
