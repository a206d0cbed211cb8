/*
 * Lists the quality issues a capture can be flagged for, each with a priority matching its
 * declaration order, and turns result keys into these values.
 */
package com.wellenix.mjcs.performer

import strings.StringDecoder.decode

enum class ImageQualityIssue(val priority: Int) {
    NOT_IN_FRAME(0),
    LOW_RES(1),
    BLUR(2),
    GLARE(3);

    companion object {
        private const val KEY_IS_FULLY_IN_FRAME = "FullDocumentInViewCheck"
        private const val KEY_LOW_RESOLUTION = "LowResolutionCheck"
        private const val KEY_BLUR = "BlurCheck"
        private const val KEY_GLARE = "GlareCheck"

        /**
         * Matches the key against decoded strings; any other key throws IllegalArgumentException
         * whose message ends with the key.
         */
        fun of(key: String): ImageQualityIssue = when (key) {
            decode(28757) -> NOT_IN_FRAME
            decode(28754) -> LOW_RES
            decode(28755) -> BLUR
            decode(28756) -> GLARE
            else -> throw IllegalArgumentException(decode(28758) + key)
        }
    }
}
