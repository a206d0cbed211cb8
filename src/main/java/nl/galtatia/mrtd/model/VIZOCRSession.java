/*
 * Holds an MRZ type together with its MRZ text. withMRZ is the checked way to build one: it
 * rejects nulls and text of the wrong length before filling a new instance. The public
 * constructors assign without any checks. equals and hashCode both use the two fields, and copy
 * rebuilds from the getters.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

public class VIZOCRSession implements Serializable {

  private static final long serialVersionUID = 0L;

  private MRZType mrzType;

  private String mrz;

  static {
    // Registers this class with the string decoder
    StringDecoder.init(VIZOCRSession.class, 272);
  }

  public VIZOCRSession() {
  }

  public VIZOCRSession(MRZType mrzType, String mrz) {
    this.mrzType = mrzType;
    this.mrz = mrz;
  }

  /**
   * Throws IllegalArgumentException for a null type or text before touching either value, so the
   * length check below never sees null.
   */
  public static VIZOCRSession withMRZ(MRZType mrzType, String mrz) {
    if (mrzType == null) {
      throw new IllegalArgumentException(StringDecoder.decode(18919));
    }
    if (mrz == null) {
      throw new IllegalArgumentException(StringDecoder.decode(18918));
    }

    VIZOCRSession ocrMRZ = new VIZOCRSession();
    // This normalised form is used only for the length check: one substring is replaced and the
    // result is trimmed, so outer whitespace cannot change the count.
    String mrzLines = mrz.replace(StringDecoder.decode(18912), StringDecoder.decode(18913)).trim();

    // The error message is built from the type's name, its length and its numberOfLines minus one.
    if (!mrzType.hasProperLength(mrzLines)) {
      throw new IllegalArgumentException(StringDecoder.decode(18914) + mrzType.name() + StringDecoder.decode(18915) +
                                         mrzType.length + StringDecoder.decode(18916) +
                                         (mrzType.numberOfLines - 1) + StringDecoder.decode(18917));
    }

    ocrMRZ.mrzType = mrzType;
    ocrMRZ.mrz = mrz;
    return ocrMRZ;
  }

  /**
   * Both fields are an enum-like type and a String, so a new instance built from the getters
   * matches this one under equals.
   */
  VIZOCRSession copy() {
    return new VIZOCRSession(getMrzType(), getMRZ());
  }

  public String getMRZ() {
    return mrz;
  }

  public MRZType getMrzType() {
    return mrzType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (getClass() != o.getClass()) {
      return false;
    }
    VIZOCRSession other = (VIZOCRSession) o;
    // Null-safe comparison: both fields must be null together or equal by equals.
    if (mrzType == null) {
      if (other.mrzType != null) {
        return false;
      }
    } else {
      if (!mrzType.equals(other.mrzType)) {
        return false;
      }
    }
    if (mrz == null) {
      if (other.mrz != null) {
        return false;
      }
    } else {
      if (!mrz.equals(other.mrz)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Standard 31-based fold starting at 1, with a null field adding 0. Both fields null gives 31
    // * 31 = 961.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mrzType == null) ? 0 : mrzType.hashCode());
    result = prime * result + ((mrz == null) ? 0 : mrz.hashCode());
    return result;
  }

  public void setMrzType(MRZType mrzType) {
    this.mrzType = mrzType;
  }

  @Override
  public String toString() {
    return StringDecoder.decode(18920) + mrzType +
             StringDecoder.decode(18921) + mrz +
             StringDecoder.decode(18922);
  }
}
