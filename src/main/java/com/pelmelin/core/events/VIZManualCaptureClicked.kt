package com.pelmelin.core.events

import strings.StringDecoder

/**
 * Carries no attributes beyond the base name and timestamp.
 */
public class VIZManualCaptureClicked : ReadIDEvent(StringDecoder.decode(18551)) {
    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(VIZManualCaptureClicked::class.java, 1739)
        }
    }
}
