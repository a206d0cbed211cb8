package com.pelmelin.core.events

import strings.StringDecoder

/**
 * Carries only the name and timestamp set by the base class.
 */
public class VIZManualInputStarted : ReadIDEvent(StringDecoder.decode(7051)) {
    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(VIZManualInputStarted::class.java, 1603)
        }
    }
}
