/*
 * Entry point that tells callers where to hold a phone or document for NFC reading and whether a
 * document's chip is supported. Each method forwards to DeviceLocationDatabase or
 * DocumentLocationDatabase, replaces a null answer with a fixed default, and posts the callback
 * through a Handler. The public constructor binds that Handler to the main looper, so results
 * arrive on the main thread whether the lookup answered at once or from a server. The
 * driving-licence overloads parse the version string first and skip the lookup when it is not an
 * integer.
 */
package nl.galtatia.nfclocation

import android.content.Context
import android.os.Handler
import android.os.Looper
import nl.galtatia.mrtd.model.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import strings.StringDecoder

/**
 * Takes both databases and the handler as given; the public constructor builds them all from a
 * context and session.
 */
class NFCLocationManager internal constructor(private val deviceDB: DeviceLocationDatabase,
                                              private val documentDB: DocumentLocationDatabase,
                                              private val handler: Handler) {

    constructor(
        context: Context,
        readIDSession: ReadIDSession
    ): this(DeviceLocationDatabase(context, readIDSession),
            DocumentLocationDatabase(context, readIDSession),
            Handler(Looper.getMainLooper()))

    /**
     * Callers always receive a non-null value, because every null lookup result is replaced by a
     * default first.
     */
    fun interface ResultCallback<T> {
        fun onResult(value: T)
    }

    fun getDeviceNFCLocation(
        manufacturer: String?,
        model: String?,
        callback: ResultCallback<DeviceNFCLocation>
    ) {
        // Unknown, failed or skipped device lookups all fall back to BACK_TOP_MIDDLE.
        deviceDB.lookupDeviceLocation(manufacturer, model) { location: DeviceNFCLocation? ->
            invokeCallback(callback, location ?: DEFAULT_DEVICE_CHIP_LOCATION)
        }
    }

    fun getDocNFCChipSupport(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        callback: ResultCallback<NFCChipSupport>
    ) {
        documentDB.lookupDocChipSupport(
            documentCode,
            issuingCountry,
            dateOfBirth,
            dateOfExpiry
        ) { support: NFCChipSupport? ->
                invokeCallback(callback, support ?: DEFAULT_CHIP_SUPPORT)
            }
    }

    fun getDocNFCLocation(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        callback: ResultCallback<DocNFCLocation>
    ) {
        // Without a known location, the fallback is guessed from the document code prefix instead
        // of one fixed value.
        documentDB.lookupDocLocation(
            documentCode,
            issuingCountry,
            dateOfBirth,
            dateOfExpiry
        ) { location: DocNFCLocation? ->
                invokeCallback(
                    callback,
                    location ?: getDefaultDocumentChipLocation(documentCode)
                )
            }
    }

    fun getDocNFCChipSupport(
        documentCode: String?,
        issuingCountry: String?,
        eDLVersion: String?,
        callback: ResultCallback<NFCChipSupport>
    ) {
        // "12" becomes 12, while "v2", "" or null become null, and then UNKNOWN is posted without
        // any lookup.
        val version: Int? = eDLVersion?.toIntOrNull()
        if (version == null) {
            invokeCallback(callback, DEFAULT_CHIP_SUPPORT)
            return
        }

        documentDB.lookupEdlChipSupport(
            documentCode, issuingCountry, version
            ) { support: NFCChipSupport? ->
            invokeCallback(callback, support ?: DEFAULT_CHIP_SUPPORT)
        }
    }

    fun getDocNFCLocation(
        documentCode: String?,
        issuingCountry: String?,
        eDLVersion: String?,
        callback: ResultCallback<DocNFCLocation>
    ) {
        val version: Int? = eDLVersion?.toIntOrNull()
        if (version == null) {
            // An unparsable version still yields EDL, the same fallback used when the lookup finds
            // nothing.
            invokeCallback(callback, DocNFCLocation.EDL)
            return
        }

        documentDB.lookupEdlLocation(documentCode, issuingCountry, version) { location: DocNFCLocation? ->
            invokeCallback(callback, location ?: DocNFCLocation.EDL)
        }
    }

    /**
     * Prefixes are checked in order and the first match wins; they are compared against the code
     * as passed in, without the uppercasing DocumentLocationDatabase applies. A null code or one
     * with no matching prefix gets PASSPORT_FRONT_MIDDLE.
     */
    private fun getDefaultDocumentChipLocation(documentCode: String?): DocNFCLocation =
        if (documentCode == null) {
            DEFAULT_DOCUMENT_CHIP_LOCATION
        } else if (documentCode.startsWith(StringDecoder.decode(3178)) ||
            documentCode.startsWith(StringDecoder.decode(3179)) ||
            documentCode.startsWith(StringDecoder.decode(3180)) ||
            documentCode.startsWith(StringDecoder.decode(3181)) ||
            documentCode.startsWith(StringDecoder.decode(3182))
        ) {
            DocNFCLocation.ID_CARD
        } else if (documentCode.startsWith(StringDecoder.decode(3183))) {
            DocNFCLocation.PASSPORT_FRONT_MIDDLE
        } else if (documentCode.startsWith(StringDecoder.decode(3184))) {
            DocNFCLocation.EDL
        } else {
            DEFAULT_DOCUMENT_CHIP_LOCATION
        }

    /**
     * Posting even an immediate result means the callback never runs inside the calling method,
     * only later on the handler's looper.
     */
    private fun <T> invokeCallback(callback: ResultCallback<T>, result: T) {
        handler.post { callback.onResult(result) }
    }

    companion object {
        /**
         * JvmField exposes these defaults to Java as plain static fields instead of getters.
         */
        @JvmField
        val DEFAULT_DOCUMENT_CHIP_LOCATION: DocNFCLocation = DocNFCLocation.PASSPORT_FRONT_MIDDLE
        @JvmField
        val DEFAULT_DEVICE_CHIP_LOCATION: DeviceNFCLocation = DeviceNFCLocation.BACK_TOP_MIDDLE
        @JvmField
        val DEFAULT_CHIP_SUPPORT: NFCChipSupport = NFCChipSupport.UNKNOWN
    }
}
