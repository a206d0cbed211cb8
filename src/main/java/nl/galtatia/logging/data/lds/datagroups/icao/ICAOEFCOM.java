/*
 * Keeps the version strings and tag list of a common header record as plain strings in a
 * serializable Lombok bean.
 */
package nl.galtatia.logging.data.lds.datagroups.icao;

import java.io.Serializable;

import lombok.Data;
import strings.StringDecoder;

@Data
public class ICAOEFCOM implements Serializable {
  private static final long serialVersionUID=0L;

  /**
   * The capitalised field names lead Lombok to generate getLDSVersion and getUnicodeVersion,
   * keeping each name as written.
   */
  private String LDSVersion;
  private String tagList;
  private String UnicodeVersion;

  // registers this class with the string decoder
  static {
    StringDecoder.register(ICAOEFCOM.class, 593);
  }

  @Override
  public String toString() {
    return StringDecoder.decode(20808) + LDSVersion + StringDecoder.decode(20809) + tagList + StringDecoder.decode(20810) + UnicodeVersion + StringDecoder.decode(20811);
  }
}
