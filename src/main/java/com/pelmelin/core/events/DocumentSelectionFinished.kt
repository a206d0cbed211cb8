/*
 * Event carrying the outcome of document selection as one required string attribute, set in init.
 */
package com.pelmelin.core.events

import strings.Q

class DocumentSelectionFinished(result: String) : ReadIDEvent(Q.a(6687)) {
    /**
     * Read back through getAttribute; the !! makes a missing value throw instead of returning
     * null.
     */
    val result: String get() = getAttribute(Q.a(6688))!!

    init {
        addAttribute(Q.a(6686), result)
    }

    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(DocumentSelectionFinished::class.java, 1606)
        }
    }
}
