/*
 * Exposes the NFC settings inherited from NFCFlow together with VIZ and document-type settings.
 * Each VIZ or document-type property reads and writes straight through to one of two helper
 * objects that this class owns, and the class keeps no copies of its own. Most properties go to
 * vizFlow. The allowed document types and the personal-number requirement go to documentTypeFlow.
 */
package com.pelmelin.nfc.flows.base

import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.flows.base.DocumentTypeFlow
import com.pelmelin.core.flows.base.VIZFlow
import com.pelmelin.core.flows.base.VIZNFCFlowInterface

abstract class VIZNFCFlow : NFCFlow(), VIZNFCFlowInterface {

    /**
     * Each instance creates its own pair of helpers, so settings are never shared between flow
     * instances.
     */
    private val vizFlow = VIZFlow()
    private val documentTypeFlow = DocumentTypeFlow()

    override var isTouchToFocusEnabled
        get() = vizFlow.isTouchToFocusEnabled
        set(newValue) { vizFlow.isTouchToFocusEnabled = newValue }

    override val vizConfirmationScreenConfiguration
        get() = vizFlow.vizConfirmationScreenConfiguration

    override var shouldShowVIZConfirmation
        get() = vizFlow.shouldShowVIZConfirmation
        set(newValue) { vizFlow.shouldShowVIZConfirmation = newValue }

    override var shouldPlayShutterSound
        get() = vizFlow.shouldPlayShutterSound
        set(newValue) { vizFlow.shouldPlayShutterSound = newValue }

    override var allowedDocumentTypes
        get() = documentTypeFlow.allowedDocumentTypes
        set(newValue) { documentTypeFlow.allowedDocumentTypes = newValue }

    /**
     * The varargs are copied into a new list that replaces the previous one. Calling it with no
     * arguments sets an empty list.
     */
    override fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType) {
        this.allowedDocumentTypes = allowedDocumentTypes.toList()
    }

    /**
     * Document selection lives on vizFlow, not on documentTypeFlow, even though it concerns
     * document types.
     */
    override var shouldShowDocumentSelection
        get() = vizFlow.shouldShowDocumentSelection
        set(newValue) { vizFlow.shouldShowDocumentSelection = newValue }

    /**
     * documentTypeFlow exposes this setting through a getter and a setter method rather than a
     * property, so both are mapped explicitly here.
     */
    override var shouldRequirePersonalNumber
        get() = documentTypeFlow.shouldRequirePersonalNumber()
        set(newValue) { documentTypeFlow.setShouldRequirePersonalNumber(newValue) }

    override var shouldShowTorchButton
        get() = vizFlow.shouldShowTorchButton
        set(newValue) { vizFlow.shouldShowTorchButton = newValue }

    override var shouldShowVIZResult
        get() = vizFlow.shouldShowVIZResult
        set(newValue) { vizFlow.shouldShowVIZResult = newValue }

    override val vizResultScreenConfiguration
        get() = vizFlow.vizResultScreenConfiguration
}
