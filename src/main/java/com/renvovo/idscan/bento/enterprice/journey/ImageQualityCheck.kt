/*
 * Stores nullable results for four image quality checks and maps status strings onto
 * ImageQualityCheckStatus. The companion declares key fields as null vals, and its init block then
 * hands the class to StringDecoder.loadStaticStrings.
 */
package com.renvovo.idscan.bento.enterprice.journey

import strings.StringDecoder
import strings.StringDecoder.decode

/**
 * [ImageQualityCheck] is a model class for storing image quality checks
 */
data class ImageQualityCheck(
    val glareQualityCheck: ImageQualityCheckStatus?,
    val blurQualityCheck: ImageQualityCheckStatus?,
    val lowResQualityCheck: ImageQualityCheckStatus?,
    val documentBoundaryQualityCheck: ImageQualityCheckStatus?,
) {
    enum class ImageQualityCheckStatus(val value: String) {
        GOOD(value = "Good"),
        BAD(value = "Bad"),
        UNKNOWN(value = "Unknown");

        companion object {
            /**
             * Compares the input with two decoded strings, not with the enum's value fields. Null
             * or any unmatched string yields UNKNOWN, so lookup never throws.
             */
            fun getEnumByString(string: String?): ImageQualityCheckStatus {
                return when (string) {
                    decode(26279) -> {
                        GOOD
                    }
                    decode(26280) -> {
                        BAD
                    }
                    else -> {
                        UNKNOWN
                    }
                }
            }
        }
    }

    companion object {
        // The key values are filled in at class load by the string decoder
        @JvmField
        val GLARE_KEY: String? = null
        @JvmField
        val BLUR_KEY: String? = null
        @JvmField
        val LOW_RES_KEY: String? = null
        @JvmField
        val DOCUMENT_BOUNDARY_KEY: String? = null
        @JvmField
        val TRIPLE_SCAN_RESULT_KEY: String? = null

        /**
         * Runs once when the companion is first initialised. The fields are vals, so no Kotlin
         * assignment elsewhere can set them.
         */
        init {
            StringDecoder.loadStaticStrings(ImageQualityCheck::class.java, 505)
        }
    }
}
