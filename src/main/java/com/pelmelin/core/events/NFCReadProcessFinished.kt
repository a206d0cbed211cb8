/*
 * Event for the end of the NFC read process, with a required result and an optional reason.
 */
package com.pelmelin.core.events

import strings.Q

/**
 * From Java, the generated single-argument constructor passes a null reason.
 */
class NFCReadProcessFinished @JvmOverloads constructor(result: String, reason: String? = null) : ReadIDEvent(Q.a(31131)) {
    val result: String get() = getAttribute(Q.a(31134))!!
    val reason: String? get() = getAttribute(Q.a(31133))

    init {
        addAttribute(Q.a(31130), result)

        // Only a non-null reason becomes an attribute, so the reason getter returns null
        // otherwise.
        reason?.let {
            addAttribute(Q.a(31132), it)
        }
    }

    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCReadProcessFinished::class.java, 591)
        }
    }
}
