/*
 * Event for the end of NFC verification that requires both a result and a method, each stored as
 * an attribute in init.
 */
package com.pelmelin.core.events

import strings.Q

class NFCVerificationProcessFinished(result: String, method: String) : ReadIDEvent(Q.a(245)) {
    val result: String get() = getAttribute(Q.a(247))!!
    /**
     * Both getters use !!, so reading an attribute that is absent throws NullPointerException.
     */
    val method: String get() = getAttribute(Q.a(246))!!

    init {
        addAttribute(Q.a(243), result)
        addAttribute(Q.a(244), method)
    }

    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCVerificationProcessFinished::class.java, 1331)
        }
    }
}
