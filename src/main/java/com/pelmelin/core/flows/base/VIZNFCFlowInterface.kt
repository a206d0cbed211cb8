package com.pelmelin.core.flows.base

import com.pelmelin.core.configuration.DocumentType

/**
 * A flow that captures the VIZ and reads the chip of the allowed document types.
 */
interface VIZNFCFlowInterface : VIZFlowInterface {
    var allowedDocumentTypes: List<DocumentType>
    fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType)
    /**
     * A property here, where DocumentTypeFlowInterface uses a setter and getter method.
     */
    var shouldRequirePersonalNumber: Boolean
}
