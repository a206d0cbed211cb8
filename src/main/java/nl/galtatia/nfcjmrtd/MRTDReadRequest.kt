/*
 * Carries what one read needs: the session, access key, access options, certificate stores and the
 * resume flag are passed in directly, while the other options come from an MRTDConfiguration. Each
 * configuration-backed property queries the configuration on every access and passes the value
 * through ValueOrDefault.valueOrDefault. A change to the configuration object therefore shows on
 * the next access.
 */
package nl.galtatia.nfcjmrtd

import nl.galtatia.cert.TrustedCertStore
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.MRTDConfiguration
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ValueOrDefault

import org.jmrtd.AccessKeySpec

/**
 * Class that holds information on how to read a document
 *
 * @property allowResumeNFCReading   true if NFC reading is resumed when disconnected by mistake
 */
class MRTDReadRequest(
    internal val readIDSession: ReadIDSession,
    internal val accessKeySpec: AccessKeySpec,
    internal val accessControlOption: MRTDReadRequestBuilder.AccessControlOption?,
    internal val extendedLengthAPDUPreference: MRTDReadRequestBuilder.ExtendedLengthAPDUPreference?,
    private val mrtdConfiguration: MRTDConfiguration,
    internal val trustedCertStores: Collection<TrustedCertStore>,
    internal val cscaKeyStoreType: String?,
    internal val allowResumeNFCReading: Boolean
) {
    /**
     * allowedFIDs and documentType are passed through without a default and may be null.
     */
    internal val allowedFIDs: List<Short>?
        get() = mrtdConfiguration.getAllowedFIDs()

    internal val documentType: DocumentType?
        get() = mrtdConfiguration.getDocumentType()

    internal val extendedLengthMaxBufferBlockSize: Int
        get() {
            val nBytes = mrtdConfiguration.getExtendedLengthMaxBufferBlockSize()
            return ValueOrDefault.valueOrDefault(nBytes)
        }

    /**
     * ReaderTask uses this as a lower bound for the IsoDep timeout, on top of its own 2000 ms
     * floor.
     */
    internal val nfcMinimalIsoDepTimeout: Int
        get() {
            val fixedForSpeed = mrtdConfiguration.getNFCMinimalIsoDepTimeout()
            return ValueOrDefault.valueOrDefault(fixedForSpeed)
        }

    /**
     * ReadTask puts this value into the reader mode extras when it enables reader mode.
     */
    internal val nfcReaderModePresenceCheckDelay: Int
        get() {
            val presenceCheck = mrtdConfiguration.getNFCReaderModePresenceCheckDelay()
            return ValueOrDefault.valueOrDefault(presenceCheck)
        }


    /**
     * When false, ReaderTask creates no Active Authentication challenge and passes null to
     * DocumentReader.
     */
    internal val isAAEnabled: Boolean
        get() {
            val aaEnabled = mrtdConfiguration.getAAEnabled()
            return ValueOrDefault.valueOrDefault(aaEnabled)
        }

    internal val isBACByDefaultEnabled: Boolean
        get() {
            val bacByDefault = mrtdConfiguration.getBACByDefaultEnabled()
            return ValueOrDefault.valueOrDefault(bacByDefault)
        }

    internal val isDSCSEnabled: Boolean
        get() {
            val dscs = mrtdConfiguration.getDSCSEnabled()
            return ValueOrDefault.valueOrDefault(dscs)
        }

    internal val isDebugModeEnabled: Boolean
        get() {
            val enabled = mrtdConfiguration.getDebugModeEnabled()
            return ValueOrDefault.valueOrDefault(enabled)
        }

    /**
     * When false, ReaderTask builds no chip-authentication callback for the session.
     */
    internal val isEACCAEnabled: Boolean
        get() {
            val eaccaEnabled = mrtdConfiguration.getEACCAEnabled()
            return ValueOrDefault.valueOrDefault(eaccaEnabled)
        }

    internal val isExtendedLengthAPDUEnabled: Boolean
        get() {
            val extendedLength = mrtdConfiguration.getExtendedLengthAPDUEnabled()
            return ValueOrDefault.valueOrDefault(extendedLength)
        }

    internal val isPACEEnabled: Boolean
        get() {
            val paceEnabled = mrtdConfiguration.getPACEEnabled()
            return ValueOrDefault.valueOrDefault(paceEnabled)
        }
}
