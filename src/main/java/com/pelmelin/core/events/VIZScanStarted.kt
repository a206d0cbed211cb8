package com.pelmelin.core.events

import strings.StringDecoder

/**
 * Event carrying no attributes; only its name is passed to ReadIDEvent.
 */
class VIZScanStarted: ReadIDEvent(StringDecoder.decode(17948)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            // Fills the static fields of this class from the string table
            StringDecoder.initStaticFields(VIZScanStarted::class.java, 1769)
        }
    }
}
