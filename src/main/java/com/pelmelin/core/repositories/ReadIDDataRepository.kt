/*
 * Exposes the shared ReadIDData holder as an instance. Every property and method here reads,
 * writes or calls ReadIDData directly, so nothing is cached and separate instances see and change
 * the same state. Session snapshots, results, flags and the chosen document types all live in that
 * shared holder, and this class only passes calls through.
 */
package com.pelmelin.core.repositories

import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure
import nl.galtatia.mrtd.model.ReadIDSession

internal class ReadIDDataRepository {
    /**
     * Read-only here; it is written only together with documentInfo through setNfcAccessData.
     */
    val nfcAccessKey: NFCAccessKey?
        get() = ReadIDData.nfcAccessKey

    val documentInfo: DocumentInfo?
        get() = ReadIDData.documentInfo

    /**
     * Read-only; SessionRepository.retrieveSession returns null without touching the session when
     * this is null.
     */
    val flow: Flow?
        get() = ReadIDData.getFlow()

    var failure: Failure?
        get() = ReadIDData.failure
        set(value) { ReadIDData.failure = value }

    var lastPageType: PageType?
        get() = ReadIDData.lastPageType
        set(value) { ReadIDData.lastPageType = value }

    /**
     * Plain write with no side effects; SessionRepository.storeReadIDSession also preloads the
     * device NFC location, and commitSession writes here directly after a successful commit.
     */
    var readIDSession: ReadIDSession?
        get() = ReadIDData.readIDSession
        set(value) { ReadIDData.readIDSession = value }

    var isFallbackRequired: Boolean
        get() = ReadIDData.isFallbackRequired
        set(value) { ReadIDData.isFallbackRequired = value }

    var isQrCodeRequired: Boolean
        get() = ReadIDData.isQRCodeRequired
        set(value) { ReadIDData.isQRCodeRequired = value }

    var isManualInputUsed: Boolean
        get() = ReadIDData.isManualInputUsed
        set(value) { ReadIDData.isManualInputUsed = value }

    var shouldPreventRemoveDocumentDialog: Boolean
        get() = ReadIDData.shouldPreventRemoveDocumentDialog()
        set(value) { ReadIDData.setShouldPreventRemoveDocumentDialog(value) }

    var internalDocumentTypes: List<InternalDocumentType>
        get() = ReadIDData.getInternalDocumentTypes()
        set(value) { ReadIDData.setInternalDocumentTypes(value) }

    /**
     * The setter goes through setInternalDocumentType rather than a plain field write.
     */
    var internalDocumentType: InternalDocumentType
        get() = ReadIDData.internalDocumentType
        set(value) { ReadIDData.setInternalDocumentType(value) }

    fun saveSessionState() = ReadIDData.saveReadIDSessionState()

    /**
     * Without an argument, restoreToFirstState is false.
     */
    fun restoreSessionState(restoreToFirstState: Boolean = false) {
        ReadIDData.restoreReadIDSessionState(restoreToFirstState)
    }

    fun clearReadIDSessionStates() = ReadIDData.clearReadIDSessionStates()

    /**
     * Both flags pass through unchanged, so the caller decides whether the failure and the
     * selected internal document types survive the reset.
     */
    fun resetData(clearFailure: Boolean, clearSelectedInternalDocumentTypes: Boolean) {
        ReadIDData.resetData(clearFailure, clearSelectedInternalDocumentTypes)
    }

    fun resetInternalDocumentTypes() = ReadIDData.resetInternalDocumentTypes()

    fun setResult(result: BaseResult) = ReadIDData.setResult(result)

    /**
     * Writes both fields on every call, so passing null for either one clears it.
     */
    fun setNfcAccessData(nfcAccessKey: NFCAccessKey?, documentInfo: DocumentInfo?) {
        ReadIDData.nfcAccessKey = nfcAccessKey
        ReadIDData.documentInfo = documentInfo
    }

    fun setSelectedInternalDocumentTypes(selectedInternalDocumentTypes: List<InternalDocumentType>) {
        ReadIDData.setSelectedInternalDocumentTypes(selectedInternalDocumentTypes)
    }

    /**
     * The Class token lets the call return T without an unchecked cast at the call site.
     */
    fun <T : BaseResult> getResult(type: Class<T>): T? = ReadIDData.getResult(type)
}
