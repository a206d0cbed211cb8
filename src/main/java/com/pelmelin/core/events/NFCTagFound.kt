/*
 * Attribute-free event signalling that an NFC tag was found.
 */
package com.pelmelin.core.events

import strings.Q

class NFCTagFound : ReadIDEvent(Q.a(29784)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCTagFound::class.java, 1636)
        }
    }
}
