/*
 * Event without attributes that marks the end of the NFC process.
 */
package com.pelmelin.core.events

import strings.Q

class NFCProcessFinished : ReadIDEvent(Q.a(13335)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCProcessFinished::class.java, 1534)
        }
    }
}
