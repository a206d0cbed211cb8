/*
 * Holds the presence flags, issue year, personalisation details and tag list of one data group. It
 * is a serializable Lombok bean with generated accessors and equality, while its text form is
 * built by hand from decoder fragments.
 */
package nl.galtatia.logging.data.lds.datagroups.icao;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import strings.StringDecoder;

@Data
public class ICAODG12 implements Serializable {
  /**
   * Pinned explicitly so the serialized class identity does not depend on a value computed at
   * compile time.
   */
  private static final long serialVersionUID=0L;

  /**
   * The flags are boxed, so an unset flag stays null and toString prints it as null rather than
   * failing.
   */
  private Boolean dateOfIssuePresent;
  private Boolean endorsementsObservationsPresent;
  private Boolean imageOfBackPresent;
  private Boolean imageOfFrontPresent;
  private Boolean issuingAuthorityPresent;
  private Boolean otherPersonDetailsPresent;
  private String personalisationTime;
  private String personalizationDeviceSerialNumber;
  private List<Integer> tagPresenceList;
  private Boolean taxExitRequirementsPresent;
  private Integer yearOfIssue;

  // registers this class with the string decoder
  static {
    StringDecoder.register(ICAODG12.class, 1551);
  }

  @Override
  public String toString() {
    // Interleaves each field with decoder fragments at consecutive indexes 2049 to 2060. Only the
    // first field is read through its Lombok getter, which returns the same value as the field.
    return StringDecoder.decode(2049) + getDateOfIssuePresent() + StringDecoder.decode(2050) + endorsementsObservationsPresent + StringDecoder.decode(2051)
        + imageOfBackPresent + StringDecoder.decode(2052) + imageOfFrontPresent + StringDecoder.decode(2053) + issuingAuthorityPresent + StringDecoder.decode(2054)
        + otherPersonDetailsPresent + StringDecoder.decode(2055) + personalisationTime + StringDecoder.decode(2056)
        + personalizationDeviceSerialNumber + StringDecoder.decode(2057) + tagPresenceList + StringDecoder.decode(2058)
        + taxExitRequirementsPresent + StringDecoder.decode(2059) + yearOfIssue + StringDecoder.decode(2060);
  }
}
