/*
 * Builds document metadata records from a metadata database that ships with the client. The
 * constructor reads the whole database from the supplied stream once, decrypting it first when a
 * version string is given, and keeps it for later lookups. Both lookup methods resolve a
 * DocumentVersion, one by birth and expiry dates and one by eDL version. Each result then goes
 * through toMetadata, which tags it as a client-side result and reports it to the optional
 * analytics logger.
 */
package nl.galtatia.nfclocation

import java.io.InputStream
import java.io.IOException
import java.security.GeneralSecurityException

import javax.crypto.Cipher
import javax.crypto.CipherInputStream

import nl.galtatia.docmetadata.DocumentVersion
import nl.galtatia.docmetadata.MetadataDB
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.nfcjmrtd.NfcReadLogger
import nl.galtatia.nfcjmrtd.utils.CryptoHelper

import strings.Q

/**
 * Class to provide access to local metadata
 */
class ClientMetadataProvider @Throws(IOException::class) constructor(inputStream: InputStream, version: String, private val mrtdAnalyticsLogger: NfcReadLogger?) {
    private val metadataDb: MetadataDB

    init {
        try {
            // An empty version means the stream is parsed as it is; otherwise a cipher derived
            // from the version decrypts the bytes as MetadataDB reads them.
            metadataDb = if (version.isEmpty()) {
                MetadataDB(inputStream)
            } else {
                val decryptionCipher = CryptoHelper.createCipher(Cipher.DECRYPT_MODE, version)
                val cipherInStream = CipherInputStream(inputStream, decryptionCipher)
                MetadataDB(cipherInStream)
            }
        } catch (e: GeneralSecurityException) {
            // Cipher setup failures are wrapped so the constructor only ever throws IOException to
            // its callers.
            throw IOException(Q.a(26420), e)
        }

    }

    fun getDocumentMetadataByDates(documentCode: String?, issuingCountry: String?,
                                   dateOfBirthString: String?, dateOfExpiryString: String?): DocumentRecord {
        val documentVersion = metadataDb.getDocumentVersion(documentCode, issuingCountry, dateOfBirthString, dateOfExpiryString)
        return toMetadata(documentVersion)
    }

    fun getDocumentMetadataByVersion(documentCode: String?, issuingCountry: String?, eDLVersion: Int): DocumentRecord {
        val documentVersion = metadataDb.getDocumentVersion(documentCode, issuingCountry, eDLVersion)
        return toMetadata(documentVersion)
    }

    private fun toMetadata(documentVersion: DocumentVersion): DocumentRecord {
        // The record carries the database's own creation timestamp, so callers can tell how old
        // the local data is.
        val metadata = DocumentRecord(DocumentMetadata.Source.CLIENT, metadataDb.getCreationTimeStamp(), documentVersion)

        // With a logger present, every lookup logs its result and sends the log right away, so one
        // send happens per call.
        if (mrtdAnalyticsLogger != null) {
            mrtdAnalyticsLogger.logDocumentMetadataResult(metadata)
            mrtdAnalyticsLogger.sendLog()
        }
        return metadata
    }
}
