/*
 * Holds which document types a flow accepts and whether a personal number is required. The type
 * list defaults to passports only, is read back as an unmodifiable view, and rejects an empty
 * list.
 */
package com.pelmelin.core.flows.base

import com.pelmelin.core.configuration.DocumentType

import java.util.Collections

import strings.StringDecoder

class DocumentTypeFlow: DocumentTypeFlowInterface {
    override var allowedDocumentTypes = listOf(DocumentType.PASSPORT)
        get() = Collections.unmodifiableList(field)
        set(value) {
            require(value.isNotEmpty()) { StringDecoder.decode(26915) }
            field = value
        }

    override fun setShouldRequirePersonalNumber(shouldRequirePersonalNumber: Boolean) {
        this.shouldRequirePersonalNumber = shouldRequirePersonalNumber
    }

    override fun shouldRequirePersonalNumber() = shouldRequirePersonalNumber

    /**
     * Goes through the property setter, so calling it with no arguments fails the same non-empty
     * check.
     */
    override fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType) {
        this.allowedDocumentTypes = allowedDocumentTypes.toList()
    }

    private var shouldRequirePersonalNumber = false
}
