package com.pelmelin.core.events

import strings.StringDecoder

/**
 * Carries no attributes beyond the base name and timestamp.
 */
public class VIZCameraPermissionDeclined : ReadIDEvent(StringDecoder.decode(11125)) {
    public companion object {
        // Assigned by StringDecoder.initConstants when the class is loaded.
        @JvmField public val NAME: String? = null

        init {
            StringDecoder.initConstants(VIZCameraPermissionDeclined::class.java, 1525)
        }
    }
}
