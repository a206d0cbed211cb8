/*
 * Holds a set of reader settings as a mutable bean of nullable fields: Boolean switches, Integer
 * sizes and timing values, a list of short FIDs, two strings, a document type and an
 * access-control priority. createMRTDConfiguration fills a standard set of values on a fresh
 * instance, and addAllowedFID or setAllowedFIDs build the FID list afterwards. equals first defers
 * to the Timestamped superclass and then compares all 17 instance fields, and hashCode starts from
 * the superclass hash and mixes in the same 17. A null FID list and an empty one count as the same
 * value. Every field starts null, and null is a value distinct from false or zero.
 */
package nl.galtatia.mrtd.model;

import java.util.LinkedList;
import java.util.List;

import strings.StringDecoder;

public class MRTDConfiguration extends Timestamped<MRTDConfiguration> {
  
  private static final long serialVersionUID = 0L;
  public static final int NFC_DEFAULT_EXTENDED_LENGTH_MAX_BUFFER_BLOCK_SIZE = 
    0;
  public static final int NFC_MINIMAL_ISO_DEP_TIMEOUT_DEFAULT = 0;
  public static final int NFC_READER_MODE_PRESENCE_CHECK_DELAY_DEFAULT = 0;
  
  /**
   * Boolean rather than boolean gives each switch a third, unset state; equals treats null as
   * different from false, so a config with isPACEEnabled null is not equal to one with false.
   */
  private Boolean isAAEnabled;
  private Boolean isBACByDefaultEnabled;
  private Boolean isDSCSEnabled;
  private Boolean isDebugModeEnabled;
  private Boolean isEACCAEnabled;
  private Boolean isExtendedLengthAPDUEnabled;
  private Boolean isPACEEnabled;
  private AccessControlPriority accessControlPriority;
  private DocumentType documentType;
  private Integer extendedLengthMaxBufferBlockSize;
  private Integer clientServerHttpRetries;
  private Integer clientServerHttpWaitPeriod;
  /**
   * Read and written through getNFCMinimalIsoDepTimeout and setNFCMinimalIsoDepTimeout; the
   * factory sets 30000.
   */
  private Integer isoDepTimeout;
  /**
   * Read and written through getNFCReaderModePresenceCheckDelay and
   * setNFCReaderModePresenceCheckDelay; the factory sets 4200.
   */
  private Integer presenceCheckDelay;
  /**
   * When set through setAllowedFIDs this holds the caller's own list, and getAllowedFIDs hands it
   * back as is, so outside changes to that list change what equals and hashCode return for this
   * object.
   */
  private List<Short> allowedFIDs;
  private String clientServerBaseUrl;
  /**
   * Written by setCSCAKeyStoreType and read by getCSCAKeyStoreTypeName; the two accessor names
   * differ.
   */
  private String CSCAKeyStoreTypeName;
  
  static {
    // registers this class with the string decoder
    StringDecoder.init(MRTDConfiguration.class, 377);
  }
  
  public MRTDConfiguration() {
    super(MRTDConfiguration.class);
  }
  
  /**
   * Sets 12 of the 17 fields on a new instance, with accessControlPriority set to null explicitly.
   * The FID list, base URL, HTTP retries, HTTP wait period and key-store type name stay null. Each
   * call returns a separate object, so callers can change one without touching another.
   */
  public static MRTDConfiguration createMRTDConfiguration() {
    MRTDConfiguration mrtdConfiguration = new MRTDConfiguration();
    mrtdConfiguration.setDocumentType(DocumentType.ICAO_MRTD);
    mrtdConfiguration.setDebugModeEnabled(false);
    mrtdConfiguration.setNFCMinimalIsoDepTimeout(30000);
    mrtdConfiguration.setNFCReaderModePresenceCheckDelay(4200);
    mrtdConfiguration.setPACEEnabled(false);
    mrtdConfiguration.setBACByDefaultEnabled(true);
    mrtdConfiguration.setAAEnabled(true);
    mrtdConfiguration.setDSCSEnabled(true);
    mrtdConfiguration.setEACCAEnabled(false);
    mrtdConfiguration.setExtendedLengthAPDUEnabled(false);
    mrtdConfiguration.setExtendedLengthMaxBufferBlockSize(64000);
    mrtdConfiguration.setAccessControlPriority(null);
    return mrtdConfiguration;
  }
  
  /**
   * Creates a LinkedList on first use and then appends the boxed value, keeping duplicates and
   * insertion order. Order matters to equals, so adding 1 then 2 gives a config unequal to one
   * built with 2 then 1. Returns this so calls can be chained. If setAllowedFIDs stored a list
   * that does not support add, this call throws that list's exception.
   */
  public MRTDConfiguration addAllowedFID(short allowedFID) {
    if (allowedFIDs == null) {
      allowedFIDs = new LinkedList<Short>();
    }
    allowedFIDs.add(allowedFID);
    return this;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // The superclass comparison runs first, so any Timestamped state must also match before the
    // field-by-field checks below are reached.
    if (!super.equals(obj)) return false;
    if (getClass() != obj.getClass()) return false;
    MRTDConfiguration other = (MRTDConfiguration) obj;
    if (CSCAKeyStoreTypeName == null) {
      if (other.CSCAKeyStoreTypeName != null) return false;
    } else if (!CSCAKeyStoreTypeName.equals(other.CSCAKeyStoreTypeName))
      return false;
    // A null list and an empty list are equal here, and hashCode gives both a contribution of 0,
    // so a config that never called addAllowedFID equals one given an empty list.
    if (allowedFIDs == null || allowedFIDs.isEmpty()) {
      if (other.allowedFIDs != null && !other.allowedFIDs.isEmpty())
        return false;
    } else if (other.allowedFIDs == null || other.allowedFIDs.isEmpty()) {
      if (allowedFIDs != null && !allowedFIDs.isEmpty()) return false;
    } else if (!allowedFIDs.equals(other.allowedFIDs)) return false;
    if (clientServerBaseUrl == null) {
      if (other.clientServerBaseUrl != null) return false;
    } else if (!clientServerBaseUrl.equals(other.clientServerBaseUrl))
      return false;
    if (clientServerHttpRetries == null) {
      if (other.clientServerHttpRetries != null) return false;
    } else if (!clientServerHttpRetries.equals(other.clientServerHttpRetries))
      return false;
    if (clientServerHttpWaitPeriod == null) {
      if (other.clientServerHttpWaitPeriod != null) return false;
    } else if (!clientServerHttpWaitPeriod
      .equals(other.clientServerHttpWaitPeriod)) return false;
    // Compared by reference with != rather than with equals.
    if (documentType != other.documentType) return false;
    if (extendedLengthMaxBufferBlockSize == null) {
      if (other.extendedLengthMaxBufferBlockSize != null) return false;
    } else if (!extendedLengthMaxBufferBlockSize
      .equals(other.extendedLengthMaxBufferBlockSize)) {
      return false;
    }
    if (isAAEnabled == null) {
      if (other.isAAEnabled != null) return false;
    } else if (!isAAEnabled.equals(other.isAAEnabled)) return false;
    if (isBACByDefaultEnabled == null) {
      if (other.isBACByDefaultEnabled != null) return false;
    } else if (!isBACByDefaultEnabled.equals(other.isBACByDefaultEnabled))
      return false;
    if (isDSCSEnabled == null) {
      if (other.isDSCSEnabled != null) return false;
    } else if (!isDSCSEnabled.equals(other.isDSCSEnabled)) return false;
    if (isDebugModeEnabled == null) {
      if (other.isDebugModeEnabled != null) return false;
    } else if (!isDebugModeEnabled.equals(other.isDebugModeEnabled))
      return false;
    if (isEACCAEnabled == null) {
      if (other.isEACCAEnabled != null) return false;
    } else if (!isEACCAEnabled.equals(other.isEACCAEnabled)) return false;
    if (isExtendedLengthAPDUEnabled == null) {
      if (other.isExtendedLengthAPDUEnabled != null) return false;
    } else if (!isExtendedLengthAPDUEnabled
      .equals(other.isExtendedLengthAPDUEnabled)) return false;
    if (isPACEEnabled == null) {
      if (other.isPACEEnabled != null) return false;
    } else if (!isPACEEnabled.equals(other.isPACEEnabled)) return false;
    if (isoDepTimeout == null) {
      if (other.isoDepTimeout != null) return false;
    } else if (!isoDepTimeout.equals(other.isoDepTimeout)) return false;
    if (presenceCheckDelay == null) {
      if (other.presenceCheckDelay != null) return false;
    } else if (!presenceCheckDelay.equals(other.presenceCheckDelay))
      return false;
    if (accessControlPriority == null) {
      if (other.accessControlPriority != null) return false;
    } else if (!accessControlPriority.equals(other.accessControlPriority))
      return false;
    return true;
  }
  
  public Boolean getAAEnabled() {
    return isAAEnabled;
  }
  
  public AccessControlPriority getAccessControlPriority() {
    return accessControlPriority;
  }
  
  public List<Short> getAllowedFIDs() {
    return allowedFIDs;
  }
  
  public Boolean getBACByDefaultEnabled() {
    return isBACByDefaultEnabled;
  }
  
  public String getCSCAKeyStoreTypeName() {
    return CSCAKeyStoreTypeName;
  }
  
  public String getClientServerBaseUrl() {
    return clientServerBaseUrl;
  }
  
  public Integer getClientServerHttpRetries() {
    return clientServerHttpRetries;
  }
  
  public Integer getClientServerHttpWaitPeriod() {
    return clientServerHttpWaitPeriod;
  }
  
  public Boolean getDSCSEnabled() {
    return isDSCSEnabled;
  }
  
  public Boolean getDebugModeEnabled() {
    return isDebugModeEnabled;
  }
  
  public DocumentType getDocumentType() {
    return documentType;
  }
  
  public Boolean getEACCAEnabled() {
    return isEACCAEnabled;
  }
  
  public Boolean getExtendedLengthAPDUEnabled() {
    return isExtendedLengthAPDUEnabled;
  }
  
  public Integer getExtendedLengthMaxBufferBlockSize() {
    return extendedLengthMaxBufferBlockSize;
  }
  
  public Integer getNFCMinimalIsoDepTimeout() {
    return isoDepTimeout;
  }
  
  public Integer getNFCReaderModePresenceCheckDelay() {
    return presenceCheckDelay;
  }
  
  public Boolean getPACEEnabled() {
    return isPACEEnabled;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    // Each field is folded in as result = 31 * result + fieldHash, with 0 for null. With all 17
    // fields null, the result is the superclass hash times 31 to the 17th power, wrapping on int
    // overflow.
    int result = super.hashCode();
    result = prime * result + ((CSCAKeyStoreTypeName == null) ? 0 :
      CSCAKeyStoreTypeName.hashCode());
    // An empty list contributes 0 like null, which keeps the hash consistent with equals, since
    // equals treats the two as the same value.
    result = prime * result + ((allowedFIDs == null || allowedFIDs.isEmpty()) ?
      0 : allowedFIDs.hashCode());
    result = prime * result + ((clientServerBaseUrl == null) ? 0 :
      clientServerBaseUrl.hashCode());
    result = prime * result + ((clientServerHttpRetries == null) ? 0 :
      clientServerHttpRetries.hashCode());
    result = prime * result + ((clientServerHttpWaitPeriod == null) ?
      0 : clientServerHttpWaitPeriod.hashCode());
    result = prime * result + ((documentType == null) ? 0 :
      documentType.hashCode());
    result = prime * result + ((extendedLengthMaxBufferBlockSize == null) ? 0 :
      extendedLengthMaxBufferBlockSize.hashCode());
    result = prime * result + ((isAAEnabled == null) ? 0 :
      isAAEnabled.hashCode());
    result = prime * result + ((isBACByDefaultEnabled == null) ? 0 :
      isBACByDefaultEnabled.hashCode());
    result = prime * result + ((isDSCSEnabled == null) ? 0 :
      isDSCSEnabled.hashCode());
    result = prime * result + ((isDebugModeEnabled == null) ? 0 :
      isDebugModeEnabled.hashCode());
    result = prime * result + ((isEACCAEnabled == null) ? 0 :
      isEACCAEnabled.hashCode());
    result = prime * result + ((isExtendedLengthAPDUEnabled == null) ? 0 :
      isExtendedLengthAPDUEnabled.hashCode());
    result = prime * result + ((isPACEEnabled == null) ? 0 :
      isPACEEnabled.hashCode());
    result = prime * result + ((isoDepTimeout == null) ? 0 :
      isoDepTimeout.hashCode());
    result = prime * result + ((presenceCheckDelay == null) ? 0 :
      presenceCheckDelay.hashCode());
    // An enum's hashCode is its identity hash, so this result can differ between JVM runs even for
    // equal field values; it suits in-memory hashing but not stored values.
    result = prime * result + ((accessControlPriority == null) ? 0 :
      accessControlPriority.hashCode());
    return result;
  }
  
  public void setAAEnabled(Boolean isAAEnabled) {
    this.isAAEnabled = isAAEnabled;
  }
  
  public void setAccessControlPriority(
    AccessControlPriority accessControlPriority
  ) {
    this.accessControlPriority = accessControlPriority;
  }
  
  /**
   * Stores the given reference without copying, so later addAllowedFID calls append to the
   * caller's list.
   */
  public void setAllowedFIDs(List<Short> allowedFIDs) {
    this.allowedFIDs = allowedFIDs;
  }
  
  public void setBACByDefaultEnabled(Boolean isBACByDefaultEnabled) {
    this.isBACByDefaultEnabled = isBACByDefaultEnabled;
  }
  
  public void setCSCAKeyStoreType(String CSCAKeyStoreTypeName) {
    this.CSCAKeyStoreTypeName = CSCAKeyStoreTypeName;
  }
  
  public void setClientServerBaseUrl(String clientServerBaseUrl) {
    this.clientServerBaseUrl = clientServerBaseUrl;
  }
  
  public void setClientServerHttpRetries(
    Integer clientServerHttpRetries
  ) {
    this.clientServerHttpRetries = clientServerHttpRetries;
  }
  
  public void setClientServerHttpWaitPeriod(
    Integer clientServerHttpWaitPeriod
  ) {
    this.clientServerHttpWaitPeriod = clientServerHttpWaitPeriod;
  }
  
  public void setDSCSEnabled(Boolean isDSCSEnabled) {
    this.isDSCSEnabled = isDSCSEnabled;
  }
  
  public void setDebugModeEnabled(Boolean isDebugModeEnabled) {
    this.isDebugModeEnabled = isDebugModeEnabled;
  }
  
  public void setDocumentType(DocumentType documentType) {
    this.documentType = documentType;
  }
  
  public void setEACCAEnabled(Boolean isEACCAEnabled) {
    this.isEACCAEnabled = isEACCAEnabled;
  }
  
  public void setExtendedLengthAPDUEnabled(Boolean isExtendedLengthAPDUEnabled) {
    this.isExtendedLengthAPDUEnabled = isExtendedLengthAPDUEnabled;
  }
  
  public void setExtendedLengthMaxBufferBlockSize(
    Integer extendedLengthMaxBufferBlockSize
  ) {
    this.extendedLengthMaxBufferBlockSize = extendedLengthMaxBufferBlockSize;
  }
  
  public void setNFCMinimalIsoDepTimeout(Integer isoDepTimeout) {
    this.isoDepTimeout = isoDepTimeout;
  }
  
  public void setNFCReaderModePresenceCheckDelay(Integer presenceCheckDelay) {
    this.presenceCheckDelay = presenceCheckDelay;
  }
  
  public void setPACEEnabled(Boolean isPACEEnabled) {
    this.isPACEEnabled = isPACEEnabled;
  }
  
  @Override
  public String toString() {
    // Joins decoded fixed text pieces with all 17 field values in a fixed order. A null field
    // prints as null, and the FID list prints through its own toString.
    return StringDecoder.decode(31806) +
      allowedFIDs +
      StringDecoder.decode(31807) +
      clientServerBaseUrl +
      StringDecoder.decode(31808) +
      clientServerHttpRetries +
      StringDecoder.decode(31809) +
      clientServerHttpWaitPeriod +
      StringDecoder.decode(31810) +
      CSCAKeyStoreTypeName +
      StringDecoder.decode(31811) +
      documentType +
      StringDecoder.decode(31812) +
      extendedLengthMaxBufferBlockSize +
      StringDecoder.decode(31813) +
      isAAEnabled +
      StringDecoder.decode(31814) +
      isBACByDefaultEnabled +
      StringDecoder.decode(31815) +
      isDebugModeEnabled +
      StringDecoder.decode(31816) +
      isDSCSEnabled +
      StringDecoder.decode(31817) +
      isEACCAEnabled +
      StringDecoder.decode(31818) +
      isExtendedLengthAPDUEnabled +
      StringDecoder.decode(31819) +
      isoDepTimeout +
      StringDecoder.decode(31820) +
      isPACEEnabled +
      StringDecoder.decode(31821) +
      presenceCheckDelay +
      StringDecoder.decode(31822) +
      accessControlPriority +
      StringDecoder.decode(31823);
  }
  
  /**
   * The factory leaves this null, so a caller must set a priority explicitly for one to be
   * present; equals compares it with equals, and hashCode uses its identity hash.
   */
  public static enum AccessControlPriority { BAC_PACE, PACE_BAC, BAC, PACE }
  
}
