/*
 * Attribute-free event marking the start of document selection, identified only by its ReadIDEvent
 * name.
 */
package com.pelmelin.core.events

import strings.Q

class DocumentSelectionStarted : ReadIDEvent(Q.a(11313)) {
    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(DocumentSelectionStarted::class.java, 866)
        }
    }
}
