package nl.galtatia.nfcjmrtd

import android.content.Context
import android.util.Log
import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.KeyStore
import nl.galtatia.cert.CertUtil
import nl.galtatia.cert.TrustedCertStore
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.SuccessHandler
import nl.galtatia.nfcjmrtd.utils.AccessAttemptTracker
import nl.galtatia.nfclocation.ClientMetadataProvider
import nl.galtatia.nfclocation.DocumentLocationDatabase
import nl.galtatia.nfclocation.DocumentRecord
import strings.StringDecoder
import org.jmrtd.AccessKeySpec
import org.jmrtd.Util

/**
 * A builder class for creating `MRTDReadRequest` instances, used to configure parameters for reading MRTD (Machine Readable Travel Document) data.
 *
 * @param context The `Context` used to access resources and manage document metadata.
 */
class MRTDReadRequestBuilder(private val context: Context) {

    /**
     * Enum to define options for access control during MRTD reading.
     */
    enum class AccessControlOption {
        AUTO,
        BAC_PREFERRED,
        PACE_PREFERRED,
        BAC_ONLY,
        PACE_ONLY
    }

    /**
     * Enum to define preferences for extended-length APDU usage.
     */
    enum class ExtendedLengthAPDUPreference {
        AUTO,
        DISABLED
    }

    /**
     * Interface to define a callback for handling the result of building an `MRTDReadRequest`.
     */
    interface ResultCallback {
        fun onResult(mrtdReadRequest: MRTDReadRequest)
    }

    /**
     * The MRZ fields are filled as a set by withICAOMRZData or withEDLMRZData; documentType stays
     * null until one of them is called, and build() refuses to run before that.
     */
    private var documentType: DocumentType? = null
    private var documentCode: String? = null
    private var issuingCountryCode: String? = null
    private var dateOfBirth: String? = null
    private var dateOfExpiry: String? = null
    private var eDLVersion: String? = null
    /**
     * Null here means "not set", so MRTDConfigurationBuilder keeps its own default of true for AA
     * instead of forcing false.
     */
    private var isAAEnabled: Boolean? = null
    /**
     * Same null rule as isAAEnabled: only an explicit value overrides the EACCA default.
     */
    private var isEaccaEnabled: Boolean? = null
    /**
     * Null means no FID restriction is passed on; an empty list is still passed on as an explicit
     * list.
     */
    private var allowedFIDs: ArrayList<Short>? = null
    private var accessControlOption: AccessControlOption = AccessControlOption.AUTO
    /**
     * Extended-length APDUs stay off unless a caller opts in with AUTO, and even then only on the
     * first attempt of a session.
     */
    private var extendedLengthAPDUPreference: ExtendedLengthAPDUPreference = ExtendedLengthAPDUPreference.DISABLED
    private var debugEnabled: Boolean = false
    private var allowResumeNFCReading = false
    private var internalConfiguration: InternalConfiguration? = null
    private var localDocumentDB: ClientMetadataProvider? = null
    /**
     * Replaced as a whole by either CSCA method; the last call wins, and it is never merged with
     * earlier stores.
     */
    private var trustedCertStores: Collection<TrustedCertStore> = emptyList()
    private var cscaKeyStoreType: String? = null

    /**
     * Enables or disables Active Authentication (AA) for the MRTD reading process.
     *
     * @param isAAEnabled A Boolean indicating whether AA is enabled.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withAAEnabled(isAAEnabled: Boolean): MRTDReadRequestBuilder {
        this.isAAEnabled = isAAEnabled
        return this
    }

    /**
     * Sets the access control option for the MRTD reading process.
     *
     * @param accessControlOption The AccessControlOption enum value to define the access control mechanism.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withAccessControlOption(accessControlOption: AccessControlOption): MRTDReadRequestBuilder {
        this.accessControlOption = accessControlOption
        return this
    }

    /**
     * Sets whether NFC reading can resume if interrupted.
     *
     * @param allowResumeNFCReading A Boolean indicating whether to allow resuming NFC reading.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withAllowResumeNFCReading(allowResumeNFCReading: Boolean): MRTDReadRequestBuilder {
        this.allowResumeNFCReading = allowResumeNFCReading
        return this
    }

    /**
     * Adds a file ID (FID) to the list of allowed FIDs for MRTD reading.
     *
     * @param fid The short value representing the file ID to allow.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withAllowedFID(fid: Short): MRTDReadRequestBuilder {
        if (allowedFIDs == null) {
            allowedFIDs = ArrayList()
        }
        // The list is created lazily on the first call, so repeated calls append, and duplicates
        // are kept.
        allowedFIDs?.add(fid)
        return this
    }

    /**
     * Sets a list of allowed file IDs (FIDs) for the MRTD reading process.
     *
     * @param allowedFIDs A List of Short values representing the allowed file IDs, or null to clear the list.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withAllowedFIDs(allowedFIDs: List<Short>?): MRTDReadRequestBuilder {
        this.allowedFIDs = if (allowedFIDs == null) {
            null
        } else {
            // Copied so that later changes to the caller's list do not reach this builder; a null
            // argument removes any FIDs added before.
            ArrayList(allowedFIDs)
        }
        return this
    }

    /**
     * Sets the trusted certificate stores used as CSCA source.
     *
     * @param trustedCertStores A collection of TrustedCertStore instances.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withCSCAFromTrustedCertStores(trustedCertStores: Collection<TrustedCertStore>): MRTDReadRequestBuilder {
        this.trustedCertStores = trustedCertStores
        return this
    }

    /**
     * Loads a CSCA KeyStore from a raw resource and extracts trusted certificates.
     *
     * @param id The resource ID of the CSCA KeyStore file in the raw resources directory.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withCSCAKeyStoreFromRawResource(id: Int): MRTDReadRequestBuilder {
        // Every failure in this method is logged and swallowed, so a bad resource leaves the
        // earlier CSCA settings in place and chaining goes on.
        val logTag = StringDecoder.decode(25102)
        try {
            context.resources.openRawResource(id).use { inputStream ->
                val keyStore = KeyStore.getInstance(StringDecoder.decode(25103), Util.getBouncyCastleProvider())
                keyStore.load(inputStream, StringDecoder.decode(25104).toCharArray())
                try {
                    // If the certificates cannot be extracted, trustedCertStores keeps its earlier
                    // value, yet cscaKeyStoreType below is still set from the loaded keystore.
                    trustedCertStores = setOf(CertUtil.getAsTrustedCertStore(StringDecoder.decode(25106), keyStore))
                } catch (e: GeneralSecurityException) {
                    Log.w(logTag, StringDecoder.decode(25107), e)
                }
                // Only reached when the keystore loaded; any failure before this leaves
                // cscaKeyStoreType unchanged.
                cscaKeyStoreType = keyStore.type
            }
        } catch (e: Exception) {
            Log.w(logTag, StringDecoder.decode(25108), e)
        }
        return this
    }

    /**
     * Enables or disables debugging for the MRTD reading process.
     *
     * @param debugEnabled A Boolean indicating whether debugging is enabled.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withDebugEnabled(debugEnabled: Boolean): MRTDReadRequestBuilder {
        this.debugEnabled = debugEnabled
        return this
    }

    /**
     * Enables or disables Extended Access Control for Chip Authentication (EACCA).
     *
     * @param isEaccaEnabled A Boolean indicating whether EACCA is enabled.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withEACCAEnabled(isEaccaEnabled: Boolean): MRTDReadRequestBuilder {
        this.isEaccaEnabled = isEaccaEnabled
        return this
    }

    /**
     * Sets EDL MRZ data for document reading, including the document code,
     * issuing country code, and version.
     *
     * @param documentCode The document code, or null to clear previously set data.
     * @param issuingCountryCode The issuing country code, or null to clear previously set data.
     * @param eDLVersion The version of the EDL document.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withEDLMRZData(documentCode: String?, issuingCountryCode: String?, eDLVersion: String?): MRTDReadRequestBuilder {
        // Selecting EDL clears the ICAO-only dates so that no stale values from an earlier
        // withICAOMRZData call reach the lookup.
        documentType = DocumentType.EU_EDL
        this.documentCode = documentCode
        this.issuingCountryCode = issuingCountryCode
        dateOfBirth = null
        dateOfExpiry = null
        this.eDLVersion = eDLVersion
        return this
    }

    /**
     * Sets the preference for extended-length APDU usage in the MRTD reading process.
     *
     * @param extendedLengthAPDUPreference The ExtendedLengthAPDUPreference enum value to define the preference for extended-length APDUs.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withExtendedLengthAPDUPreference(extendedLengthAPDUPreference: ExtendedLengthAPDUPreference): MRTDReadRequestBuilder {
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference
        return this
    }

    /**
     * Sets ICAO MRZ data for document reading.
     *
     * @param documentCode The document code, or null to clear previously set data.
     * @param issuingCountryCode The issuing country code, or null to clear previously set data.
     * @param dateOfBirth The date of birth, or null to clear previously set data.
     * @param dateOfExpiry The date of expiry, or null to clear previously set data.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withICAOMRZData(
        documentCode: String?,
        issuingCountryCode: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?
    ): MRTDReadRequestBuilder {
        // Selecting ICAO clears eDLVersion for the same reason; whichever MRZ method runs last
        // decides the document type.
        documentType = DocumentType.ICAO_MRTD
        this.documentCode = documentCode
        this.issuingCountryCode = issuingCountryCode
        this.dateOfBirth = dateOfBirth
        this.dateOfExpiry = dateOfExpiry
        eDLVersion = null
        return this
    }

    /**
     * Sets an internal configuration for the MRTD reading process.
     *
     * @param internalConfiguration The InternalConfiguration instance to apply.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    fun withInternalConfiguration(internalConfiguration: InternalConfiguration): MRTDReadRequestBuilder {
        this.internalConfiguration = internalConfiguration
        return this
    }

    /**
     * Loads a local document database from a raw resource.
     *
     * @param inputStream The InputStream of the local document database.
     * @return The updated MRTDReadRequestBuilder instance for chaining.
     */
    @Throws(IOException::class)
    internal fun withMetadataDBFromRawResource(inputStream: InputStream): MRTDReadRequestBuilder {
        // Throws IOException, unlike the CSCA loader, which logs instead; on failure the previous
        // database is kept.
        localDocumentDB = ClientMetadataProvider(inputStream, StringDecoder.decode(25112), null)
        return this
    }

    /**
     * Builds an MRTDReadRequest using the current builder state.
     *
     * @param readIDSession The ReadIDSession containing information for the MRTD reading process.
     * @param resultCallback The callback to handle the result.
     */
    fun build(
        readIDSession: ReadIDSession,
        resultCallback: ResultCallback
    ) {
        build(readIDSession, null, resultCallback)
    }

    /**
     * Builds an MRTDReadRequest using the current builder state, including an optional accessKey.
     *
     * @param readIDSession The ReadIDSession containing information for the MRTD reading process.
     * @param accessKey The AccessKeySpec instance or null if it should already have been set.
     * @param resultCallback The callback to handle the result.
     */
    fun build(
        readIDSession: ReadIDSession,
        accessKey: AccessKeySpec?,
        resultCallback: ResultCallback
    ) {
        // Fails with IllegalStateException before any access key is stored or any lookup is
        // started.
        check(documentType != null) { StringDecoder.decode(25099) }
        // Resolved before the metadata lookup, so a missing key throws synchronously to the
        // caller, not inside the callback.
        val fixedAccessKey = resolveAccessKey(readIDSession, accessKey)
        // Without a local metadata database, the default constructor is used for the lookup.
        val documentDB =
            localDocumentDB?.let { DocumentLocationDatabase(context, it, readIDSession) }
                ?: DocumentLocationDatabase(context, readIDSession)
        // The result is delivered through the callback; whether that happens on the calling thread
        // depends on the lookup, not on this method.
        getDocumentMetadata(
            documentDB
        ) { documentMetadataResult ->
            resultCallback.onResult(
                createReadRequest(
                    readIDSession,
                    fixedAccessKey,
                    documentMetadataResult
                )
            )
        }
    }

    /**
     * Returns the given key or the one already stored for the session. A given key is stored with
     * the tracker so that later builds with a null key reuse it; with neither,
     * IllegalArgumentException is thrown.
     */
    private fun resolveAccessKey(
        readIDSession: ReadIDSession,
        accessKey: AccessKeySpec?
    ): AccessKeySpec {
        return if (accessKey != null) {
            AccessAttemptTracker.setAccessKey(accessKey, readIDSession)
            accessKey
        } else {
            AccessAttemptTracker.getAccessKey(readIDSession)
                ?: throw IllegalArgumentException(StringDecoder.decode(25094))
        }
    }

    private fun getDocumentMetadata(
        documentDB: DocumentLocationDatabase,
        callback: SuccessHandler<DocumentRecord>
    ) {
        when (documentType) {
            DocumentType.ICAO_MRTD -> documentDB.lookupDocument(
                documentCode,
                issuingCountryCode,
                dateOfBirth,
                dateOfExpiry,
                callback
            )
            // eDLVersion must parse as an integer; null is sent as 0, and a non-numeric value such
            // as "1a" skips the lookup and reports null metadata.
            DocumentType.EU_EDL -> try {
                documentDB.lookupEdlDocument(
                    documentCode,
                    issuingCountryCode,
                    if (eDLVersion != null) eDLVersion!!.toInt() else 0,
                    callback
                )
            } catch (e: NumberFormatException) {
                // Reading still goes ahead without metadata, so callers must accept a null
                // DocumentRecord.
                callback.onSuccess(null)
            }
            else -> callback.onSuccess(null)
        }
    }

    private fun createReadRequest(
        readIDSession: ReadIDSession,
        fixedAccessKey: AccessKeySpec,
        documentMetadataResult: DocumentRecord?
    ): MRTDReadRequest {
        return MRTDReadRequest(
            readIDSession,
            fixedAccessKey,
            accessControlOption,
            extendedLengthAPDUPreference,
            buildMRTDConfiguration(readIDSession, fixedAccessKey, documentMetadataResult),
            trustedCertStores,
            cscaKeyStoreType,
            allowResumeNFCReading
        )
    }

    /**
     * Builder state is read when the callback fires, so setter calls made after build() but before
     * the lookup finishes still take effect.
     */
    private fun buildMRTDConfiguration(
        readIDSession: ReadIDSession,
        fixedAccessKey: AccessKeySpec,
        documentMetadataResult: DocumentRecord?
    ): MRTDConfiguration {
        return MRTDConfigurationBuilder()
            .withDocumentType(documentType)
            .withReadIDSession(readIDSession)
            .withAccessKey(fixedAccessKey)
            .withAllowedFIDs(allowedFIDs)
            .withExtendedLengthAPDUPreference(extendedLengthAPDUPreference)
            .withAccessControlOption(accessControlOption)
            .withDocumentMetadata(documentMetadataResult)
            .withAAEnabled(isAAEnabled)
            .withEACCAEnabled(isEaccaEnabled)
            .withDebugEnabled(debugEnabled)
            .withInternalConfiguration(internalConfiguration)
            .build()
    }
}
