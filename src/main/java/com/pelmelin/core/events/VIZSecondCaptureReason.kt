package com.pelmelin.core.events

import strings.StringDecoder

/**
 * Records the supplied reason as an attribute of the event.
 */
class VIZSecondCaptureReason(reason: String): ReadIDEvent(StringDecoder.decode(32637)) {
    init {
        addAttribute(StringDecoder.decode(32636), reason)
    }

    /**
     * Non-null assertion relies on the attribute added in init; throws if it is absent.
     */
    val reason: String get() = getAttribute(StringDecoder.decode(32638))!!

    companion object {
        @JvmField
        val NAME: String? = null

        init {
            // Fills the static fields of this class from the string table
            StringDecoder.initStaticFields(VIZSecondCaptureReason::class.java, 1705)
        }
    }
}
