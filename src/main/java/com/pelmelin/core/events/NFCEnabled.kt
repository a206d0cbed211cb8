/*
 * Event without attributes for NFC being enabled; internal keeps it visible only inside this
 * module.
 */
package com.pelmelin.core.events

import strings.Q

internal class NFCEnabled : ReadIDEvent(Q.a(35750)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCEnabled::class.java, 1154)
        }
    }
}
