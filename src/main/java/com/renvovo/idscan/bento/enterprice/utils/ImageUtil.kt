package com.renvovo.idscan.bento.enterprice.utils

import android.graphics.Bitmap
import android.util.Base64

import java.io.ByteArrayOutputStream

private val DEFAULT_IMAGE_COMPRESSION = 0

/**
 * Encodes bitmap image to base64 string.
 *
 * @param bitmap
 * @param compression image compression ratio - number between 0 and 100
 * @return base64 string
 */
fun encodeBitmapToBase64(
    bitmap: Bitmap,
    compression: Int = 95
): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // JPEG ignores transparency, and compression is the quality from 0 to 100 where higher keeps
    // more detail.
    bitmap.compress(
        Bitmap.CompressFormat.JPEG,
        compression,
        byteArrayOutputStream
    )
    // Base64.DEFAULT inserts line breaks into long output.
    return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
}
