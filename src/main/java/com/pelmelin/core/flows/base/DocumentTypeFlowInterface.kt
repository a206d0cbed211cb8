package com.pelmelin.core.flows.base

import com.pelmelin.core.configuration.DocumentType

/**
 * The document types a flow accepts, and whether the personal number is required.
 */
interface DocumentTypeFlowInterface {
    /**
     * The types a flow accepts; the vararg setter takes them as separate arguments.
     */
    var allowedDocumentTypes: List<DocumentType>
    fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType)
    fun setShouldRequirePersonalNumber(shouldRequirePersonalNumber: Boolean)
    fun shouldRequirePersonalNumber(): Boolean
}
