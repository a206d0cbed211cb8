package nl.galtatia.mrtd;

import java.util.List;

import nl.galtatia.mrtd.model.DocumentType;

/**
 * Builds a {@link ReaderConfig}. Unset values: an ICAO document, BAC and PACE enabled with fallback
 * from one to the other, AA enabled with a random challenge, no EAC, all files, short APDUs (256
 * bytes, blocks of 223).
 */
public class ReaderConfigBuilder {

    /**
     * Unset values stay as initialised here; only documentType turns a null argument back into its
     * default.
     */
    private DocumentType documentType = DocumentType.ICAO_MRTD;
    private boolean bacEnabled = true;
    private boolean paceEnabled = true;
    private boolean bacByDefaultEnabled = false;
    private boolean primaryAccessControlFallbackEnabled = true;
    private boolean eacCAEnabled = false;
    private boolean earlyEACCA = false;
    private boolean eacTAEnabled = false;
    private List<Short> allowedFileList;
    private int maxTranceiveSize = 256;
    private int maxBufferBlockSize = 223;
    private boolean sfiEnabled = false;
    private boolean aaEnabled = true;
    private byte[] aaChallenge;

    public ReaderConfigBuilder() {
    }

    public ReaderConfigBuilder withDocumentType(DocumentType documentType) {
        // A null argument means ICAO_MRTD, so the config never gets a null document type.
        this.documentType = documentType == null ? DocumentType.ICAO_MRTD : documentType;
        return this;
    }

    public ReaderConfigBuilder withBACEnabled(boolean bacEnabled) {
        this.bacEnabled = bacEnabled;
        return this;
    }

    public ReaderConfigBuilder withPACEEnabled(boolean paceEnabled) {
        this.paceEnabled = paceEnabled;
        return this;
    }

    public ReaderConfigBuilder withEACTAEnabled(boolean eacTAEnabled) {
        this.eacTAEnabled = eacTAEnabled;
        return this;
    }

    public ReaderConfigBuilder withBACByDefaultEnabled(boolean bacByDefaultEnabled) {
        this.bacByDefaultEnabled = bacByDefaultEnabled;
        return this;
    }

    /**
     * Kept as passed, not copied, so later changes to the list reach any config built afterwards.
     */
    public ReaderConfigBuilder withAllowedFileList(List<Short> allowedFileList) {
        this.allowedFileList = allowedFileList;
        return this;
    }

    public ReaderConfigBuilder withAAEnabled(boolean aaEnabled) {
        this.aaEnabled = aaEnabled;
        return this;
    }

    /**
     * Kept as passed; changing the array after this call changes the challenge of a config built
     * later.
     */
    public ReaderConfigBuilder withAAChallenge(byte[] aaChallenge) {
        this.aaChallenge = aaChallenge;
        return this;
    }

    public ReaderConfigBuilder withEACCAEnabled(boolean eacCAEnabled) {
        this.eacCAEnabled = eacCAEnabled;
        return this;
    }

    public ReaderConfigBuilder withEarlyEACCA(boolean earlyEACCA) {
        this.earlyEACCA = earlyEACCA;
        return this;
    }

    public ReaderConfigBuilder withSFIEnabled(boolean sfiEnabled) {
        this.sfiEnabled = sfiEnabled;
        return this;
    }

    /**
     * No range check is made here; the value goes to the config unchanged.
     */
    public ReaderConfigBuilder withMaxTranceiveSize(int maxTranceiveSize) {
        this.maxTranceiveSize = maxTranceiveSize;
        return this;
    }

    public ReaderConfigBuilder withMaxBufferBlockSize(int maxBufferBlockSize) {
        this.maxBufferBlockSize = maxBufferBlockSize;
        return this;
    }

    public ReaderConfigBuilder withPrimaryAccessControlFallbackEnabled(boolean primaryAccessControlFallbackEnabled) {
        this.primaryAccessControlFallbackEnabled = primaryAccessControlFallbackEnabled;
        return this;
    }

    /** Checks MACs, reports progress per buffer block, takes BlindedCAProtocol's preferred orders and
     * prefers EAC-CA over an AA that would need extended length APDUs. */
    public ReaderConfig build() {
        // maxBufferBlockSize is passed twice, so both block sizes always get the same value from
        // withMaxBufferBlockSize. A new config is made on each call.
        return new ReaderConfig(documentType, bacEnabled, paceEnabled, bacByDefaultEnabled, primaryAccessControlFallbackEnabled,
                ReaderConfig.PACEMappingPreferredOrder.PREFER_GM_OVER_CAM_OVER_IM,
                BlindedCAProtocol.DEFAULT_AGREEMENT_TYPE_PREFERRED_ORDER, eacCAEnabled, earlyEACCA,
                BlindedCAProtocol.DEFAULT_SYMMETRIC_CIPHER_PREFERRED_ORDER, BlindedCAProtocol.DEFAULT_AGREEMENT_TYPE_PREFERRED_ORDER,
                eacTAEnabled, allowedFileList, maxTranceiveSize, maxBufferBlockSize, sfiEnabled, true,
                maxBufferBlockSize, aaEnabled, aaChallenge, true);
    }
}
