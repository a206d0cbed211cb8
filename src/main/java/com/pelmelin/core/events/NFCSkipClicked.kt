/*
 * Attribute-free event for a click on the NFC skip control.
 */
package com.pelmelin.core.events

import strings.Q

class NFCSkipClicked : ReadIDEvent(Q.a(5033)) {
    companion object {
        @JvmField
        val NAME: String? = null

        /**
         * Runs once, when the class is initialised, passing this class and a fixed number to Q.a.
         */
        init {
            Q.a(NFCSkipClicked::class.java, 1350)
        }
    }
}
