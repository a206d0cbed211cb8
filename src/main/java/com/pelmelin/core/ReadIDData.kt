/*
 * Holds the process-wide state of one scanning run: the flow, the session, the document info, the
 * NFC key, the allowed document types, the results and the last failure. Assigning readIDSession
 * pushes a snapshot of the session onto a stack, and assigning null empties that stack.
 * restoreReadIDSessionState rewinds the session to an earlier snapshot. resetData re-derives the
 * per-run fields from the stored flow and any user selection, keeps the flow and the session, and
 * rewinds the session to its first snapshot. setResult keeps at most one result per exact runtime
 * class.
 */
package com.pelmelin.core

import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCOnlyFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.Failure
import com.pelmelin.core.utils.LogUtils

import nl.galtatia.mrtd.model.ReadIDSession

import strings.StringDecoder

/**
 * A singleton, so every caller shares these fields; ReadIDUI.createIntent fills them and
 * ReadIDUI.clearAllData resets them.
 */
internal object ReadIDData {
    private val TAG: String? = null

    @JvmField
    val INTERNAL_SETTING_BOOLEAN_EAC_CA_ENABLED: String? = null
    const val INTERNAL_SETTING_DEFAULT_EAC_CA_ENABLED: Boolean = false
    @JvmField
    val INTERNAL_SETTING_BOOLEAN_AA_ENABLED: String? = null
    const val INTERNAL_SETTING_DEFAULT_AA_ENABLED: Boolean = false
    @JvmField
    val INTERNAL_SETTING_INTEGER_MINIMUM_ISO_DEP_TIMEOUT: String? = null
    const val INTERNAL_SETTING_DEFAULT_MINIMUM_ISO_DEP_TIMEOUT: Int = 0

    /**
     * Starts as PASSPORT alone; internalDocumentType reads index 0, so the list must keep at least
     * one entry or that getter throws IndexOutOfBoundsException.
     */
    private var internalDocumentTypes = mutableListOf(InternalDocumentType.PASSPORT)
    /**
     * A null value means nothing is selected; when it is non-null, resetInternalDocumentTypes
     * copies it in place of the types derived from the flow.
     */
    private var selectedInternalDocumentTypes: MutableList<InternalDocumentType>? = null

    @JvmField
    val versionName: String? = null
    @JvmField
    val INTERNAL_SETTING_INTEGER_EXTENDED_LENGTH_MAX_BUFFER_BLOCK_SIZE: String? = null
    const val INTERNAL_SETTING_DEFAULT_EXTENDED_LENGTH_MAX_BUFFER_BLOCK_SIZE: Int = 0

    init {
        // Registers this object's string fields with the string decoder
        StringDecoder.initClass(ReadIDData::class.java, 670)
    }

    private var shouldPreventRemoveDocumentDialog = false

    val internalDocumentType: InternalDocumentType
        get() = internalDocumentTypes[0]

    private var flow: Flow? = null
    var failure: Failure? = null

    var isManualInputUsed = false
    /**
     * A stack of session snapshots whose last element is the snapshot taken at the latest
     * assignment of readIDSession.
     */
    private val readIDSessionStates = mutableListOf<ReadIDSession.ReadIDSessionState>()
    /**
     * Order matters: the value is stored first, then the opaque id is copied from the flow, and
     * only then is the snapshot taken, so the id is set before saveState runs; assigning null
     * empties the stack and adds nothing, because saveReadIDSessionState skips a null session.
     */
    var readIDSession: ReadIDSession? = null
        set(value) {
            field = value
            // A local copy of the mutable property, so the smart cast to a non-null flow holds on
            // the following lines.
            val flow = flow
            if (field == null) {
                clearReadIDSessionStates()
            } else if (flow?.opaqueID != null) {
                field?.opaqueId = flow.opaqueID
            }
            saveReadIDSessionState()
        }

    var documentInfo: DocumentInfo? = null
    @get:JvmName("getNFCAccessKey")
    @set:JvmName("setNFCAccessKey")
    var nfcAccessKey: NFCAccessKey? = null
    var isFallbackRequired = false
    var lastPageType: PageType? = null

    var isQRCodeRequired = false
    /**
     * Holds at most one entry per exact runtime class, because setResult removes any entry of the
     * same class before adding.
     */
    private val results = mutableListOf<BaseResult>()

    fun getFlow(): Flow? {
        return flow
    }

    fun setFlow(flow: Flow) {
        this.flow = flow
    }

    fun getInternalDocumentTypes(): List<InternalDocumentType> {
        return internalDocumentTypes
    }

    /**
     * Matches with isInstance, so a subclass also matches; example: after setResult(b) with b of
     * subclass B of A, then setResult(a), the list is [b, a] and getResult(A::class.java) returns
     * b.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BaseResult?> getResult(clazz: Class<T>): T? {
        return results.firstOrNull { result ->
            clazz.isInstance(result)
        } as T?
    }

    fun shouldPreventRemoveDocumentDialog(): Boolean {
        return shouldPreventRemoveDocumentDialog
    }

    fun setShouldPreventRemoveDocumentDialog(shouldPreventRemoveDocumentDialog: Boolean) {
        this.shouldPreventRemoveDocumentDialog = shouldPreventRemoveDocumentDialog
    }

    /**
     * Keeps the flow and readIDSession; clearFailure false keeps failure readable through
     * getFailure, and clearSelectedInternalDocumentTypes false keeps the user's selection for
     * resetInternalDocumentTypes.
     */
    fun resetData(clearFailure: Boolean, clearSelectedInternalDocumentTypes: Boolean) {
        LogUtils.i(StringDecoder.decode(28649), StringDecoder.decode(28650))
        if (clearSelectedInternalDocumentTypes) {
            selectedInternalDocumentTypes = null
        }
        lastPageType = null
        // An NFC-only flow carries its own document info and key, so these are reloaded from the
        // flow rather than cleared.
        if (flow is NFCOnlyFlowInterface) {
            val flow = flow as? NFCOnlyFlowInterface
            documentInfo = flow?.documentInfo
            nfcAccessKey = flow?.nfcAccessKey
        } else {
            documentInfo = null
            nfcAccessKey = null
        }
        // Runs after nfcAccessKey is re-read above, so an NFC-only flow resolves its type from the
        // flow's own key.
        resetInternalDocumentTypes()
        // Rewinds the session to its first snapshot and leaves only that snapshot on the stack.
        restoreReadIDSessionState(true)
        isManualInputUsed = false
        shouldPreventRemoveDocumentDialog = false
        isQRCodeRequired = false
        isFallbackRequired = false
        results.clear()
        if (clearFailure) {
            failure = null
        }
    }

    /**
     * Priority order: the selection, then the allowed document types, then the allowed page types,
     * then the NFC key's document type; with no selection and no flow the list is left as it is.
     */
    fun resetInternalDocumentTypes() {
        val localSelectedInternalDocumentTypes: MutableList<InternalDocumentType>? =
            selectedInternalDocumentTypes
        val flow: Flow? = flow
        if (localSelectedInternalDocumentTypes != null) {
            // A copy, so later setInternalDocumentType calls leave the selection as it was.
            internalDocumentTypes = localSelectedInternalDocumentTypes.toMutableList()
        } else if (flow != null) {
            if (flow is DocumentTypeFlowInterface) {
                internalDocumentTypes = InternalDocumentType.fromDocumentTypes(
                    flow.allowedDocumentTypes
                ).toMutableList()
            } else if (flow is VIZOnlyOnePageFlowInterface) {
                internalDocumentTypes = InternalDocumentType.fromPageTypes(
                    flow.allowedPageTypes
                ).toMutableList()
            } else if (flow is NFCOnlyFlowInterface) {
                // An NFC-only flow needs a key here; without one this throws
                // IllegalStateException.
                val localNfcAccessKey = nfcAccessKey
                    ?: throw IllegalStateException(StringDecoder.decode(28651))
                setInternalDocumentType(
                    InternalDocumentType.fromDocumentType(localNfcAccessKey.documentType)
                )
            } else {
                // Any other kind of flow throws, and its class name is appended to the message.
                throw IllegalStateException(StringDecoder.decode(28652) + flow.javaClass.simpleName)
            }
        }
    }

    fun clearReadIDSessionStates() {
        readIDSessionStates.clear()
    }

    /**
     * Example: with snapshots [s0, s1, s2], s2 is dropped; true restores s0 and leaves [s0], while
     * false restores s1 and leaves [s0, s1]. With one snapshot or none, nothing is restored. The
     * stack is trimmed even when readIDSession is null.
     */
    fun restoreReadIDSessionState(resetToFirstState: Boolean) {
        if (readIDSessionStates.isNotEmpty()) {
            // There is always current state as last element in the collection but
            // current state does not make sense always (example: it was restarted) so we
            // remove it
            readIDSessionStates.removeLast()
        }
        if (readIDSessionStates.isNotEmpty()) {
            val readIDSessionStateToRestore = if (resetToFirstState) {
                readIDSessionStates[0]
            } else {
                readIDSessionStates[readIDSessionStates.size - 1] // Restore to last state
            }
            readIDSession?.restoreState(readIDSessionStateToRestore)
            if (resetToFirstState) {
                readIDSessionStates.clear()
                readIDSessionStates.add(readIDSessionStateToRestore)
            }
        }
    }

    fun saveReadIDSessionState() {
        readIDSession?.let {
            readIDSessionStates.add(it.saveState())
        }
    }

    /**
     * Replaces the contents of the same list object, so a list returned earlier by
     * getInternalDocumentTypes sees the change.
     */
    fun setInternalDocumentType(internalDocumentType: InternalDocumentType) {
        internalDocumentTypes.clear()
        internalDocumentTypes.add(internalDocumentType)
    }

    /**
     * Clears before copying, so passing the list returned by getInternalDocumentTypes, which is
     * this same object, leaves it empty.
     */
    fun setInternalDocumentTypes(internalDocumentTypes: List<InternalDocumentType>) {
        this.internalDocumentTypes.clear()

        for (internalDocumentType in internalDocumentTypes) {
            this.internalDocumentTypes.add(internalDocumentType)
        }
    }

    // Sets the result in the results list, replacing any result of the same type
    fun <T : BaseResult> setResult(result: T) {
        // The filter compares exact classes, so a result whose class is a subclass of the new
        // result's class is kept.
        results.removeAll(
            SameResultTypeFilter(
                result
            )
        )
        results.add(result)
    }

    /**
     * Null entries are dropped, so [PASSPORT, null] becomes [PASSPORT]; a list of only nulls
     * becomes an empty selection that is still non-null, and a null argument clears the selection.
     */
    fun setSelectedInternalDocumentTypes(selectedInternalDocumentTypes: List<InternalDocumentType?>?) {
        if (selectedInternalDocumentTypes != null) {
            val filteredDocumentTypes = mutableListOf<InternalDocumentType>()
            for (type in selectedInternalDocumentTypes) {
                if (type != null) {
                    filteredDocumentTypes.add(type)
                }
            }
            // A fresh list, so later changes to the caller's list do not reach the stored
            // selection.
            this@ReadIDData.selectedInternalDocumentTypes = filteredDocumentTypes
        } else {
            this@ReadIDData.selectedInternalDocumentTypes = null
        }
    }
}
