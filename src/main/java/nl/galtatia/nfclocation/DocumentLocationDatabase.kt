package nl.galtatia.nfclocation

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import java.io.IOException
import java.util.Locale
import nl.galtatia.docmetadata.DocumentVersion
import nl.galtatia.docmetadata.ReadLocationInfo
import nl.galtatia.docmetadata.SupportType
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.SuccessHandler
import nl.galtatia.nfcjmrtd.NfcReadLogger
import org.jmrtd.lds.icao.ICAOCountry
import strings.StringDecoder

class DocumentLocationDatabase {

    /**
     * Null only when the primary constructor found server mode active; the other constructors
     * always set it.
     */
    private val localDocumentDB: ClientMetadataProvider?
    private val remoteDocumentDB: ServerMetadataProvider

    /**
     * Builds one NfcReadLogger and gives it to both providers.
     */
    constructor(context: Context, readIDSession: ReadIDSession) {
        val readLogger = NfcReadLogger(context, readIDSession)
        remoteDocumentDB = ServerMetadataProvider(readIDSession, readLogger)
        // The bundled database is only loaded when metadata is not retrieved from the server.
        localDocumentDB = if (remoteDocumentDB.isMetadataRetriever) {
            null
        } else try {
            val stream = context.assets.open(StringDecoder.decode(25866), AssetManager.ACCESS_BUFFER)
            val resourceStrings = context.getStringResource()
            ClientMetadataProvider(stream, resourceStrings, readLogger)
        } catch (e: IOException) {
            // A missing or unreadable asset makes construction fail instead of leaving lookups
            // without data.
            throw IllegalArgumentException(StringDecoder.decode(25868))
        }
    }

    /**
     * Takes a ready local provider and builds the server provider with its own logger; the local
     * provider is kept even in server mode, where lookups never consult it.
     */
    constructor(
        context: Context,
        localDocumentDB: ClientMetadataProvider,
        readIDSession: ReadIDSession
    ) : this(
        localDocumentDB,
        ServerMetadataProvider(readIDSession, NfcReadLogger(context, readIDSession))
    )

    /**
     * Injects both providers as given; nothing is created or loaded here.
     */
    internal constructor(
        localDocumentDB: ClientMetadataProvider,
        remoteDocumentDB: ServerMetadataProvider
    ) {
        this.localDocumentDB = localDocumentDB
        this.remoteDocumentDB = remoteDocumentDB
    }

    fun lookupDocument(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        successHandler: SuccessHandler<DocumentRecord>
    ) {
        // A null code skips sanitising, logging and any server call.
        if (documentCode == null) {
            successHandler.onSuccess(null)
            return
        }
        // Sanitising before the branch means the server and the local table see the same
        // uppercased code and normalised country.
        val sanitizedDocumentCode = sanitizeDocumentCode(documentCode)
        val sanitizedIssuingCountry = sanitizeIssuingCountry(issuingCountry)
        if (remoteDocumentDB.isMetadataRetriever) {
            remoteDocumentDB.requestIcaoDocumentInfo(
                sanitizedDocumentCode,
                sanitizedIssuingCountry,
                dateOfBirth,
                dateOfExpiry,
                successHandler
            ) { exception -> logRemoteLookupFailure(successHandler, exception) }
        } else {
            // The local lookup is synchronous, so the handler runs on the calling thread before
            // this method returns.
            val record: DocumentRecord? =
                findLocalDocument(dateOfBirth, dateOfExpiry, sanitizedDocumentCode, sanitizedIssuingCountry)
            successHandler.onSuccess(record)
        }
    }

    fun lookupDocLocation(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        successHandler: SuccessHandler<DocNFCLocation>
    ) {
        // Reuses lookupDocument and converts its record, so server and local mode give the same
        // mapping.
        lookupDocument(documentCode, issuingCountry, dateOfBirth, dateOfExpiry
        ) { record: DocumentRecord? -> deliverLocation(successHandler, record) }
    }

    fun lookupDocChipSupport(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        successHandler: SuccessHandler<NFCChipSupport>
    ) {
        lookupDocument(documentCode, issuingCountry, dateOfBirth, dateOfExpiry
        ) { record: DocumentRecord? -> deliverChipSupport(successHandler, record) }
    }

    private fun deliverLocation(handler: SuccessHandler<DocNFCLocation>, record: DocumentRecord?) {
        handler.onSuccess(toDocLocation(record))
    }

    private fun deliverChipSupport(handler: SuccessHandler<NFCChipSupport>, record: DocumentRecord?) {
        handler.onSuccess(toChipSupport(record))
    }

    private fun logRemoteLookupFailure(handler: SuccessHandler<DocumentRecord>, throwable: Throwable) {
        Log.w(StringDecoder.decode(25880), StringDecoder.decode(25881), throwable)

        // Return null on error, so the location or chip support is treated as unknown.
        handler.onSuccess(null)
    }

    /**
     * Parameter order here differs from the provider call, which takes code and country first and
     * then the dates.
     */
    private fun findLocalDocument(
        dateOfBirth: String?,
        dateOfExpiry: String?,
        sanitizedDocumentCode: String,
        sanitizedIssuingCountry: String?
    ): DocumentRecord? {
        return localDocumentDB?.getDocumentMetadataByDates(
            sanitizedDocumentCode, sanitizedIssuingCountry, dateOfBirth, dateOfExpiry
        )
    }

    /**
     * Driving-licence records are matched by version number instead of by dates.
     */
    private fun findLocalEdlDocument(
        sanitizedDocumentCode: String,
        sanitizedIssuingCountry: String?,
        edlVersion: Int
    ): DocumentRecord? {
        return localDocumentDB?.getDocumentMetadataByVersion(
            sanitizedDocumentCode, sanitizedIssuingCountry, edlVersion
        )
    }

    fun lookupEdlLocation(
        documentCode: String?,
        issuingCountry: String?,
        edlVersion: Int,
        successHandler: SuccessHandler<DocNFCLocation>
    ) {
        lookupEdlDocument(
            documentCode, issuingCountry, edlVersion
        ) { record: DocumentRecord? -> deliverLocationEdl(successHandler, record) }
    }

    private fun deliverLocationEdl(handler: SuccessHandler<DocNFCLocation>, record: DocumentRecord?) {
        handler.onSuccess(toDocLocation(record))
    }

    fun lookupEdlChipSupport(
        documentCode: String?,
        issuingCountry: String?,
        edlVersion: Int,
        successHandler: SuccessHandler<NFCChipSupport>
    ) {
        lookupEdlDocument(
            documentCode, issuingCountry, edlVersion
        ) { record: DocumentRecord? -> deliverEdlChipSupport(successHandler, record) }
    }

    private fun deliverEdlChipSupport(handler: SuccessHandler<NFCChipSupport>, record: DocumentRecord?) {
        handler.onSuccess(toChipSupport(record))
    }

    fun lookupEdlDocument(
        documentCode: String?,
        issuingCountry: String?,
        edlVersion: Int,
        successHandler: SuccessHandler<DocumentRecord>
    ) {
        // Unlike lookupDocument, the code and country are sanitised inside each branch, with the
        // same result.
        if (documentCode == null) {
            successHandler.onSuccess(null)
        } else if (remoteDocumentDB.isMetadataRetriever) {
            val sanitizedDocumentCode = sanitizeDocumentCode(documentCode)
            val sanitizedIssuingCountry = sanitizeIssuingCountry(issuingCountry)
            remoteDocumentDB.requestEdlDocumentInfo(
                sanitizedDocumentCode,
                sanitizedIssuingCountry,
                edlVersion,
                successHandler
            ) { exception -> logEdlLookupFailure(successHandler, exception) }
        } else {
            val sanitizedDocumentCode = sanitizeDocumentCode(documentCode)
            val sanitizedIssuingCountry = sanitizeIssuingCountry(issuingCountry)
            val record = findLocalEdlDocument(
                sanitizedDocumentCode, sanitizedIssuingCountry, edlVersion
            )
            successHandler.onSuccess(record)
        }
    }

    private fun logEdlLookupFailure(handler: SuccessHandler<DocumentRecord>, throwable: Throwable) {
        Log.w(StringDecoder.decode(25890), StringDecoder.decode(25891), throwable)

        // Return null on error, so the location or chip support is treated as unknown.
        handler.onSuccess(null)
    }

    /**
     * A null record, null version or null read location all give null, as does any
     * ReadLocationInfo value not listed; for example ID_MIDDLE becomes ID_CARD and DL_MIDDLE
     * becomes EDL.
     */
    private fun toDocLocation(record: DocumentRecord?): DocNFCLocation? {
        return record?.documentVersion?.let { version: DocumentVersion ->
            val readLocationInfo: ReadLocationInfo = version.readLocation ?: return null
            when (readLocationInfo) {
                ReadLocationInfo.PASSPORT_FRONT_LOW -> DocNFCLocation.PASSPORT_FRONT_LOW
                ReadLocationInfo.PASSPORT_FRONT_MIDDLE -> DocNFCLocation.PASSPORT_FRONT_MIDDLE
                ReadLocationInfo.PASSPORT_INNER_BACK_MIDDLE -> DocNFCLocation.PASSPORT_INNER_BACK_MIDDLE
                ReadLocationInfo.ID_MIDDLE -> DocNFCLocation.ID_CARD
                ReadLocationInfo.DL_MIDDLE -> DocNFCLocation.EDL
                else -> null
            }
        }
    }

    private fun toChipSupport(record: DocumentRecord?): NFCChipSupport? {
        return record?.documentVersion?.let { version: DocumentVersion ->
            val chipSupportType: SupportType = version.chipSupport ?: return null
            when (chipSupportType) {
                SupportType.SUPPORTED -> NFCChipSupport.SUPPORTED
                SupportType.NO_CHIP -> NFCChipSupport.NO_NFC_CHIP
                SupportType.UNSUPPORTED -> NFCChipSupport.UNSUPPORTED
                SupportType.UNKNOWN -> NFCChipSupport.UNKNOWN
                else -> NFCChipSupport.UNKNOWN
            }
        }
    }

    /**
     * Locale.ROOT keeps uppercasing independent of the device language. A code that fails the
     * length or pattern check is only logged and still returned, so "id" becomes "ID" and "abc" is
     * logged yet passed on as "ABC".
     */
    private fun sanitizeDocumentCode(documentCode: String): String {
        val sanitizedDocumentCode = documentCode.uppercase(Locale.ROOT)
        if (sanitizedDocumentCode.length != 2 || !sanitizedDocumentCode.matches(Regex(StringDecoder.decode(25876)))) {
            val message = StringDecoder.decode(25877) + documentCode
            Log.w(StringDecoder.decode(25878), message)
        }
        return sanitizedDocumentCode
    }

    /**
     * Null stays null. A three-letter value goes through ICAOCountry and comes back as its alpha-3
     * code; any other length, or a three-letter value ICAOCountry rejects, is logged and returned
     * only uppercased.
     */
    private fun sanitizeIssuingCountry(issuingCountry: String?): String? {
        if (issuingCountry == null) {
            return null
        }

        val sanitizedIssuingCountry = issuingCountry.uppercase(Locale.ROOT)
        if (sanitizedIssuingCountry.length == 3) {
            try {
                val country = ICAOCountry.getInstance(sanitizedIssuingCountry)
                return country.toAlpha3Code()
            } catch (cause: IllegalArgumentException) {
                Log.w(StringDecoder.decode(25886), StringDecoder.decode(25888) + issuingCountry)
            }
        } else {
            Log.w(StringDecoder.decode(25886), StringDecoder.decode(25887) + issuingCountry)
        }
        return sanitizedIssuingCountry
    }
}
