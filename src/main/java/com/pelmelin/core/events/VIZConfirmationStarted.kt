package com.pelmelin.core.events

import strings.StringDecoder

/**
 * Carries no attributes beyond the base name and timestamp.
 */
public class VIZConfirmationStarted : ReadIDEvent(StringDecoder.decode(15084)) {
    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(VIZConfirmationStarted::class.java, 1549)
        }
    }
}
