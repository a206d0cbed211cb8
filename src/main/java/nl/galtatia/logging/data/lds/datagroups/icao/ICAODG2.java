/*
 * Wraps one data group's list of face records as a serializable Lombok bean that registers itself
 * with the string decoder on class load.
 */
package nl.galtatia.logging.data.lds.datagroups.icao;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import nl.galtatia.logging.data.lds.cbeff.FaceInfo;

import strings.StringDecoder;

@Data
public class ICAODG2 implements Serializable {
  private static final long serialVersionUID=0L;

  private List<FaceInfo> faceInfos;

  // registers this class with the string decoder
  static {
    StringDecoder.register(ICAODG2.class, 1296);
  }

  @Override
  public String toString() {
    // The list prints through its own toString, so each FaceInfo's text form shapes the output.
    return StringDecoder.decode(22615) + faceInfos + StringDecoder.decode(22616);
  }
}
