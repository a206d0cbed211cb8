/*
 * Serializable holder for two APICall records, one stored in getDocumentInfo and one in
 * getDeviceInfo; either may be null. Equality and hashing delegate to APICall's equals and
 * hashCode, so two Metadata values match when both of their APICall fields match field by field.
 */
package nl.galtatia.mrtd.model.api;

import java.io.Serializable;

import strings.StringDecoder;

/**
 * Metadata for other Objects.
 */
public class Metadata implements Serializable {

    private static final long serialVersionUID = 0L;

    private APICall getDocumentInfo;
    private APICall getDeviceInfo;

    static {
        // Class-load hook that hands this class and a fixed int to StringDecoder.a once, before
        // first use.
        StringDecoder.a(Metadata.class, 1580);
    }

    public Metadata() {
    }

    /**
     * Stores the given references without copying them, so later setter calls on a shared APICall
     * show through in this Metadata's equals and hashCode.
     */
    public Metadata(APICall getDocumentInfo, APICall getDeviceInfo) {
        this.getDocumentInfo = getDocumentInfo;
        this.getDeviceInfo = getDeviceInfo;
    }

    public static Metadata of(APICall getDocumentInfo, APICall getDeviceInfo) {
        return new Metadata(getDocumentInfo, getDeviceInfo);
    }

    /**
     * The same-class check rejects subclasses; each field counts as equal when both are null or
     * when APICall.equals holds.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            Metadata metadata = (Metadata)other;
            if (this.getDocumentInfo != null) {
                if (!this.getDocumentInfo.equals(metadata.getDocumentInfo)) {
                    return false;
                }
            } else if (metadata.getDocumentInfo != null) {
                return false;
            }

            if (this.getDeviceInfo != null) {
                if (!this.getDeviceInfo.equals(metadata.getDeviceInfo)) {
                    return false;
                }
            } else if (metadata.getDeviceInfo != null) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    public APICall getGetDeviceInfo() {
        return this.getDeviceInfo;
    }

    public APICall getGetDocumentInfo() {
        return this.getDocumentInfo;
    }

    public int hashCode() {
        int documentInfoHash = this.getDocumentInfo != null ? this.getDocumentInfo.hashCode() : 0;
        // Uses the same 31-multiplier scheme as APICall, so equal Metadata values give equal
        // hashes; a null field adds 0.
        int result = documentInfoHash * 31 + (this.getDeviceInfo != null ? this.getDeviceInfo.hashCode() : 0);
        return result;
    }

    public void setGetDeviceInfo(APICall getDeviceInfo) {
        this.getDeviceInfo = getDeviceInfo;
    }

    public void setGetDocumentInfo(APICall getDocumentInfo) {
        this.getDocumentInfo = getDocumentInfo;
    }

    public String toString() {
        return StringDecoder.a(30164) + this.getDocumentInfo + StringDecoder.a(30165) + this.getDeviceInfo + '}';
    }
}
