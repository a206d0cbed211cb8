package nl.galtatia.nfcjmrtd

import android.nfc.Tag
import java.security.spec.KeySpec
import nl.galtatia.mrtd.ReaderStatus
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus

/**
 * Progress of a read started by [MRTDManager.readDocument], reported by [DocumentReader] in the
 * order the chip is read: tag, document, access control, LDS and its data groups, verification.
 * LIGHT sessions get null instead of raw bytes and file objects.
 */
interface MRTDProgressCallback {
    /**
     * The session is nullable in every callback, so implementations must accept null.
     */
    fun onTagFound(readIDSession: ReadIDSession?, tag: Tag)

    fun onDocumentStart(readIDSession: ReadIDSession?, documentType: DocumentType)

    fun onAccessControlStart(readIDSession: ReadIDSession?, keySpec: KeySpec)

    fun onAccessControlFinished(
        readIDSession: ReadIDSession?,
        accessKey: KeySpec,
        accessControlStatus: AccessControlStatus,
        readerStatus: ReaderStatus
    )

    fun onLDSStart(
        readIDSession: ReadIDSession?,
        dgLengths: Map<Int, Int>,
        totalLength: Int,
        comBytes: ByteArray?,
        comFile: Any?,
        sodBytes: ByteArray?,
        sodFile: Any?,
        accessControlStatus: AccessControlStatus,
        verificationStatus: VerificationStatus
    )

    fun onDGStart(readIDSession: ReadIDSession?, dgNumber: Int)

    /**
     * dgBytesRead counts within this data group out of totalDGBytes; totalBytesRead counts across
     * the read out of totalBytes.
     */
    fun onDGProgress(
        readIDSession: ReadIDSession?,
        dgNumber: Int,
        dgBytesRead: Int,
        totalDGBytes: Int,
        totalBytesRead: Int,
        totalBytes: Int
    )

    fun onDGFinished(readIDSession: ReadIDSession?, dgNumber: Int, dgBytes: ByteArray?, readerStatus: ReaderStatus)

    fun onLDSFinished(
        readIDSession: ReadIDSession?,
        sodBytes: ByteArray?,
        dataGroups: Map<Int, ByteArray>?,
        readerStatus: ReaderStatus
    )

    fun onVerificationStart(readIDSession: ReadIDSession?)

    fun onVerificationFinished(readIDSession: ReadIDSession?, readerStatus: ReaderStatus)

    fun onDocumentFinished(
        readIDSession: ReadIDSession?,
        sodBytes: ByteArray?,
        dataGroups: Map<Int, ByteArray>?,
        readerStatus: ReaderStatus
    )
}
