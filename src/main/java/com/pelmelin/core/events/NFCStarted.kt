/*
 * Module-internal event with no attributes, identified only by its ReadIDEvent name, for NFC
 * starting.
 */
package com.pelmelin.core.events

import strings.Q

internal class NFCStarted : ReadIDEvent(Q.a(27100)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCStarted::class.java, 1729)
        }
    }
}
