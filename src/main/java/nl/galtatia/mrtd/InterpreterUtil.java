package nl.galtatia.mrtd;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.data.Country;
import net.sf.scuba.data.Gender;

import nl.galtatia.mrtd.model.FaceImage;
import nl.galtatia.mrtd.model.ICAODocumentContent;
import nl.galtatia.mrtd.model.Image;

import strings.StringDecoder;

import org.jmrtd.lds.DataGroup;
import org.jmrtd.lds.LDSFileUtil;
import org.jmrtd.lds.icao.ICAOCountry;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;

/**
 * Utility class for document interpreters.
 *
 */
public final class InterpreterUtil {

  /* Both constants are filled in by the string decoder during class initialization. */
  public static final String DOCUMENT_CONTENT_INTERPRETED_OUTPUT_FORMAT = null;
  public static final String DOCUMENT_CONTENT_OUTPUT_FORMAT = null;
  private static final Logger logger;

  static {
    StringDecoder.decodeFields(InterpreterUtil.class, 1319);
    logger = Logger.getLogger(StringDecoder.decode(18445));
  }

  private InterpreterUtil() {
    /* Does nothing, this class contains static helper methods only. */
  }

  /**
   * Maps a numeric code onto an enum by position, so the enum constants must stay in the order of
   * the codes they represent; reordering them silently changes the meaning of every stored code.
   */
  private static <E> E enumValueAt(final E[] values, final int index) throws IOException {
    if (index < 0 || index >= values.length) {
      throw new IOException("Unsupported value " + index);
    }
    return values[index];
  }

  /**
   * Returns the first date of the form date plus a multiple of 100 years that is not before
   * upperBound.
   */
  private static Date advanceDateBeyond(final Date date,
          final Date upperBound) {
    Date current = date;
    final Calendar cal = Calendar.getInstance();
    // Steps of exactly 100 years keep the two digit year unchanged, so the result still formats to
    // the same text in a two digit year pattern. A date that is already on or after upperBound is
    // returned unchanged.
    while (current.before(upperBound)) {
      cal.setTime(current);
      cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 100);
      current = cal.getTime();
    }
    return current;
  }

  /**
   * Converts a MRZ string to a regular string.
   *
   * @param mrzString a text in MRZ format
   * @param fillPattern whether the replacement text is also used as filler
   *
   * @return a regular string
   */
  public static String fromMRZString(final String mrzString,
          final boolean fillPattern) {
    if (mrzString == null) {
      return null;
    }
    final String searchText = StringDecoder.decode(18446);
    final String replacementText = StringDecoder.decode(18447);
    final String filler = fillPattern ? replacementText : StringDecoder.decode(18448);
    // The first replacement and trim are done before the filler replacement, so the result of one
    // feeds the next.
    String result = mrzString.replace(searchText, replacementText).trim();
    result = result.replace(StringDecoder.decode(18449), filler).
            replaceAll(StringDecoder.decode(18450),
            replacementText).trim();

    return result;
  }

  /**
   * Interpret the raw bytes in dataGroupBytes.
   *
   * @param dataGroupBytes a map from data group numbers to bytes
   * @return a map data group numbers to interpreted (or raw) bytes
   */
  public static Map<Integer, InterpretedBytes<Object>> interpret(
          final Map<Integer, byte[]> dataGroupBytes) {
    // A TreeMap keeps the data groups in ascending number order.
    final Map<Integer, InterpretedBytes<Object>> interpretedDataGroupMap = new TreeMap<Integer, InterpretedBytes<Object>>();
    Object parsedDataGroup;
    for (final Map.Entry<Integer, byte[]> entry : dataGroupBytes.entrySet()) {
      final int dg = entry.getKey();
      final byte[] rawBytes = entry.getValue();
      // A null entry is kept in the result with no parsed value, so every key of the input appears
      // in the output.
      if (rawBytes == null) {
        interpretedDataGroupMap.put(dg,
                new InterpretedBytes<Object>(rawBytes, null));
      }
      if (rawBytes != null) {
        try {
          // The file identifier is derived from the data group number; an unknown number or
          // malformed bytes end in the catch below.
          parsedDataGroup = (DataGroup) LDSFileUtil.getLDSFile(LDSFileUtil.lookupFIDByDataGroupNumber(dg), new ByteArrayInputStream(rawBytes));
          interpretedDataGroupMap.put(dg,
                  new InterpretedBytes<Object>(rawBytes, parsedDataGroup));
        } catch (Exception e) {
          // Parsing failures are kept as raw bytes only, so one bad data group does not stop the
          // others from being interpreted.
          interpretedDataGroupMap.put(dg,
                  new InterpretedBytes<Object>(rawBytes, null));
          logger.log(Level.WARNING,
                  StringDecoder.decode(18451),
                  e);
        }
      }
    }
    return interpretedDataGroupMap;
  }

  /**
   * Interpret a date, using the given date format.
   *
   * @param date the date to interpret
   * @param dateFormat the date format
   * @param defaultValue default value to return in case of exception
   * @return the interpreted date String
   */
  public static String interpretDate(final Date date,
          final DateFormat dateFormat,
          final String defaultValue) {
    String dateString;
    try {
      // A null date or a format that cannot handle it ends in the default value instead of an
      // exception.
      dateString = dateFormat.format(date);
    } catch (Exception e) {
      logger.log(Level.WARNING, StringDecoder.decode(18452), e);
      logger.warning(StringDecoder.decode(18453));
      dateString = defaultValue;
    }
    return dateString;
  }

  /**
   * Interpret an EDL name of holder by joining both identifiers.
   *
   * @param primaryIdentifier primary identifier
   * @param secondaryIdentifier secondary identifier
   * @return interpreted name
   */
  public static String interpretEDLNameOfHolder(
          final String primaryIdentifier, final String secondaryIdentifier) {
    // A null identifier is joined as the text "null".
    return (primaryIdentifier + StringDecoder.decode(18454) + secondaryIdentifier);
  }

  /**
   * Convert FaceImageInfo object to FaceImage object.
   *
   * @param faceInfo info on image
   * @param allowBigImage passed on to the created face image
   *
   * @return a face image object
   */
  public static FaceImage interpretFaceImageInfo(
          final FaceImageInfo faceInfo, boolean allowBigImage) throws IOException {
    DataInputStream dataInputStream = null;
    FaceImage resultImage;
    try {
      final int len = faceInfo.getImageLength();
      // Checked before allocating the buffer, since a negative array size would throw an unchecked
      // exception instead of an IOException.
      if (len < 0) {
        throw new IOException("Invalid image length " + len);
      }
      final byte[] imageInBytes = new byte[len];
      dataInputStream = new DataInputStream(faceInfo.getImageInputStream());
      // readFully fails with an EOFException if the stream holds fewer than len bytes, so
      // truncated image data is rejected.
      dataInputStream.readFully(imageInBytes);
      final Image.ImageDataType imagetype = enumValueAt(Image.ImageDataType.values(), faceInfo.getImageDataType());
      final Image.ImageColorSpace colorSpace = enumValueAt(Image.ImageColorSpace.values(), faceInfo.getColorSpace());
      final FaceImage.SourceType sourceType = enumValueAt(FaceImage.SourceType.values(), faceInfo.getSourceType());
      resultImage = new FaceImage(
              faceInfo.getWidth(),                                    //width
              faceInfo.getHeight(),                                   //height
              imagetype,
              colorSpace,
              sourceType,
              new ByteArrayInputStream(imageInBytes),
              allowBigImage);

    } finally {
      // The image stream is closed even when reading or enum lookup fails.
      if (dataInputStream != null) {
        dataInputStream.close();
      }
    }
    return resultImage;
  }

  /**
   * Interpret a FaceInfo.
   *
   * @param faceInfo the facial information
   * @param allowBigImage passed on to each created face image
   *
   * @return a list of face images
   */
  public static List<FaceImage> interpretFaceInfo(final FaceInfo faceInfo, boolean allowBigImage) {
    @SuppressWarnings("unchecked")
    List<FaceImageInfo> faceImageInfos = faceInfo.getFaceImageInfos();
    @SuppressWarnings("unchecked")
    final List<FaceImage> resultFaceImages = new ArrayList<>(faceImageInfos == null ? 0 : faceImageInfos.size());
    if (faceImageInfos == null || faceImageInfos.isEmpty()) {
      logger.info(StringDecoder.decode(18458));
      return resultFaceImages;
    }
    if (faceImageInfos.size() != 1) {
      logger.info(StringDecoder.decode(18455) + faceImageInfos.size() + StringDecoder.decode(18456));
    }
    for (final FaceImageInfo faceImageInfo : faceImageInfos) {
      try {
        final FaceImage faceImage = interpretFaceImageInfo(faceImageInfo, allowBigImage);
        resultFaceImages.add(faceImage);
      } catch (IOException e) {
        logger.log(Level.WARNING, StringDecoder.decode(18457), e);
      }
    }
    return resultFaceImages;
  }

  /**
   * Interpret a Gender object. This method only handles
   * Gender.MALE, Gender.FEMALE and Gender.UNSPECIFIED.
   *
   * @param g the gender
   * @return a gender value
   */
  public static ICAODocumentContent.Gender interpretGender(final Gender g) {
    ICAODocumentContent.Gender gender;
    // A null gender throws a NullPointerException from the switch.
    switch (g) {
      case MALE:
        gender = ICAODocumentContent.Gender.MALE;
        break;
      case FEMALE:
        gender = ICAODocumentContent.Gender.FEMALE;
        break;
      case UNSPECIFIED:
        gender = ICAODocumentContent.Gender.UNSPECIFIED;
        break;
      case UNKNOWN:
      // Any value other than the three handled ones maps to UNKNOWN.
      default:
        gender = ICAODocumentContent.Gender.UNKNOWN;
        break;
    }
    return gender;
  }

  /**
   * Interpret an ICAO name of holder by converting both MRZ identifiers
   * to regular strings and joining them.
   *
   * @param primaryIdentifier primary identifier (typically last name)
   * @param secondaryIdentifier secondary identifier (typically first name(s))
   *
   * @return a name of holder
   */
  public static String interpretICAONameOfHolder(
          final String primaryIdentifier, final String secondaryIdentifier) {
    // Both identifiers go through fromMRZString with the filler pattern; a null identifier becomes
    // the text "null" in the joined name.
    return (fromMRZString(primaryIdentifier, true) + StringDecoder.decode(18459)
            + fromMRZString(secondaryIdentifier, true));
  }

  /**
   * Interpret an incomplete date string.
   *
   * @param dateString input date string
   * @param upperBound upper bound for the date
   * @param inputDateFormat incoming date format
   * @param outputDateFormat outgoing date format
   *
   * @return interpreted date String
   */
  public static String interpretIncompleteDateWithKnownUpperBound(
          final String dateString, final Date upperBound,
          final SimpleDateFormat inputDateFormat,
          final SimpleDateFormat outputDateFormat) {
    // On a ParseException the method falls through and returns whatever result held at that point,
    // which is the input string when parsing failed. A null or unmatched input is not caught here
    // and reaches the caller as an IllegalArgumentException.
    String result = dateString;
    final String firstPattern = StringDecoder.decode(18460);
    final String errorMessage = StringDecoder.decode(18461);

    try {
      if (result == null) {
        throw new IllegalArgumentException(errorMessage);
      }
      final String secondPattern = StringDecoder.decode(18462);
      if (result.matches(firstPattern)
              || result.matches(secondPattern)) {
        // Both accepted patterns start with the two digit year, which the input format turns into
        // a full year.
        final String prefix = result.substring(0, 2);

        final Calendar cal = Calendar.getInstance();
        final String yearFormat = StringDecoder.decode(18463);
        if (result.matches(firstPattern)) {
          Date date = inputDateFormat.parse(prefix + StringDecoder.decode(18464));
          cal.setTime(date);
          int year = cal.get(Calendar.YEAR);
          result = StringDecoder.decode(18465) + String.format(yearFormat, year);
        } else if (result.matches(secondPattern)) {
          Date date = inputDateFormat.parse(prefix + result.substring(2, 4) + StringDecoder.decode(18466));
          cal.setTime(date);
          // Calendar months count from zero, so one is added to get the usual 1 to 12.
          int month = cal.get(Calendar.MONTH) + 1;
          int year = cal.get(Calendar.YEAR);
          result = StringDecoder.decode(18467) + String.format(StringDecoder.decode(18468), month) + StringDecoder.decode(18469) + String.format(yearFormat, year);
        } else {
          throw new IllegalArgumentException(errorMessage);
        }
      } else {
        throw new IllegalArgumentException(errorMessage);
      }
    } catch (ParseException e) {
      logger.log(Level.WARNING, StringDecoder.decode(18470), e);
    }
    return result;
  }

  /**
   * Interpret a six character MRZ date string.
   *
   * @param subString date string (typically MRZ date string)
   * @param secondDigitYearStart value whose last two digits, added to the current year
   *        minus 100, give the start of the two digit year range
   *
   * @return a date
   */
  public static Date interpretMRZDate(final String subString,
          final int secondDigitYearStart) throws ParseException {
    final String DATE_FORMAT = StringDecoder.decode(18473);
    // Only the length is checked here; any further validation of the six characters is left to the
    // parser.
    if (subString.length() != 6) {
      throw new ParseException(StringDecoder.decode(18474), 0);
    }
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat calDf = new SimpleDateFormat(DATE_FORMAT);
    // The offset is secondDigitYearStart % 100 - 100 years from now, so only the last two digits
    // of the argument count: 20 and 120 both move the window start to 80 years before today. A
    // negative argument gives a negative remainder and pushes the start further back.
    cal.add(Calendar.YEAR, secondDigitYearStart % 100 - 100);
    // The two digit year of the parsed string lands in the 100 years starting at the computed
    // date, so the century depends on the current date and on secondDigitYearStart.
    calDf.set2DigitYearStart(cal.getTime());
    return calDf.parse(subString);
  }

  /**
   * Interpret a date of birth string where only 2 digits year are available,
   * taking the hundred years before nowDate as the range for the year.
   *
   * @param dateOfBirthString input date string
   * @param nowDate upper bound for the date
   * @param outputDateFormatString outgoing date format
   *
   * @return interpreted result
   */
  public static String interpretMRZDateOfBirth(
          final String dateOfBirthString,
          final Date nowDate,
          final String outputDateFormatString) {
    try {
      final Calendar cal = Calendar.getInstance();
      cal.setTime(nowDate);
      // The two digit year window covers the 100 years up to nowDate, since a date of birth cannot
      // lie in the future; for example, with nowDate in 2024, "30" reads as 1930.
      cal.add(Calendar.YEAR, -100);
      final Date secondDigitYearStart = cal.getTime();
      final SimpleDateFormat inputDateFormat = new SimpleDateFormat(StringDecoder.decode(18475));
      inputDateFormat.set2DigitYearStart(secondDigitYearStart);
      final SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputDateFormatString);
      final Date dob;
      String dobString;
      try {
        dob = inputDateFormat.parse(dateOfBirthString);
        dobString = outputDateFormat.format(dob);
      } catch (ParseException e) {
        logger.log(Level.FINEST, StringDecoder.decode(18476), e);
        // A date of birth the full pattern rejects, such as one with unknown day or month, is
        // given to the partial date interpreter, which reuses the same century window.
        dobString = interpretIncompleteDateWithKnownUpperBound(dateOfBirthString, nowDate, inputDateFormat, outputDateFormat);
      }
      return dobString;
    } catch (Exception e) {
      logger.log(Level.WARNING, StringDecoder.decode(18477), e);
      logger.warning(StringDecoder.decode(18478));
      // On any other failure the caller gets the input unchanged rather than an exception.
      return dateOfBirthString;
    }
  }

  /**
   * Interpret a date of expiry string, moving it forward in steps of 100 years
   * until it is no longer before the date of birth.
   *
   * @param doeString input date of expiry string
   * @param nowDate start of the two digit year range of the output format
   * @param dateOfBirthString date of birth in the output format
   * @param outputDateFormatString outgoing date format
   *
   * @return interpreted result, or doeString on failure
   */
  public static String interpretMRZDateOfExpiry(final String doeString, final Date nowDate, final String dateOfBirthString, final String outputDateFormatString) {
    try {
      final Calendar cal = Calendar.getInstance();
      final SimpleDateFormat inputDateFormat = new SimpleDateFormat(StringDecoder.decode(18479));
      final Date doeDate = (inputDateFormat.parse(doeString));
      final SimpleDateFormat outputDateFormat = new SimpleDateFormat(outputDateFormatString);
      cal.setTime(nowDate);
      // The calendar is adjusted here but not read afterwards.
      cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 100);
      outputDateFormat.set2DigitYearStart(nowDate);
      // Formatting and reparsing through the output format places the expiry year in the 100 year
      // window that starts at nowDate, provided the output pattern has a two digit year; with a
      // four digit year the date passes through unchanged.
      final Date adjustedDoeDate = outputDateFormat.parse(outputDateFormat.format(doeDate));
      // Fallback when the date of birth cannot be parsed; the expiry date is then only moved
      // forward if it lies before this date.
      Date dateOfBirth = new GregorianCalendar(2000, Calendar.JANUARY, 1).getTime();
      try {
        dateOfBirth = outputDateFormat.parse(dateOfBirthString);
      } catch (ParseException e) {
        // The fallback date is logged so a wrong expiry century can be traced back to an
        // unparsable date of birth.
        logger.log(Level.FINEST, StringDecoder.decode(18480) + dateOfBirth, e);
      }
      // An expiry date before the date of birth is moved on by whole centuries until it is not.
      return outputDateFormat.format(advanceDateBeyond(adjustedDoeDate, dateOfBirth));
    } catch (Exception e) {
      logger.log(Level.WARNING, StringDecoder.decode(18481), e);
      logger.warning(StringDecoder.decode(18482));
      return doeString;
    }
  }

  /**
   * Interpret an EDL date. In the EDL format, the issuer reverses the order of the date
   * components. So here we're just reversing this.
   *
   * @param edlFormatDate date in DDMMYYYY format (typically date of issuance)
   *
   * @return interpreted date in YYYYMMDD format
   */
  public static String reverseOrderEDLDate(final String edlFormatDate) {
    String result;
    // Anything that is not exactly eight characters is returned unchanged; for example, "31122020"
    // becomes "20201231".
    if (edlFormatDate == null || edlFormatDate.length() != 8) {
      logger.warning(StringDecoder.decode(18485));
      result = edlFormatDate;
    } else {
      final String dd = edlFormatDate.substring(0, 2);
      final String mm = edlFormatDate.substring(2, 4);
      final String yyyy = edlFormatDate.substring(4, 8);
      result = yyyy + mm + dd;
    }
    return result;
  }

  /**
   * Converts an interpreted data group bytes map to raw data group bytes map.
   *
   * @param interpretedDataGroupMap interpreted data groups
   * @return raw bytes
   */
  public static Map<Integer, byte[]> toDataGroupBytes(
          final Map<Integer, InterpretedBytes<Object>> interpretedDataGroupMap) {
    if (interpretedDataGroupMap == null) {
      return null;
    }
    final Map<Integer, byte[]> dataGroupMap = new TreeMap<Integer, byte[]>();
    for (final Map.Entry<Integer, InterpretedBytes<Object>> entry : interpretedDataGroupMap.entrySet()) {
      final int dg = entry.getKey();
      final InterpretedBytes<Object> interpretedDataGroupBytes = entry.getValue();
      // Null values are dropped, so the output can have fewer keys than the input.
      if (interpretedDataGroupBytes != null) {
        dataGroupMap.put(dg, interpretedDataGroupBytes.getRawBytes());
      }
    }
    return dataGroupMap;
  }

  /**
   * Converts a regular string to MRZ string. It uppercases the string,
   * replaces characters and trims it.
   *
   * @param regularString regular string
   *
   * @return the MRZ string
   */
  public static String toMRZString(String regularString) {
    if (regularString == null) {
      return null;
    }
    return regularString.toUpperCase().replace(StringDecoder.decode(18486),
            StringDecoder.decode(18487)).trim().replace(StringDecoder.decode(18488),
            StringDecoder.decode(18489));
  }
  
  /**
   * Interprets an ICAO issuing country code as a country name.
   */
  public static String interpretIssuingCountry(final String issuingCountry) {
    if (issuingCountry == null) {
      return StringDecoder.decode(18471);
    }
    /* Correct for ICAO codes. */
    final Country country;
    try {
      country = ICAOCountry.getInstance(issuingCountry);
    } catch (Exception e) {
      logger.log(Level.WARNING, StringDecoder.decode(18472), e);
      return issuingCountry;
    }
    // Null results and lookup failures both fall back to the code as given, so the method never
    // returns null for a non-null input.
    if (country == null) {
      return issuingCountry;
    }
    final String nationalityString = country.getName();
    if (nationalityString != null) {
      return nationalityString;
    }
    return issuingCountry;
  }
  
  /**
   * Interprets an ICAO nationality code as a nationality, or else as a country name.
   */
  public static String interpretNationality(final String nationality) {
    if (nationality == null) {
      return StringDecoder.decode(18483);
    }
    /* Correct for ICAO codes. */
    final Country nationalityObject;
    try {
      nationalityObject = ICAOCountry.getInstance(nationality);
    } catch (Exception e) {
      logger.log(Level.WARNING, StringDecoder.decode(18484), e);
      return nationality;
    }
    if (nationalityObject == null) {
      return nationality;
    }
    // The nationality adjective is preferred; the country name is used only when it is missing.
    final String nationalityString = nationalityObject.getNationality();
    if (nationalityString != null) {
      return nationalityString;
    }
    final String countryString = nationalityObject.getName();
    if (countryString != null) {
      return countryString;
    }
    return nationality;
  }
}
