/*
 * Event for the end of the NFC animation, holding a required result attribute and an optional
 * method attribute.
 */
package com.pelmelin.core.events

import strings.Q

class NFCAnimationFinished @JvmOverloads constructor(result: String, method: String? = null) : ReadIDEvent(Q.a(4037)) {
    val result: String get() = getAttribute(Q.a(4040))!!
    val method: String? get() = getAttribute(Q.a(4039))

    init {
        addAttribute(Q.a(4036), result)

        // A null method adds no attribute, so the method getter then returns null.
        method?.let {
            addAttribute(Q.a(4038), it)
        }
    }

    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(NFCAnimationFinished::class.java, 1349)
        }
    }
}
