/*
 * Holds two nullable preference values, one for access control and one for extended-length APDUs,
 * each with a getter and a setter. There is no constructor, so both start null. equals and
 * hashCode cover exactly these two fields, and toString joins them between decoded text pieces.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

public class MRTDConfigurationPreferences implements Serializable {
  
  private static final long serialVersionUID = 0L;
  
  private AccessControlPreference accessControlPreference;
  private ExtendedLengthAPDUPreference extendedLengthAPDUPreference;
  
  static {
    // registers this class with the string decoder
    StringDecoder.init(MRTDConfigurationPreferences.class, 1271);
  }
  
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    MRTDConfigurationPreferences other = (MRTDConfigurationPreferences) obj;
    // Both fields are compared by reference with != rather than with equals.
    if (accessControlPreference != other.accessControlPreference) return false;
    if (extendedLengthAPDUPreference != other.extendedLengthAPDUPreference)
      return false;
    return true;
  }
  
  public AccessControlPreference getAccessControlPreference() {
    return accessControlPreference;
  }
  
  public ExtendedLengthAPDUPreference getExtendedLengthAPDUPreference() {
    return extendedLengthAPDUPreference;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    // Starts at 1, so with both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
    int result = 1;
    result = prime * result + ((accessControlPreference == null) ? 0 :
      accessControlPreference.hashCode());
    result = prime * result + ((extendedLengthAPDUPreference == null) ? 0 :
      extendedLengthAPDUPreference.hashCode());
    return result;
  }
  
  public void setAccessControlPreference(
    final AccessControlPreference accessControlPreference
  ) {
    this.accessControlPreference = accessControlPreference;
  }
  
  public void setExtendedLengthAPDUPreference(
    final ExtendedLengthAPDUPreference extendedLengthAPDUPreference
  ) {
    this.extendedLengthAPDUPreference = extendedLengthAPDUPreference;
  }
  
  @Override
  public String toString() {
    // A null preference prints as the word null between the decoded pieces.
    return StringDecoder.decode(34241) +
      accessControlPreference +
      StringDecoder.decode(34242) +
      extendedLengthAPDUPreference +
      StringDecoder.decode(34243);
  }
  
}
