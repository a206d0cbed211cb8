/*
 * Event with no attributes that marks the start of the NFC animation.
 */
package com.pelmelin.core.events

import strings.Q

class NFCAnimationStarted : ReadIDEvent(Q.a(28256)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCAnimationStarted::class.java, 1086)
        }
    }
}
