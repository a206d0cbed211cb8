/*
 * Module-internal event whose only attribute is the required result string passed to its
 * constructor.
 */
package com.pelmelin.core.events

import strings.Q

internal class NFCFinished(result: String) : ReadIDEvent(Q.a(16915)) {
    val result: String get() = getAttribute(Q.a(16916))!!

    init {
        addAttribute(Q.a(16914), result)
    }

    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCFinished::class.java, 955)
        }
    }
}
