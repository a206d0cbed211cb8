package nl.galtatia.nfcjmrtd

import nl.galtatia.docmetadata.AccessControlLimitationType
import nl.galtatia.docmetadata.DocumentVersion
import nl.galtatia.mrtd.model.AccessControlType
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfcjmrtd.utils.AccessAttemptTracker
import nl.galtatia.nfclocation.DocumentRecord
import strings.StringDecoder
import org.jmrtd.AccessKeySpec
import org.jmrtd.PACEKeySpec

/**
 * A builder class for creating `MRTDConfiguration` instances, used to configure parameters for reading MRTD (Machine Readable Travel Document) data.
 */
class MRTDConfigurationBuilder {
    private var readIDSession: ReadIDSession? = null
    private var accessKey: AccessKeySpec? = null
    private var accessControlOption: MRTDReadRequestBuilder.AccessControlOption? = null
    private var extendedLengthAPDUPreference: MRTDReadRequestBuilder.ExtendedLengthAPDUPreference? = null
    private var documentType: DocumentType? = null
    private var aaEnabled: Boolean? = null
    private var eaccaEnabled: Boolean? = null
    private var allowedFIDs: ArrayList<Short>? = null
    private var debugEnabled: Boolean = false
    private var internalConfiguration: InternalConfiguration? = null
    private var documentMetadata: DocumentRecord? = null

    companion object

    /**
     * Sets the ReadIDSession for the MRTD configuration.
     *
     * @param readIDSession The ReadIDSession instance to be used.
     * @return The updated MRTDConfigurationBuilder instance for chaining.
     */
    fun withReadIDSession(readIDSession: ReadIDSession): MRTDConfigurationBuilder {
        this.readIDSession = readIDSession
        return this
    }

    /**
     * Enables or disables EAC Chip Authentication (EACCA) for the MRTD configuration.
     *
     * @param eaccaEnabled A Boolean indicating whether EACCA is enabled.
     * @return The updated MRTDConfigurationBuilder instance for chaining.
     */
    fun withEACCAEnabled(eaccaEnabled: Boolean?): MRTDConfigurationBuilder {
        this.eaccaEnabled = eaccaEnabled
        return this
    }

    /**
     * Sets the AccessKeySpec for the MRTD configuration.
     *
     * @param accessKey The AccessKeySpec instance to be used.
     * @return The updated MRTDConfigurationBuilder instance for chaining.
     */
    fun withAccessKey(accessKey: AccessKeySpec): MRTDConfigurationBuilder {
        this.accessKey = accessKey
        return this
    }

    /**
     * Sets the access control option for the MRTD configuration.
     *
     * @param accessControlOption The AccessControlOption enum value to be used.
     * @return The updated MRTDConfigurationBuilder instance for chaining.
     */
    fun withAccessControlOption(accessControlOption: MRTDReadRequestBuilder.AccessControlOption?): MRTDConfigurationBuilder {
        this.accessControlOption = accessControlOption
        return this
    }

    /**
     * Sets the extended-length APDU preference option for the MRTD configuration.
     *
     * @param extendedLengthAPDUPreference The ExtendedLengthAPDUPreference enum value to be used.
     * @return The updated MRTDConfigurationBuilder instance for chaining.
     */
    fun withExtendedLengthAPDUPreference(extendedLengthAPDUPreference: MRTDReadRequestBuilder.ExtendedLengthAPDUPreference?): MRTDConfigurationBuilder {
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference
        return this
    }

    /**
     * Sets the DocumentType for the MRTD configuration.
     *
     * @param documentType The DocumentType instance to be used.
     * @return The updated MRTDConfigurationBuilder instance for chaining.
     */
    fun withDocumentType(documentType: DocumentType?): MRTDConfigurationBuilder {
        this.documentType = documentType
        return this
    }

    /**
     * Enables or disables Active Authentication (AA) for the MRTD configuration.
     *
     * @param aaEnabled A Boolean indicating whether AA is enabled.
     * @return The updated MRTDConfigurationBuilder instance for chaining.
     */
    fun withAAEnabled(aaEnabled: Boolean?): MRTDConfigurationBuilder {
        this.aaEnabled = aaEnabled
        return this
    }

    /**
     * Sets the list of allowed File IDs for the MRTD configuration.
     *
     * @param allowedFIDs An ArrayList of Short values representing allowed file IDs.
     * @return The updated MRTDConfigurationBuilder instance for chaining.
     */
    fun withAllowedFIDs(allowedFIDs: ArrayList<Short>?): MRTDConfigurationBuilder {
        this.allowedFIDs = allowedFIDs
        return this
    }

    /**
     * Enables or disables debug mode for the MRTD configuration.
     *
     * @param debugEnabled A Boolean indicating whether debug mode is enabled.
     * @return The updated MRTDConfigurationBuilder instance for chaining.
     */
    fun withDebugEnabled(debugEnabled: Boolean): MRTDConfigurationBuilder {
        this.debugEnabled = debugEnabled
        return this
    }

    /**
     * Sets an internal configuration for the MRTD reading process.
     *
     * @param internalConfiguration The InternalConfiguration instance to apply.
     * @return The updated MRTDConfigurationBuilder instance for chaining.
     */
    fun withInternalConfiguration(internalConfiguration: InternalConfiguration?): MRTDConfigurationBuilder {
        this.internalConfiguration = internalConfiguration
        return this
    }

    /**
     * Sets the DocumentMetadata for the MRTD configuration.
     *
     * @param documentMetadata The DocumentMetadata instance to be used.
     * @return The updated MRTDConfigurationBuilder instance for chaining.
     */
    fun withDocumentMetadata(documentMetadata: DocumentRecord?): MRTDConfigurationBuilder {
        this.documentMetadata = documentMetadata
        return this
    }

    /**
     * Builds an MRTDConfiguration object using the current builder state, configuring options like access control,
     * extended-length APDUs, document metadata, and debugging.
     *
     * This method performs the following operations:
     *
     * 1. **Validation**: Checks that essential parameters like `readIDSession`, `accessKey`, and `documentType` are set.
     *    If any of these are missing, an `IllegalArgumentException` is thrown.
     *
     * 2. **Initial Configuration**: Calls `createDefaultConfiguration()` to establish a base configuration.
     *    - This method sets up initial values for flags like Active Authentication (AA), Extended-Length APDU,
     *      and Basic Access Control (BAC).
     *    - It sets up essential properties like `documentType` and `allowedFIDs` if provided.
     *
     * 3. **Extended-Length APDU Configuration**:
     *    - Calls `applyExtendedLengthAPDU()` to enable or disable Extended-Length APDU support based on document metadata,
     *      attempt count, and user preferences (`extendedLengthAPDUPreference`).
     *
     * 4. **Access Control Configuration**:
     *    - Calls `applyAccessControl()` to configure the Access Control settings (BAC or PACE).
     *    - Determines the access control limitation based on document metadata (`accessControlLimitation`)
     *      and user preferences (`accessControlOption`).
     *    - Toggles PACE when a previous access attempt failed.
     *
     * 5. **Debug Mode and Internal Configuration**:
     *    - Sets debug mode if required by `debugEnabled`.
     *    - Calls `applyInternalConfiguration()` to set internal options such as Extended-Length APDU buffer size
     *      and NFC minimal ISO-DEP timeout if provided.
     *
     * @return A fully configured `MRTDConfiguration` object.
     * @throws IllegalArgumentException If any critical parameters are missing.
     */
    fun build(): MRTDConfiguration {
        // Copied into locals so the null checks below smart-cast; the fields are mutable vars and
        // cannot be smart-cast directly.
        val sessionId = readIDSession
        val accessKeySpec = accessKey
        val type = documentType
        val fids = allowedFIDs

        // Validate required parameters
        if (sessionId == null || accessKeySpec == null || type == null) {
            throw IllegalArgumentException(StringDecoder.decode(14593))
        }

        // Create initial configuration with default settings
        val configuration = createDefaultConfiguration().apply {
            documentType = type
            if (fids != null) {
                // Without FIDs, the configuration's own default allowedFIDs is left as it is.
                allowedFIDs = fids
            }
        }

        // Configure Extended-Length APDU settings
        applyExtendedLengthAPDU(configuration, sessionId, extendedLengthAPDUPreference)

        // Configure Access Control settings (BAC/PACE)
        val accessControlLimitation = resolveAccessControlLimitation()
        // PACE is set here, after the default configuration; the failed-attempt toggle inside
        // depends on the value chosen just before it.
        applyAccessControl(configuration, accessKeySpec, accessControlOption, accessControlLimitation, sessionId)

        // Set debug mode
        configuration.debugModeEnabled = debugEnabled

        // Apply internal configuration settings if provided
        applyInternalConfiguration(configuration, internalConfiguration)

        return configuration
    }

    /**
     * Creates a default MRTDConfiguration with Access Control enabled by default.
     * Configures additional options, such as extended-length APDU support and Active Authentication.
     *
     * @return A default MRTDConfiguration object with initial settings.
     */
    private fun createDefaultConfiguration(): MRTDConfiguration {
        return MRTDConfiguration.createMRTDConfiguration().apply {
            // These defaults hold when no option is given: BAC on, PACE off, AA and EACCA on,
            // extended length off with a 2000 block size.
            bacByDefaultEnabled = true
            setPACEEnabled(false)
            extendedLengthMaxBufferBlockSize = 2000
            extendedLengthAPDUEnabled = false
            aaEnabled = true
            eaccaEnabled = true
        }
    }

    private fun resolveAccessControlLimitation(): AccessControlLimitationType? {
        val documentVersion: DocumentVersion? = documentMetadata?.documentVersion
        // An Android-specific limitation, when present, takes precedence over the generic one.
        return documentVersion?.accessControlLimitationAndroid ?: documentVersion?.accessControlLimitation
    }

    private fun applyExtendedLengthAPDU(
        configuration: MRTDConfiguration,
        readIDSession: ReadIDSession,
        extendedLengthAPDUPreference: MRTDReadRequestBuilder.ExtendedLengthAPDUPreference?
    ) {
        val isExtendedLengthAPDUFallbackSupported = documentMetadata?.documentVersion?.isExtendedLengthAPDUFallbackSupported ?: false
        configuration.extendedLengthAPDUEnabled = shouldUseExtendedLengthAPDU(
            AccessAttemptTracker.getStepCount(readIDSession),
            extendedLengthAPDUPreference,
            isExtendedLengthAPDUFallbackSupported
        )
    }

    private fun shouldUseExtendedLengthAPDU(
        previousAttemptsCount: Int,
        extendedLengthAPDUPreference: MRTDReadRequestBuilder.ExtendedLengthAPDUPreference?,
        isExtendedLengthAPDUFallbackSupported: Boolean
    ): Boolean {
        // All three must hold: AUTO preference, metadata saying fallback is supported, and no
        // earlier step in this session. From the second attempt on (count 1 or more) it is always
        // disabled, and DISABLED or a null preference always disables it.
        return extendedLengthAPDUPreference == MRTDReadRequestBuilder.ExtendedLengthAPDUPreference.AUTO &&
            isExtendedLengthAPDUFallbackSupported && previousAttemptsCount == 0
    }

    private fun applyAccessControl(
        configuration: MRTDConfiguration,
        accessKey: AccessKeySpec,
        accessControlOption: MRTDReadRequestBuilder.AccessControlOption?,
        accessControlLimitation: AccessControlLimitationType?,
        readIDSession: ReadIDSession
    ) {
        val accessControlType =
            selectAccessControlType(accessKey, accessControlOption, accessControlLimitation)
        when (accessControlType) {
            // BAC stays enabled in every branch, including PACE; only the PACE flag differs.
            AccessControlType.BAC, AccessControlType.BAP -> {
                configuration.bacByDefaultEnabled = true
                configuration.setPACEEnabled(false)
            }
            AccessControlType.PACE -> {
                configuration.bacByDefaultEnabled = true
                configuration.setPACEEnabled(true)
            }
            else -> {}
        }

        // Toggle PACE if a previous access attempt failed
        if (AccessAttemptTracker.hasFailedAttempt(readIDSession)) {
            configuration.setPACEEnabled(!configuration.getPACEEnabled())
        }

        // A null flag keeps the default of true set in createDefaultConfiguration.
        if (aaEnabled != null) {
            configuration.aaEnabled = aaEnabled!!
        }
        if (eaccaEnabled != null) {
            configuration.eaccaEnabled = eaccaEnabled!!
        }
    }

    private fun selectAccessControlType(
        accessKey: AccessKeySpec,
        accessControlOption: MRTDReadRequestBuilder.AccessControlOption?,
        accessControlLimitation: AccessControlLimitationType?
    ): AccessControlType {
        // PACE keys with a reference other than 1 always use PACE
        if (accessKey is PACEKeySpec && accessKey.keyReference != 1.toByte()) {
            return AccessControlType.PACE
        }
        return when (accessControlOption) {
            MRTDReadRequestBuilder.AccessControlOption.AUTO, MRTDReadRequestBuilder.AccessControlOption.BAC_PREFERRED -> {
                // AUTO behaves exactly like BAC_PREFERRED; PACE is used only when the metadata
                // says NO_BAC. A null limitation counts as no restriction.
                if (accessControlLimitation != AccessControlLimitationType.NO_BAC) AccessControlType.BAC else AccessControlType.PACE
            }

            MRTDReadRequestBuilder.AccessControlOption.PACE_PREFERRED -> {
                if (accessControlLimitation != AccessControlLimitationType.NO_PACE) AccessControlType.PACE else AccessControlType.BAC
            }

            // The _ONLY options ignore the metadata limitation.
            MRTDReadRequestBuilder.AccessControlOption.BAC_ONLY -> {
                AccessControlType.BAC
            }
            MRTDReadRequestBuilder.AccessControlOption.PACE_ONLY -> {
                AccessControlType.PACE
            }
            null -> {
                AccessControlType.UNKNOWN
            }
        }
    }

    private fun applyInternalConfiguration(
        configuration: MRTDConfiguration,
        internalConfiguration: InternalConfiguration?
    ) {
        if (internalConfiguration != null) {
            // The block size is copied only together with a non-null enabled flag, so it cannot
            // change on its own; either may replace the attempt-based choice made earlier.
            if (internalConfiguration.getExtendedLengthAPDUEnabled() != null) {
                configuration.extendedLengthAPDUEnabled = internalConfiguration.getExtendedLengthAPDUEnabled()
                configuration.extendedLengthMaxBufferBlockSize = internalConfiguration.getExtendedLengthMaxBufferBlockSize()
            }
            // Only override the NFC minimal ISO-DEP timeout when one is set
            if (internalConfiguration.getNfcMinimalIsoDepTimeout() != 0) {
                configuration.nfcMinimalIsoDepTimeout = internalConfiguration.getNfcMinimalIsoDepTimeout()
            }
        }
    }
}
