/*
 * Module-internal event that stores the required result string as its one attribute; the getter
 * throws if it is absent.
 */
package com.pelmelin.core.events

import strings.Q

internal class NFCResultFinished(result: String) : ReadIDEvent(Q.a(28659)) {
    val result: String get() = getAttribute(Q.a(28660))!!

    init {
        addAttribute(Q.a(28658), result)
    }

    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCResultFinished::class.java, 522)
        }
    }
}
