package com.pelmelin.core.flows.base

import com.pelmelin.core.configuration.AccessControlOption
import com.pelmelin.core.configuration.DataGroup
import com.pelmelin.core.configuration.ExtendedLengthAPDUPreference
import com.pelmelin.core.configuration.NFCResultScreenConfiguration

import java.io.InputStream

/**
 * Settings of a flow that reads a document's chip.
 */
interface NFCFlowInterface {
    var allowResumeNFCReading: Boolean
    var allowedDataGroupsToRead: List<DataGroup>?
    var shouldShowInstructionCarousel: Boolean
    var shouldReadImages: Boolean
    var shouldShowNFCResult: Boolean
    val nfcResultScreenConfiguration: NFCResultScreenConfiguration
    var allowSkipReadingAfterAttempts: Int
    /**
     * Also declared in NFCWithAccessControlFlowInterface with the same type, so a flow with both
     * has one property.
     */
    var accessControlOption: AccessControlOption
    var extendedLengthAPDUPreference: ExtendedLengthAPDUPreference
    /**
     * Typed as Any, so a caller casts each store to the type it expects.
     */
    val trustedCertStores: Collection<Any>

    /**
     * Each master list comes with its certificate stream; the versionInfo overloads add a version
     * text.
     */
    fun setCSCAMasterList(masterListInputStream: InputStream, certificateInputStream: InputStream)
    fun setCSCAMasterList(versionInfo: String, masterListInputStream: InputStream, certificateInputStream: InputStream)
    fun addCSCAMasterList(masterListInputStream: InputStream, certificateInputStream: InputStream)
    fun addCSCAMasterList(versionInfo: String, masterListInputStream: InputStream, certificateInputStream: InputStream)
}
