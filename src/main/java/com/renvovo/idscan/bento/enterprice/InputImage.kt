/*
 * Builds an image payload for JSON upload: a Bitmap is compressed to JPEG, the bytes are
 * Base64-encoded into data, and a value derived from the byte count is stored in code. Both Bitmap
 * constructors go through setData, which reads mCompression, so the quality has to be set before
 * setData runs.
 */
package com.renvovo.idscan.bento.enterprice

import android.graphics.Bitmap
import android.util.Base64

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.ByteArrayOutputStream

import strings.Q

class InputImage(@Expose
                 @SerializedName("Data")
                 var data: String? = null,
                 @Expose
                 @SerializedName("code")
                 internal var code: String? = null,
                 @Expose
                 @SerializedName("ImageFormat")
                 var imageFormat: String? = null,
                 @Expose
                 @SerializedName("Name")
                 var name: String? = null,
                 private var mCompression: Int = 95) {

    constructor(image: Bitmap, imageName: String) : this() {
        val imageBytes = setData(image)

        // Base64.DEFAULT breaks the output into lines, whereas code is encoded with NO_WRAP.
        data = Base64.encodeToString(imageBytes, Base64.DEFAULT)
        imageFormat = Q.a(32019)
        name = imageName
    }

    constructor(image: Bitmap, imageName: String, compressionRate: Int) : this() {
        // Assigned before setData because setData reads it; Bitmap.compress rejects a quality
        // outside 0 to 100 with IllegalArgumentException.
        this.mCompression = compressionRate

        val imageBytes = setData(image)

        this.data = Base64.encodeToString(imageBytes, Base64.DEFAULT)
        this.imageFormat = Q.a(32022)
        this.name = imageName
    }

    private fun setData(image: Bitmap): ByteArray {
        val baos = ByteArrayOutputStream().also {
            image.compress(Bitmap.CompressFormat.JPEG, mCompression, it)
        }
        return baos.toByteArray().also {
            // The value is size / 39 + size % 17 + 62481 over the JPEG length; for 1000 bytes that
            // is 25 + 14 + 62481 = 62520, whose decimal text is then Base64-encoded.
            code = Base64.encodeToString(
                ((it.size / 39 + it.size % 17 + 62481).toString())
                    .toByteArray(), Base64.NO_WRAP
            )
        }
    }

    companion object {
        // Assigned at class initialization through Q.a
        @JvmField
        val DOCUMENT_IMAGE_NAME: String? = null
        @JvmField
        val SELFIE_IMAGE_NAME: String? = null

        init {
            Q.a(InputImage::class.java, 560)
        }
    }
}
