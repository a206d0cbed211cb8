/*
 * A serializable bean of per-document metadata: where it came from (client or server), NFC chip
 * support and read location, access control limitation, extended-length APDU fallback support and
 * a creation timestamp. Each field starts null and is set through a setter that assigns the value
 * without checks. equals and hashCode cover the same seven fields, including the session
 * identifier. toString joins all of them with label strings from StringDecoder, which the static
 * initializer registers for this class.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Objects;

import strings.StringDecoder;

/**
 * Holds metadata.
 */
public class DocumentMetadata implements Serializable{

    private static final long serialVersionUID = 0L;

    private Source source;

    /**
     * Constants are compared by reference in equals, so two instances match only when both name
     * the same constant or both are null.
     */
    public enum Source {CLIENT, SERVER}
    
    /* Client session identifier */
    private String sessionId;

    /* Result from detecting NFC chip support. */
    private NFCChipSupport nfcChipSupport;

    /* Result from detecting NFC chip location. */
    private NFCReadLocation nfcReadLocation;

    /* Indicates the current chip access control limitations. */
    private AccessControlLimitation accessControlLimitation;

    /* Indicates the current NFC device support of extended length APDUs */
    private Boolean extendedLengthAPDUFallbackSupport;

    /* Creation timestamp */
    private Long creationTimestamp;

    static {
        // Runs once when the class loads, registering this class with StringDecoder under a fixed
        // key before toString first calls decode.
        StringDecoder.init(DocumentMetadata.class, 1738);
    }

    public AccessControlLimitation getAccessControlLimitation() {
        return accessControlLimitation;
    }

    public void setAccessControlLimitation(AccessControlLimitation accessControlLimitation) {
        this.accessControlLimitation = accessControlLimitation;
    }

    /**
     * A Long wrapper, so callers must handle null when no timestamp was set.
     */
    public Long getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(Long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    /**
     * Returns the Boolean wrapper, so callers see three states (true, false and null) and must not
     * unbox it without a null check.
     */
    public Boolean getExtendedLengthAPDUFallbackSupport() {
        return extendedLengthAPDUFallbackSupport;
    }

    public void setExtendedLengthAPDUFallbackSupport(Boolean extendedLengthAPDUFallbackSupport) {
        this.extendedLengthAPDUFallbackSupport = extendedLengthAPDUFallbackSupport;
    }

    public NFCChipSupport getNfcChipSupport() {
        return nfcChipSupport;
    }

    public void setNfcChipSupport(NFCChipSupport nfcChipSupport) {
        this.nfcChipSupport = nfcChipSupport;
    }

    public NFCReadLocation getNfcReadLocation() {
        return nfcReadLocation;
    }

    public void setNfcReadLocation(NFCReadLocation nfcReadLocation) {
        this.nfcReadLocation = nfcReadLocation;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public static long getSerialversionuid() {
        return 132452L;
    }

    @Override
    public String toString() {
        // Fields are appended in a fixed order; string concatenation prints a null field as
        // "null", so this never throws on unset values.
        return StringDecoder.decode(4028) +
            sessionId + '\'' +
            StringDecoder.decode(4029) + nfcChipSupport +
            StringDecoder.decode(4030) + nfcReadLocation +
            StringDecoder.decode(4031) + accessControlLimitation +
            StringDecoder.decode(4032) + extendedLengthAPDUFallbackSupport +
            StringDecoder.decode(4033) + source + '\'' +
            StringDecoder.decode(4034) + creationTimestamp +
            "'}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DocumentMetadata that = (DocumentMetadata) o;
        // The three chip-related fields and source use reference comparison with !=, while
        // sessionId, the Boolean and the Long use null-safe Objects.equals.
        return !(!Objects.equals(sessionId, that.sessionId) || nfcChipSupport != that.nfcChipSupport ||
            nfcReadLocation != that.nfcReadLocation || accessControlLimitation != that.accessControlLimitation ||
            !Objects.equals(extendedLengthAPDUFallbackSupport, that.extendedLengthAPDUFallbackSupport) || source != that.source ||
            !Objects.equals(creationTimestamp, that.creationTimestamp));
    }

    @Override
    public int hashCode() {
        // Folds the same seven fields as equals with multiplier 31 and 0 for null, so instances
        // that are equal always get equal hashes.
        int result = sessionId != null ? sessionId.hashCode() : 0;
        result = 31 * result + (nfcChipSupport != null ? nfcChipSupport.hashCode() : 0);
        result = 31 * result + (nfcReadLocation != null ? nfcReadLocation.hashCode() : 0);
        result = 31 * result + (accessControlLimitation != null ? accessControlLimitation.hashCode() : 0);
        result = 31 * result + (extendedLengthAPDUFallbackSupport != null ? extendedLengthAPDUFallbackSupport.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (creationTimestamp != null ? creationTimestamp.hashCode() : 0);
        return result;
    }
}
