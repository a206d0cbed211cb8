/*
 * Event for the start of NFC verification that stores the required method string as its only
 * attribute.
 */
package com.pelmelin.core.events

import strings.Q

class NFCVerificationProcessStarted(method: String) : ReadIDEvent(Q.a(25459)) {
    val method: String get() = getAttribute(Q.a(25460))!!

    init {
        addAttribute(Q.a(25458), method)
    }

    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCVerificationProcessStarted::class.java, 1208)
        }
    }
}
