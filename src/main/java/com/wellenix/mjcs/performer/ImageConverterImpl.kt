/*
 * Compresses a raw NV21 frame into JPEG bytes by wrapping it in a YuvImage and encoding the whole
 * width-by-height area at DEFAULT_QUALITY into an in-memory stream.
 */
package com.wellenix.mjcs.performer

import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import java.io.ByteArrayOutputStream
import java.io.IOException

internal class ImageConverterImpl : ImageConverter {
    @Throws(IOException::class)
    override fun yuvToJpeg(image: ByteArray, width: Int, height: Int): ByteArray {
        val format = ImageFormat.NV21
        // Null strides let YuvImage derive row strides from the width.
        val yuvImage = YuvImage(image, format, width, height, null)
        val outputStream = ByteArrayOutputStream()
        yuvImage.compressToJpeg(Rect(0, 0, width, height), DEFAULT_QUALITY, outputStream)
        val bytes = outputStream.toByteArray()
        outputStream.close()
        return bytes
    }
}
