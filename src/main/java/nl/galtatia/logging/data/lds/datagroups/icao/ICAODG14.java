/*
 * Carries a data group's raw bytes next to the algorithm identifier strings, with Lombok accessors
 * and a custom text form.
 */
package nl.galtatia.logging.data.lds.datagroups.icao;

import java.io.Serializable;
import java.util.Arrays;

import lombok.Data;
import strings.StringDecoder;

@Data
public class ICAODG14 implements Serializable {
  private static final long serialVersionUID=0L;

  private byte[] rawData;
  private String[] supportedPACEAlgorithmOIDs;

  // registers this class with the string decoder
  static {
    StringDecoder.register(ICAODG14.class, 1531);
  }

  @Override
  public String toString() {
    // The Arrays helpers print element values instead of an array identity hash, and print null
    // for a null array.
    return StringDecoder.decode(2387) + Arrays.toString(rawData) + StringDecoder.decode(2388) + Arrays.deepToString(supportedPACEAlgorithmOIDs)
        + StringDecoder.decode(2389);
  }
}
