package com.pelmelin.core.events

import strings.StringDecoder

/**
 * Carries no attributes beyond the base name and timestamp.
 */
public class VIZManualInputClicked : ReadIDEvent(StringDecoder.decode(15193)) {
    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(VIZManualInputClicked::class.java, 1289)
        }
    }
}
