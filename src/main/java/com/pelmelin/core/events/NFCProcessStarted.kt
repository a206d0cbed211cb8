/*
 * Event without attributes that marks the start of the NFC process; @JvmField exposes NAME to Java
 * as a static field.
 */
package com.pelmelin.core.events

import strings.Q

class NFCProcessStarted : ReadIDEvent(Q.a(7445)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCProcessStarted::class.java, 449)
        }
    }
}
