/*
 * Module-internal, attribute-free event that marks the start of the NFC result stage.
 */
package com.pelmelin.core.events

import strings.Q

internal class NFCResultStarted : ReadIDEvent(Q.a(182)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCResultStarted::class.java, 996)
        }
    }
}
