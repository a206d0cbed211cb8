package nl.galtatia.mrtd;

import java.util.Collections;
import java.util.List;

import nl.galtatia.mrtd.model.DocumentType;

/**
 * How {@link MRTDReader} reads a document: which access control and chip authentication to run, in
 * which order of preference, which files, and with what APDU sizes. Made by
 * {@link ReaderConfigBuilder}.
 */
public class ReaderConfig {

    /**
     * Each constant lists the mappings in order of preference, first choice first.
     */
    public enum PACEMappingPreferredOrder {
        PREFER_GM_OVER_CAM_OVER_IM, PREFER_IM_OVER_CAM_OVER_GM, PREFER_GM_OVER_IM_OVER_CAM, PREFER_IM_OVER_GM_OVER_CAM,
        PREFER_CAM_OVER_GM_OVER_IM, PREFER_CAM_OVER_IM_OVER_GM
    }

    /**
     * Used for both the PACE and the EAC CA key agreement.
     */
    public enum AgreementTypePreferredOrder {
        PREFER_ECDH_OVER_DH, PREFER_DH_OVER_ECDH
    }

    /**
     * Used only for EAC CA.
     */
    public enum SymmetricCipherPreferredOrder {
        PREFER_DESEDE_OVER_AES, PREFER_AES_OVER_DESEDE
    }

    /**
     * All fields are final. Only allowedFileList can still change after construction, through the
     * list the caller passed.
     */
    private final DocumentType documentType;
    private final boolean bacEnabled;
    private final boolean paceEnabled;
    private final boolean bacByDefaultEnabled;
    private final boolean primaryAccessControlFallbackEnabled;
    private final PACEMappingPreferredOrder paceMappingPreferredOrder;
    private final AgreementTypePreferredOrder paceAgreementTypePreferredOrder;
    private final boolean eacCAEnabled;
    private final boolean earlyEACCA;
    private final SymmetricCipherPreferredOrder eacCASymmetricCipherPreferredOrder;
    private final AgreementTypePreferredOrder eacCAAgreementTypePreferredOrder;
    private final boolean eacTAEnabled;
    private final List<Short> allowedFileList;
    private final int maxTranceiveSize;
    private final int maxBufferBlockSize;
    private final boolean sfiEnabled;
    private final boolean checkMAC;
    private final int progressReportingChunkSize;
    private final boolean aaEnabled;
    private final byte[] aaChallenge;
    private final boolean preferEACCAOverAAIfAARequiresExtendedLength;

    /**
     * Package-private: code outside this package gets a config through ReaderConfigBuilder.
     */
    ReaderConfig(DocumentType documentType, boolean bacEnabled, boolean paceEnabled, boolean bacByDefaultEnabled,
                 boolean primaryAccessControlFallbackEnabled, PACEMappingPreferredOrder paceMappingPreferredOrder,
                 AgreementTypePreferredOrder paceAgreementTypePreferredOrder, boolean eacCAEnabled, boolean earlyEACCA,
                 SymmetricCipherPreferredOrder eacCASymmetricCipherPreferredOrder,
                 AgreementTypePreferredOrder eacCAAgreementTypePreferredOrder, boolean eacTAEnabled, List<Short> allowedFileList,
                 int maxTranceiveSize, int maxBufferBlockSize, boolean sfiEnabled, boolean checkMAC,
                 int progressReportingChunkSize, boolean aaEnabled, byte[] aaChallenge,
                 boolean preferEACCAOverAAIfAARequiresExtendedLength) {
        this.documentType = documentType;
        this.bacEnabled = bacEnabled;
        this.paceEnabled = paceEnabled;
        this.bacByDefaultEnabled = bacByDefaultEnabled;
        this.primaryAccessControlFallbackEnabled = primaryAccessControlFallbackEnabled;
        this.paceMappingPreferredOrder = paceMappingPreferredOrder;
        this.paceAgreementTypePreferredOrder = paceAgreementTypePreferredOrder;
        this.eacCAEnabled = eacCAEnabled;
        this.earlyEACCA = earlyEACCA;
        this.eacCASymmetricCipherPreferredOrder = eacCASymmetricCipherPreferredOrder;
        this.eacCAAgreementTypePreferredOrder = eacCAAgreementTypePreferredOrder;
        this.eacTAEnabled = eacTAEnabled;
        // The list is wrapped, not copied, so the caller's list still decides which files may be
        // read. A null list stays null and means all files.
        this.allowedFileList = allowedFileList == null ? null : Collections.unmodifiableList(allowedFileList);
        this.maxTranceiveSize = maxTranceiveSize;
        this.maxBufferBlockSize = maxBufferBlockSize;
        this.sfiEnabled = sfiEnabled;
        this.checkMAC = checkMAC;
        this.progressReportingChunkSize = progressReportingChunkSize;
        this.aaEnabled = aaEnabled;
        // The challenge is cloned both here and in the getter, so nothing outside can change it
        // after construction.
        this.aaChallenge = aaChallenge == null ? null : aaChallenge.clone();
        this.preferEACCAOverAAIfAARequiresExtendedLength = preferEACCAOverAAIfAARequiresExtendedLength;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public boolean isBACEnabled() {
        return bacEnabled;
    }

    public boolean isPACEEnabled() {
        return paceEnabled;
    }

    /** Whether BAC is tried even when the chip does not show it needs BAC. */
    public boolean isBACByDefaultEnabled() {
        return bacByDefaultEnabled;
    }

    /** Whether the other access control (BAC after PACE, PACE after BAC) is tried when the first fails. */
    public boolean isPrimaryAccessControlFallbackEnabled() {
        return primaryAccessControlFallbackEnabled;
    }

    public PACEMappingPreferredOrder getPACEMappingPreferredOrder() {
        return paceMappingPreferredOrder;
    }

    public AgreementTypePreferredOrder getPACEAgreementTypePreferredOrder() {
        return paceAgreementTypePreferredOrder;
    }

    public boolean isEACCAEnabled() {
        return eacCAEnabled;
    }

    /** Whether chip authentication runs right after DG14 is read, before the other data groups. */
    public boolean doEarlyEACCA() {
        return earlyEACCA;
    }

    public SymmetricCipherPreferredOrder getEACCASymmetricCipherPreferredOrderOrder() {
        return eacCASymmetricCipherPreferredOrder;
    }

    public AgreementTypePreferredOrder getEACCAAgreementTypePreferredOrder() {
        return eacCAAgreementTypePreferredOrder;
    }

    public boolean isEACTAEnabled() {
        return eacTAEnabled;
    }

    /** The file identifiers that may be read, or null for all. */
    public List<Short> getAllowedFileList() {
        // Unmodifiable: adding to or removing from it throws UnsupportedOperationException.
        return allowedFileList;
    }

    public int getMaxTranceiveSize() {
        return maxTranceiveSize;
    }

    public int getMaxBufferBlockSize() {
        return maxBufferBlockSize;
    }

    public boolean isSFIEnabled() {
        return sfiEnabled;
    }

    public boolean shouldCheckMAC() {
        return checkMAC;
    }

    public int getProgressReportingChunkSize() {
        return progressReportingChunkSize;
    }

    public boolean isAAEnabled() {
        return aaEnabled;
    }

    /** The challenge for active authentication, or null for a random one. */
    public byte[] getAAChallenge() {
        // Returns a fresh copy on each call, so changes to it do not reach the config.
        return aaChallenge == null ? null : aaChallenge.clone();
    }

    public boolean shouldPreferEACCAOverAAIfAARequiresExtendedLength() {
        return preferEACCAOverAAIfAARequiresExtendedLength;
    }
}
