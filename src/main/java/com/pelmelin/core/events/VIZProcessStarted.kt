package com.pelmelin.core.events

import strings.StringDecoder

/**
 * Carries only the name and timestamp set by the base class.
 */
public class VIZProcessStarted : ReadIDEvent(StringDecoder.decode(15337)) {
    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(VIZProcessStarted::class.java, 924)
        }
    }
}
