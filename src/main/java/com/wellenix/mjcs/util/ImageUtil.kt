package com.wellenix.mjcs.util

import android.graphics.Bitmap
import android.graphics.Matrix

object ImageUtil {
    /**
     * Converts an NV21 camera frame (full Y plane, then interleaved V/U at half resolution) to an
     * ARGB bitmap turned by [rotationDegrees].
     */
    @JvmStatic
    fun nv21ByteArrayToBitmap(data: ByteArray, width: Int, height: Int, rotationDegrees: Int): Bitmap {
        // data must hold width*height*3/2 bytes; for 640x480 that is 460800.
        val pixels = IntArray(width * height)
        val frameSize = width * height
        for (y in 0 until height) {
            // One chroma row serves two luma rows, so y shr 1 picks it.
            val uvRow = frameSize + (y shr 1) * width
            for (x in 0 until width) {
                val luma = (data[y * width + x].toInt() and 0xff) - 16
                // Clearing bit 0 points an even x and the odd x after it at the same V/U pair.
                val uvIndex = uvRow + (x and 1.inv())
                val v = (data[uvIndex].toInt() and 0xff) - 128
                val u = (data[uvIndex + 1].toInt() and 0xff) - 128
                // BT.601 video range: luma starts at 16, and values below it count as black.
                val c = 1.164f * maxOf(luma, 0)
                val r = (c + 1.596f * v).toInt().coerceIn(0, 255)
                val g = (c - 0.813f * v - 0.391f * u).toInt().coerceIn(0, 255)
                val b = (c + 2.018f * u).toInt().coerceIn(0, 255)
                pixels[y * width + x] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        if (rotationDegrees % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        // The sizes are those of the unturned bitmap; the matrix gives the rotated size.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
    }
}
