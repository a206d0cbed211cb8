package com.wellenix.mjcs.performer

import java.io.IOException

/**
 * Encodes a width by height YUV frame as JPEG bytes.
 */
interface ImageConverter {
    @Throws(IOException::class)
    fun yuvToJpeg(image: ByteArray, width: Int, height: Int): ByteArray
}
