/*
 * Fetches document metadata from the server through the session's MetadataRetriever capability. It
 * offers two requests, one for ICAO documents keyed by birth and expiry dates and one for eDL
 * documents keyed by version number. The server replies with a whole MetadataDB as bytes. The
 * matching parse function reads that database, looks up the document with the same parameters used
 * in the request, and builds a server-tagged DocumentRecord. Results and IOExceptions reach the
 * caller only through the supplied success and error handlers.
 */
package nl.galtatia.nfclocation

import java.io.ByteArrayInputStream
import java.io.IOException

import nl.galtatia.docmetadata.DocumentVersion
import nl.galtatia.docmetadata.MetadataDB
import nl.galtatia.iddoc.connector.api.MetadataRetriever
import nl.galtatia.mrtd.model.DocumentMetadata
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import nl.galtatia.nfcjmrtd.NfcReadLogger

import strings.Q

/**
 * Provides access to the document metadata.
 * If the backend is available, the service will be queried.
 */
class ServerMetadataProvider(private val readIDSession: ReadIDSession,
                             private val mrtdAnalyticsLogger: NfcReadLogger?) {

    /**
     * Both request methods throw when this is false, so callers are expected to check it first.
     */
    val isMetadataRetriever: Boolean
        get() = readIDSession is MetadataRetriever

    /**
     * Retrieves MRZ specific document metadata from the server.
     *
     * @param documentCode  Document code
     * @param issuingCountry  Issuing country
     * @param dateOfBirth  Date of birth
     * @param dateOfExpiry  Date of expiry
     * @param successHandler Success callback
     * @param errorHandler Error callback
     */
    fun requestIcaoDocumentInfo(documentCode: String?, issuingCountry: String?,
                                dateOfBirth: String?, dateOfExpiry: String?,
                                successHandler: SuccessHandler<DocumentRecord>,
                                errorHandler: ErrorHandler) {
        // Throws synchronously, so neither handler is called when the session cannot retrieve
        // metadata.
        if (!isMetadataRetriever) {
            throw IllegalStateException(Q.a(26313).toString())
        }
        val retriever = readIDSession as MetadataRetriever
        // The callback captures the request's own parameters, so the returned database is searched
        // with the same document code, country and dates that were sent.
        retriever.getICAODocumentInfo(documentCode, issuingCountry, dateOfBirth, dateOfExpiry,
                { buffer -> parseIcaoDocument(documentCode, issuingCountry, dateOfBirth, dateOfExpiry, successHandler, this, errorHandler, buffer) },
                errorHandler)
    }

    /**
     * Retrieves eDL specific document metadata from the server.
     *
     * @param documentCode  Document code
     * @param issuingCountry  Issuing country
     * @param edlVersion  eDL version
     * @param successHandler Success callback
     * @param errorHandler Error callback
     */
    fun requestEdlDocumentInfo(documentCode: String?, issuingCountry: String?,
                               edlVersion: Int,
                               successHandler: SuccessHandler<DocumentRecord>,
                               errorHandler: ErrorHandler) {
        if (!isMetadataRetriever) {
            throw IllegalStateException(Q.a(26309).toString())
        }
        val retriever = readIDSession as MetadataRetriever
        // The version travels to the server as a string but is passed to getDocumentVersion as an
        // Int when the reply is parsed.
        retriever.getEDLDocumentInfo(documentCode, issuingCountry, edlVersion.toString(),
                { buffer -> parseEdlDocument(documentCode, issuingCountry, edlVersion, successHandler, this, errorHandler, buffer) },
                errorHandler)
    }

    private fun buildMetadata(metadataDB: MetadataDB, documentVersion: DocumentVersion): DocumentRecord {
        // The timestamp comes from the database returned by the server, not from the time of the
        // request.
        val metadata = DocumentRecord(DocumentMetadata.Source.SERVER, metadataDB.getCreationTimeStamp(), documentVersion)
        // As on the client side, every successful lookup logs its result and sends the log
        // immediately when a logger is set.
        if (mrtdAnalyticsLogger != null) {
            mrtdAnalyticsLogger.logDocumentMetadataResult(metadata)
            mrtdAnalyticsLogger.sendLog()
        }
        return metadata
    }

    /**
     * These helpers are in the companion and receive the provider explicitly; as members of the
     * same class they can still call its private buildMetadata.
     */
    companion object {
        private fun parseIcaoDocument(documentCode: String?, issuingCountry: String?,
                                      dateOfBirth: String?, dateOfExpiry: String?,
                                      successHandler: SuccessHandler<DocumentRecord>,
                                      provider: ServerMetadataProvider,
                                      errorHandler: ErrorHandler,
                                      buffer: ByteArray) {
            try {
                // The reply is parsed directly from memory, with no cipher, unlike the client-side
                // database.
                val metadataDB = MetadataDB(ByteArrayInputStream(buffer))
                val documentVersion = metadataDB.getDocumentVersion(
                        documentCode, issuingCountry, dateOfBirth, dateOfExpiry)
                successHandler.onSuccess(provider.buildMetadata(metadataDB, documentVersion))
            } catch (e: IOException) {
                errorHandler.onError(e)
            }

        }

        private fun parseEdlDocument(documentCode: String?, issuingCountry: String?,
                                     edlVersion: Int,
                                     successHandler: SuccessHandler<DocumentRecord>,
                                     provider: ServerMetadataProvider,
                                     errorHandler: ErrorHandler,
                                     buffer: ByteArray) {
            try {
                val metadataDB = MetadataDB(ByteArrayInputStream(buffer))
                // The eDL lookup uses the Int version, which picks the MetadataDB overload keyed
                // by version rather than by dates.
                val documentVersion = metadataDB.getDocumentVersion(documentCode, issuingCountry, edlVersion)
                successHandler.onSuccess(provider.buildMetadata(metadataDB, documentVersion))
            } catch (e: IOException) {
                errorHandler.onError(e)
            }

        }
    }
}
