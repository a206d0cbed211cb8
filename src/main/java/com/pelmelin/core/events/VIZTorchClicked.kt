package com.pelmelin.core.events

import strings.StringDecoder

/**
 * Event carrying no attributes; only its name is passed to ReadIDEvent.
 */
class VIZTorchClicked: ReadIDEvent(StringDecoder.decode(8259)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            // Fills the static fields of this class from the string table
            StringDecoder.initStaticFields(VIZTorchClicked::class.java, 1378)
        }
    }
}
