package com.pelmelin.core.events

import strings.StringDecoder

/**
 * Carries only the name and timestamp set by the base class.
 */
public class VIZAnimationStarted : ReadIDEvent(StringDecoder.decode(2715)) {
    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(VIZAnimationStarted::class.java, 1589)
        }
    }
}
