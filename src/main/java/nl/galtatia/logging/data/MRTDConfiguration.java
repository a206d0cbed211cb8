/*
 * Holds Integer limits, Boolean switches, several strings and an int array as a serializable value
 * object filled in through setters. equals and hashCode both cover all nineteen fields, so two
 * instances with matching values compare equal and hash alike. toString prints every field between
 * text pieces fetched from StringDecoder. The static block registers the class when it is
 * initialised, which happens before any instance method such as toString can run.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.Arrays;

import strings.StringDecoder;

public class MRTDConfiguration implements Serializable {

    /**
     * Fixed explicitly, so the serialization stream identifier does not change when the compiler
     * would otherwise compute a different one after edits to the class.
     */
    private static final long serialVersionUID = 0L;

    /**
     * The numeric and switch values use boxed types so each can stay null; equals treats two nulls
     * as equal and hashCode gives null a fixed 43.
     */
    private Integer NFCMaxBufferBlockSize;
    private Integer NFCMinimalIsoDepTimeout;
    private Integer NFCReaderModePresenceCheckDelay;
    private Integer clientServerHttpRetries;
    private Integer clientServerHttpWaitPeriod;
    private Integer extendedLengthMaxBufferBlockSize;
    private Boolean AAEnabled;
    private Boolean BACByDefaultEnabled;
    private Boolean DSCSEnabled;
    private Boolean EACCAEnabled;
    private Boolean PACEEnabled;
    private Boolean allowResumeNFCReading;
    private Boolean debugModeEnabled;
    private Boolean extendedLengthAPDUEnabled;
    private String CSCAKeyStoreType;
    private String clientServerBaseUrl;
    private String documentType;
    /**
     * Compared and hashed by content through Arrays, not by reference, so two separately built
     * arrays with the same numbers in the same order count as equal.
     */
    private int[] allowedFIDs;
    private String accessControlPriority;

    static {
        // Registers this class with the encoded string table
        StringDecoder.register(MRTDConfiguration.class, 851);
    }

    /**
     * Called on the other object from equals, so a subclass that overrides this to accept only its
     * own type keeps equality symmetric with plain instances.
     */
    protected boolean canEqual(Object o) {
        return o instanceof MRTDConfiguration;
    }

    /**
     * Null-tolerant comparison: null equals only null, otherwise the field's own equals decides,
     * e.g. Integer 5 vs Integer 5 is true, null vs Boolean.FALSE is false.
     */
    private static boolean fieldEquals(Object mine, Object theirs) {
        return mine == null ? theirs == null : mine.equals(theirs);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MRTDConfiguration)) {
            return false;
        }
        MRTDConfiguration other = (MRTDConfiguration) o;
        // Asking the other side as well as checking instanceof stops a base instance from
        // equalling a subclass instance that refuses it.
        if (!other.canEqual(this)) {
            return false;
        }
        // The order of these checks does not change the result, but the method returns at the
        // first mismatch.
        if (!fieldEquals(AAEnabled, other.AAEnabled)) {
            return false;
        }
        if (!fieldEquals(allowResumeNFCReading, other.allowResumeNFCReading)) {
            return false;
        }
        if (!fieldEquals(BACByDefaultEnabled, other.BACByDefaultEnabled)) {
            return false;
        }
        if (!fieldEquals(clientServerHttpRetries, other.clientServerHttpRetries)) {
            return false;
        }
        if (!fieldEquals(clientServerHttpWaitPeriod, other.clientServerHttpWaitPeriod)) {
            return false;
        }
        if (!fieldEquals(debugModeEnabled, other.debugModeEnabled)) {
            return false;
        }
        if (!fieldEquals(DSCSEnabled, other.DSCSEnabled)) {
            return false;
        }
        if (!fieldEquals(EACCAEnabled, other.EACCAEnabled)) {
            return false;
        }
        if (!fieldEquals(extendedLengthAPDUEnabled, other.extendedLengthAPDUEnabled)) {
            return false;
        }
        if (!fieldEquals(extendedLengthMaxBufferBlockSize, other.extendedLengthMaxBufferBlockSize)) {
            return false;
        }
        if (!fieldEquals(NFCMaxBufferBlockSize, other.NFCMaxBufferBlockSize)) {
            return false;
        }
        if (!fieldEquals(NFCMinimalIsoDepTimeout, other.NFCMinimalIsoDepTimeout)) {
            return false;
        }
        if (!fieldEquals(NFCReaderModePresenceCheckDelay, other.NFCReaderModePresenceCheckDelay)) {
            return false;
        }
        if (!fieldEquals(PACEEnabled, other.PACEEnabled)) {
            return false;
        }
        // Arrays.equals is true when both arrays are null or have the same length and the same
        // elements in order.
        if (!Arrays.equals(allowedFIDs, other.allowedFIDs)) {
            return false;
        }
        if (!fieldEquals(clientServerBaseUrl, other.clientServerBaseUrl)) {
            return false;
        }
        if (!fieldEquals(CSCAKeyStoreType, other.CSCAKeyStoreType)) {
            return false;
        }
        if (!fieldEquals(documentType, other.documentType)) {
            return false;
        }
        if (!fieldEquals(accessControlPriority, other.accessControlPriority)) {
            return false;
        }
        return true;
    }

    /**
     * Null maps to 43 rather than 0 so a null field still moves the running hash.
     */
    private static int fieldHash(Object value) {
        return value == null ? 43 : value.hashCode();
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 59 and adds the next field's hash, and int overflow wraps
        // without error. Example: with AAEnabled TRUE the first step gives 1*59 + 1231 = 1290;
        // with it null, 1*59 + 43 = 102.
        int result = 1;
        result = result * 59 + fieldHash(AAEnabled);
        result = result * 59 + fieldHash(allowResumeNFCReading);
        result = result * 59 + fieldHash(BACByDefaultEnabled);
        result = result * 59 + fieldHash(clientServerHttpRetries);
        result = result * 59 + fieldHash(clientServerHttpWaitPeriod);
        result = result * 59 + fieldHash(debugModeEnabled);
        result = result * 59 + fieldHash(DSCSEnabled);
        result = result * 59 + fieldHash(EACCAEnabled);
        result = result * 59 + fieldHash(extendedLengthAPDUEnabled);
        result = result * 59 + fieldHash(extendedLengthMaxBufferBlockSize);
        result = result * 59 + fieldHash(NFCMaxBufferBlockSize);
        result = result * 59 + fieldHash(NFCMinimalIsoDepTimeout);
        result = result * 59 + fieldHash(NFCReaderModePresenceCheckDelay);
        result = result * 59 + fieldHash(PACEEnabled);
        // Arrays.hashCode hashes the contents, matching the content comparison in equals, and
        // yields 0 for a null array rather than 43.
        result = result * 59 + Arrays.hashCode(allowedFIDs);
        result = result * 59 + fieldHash(clientServerBaseUrl);
        result = result * 59 + fieldHash(CSCAKeyStoreType);
        result = result * 59 + fieldHash(documentType);
        result = result * 59 + fieldHash(accessControlPriority);
        return result;
    }

    public void setAAEnabled(Boolean AAEnabled) {
        this.AAEnabled = AAEnabled;
    }

    public void setAccessControlPriority(String accessControlPriority) {
        this.accessControlPriority = accessControlPriority;
    }

    public void setAllowResumeNFCReading(Boolean allowResumeNFCReading) {
        this.allowResumeNFCReading = allowResumeNFCReading;
    }

    /**
     * The array reference is kept as given, so later changes by the caller to its elements show up
     * in equals, hashCode and toString.
     */
    public void setAllowedFIDs(int[] allowedFIDs) {
        this.allowedFIDs = allowedFIDs;
    }

    public void setBACByDefaultEnabled(Boolean BACByDefaultEnabled) {
        this.BACByDefaultEnabled = BACByDefaultEnabled;
    }

    public void setCSCAKeyStoreType(String CSCAKeyStoreType) {
        this.CSCAKeyStoreType = CSCAKeyStoreType;
    }

    public void setClientServerBaseUrl(String clientServerBaseUrl) {
        this.clientServerBaseUrl = clientServerBaseUrl;
    }

    public void setClientServerHttpRetries(Integer clientServerHttpRetries) {
        this.clientServerHttpRetries = clientServerHttpRetries;
    }

    public void setClientServerHttpWaitPeriod(Integer clientServerHttpWaitPeriod) {
        this.clientServerHttpWaitPeriod = clientServerHttpWaitPeriod;
    }

    public void setDSCSEnabled(Boolean DSCSEnabled) {
        this.DSCSEnabled = DSCSEnabled;
    }

    public void setDebugModeEnabled(Boolean debugModeEnabled) {
        this.debugModeEnabled = debugModeEnabled;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setEACCAEnabled(Boolean EACCAEnabled) {
        this.EACCAEnabled = EACCAEnabled;
    }

    public void setExtendedLengthAPDUEnabled(Boolean extendedLengthAPDUEnabled) {
        this.extendedLengthAPDUEnabled = extendedLengthAPDUEnabled;
    }

    public void setExtendedLengthMaxBufferBlockSize(Integer extendedLengthMaxBufferBlockSize) {
        this.extendedLengthMaxBufferBlockSize = extendedLengthMaxBufferBlockSize;
    }

    public void setNFCMaxBufferBlockSize(Integer NFCMaxBufferBlockSize) {
        this.NFCMaxBufferBlockSize = NFCMaxBufferBlockSize;
    }

    public void setNFCMinimalIsoDepTimeout(Integer NFCMinimalIsoDepTimeout) {
        this.NFCMinimalIsoDepTimeout = NFCMinimalIsoDepTimeout;
    }

    public void setNFCReaderModePresenceCheckDelay(Integer NFCReaderModePresenceCheckDelay) {
        this.NFCReaderModePresenceCheckDelay = NFCReaderModePresenceCheckDelay;
    }

    public void setPACEEnabled(Boolean PACEEnabled) {
        this.PACEEnabled = PACEEnabled;
    }

    @Override
    public String toString() {
        // Interleaves each field's value with a decoded text piece from the registered table; null
        // fields print as "null" and the array prints as a bracketed list through Arrays.toString.
        return StringDecoder.decode(14101) + AAEnabled + StringDecoder.decode(14102) + Arrays.toString(allowedFIDs)
                + StringDecoder.decode(14103) + allowResumeNFCReading + StringDecoder.decode(14104)
                + BACByDefaultEnabled + StringDecoder.decode(14105) + clientServerBaseUrl
                + StringDecoder.decode(14106) + clientServerHttpRetries + StringDecoder.decode(14107)
                + clientServerHttpWaitPeriod + StringDecoder.decode(14108) + CSCAKeyStoreType
                + StringDecoder.decode(14109) + debugModeEnabled + StringDecoder.decode(14110) + documentType
                + StringDecoder.decode(14111) + DSCSEnabled + StringDecoder.decode(14112) + EACCAEnabled
                + StringDecoder.decode(14113) + extendedLengthAPDUEnabled + StringDecoder.decode(14114)
                + extendedLengthMaxBufferBlockSize + StringDecoder.decode(14115) + NFCMaxBufferBlockSize
                + StringDecoder.decode(14116) + NFCMinimalIsoDepTimeout + StringDecoder.decode(14117)
                + NFCReaderModePresenceCheckDelay + StringDecoder.decode(14118) + PACEEnabled
                + StringDecoder.decode(14119) + accessControlPriority + StringDecoder.decode(14120);
    }

}
