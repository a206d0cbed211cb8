/*
 * Attribute-free event for NFC being disabled, known only by its name.
 */
package com.pelmelin.core.events

import strings.Q

class NFCDisabled : ReadIDEvent(Q.a(24593)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCDisabled::class.java, 1712)
        }
    }
}
