/*
 * Pairs a handwritten-signature flag with the group's image list in a serializable Lombok bean,
 * with a text form assembled from decoder fragments.
 */
package nl.galtatia.logging.data.lds.datagroups.icao;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import nl.galtatia.logging.data.lds.datagroups.icao.dg7.Image;

import strings.StringDecoder;

@Data
public class ICAODG7 implements Serializable {
  private static final long serialVersionUID=0L;

  /**
   * Declared as Boolean, so a missing value stays distinguishable as null instead of defaulting to
   * false.
   */
  private Boolean handwrittenSignaturePresent;
  private List<Image> images;

  // registers this class with the string decoder
  static {
    StringDecoder.register(ICAODG7.class, 1301);
  }

  @Override
  public String toString() {
    return StringDecoder.decode(22934) + handwrittenSignaturePresent + StringDecoder.decode(22935) + images + StringDecoder.decode(22936);
  }
}
