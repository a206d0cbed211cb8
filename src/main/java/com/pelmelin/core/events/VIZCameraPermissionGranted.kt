package com.pelmelin.core.events

import strings.StringDecoder

/**
 * Carries no attributes beyond the base name and timestamp.
 */
public class VIZCameraPermissionGranted : ReadIDEvent(StringDecoder.decode(26878)) {
    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(VIZCameraPermissionGranted::class.java, 1391)
        }
    }
}
