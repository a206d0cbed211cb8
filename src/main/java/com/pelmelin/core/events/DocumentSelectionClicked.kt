/*
 * Event with a fixed ReadIDEvent name that records the chosen document type, converted by
 * internalDocumentTypeToString, as a string attribute.
 */
package com.pelmelin.core.events

import com.pelmelin.core.configuration.InternalDocumentType
import strings.Q

class DocumentSelectionClicked(internalDocumentType: InternalDocumentType) : ReadIDEvent(Q.a(9694)) {
    /**
     * The !! throws NullPointerException when no attribute is found for this key.
     */
    val documentType: String get() = getAttribute(Q.a(9696))!!

    init {
        addAttribute(Q.a(9695), internalDocumentTypeToString(internalDocumentType))
    }

    companion object {
        @JvmField
        val NAME: String? = null

        init {
            Q.a(DocumentSelectionClicked::class.java, 1740)
        }
    }
}
