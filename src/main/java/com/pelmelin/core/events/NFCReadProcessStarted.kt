/*
 * Event with no attributes that marks the start of the NFC read process.
 */
package com.pelmelin.core.events

import strings.Q

class NFCReadProcessStarted : ReadIDEvent(Q.a(35742)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCReadProcessStarted::class.java, 690)
        }
    }
}
