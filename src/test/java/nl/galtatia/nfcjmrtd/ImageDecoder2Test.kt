package nl.galtatia.nfcjmrtd

import android.graphics.Bitmap
import android.graphics.Color
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlin.math.abs
import nl.galtatia.nfcjmrtd.utils.ImageDecoder2
import org.jmrtd.jj2000.JJ2000Encoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A face image as a chip holds it (JPEG or JPEG 2000) decodes to a bitmap of the same picture. */
@RunWith(RobolectricTestRunner::class)
class ImageDecoder2Test {
    private val width = 48
    private val height = 64
    /**
     * Red is x * 5 (at most 235), green is y * 4 (at most 252) and blue is a fixed 90, so every
     * channel stays under 256 and each pixel differs from its neighbours.
     */
    private val pixels = IntArray(width * height) { i -> Color.rgb(i % width * 5, i / width * 4, 90) }

    private fun assertSamePicture(bitmap: Bitmap?) {
        assertEquals(width, bitmap!!.width)
        assertEquals(height, bitmap.height)
        // Every 37th pixel is checked, 84 of the 3072, spread over rows and columns.
        for (i in pixels.indices step 37) {
            val got = bitmap.getPixel(i % width, i / width)
            for (shift in intArrayOf(0, 8, 16)) {
                // Each colour channel may be off by up to 23 because both encodings lose some
                // detail.
                assertTrue("pixel $i", abs((got shr shift and 255) - (pixels[i] shr shift and 255)) < 24)
            }
        }
    }

    @Test
    fun decodesAJpegFaceImage() {
        val jpeg = ByteArrayOutputStream()
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, jpeg)
        assertSamePicture(ImageDecoder2.decode(ByteArrayInputStream(jpeg.toByteArray()), "image/jpeg"))
    }

    /** The platform decoder can't read JPEG 2000, so the chain goes on to the JPEG 2000 decoder. */
    @Test
    fun decodesAJpeg2000FaceImage() {
        val jp2 = ByteArrayOutputStream()
        JJ2000Encoder.encode(jp2, org.jmrtd.jj2000.Bitmap(pixels, width, height, 8, 24, true, 0.0), 4.0)
        assertSamePicture(ImageDecoder2.decode(ByteArrayInputStream(jp2.toByteArray()), "image/jp2"))
    }
}
