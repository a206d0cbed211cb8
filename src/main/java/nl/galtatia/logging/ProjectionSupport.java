/*
 * Turns raw document data and failures into loggable projections. It characterizes strings by
 * delegating per-code-point tests to a CodePointsQueries collaborator, reads machine readable zone
 * text into an MRZOCR record, parses dates and years in one fixed time zone, and builds or copies
 * exception log items with bounded stack traces. One shared instance is handed out by create()
 * through a lazily initialized holder, and the static block must load the string table before any
 * decoded pattern, separator or zone id is used. Small helpers join values while skipping null and
 * empty parts, remove nulls, and turn short, long and integer collections into arrays or sorted
 * lists.
 */
package nl.galtatia.logging;

import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import net.sf.scuba.data.Gender;

import nl.galtatia.logging.data.Level;
import nl.galtatia.logging.data.MRZOCR;
import nl.galtatia.logging.data.StringCharacteristics;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.ExceptionLogItem;
import nl.galtatia.mrtd.util.Utils;

import strings.StringDecoder;

import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;

public class ProjectionSupport {

    public final static String MRZOCR_LINE_SEPARATOR = null;

    /**
     * Shared by parseDate, newCalendar and newDateFormat, so every parsed or computed year is read
     * in this one zone.
     */
    final static TimeZone timeZone;

    /**
     * A single encoder shared by all callers; canEncodeAscii locks on it because a CharsetEncoder
     * keeps internal state and cannot be used by two threads at once.
     */
    final static CharsetEncoder asciiEncoder;

    /**
     * Holds exactly one null element, so that removeAll on a collection drops every null
     * occurrence in one call.
     */
    final static Collection<Long> nullLongs;

    final static Collection<String> nullStrings;

    /**
     * Read-only set of seven eye colours listed below.
     */
    final static Set<FaceImageInfo.EyeColor> eyeColors;

    final static Set<Gender> genders;

    /**
     * Holds 1 through 9; toIntegerSet stores them in a TreeSet, so iteration is ascending whatever
     * order they are listed in.
     */
    final static Set<Integer> digitCodes;

    /**
     * Performs every per-code-point test used by fillCharacteristics, and the MRZ field
     * normalization used by fillFromMrz.
     */
    private final CodePointsQueries codePointQueries;

    static {
        // Must run before any StringDecoder.decode call, including the time zone id on the next
        // line and every decoded pattern used later.
        StringDecoder.load(ProjectionSupport.class, 399);
        timeZone = TimeZone.getTimeZone(StringDecoder.decode(14994));
        asciiEncoder = StandardCharsets.US_ASCII.newEncoder();
        List<Long> nullsLong = new ArrayList<>(1);
        nullsLong.add(null);
        nullLongs = Collections.unmodifiableList(nullsLong);
        List<String> nullsString = new ArrayList<>(1);
        nullsString.add(null);
        nullStrings = Collections.unmodifiableList(nullsString);
        // Each set is filled once here and then exposed only through an unmodifiable view, so
        // later code cannot alter it.
        eyeColors = addAllUnmodifiable(new HashSet<FaceImageInfo.EyeColor>(
            FaceImageInfo.EyeColor.values().length - 3
        ), FaceImageInfo.EyeColor.BLACK,
            FaceImageInfo.EyeColor.BLUE,
            FaceImageInfo.EyeColor.BROWN,
            FaceImageInfo.EyeColor.GRAY,
            FaceImageInfo.EyeColor.GREEN,
            FaceImageInfo.EyeColor.MULTI_COLORED,
            FaceImageInfo.EyeColor.PINK);
        genders = addAllUnmodifiable(new HashSet<Gender>(2),
            Gender.MALE,
            Gender.FEMALE);
        digitCodes = Collections.unmodifiableSet(toIntegerSet(
            1,
            2,
            3,
            9,
            4,
            5,
            8,
            7,
            6
        ));
    }

    /**
     * Adds every given element to the supplied set and returns a read-only view backed by that
     * set.
     */
    private static <T> Set<T> addAllUnmodifiable(Set<T> set, T... all) {
        Collections.addAll(set, all);
        return Collections.unmodifiableSet(set);
    }

    /**
     * Package-private; code outside the package obtains the shared instance through create().
     */
    ProjectionSupport(CodePointsQueries codePointQueries) {
        this.codePointQueries = codePointQueries;
    }

    /**
     * Returns the same instance on every call; the holder class is only initialized, and its
     * CodePointsQueries created, on first use.
     */
    public static ProjectionSupport create() {
        return InstanceHolder.instance;
    }

    /**
     * Convenience form that fills a fresh StringCharacteristics.
     */
    StringCharacteristics characterize(String value) {
        return fillCharacteristics(value, new StringCharacteristics());
    }

    /**
     * The present flag is set even for null, as false; all other fields stay untouched for null
     * input.
     */
    StringCharacteristics fillCharacteristics(String value, StringCharacteristics c) {
        Objects.requireNonNull(c, StringDecoder.decode(15001));
        c.setPresent(! isBlank(value));
        if (value != null) {
            // If the string cannot be turned into code points, the result is returned with only
            // the present flag set.
            Optional<int[]> codePoints = codePointQueries.stringToIntArray(value);
            if (! codePoints.isPresent()) {
                return c;
            }
            final int[] array = codePoints.get();
            c.setAllAlphaNummeric(codePointQueries.allLetterOrDigit(array, true).toBoolean());
            c.setAllLetterCharactersAreUpperCase(codePointQueries.isUppercase(array).toBoolean());
            c.setAllMRZ(codePointQueries.allMrzCharacters(array).toBoolean());
            c.setAllUpperLowerCaseAZ(codePointQueries.allInAllowedSet(array, true).toBoolean());
            c.setAllDefinedCodePoints(codePointQueries.allDefined(array).toBoolean());
            c.setContainsMRZFiller(codePointQueries.containsMarker(array).toBoolean());
            c.setContainsWhitespace(codePointQueries.containsWhitespace(array).toBoolean());
            // This is the UTF-16 length, so a character outside the Basic Multilingual Plane
            // counts as two.
            c.setCount(value.length());
            final String[] unicodeBlocks = codePointQueries.unicodeBlockNames(array).unwrap();
            // Block names and script values are joined with the same decoded separator, and null
            // or empty names are dropped by joinStrings.
            c.setUnicodeBlocks(joinStrings(StringDecoder.decode(15002),
                unicodeBlocks
            ).unwrap());
            c.setUnicodeScripts(joinStrings(
                StringDecoder.decode(15002),
                codePointQueries.characterMethodValues(array).unwrap()
            ).unwrap());
            c.setContainsAllASCII(canEncodeAscii(value).toBoolean());
            c.setContainsDiacritics(codePointQueries.matchesNormalizedPattern(value).toBoolean());
        }
        return c;
    }

    /**
     * parseFirstDate and parseSecondDate differ only in the decoded pattern they pass to
     * parseDate.
     */
    Optional<Calendar> parseFirstDate(String value) {
        return parseDate(value, StringDecoder.decode(15006));
    }

    Optional<Calendar> parseSecondDate(String value) {
        return parseDate(value, StringDecoder.decode(15007));
    }

    /**
     * Returns a Calendar in the shared time zone, or empty for null or text the pattern rejects.
     */
    Optional<Calendar> parseDate(String value, String pattern) {
        if (value == null) {
            return Optional.empty();
        } else {
            final Calendar cal = newCalendar();
            // Non-lenient parsing makes impossible dates such as a thirteenth month fail instead
            // of rolling over into the next year.
            cal.setLenient(false);
            final DateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setTimeZone(timeZone);
            sdf.setLenient(false);
            final Date ret;
            try {
                // DateFormat.parse(String) may stop before the end of the text, so trailing
                // characters after a complete date are accepted.
                ret = sdf.parse(value);
            } catch (ParseException ex) { //Intentionally ignored.
                return Optional.empty();
            }
            cal.setTime(ret);
            return Optional.of(cal);
        }
    }

    /**
     * Null and empty input both give an empty result rather than true, since there is nothing to
     * encode.
     */
    OptionalBoolean canEncodeAscii(String value) {
        if (value == null) {
            return OptionalBoolean.empty();
        }
        if (value.isEmpty()) {
            return OptionalBoolean.empty();
        }
        synchronized (asciiEncoder) {
            return OptionalBoolean.of(asciiEncoder.canEncode(value));
        }
    }

    /**
     * Only null or zero length counts as blank; a string of spaces is not blank here.
     */
    boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        return value.length() == 0;
    }

    /**
     * Null or all-whitespace text leaves previous as it is, wrapped, so the result is empty only
     * when previous is also null.
     */
    public Optional<MRZOCR> from(String mrz, MRZOCR previous) {
        if (mrz == null) {
            return Optional.ofNullable(previous);
        }
        final String value = mrz.trim();
        if (value.isEmpty()) {
            return Optional.ofNullable(previous);
        }
        final MRZOCR that;
        // When previous is given it is filled in place, so the caller's object is changed as well
        // as returned.
        if (previous == null) {
            that = new MRZOCR();
        } else {
            that = previous;
        }
        final String[] lines = value.split(StringDecoder.decode(15008));
        that.setMrzLineCount(lines.length);
        final int baseLength = lines[0].length();
        boolean allSame = true;
        // Stops at the first line whose length differs from the first; the length is recorded only
        // if every line matches.
        for (String line: lines) {
            allSame = line.length() == baseLength;
            if (! allSame) {
                break;
            }
        }
        if (allSame) {
            that.setMrzLineLength(baseLength);
        }
        final String firstLine = lines[0].trim();
        // A single 30-character line with one of two decoded prefixes is taken as an EU driving
        // licence: the code is characters 0 to 1, the issuing state 2 to 4 and the version
        // character 5.
        if (lines.length == 1 && firstLine.length() == 30 &&
            (firstLine.startsWith(StringDecoder.decode(15009)) || firstLine.startsWith(StringDecoder.decode(15010)))) {
            that.setDocumentType(DocumentType.EU_EDL.name());
            that.setDocumentCode(firstLine.substring(0, 2));
            that.setIssuingStateOrOrganization(firstLine.substring(2, 5));
            that.setDocumentVersion(firstLine.substring(5, 6));
            return Optional.of(that);
        }
        // Uses the original untrimmed text, with the line separator replaced, as the input to
        // MRZInfo.
        final String mrzString = mrz.replace(StringDecoder.decode(15008), StringDecoder.decode(15011));
        try {
            final MRZInfo mrzInfo = new MRZInfo(mrzString);
            return fillFromMrz(mrzInfo, that);
        } catch (IllegalArgumentException ex) {
            return Optional.of(that);
        }
    }

    /**
     * Copies presence flags and a few raw fields from the parsed MRZ, then marks the result as
     * OCR-read ICAO MRTD data.
     */
    Optional<MRZOCR> fillFromMrz(MRZInfo mrzInfo, MRZOCR result) {
        result.setDocumentCode(mrzInfo.getDocumentCode());
        final String dateOfBirth = codePointQueries.normalizeString(false, mrzInfo.getDateOfBirth()).unwrap();
        result.setDateOfBirthPresent(!isBlank(dateOfBirth));
        // The year of birth is the first two characters of the normalized date, for example 85
        // from 850412.
        if (!isBlank(dateOfBirth) && dateOfBirth.length() >= 2) {
            result.setYearOfBirth(dateOfBirth.substring(0, 2));
        }
        result.setGenderPresent(mrzInfo.getGender() != null);
        // Null when either nationality or issuing state is missing, via compareNationality.
        result.setIssuingStateOrOrganizationEqualsNationality(compareNationality(mrzInfo).toBoolean());
        result.setIssuingStateOrOrganization(mrzInfo.getIssuingState());
        result.setDateOfExpiry(mrzInfo.getDateOfExpiry());
        result.setNationalityPresent(! isBlank(codePointQueries.normalizeString(true, mrzInfo.getNationality()).unwrap()));
        result.setOptionalData1Present(! isBlank(codePointQueries.normalizeString(true, mrzInfo.getOptionalData1()).unwrap()));
        result.setOptionalData2Present(! isBlank(codePointQueries.normalizeString(true, mrzInfo.getOptionalData2()).unwrap()));
        final String primaryIdentifier = codePointQueries.normalizeString(true, mrzInfo.getPrimaryIdentifier()).unwrap();
        if (! isBlank(primaryIdentifier)) {
            result.setPrimaryIdentifierPresent(Boolean.TRUE);
            result.setPrimaryIdentifierCount(primaryIdentifier.length());
        } else {
            result.setPrimaryIdentifierPresent(Boolean.FALSE);
        }
        final String secondaryIdentifier = codePointQueries.normalizeString(true, mrzInfo.getSecondaryIdentifier()).unwrap();
        if (! isBlank(secondaryIdentifier)) {
            result.setSecondaryIdentifierPresent(Boolean.TRUE);
            result.setSecondaryIdentifierCount(secondaryIdentifier.length());
        } else {
            result.setSecondaryIdentifierPresent(Boolean.FALSE);
        }
        result.setQrUsed(Boolean.FALSE);
        result.setManualkeyUsed(Boolean.FALSE);
        result.setOcrUsed(Boolean.TRUE);
        result.setDocumentType(DocumentType.ICAO_MRTD.name());
        return Optional.of(result);
    }

    /**
     * Uses the second date pattern; a date that parses to year 1880 or earlier is not plausible,
     * nor is unparseable or null text.
     */
    boolean hasPlausibleYear(String rawDate) {
        Optional<Calendar> optional = parseSecondDate(rawDate);
        if (! optional.isPresent()) {
            return false;
        }
        return optional.get().get(Calendar.YEAR) > 1880;
    }

    /**
     * Empty when either the MRZ info or one of its two fields is null; otherwise an exact,
     * case-sensitive comparison.
     */
    OptionalBoolean compareNationality(MRZInfo mrzInfo) {
        if (mrzInfo == null) {
            return OptionalBoolean.empty();
        }
        return compareStrings(mrzInfo.getNationality(), mrzInfo.getIssuingState());
    }

    /**
     * The year is read in the shared time zone, so an instant near midnight on New Year can give a
     * different year than in the local zone.
     */
    public OptionalInt getYearFromDate(Date date) {
        if (date == null) {
            return OptionalInt.empty();
        }
        return OptionalInt.of(getYear(date.getTime()));
    }

    /**
     * Gets the year of a date of birth given in the first date format.
     *
     * @param nullableDate The date to use to get the year from.
     * @return The year of the date, only if it is after 1880.
     */
    public OptionalInt getYearOfBirth(String nullableDate) {
        Optional<Calendar> optional = parseFirstDate(nullableDate);
        if (! optional.isPresent()) {
            return OptionalInt.empty();
        }
        final int year = optional.get().get(Calendar.YEAR);
        // The bound is exclusive, so 1880 itself is treated as no year.
        if (year <= 1880) {
            return OptionalInt.empty();
        }
        return OptionalInt.of(year);
    }

    /**
     * Get the year of birth for the given date string.
     * @param rawDate
     *  A date string.
     * @param pattern
     *  The format pattern for the given raw date.
     * @return
     *  The year, or empty if the pattern is blank or the raw date could not be parsed.
     */
    public OptionalInt getYearOfBirth(String rawDate, String pattern) {
        // Unlike the single-argument form, no lower bound is applied to the year.
        if (isBlank(pattern)) {
            return OptionalInt.empty();
        }
        Optional<Calendar> optional = parseDate(rawDate, pattern);
        if (! optional.isPresent()) {
            return OptionalInt.empty();
        }
        return OptionalInt.of(optional.get().get(Calendar.YEAR));
    }

    private int getYear(long serverTime) {
        final Calendar cal = newCalendar();
        cal.setTimeInMillis(serverTime);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Joins the keys in the given order with a decoded separator; no keys gives empty.
     */
    Optional<String> joinCodes(int... appliedKeys) {
        return joinIntegers(StringDecoder.decode(15005), appliedKeys);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so null also yields empty.
     */
    OptionalInt parseInt(String value) {
        try {
            return OptionalInt.of(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return OptionalInt.empty();
        }
    }

    OptionalBoolean compareStrings(String id1, String id2) {
        if (id1 == null) {
            return OptionalBoolean.empty();
        }
        if (id2 == null) {
            return OptionalBoolean.empty();
        }
        return OptionalBoolean.of(id1.equals(id2));
    }

    public boolean isNullOrEmpty(byte[] value) {
        return value == null || value.length == 0;
    }

    /**
     * Returns an immutable empty set for null or no keys, otherwise a mutable TreeSet with
     * duplicates collapsed and keys ascending.
     */
    static Set<Integer> toIntegerSet(int... keys) {
        if (keys == null) {
            return Collections.emptySet();
        }
        if (keys.length == 0) {
            return Collections.emptySet();
        }
        Set<Integer> set = new TreeSet<>();
        for (int key: keys) {
            set.add(key);
        }
        return set;
    }

    <T> String describe(T value) {
        // Null is shown as a decoded placeholder text rather than null.
        return Objects.toString(value, StringDecoder.decode(14995));
    }

    /**
     * Gives the enum constant name, or null for null.
     */
    public <E extends Enum<E>> String toName(E value) {
        if (value == null) {
            return null;
        }
        return value.name();
    }

    /**
     * Accepts eight or nine characters after trimming; eight-character input gets a decoded prefix
     * so that nine positions can be read.
     */
    OptionalBoolean isValidCheckDigit(String dg2Date) {
        if (dg2Date == null) {
            return OptionalBoolean.empty();
        }
        final String trimmed = dg2Date.trim();
        if (trimmed.length() < 8 || trimmed.length() > 9) {
            return OptionalBoolean.empty();
        }
        final String raw;
        if (trimmed.length() == 8) {
            raw = StringDecoder.decode(15000) + trimmed;
        } else {
            raw = trimmed;
        }
        // The parse only confirms the text reads as an integer; the digits themselves are read one
        // by one below.
        final OptionalInt opt = parseInt(raw);
        if (! opt.isPresent()) {
            return OptionalBoolean.empty();
        }
        // Weighted sum of the first eight digits, checked against the ninth modulo 11.
        int sum = 0;
        for (int i = 0; i < 8; ++i) {
            sum += Character.getNumericValue(raw.charAt(i)) * (9 - i);
        }
        // For 123456782 the weights 9 down to 2 give 156, and 156 minus 2 is 154, which is 14
        // times 11, so the result is true.
        final int checkDigit = sum - Character.getNumericValue(raw.charAt(8));
        if ((checkDigit % 11) != 0) {
            return OptionalBoolean.of(false);
        }
        return OptionalBoolean.of(true);
    }

    /**
     * Builds a log item with the level kept as text; the category, message and level string are
     * shortened by the shared abbreviate helper.
     */
    Optional<ExceptionLogItem> toExceptionLogItem(Throwable cause, String category,
                                                         java.util.logging.Level level) {
        if (cause == null) {
            return Optional.empty();
        }
        final ExceptionLogItem drd = new ExceptionLogItem();
        drd.setTimestamp(System.currentTimeMillis());
        drd.setCategory(Utils.get().abbreviate(category));
        drd.setMessage(Utils.get().abbreviate(cause.getMessage()));
        if (level != null) {
            drd.setLevel(Utils.get().abbreviate(level.toString()));
        }
        // The stack trace text is limited to 8192 by stackTraceToString.
        drd.setStackTrace(Utils.get().stackTraceToString(cause, 8192));
        return Optional.of(drd);
    }

    /**
     * Same as toExceptionLogItem but for the data model, where the level becomes a structured
     * Level with name, value and resource bundle.
     */
    Optional<nl.galtatia.logging.data.ExceptionLogItem> toDataExceptionLogItem(
        Throwable cause, String category,
        java.util.logging.Level level) {

        if (cause == null) {
            return Optional.empty();
        }
        final nl.galtatia.logging.data.ExceptionLogItem drd = new nl.galtatia.logging.data.ExceptionLogItem();
        drd.setTimestamp(System.currentTimeMillis());
        drd.setCategory(Utils.get().abbreviate(category));
        drd.setMessage(Utils.get().abbreviate(cause.getMessage()));
        drd.setLevel(convertLevel(level));
        drd.setStackTrace(Utils.get().stackTraceToString(cause, 8192));
        return Optional.of(drd);
    }

    /**
     * Copies into a fresh data item, so the empty case comes only from a null source.
     */
    Optional<nl.galtatia.logging.data.ExceptionLogItem> convertLogItem(ExceptionLogItem toCopy) {
        return copyLogItem(toCopy, new nl.galtatia.logging.data.ExceptionLogItem());
    }

    /**
     * Empty when either the source or the target is null; otherwise the target is overwritten and
     * returned.
     */
    Optional<nl.galtatia.logging.data.ExceptionLogItem> copyLogItem(ExceptionLogItem toCopy, nl.galtatia.logging.data.ExceptionLogItem reuse) {
        if (toCopy == null) {
            return Optional.empty();
        }
        if (reuse == null) {
            return Optional.empty();
        }
        reuse.setCategory(toCopy.getCategory());
        // A level string that Level.parse does not accept becomes a null level rather than an
        // error.
        reuse.setLevel(parseLevel(toCopy.getLevel()));
        reuse.setMessage(Utils.get().abbreviate(toCopy.getMessage()));
        // The stored stack trace is shortened again with the same 8192 limit used when items are
        // created.
        reuse.setStackTrace(Utils.get().abbreviate(toCopy.getStackTrace(), 8192));
        reuse.setTimestamp(toCopy.getTimestamp());
        return Optional.of(reuse);
    }

    /**
     * Null maps to null; otherwise name, integer value and resource bundle name are copied.
     */
    private Level convertLevel(java.util.logging.Level os) {
        if (os == null) {
            return null;
        }
        final Level value = new Level();
        value.setName(os.getName());
        value.setValue(os.intValue());
        value.setResourceBundleName(os.getResourceBundleName());
        return value;
    }

    /**
     * Level.parse accepts a known level name or an integer value; anything else throws and is
     * turned into null here.
     */
    private Level parseLevel(String serialized) {
        if (serialized == null) {
            return null;
        }
        try {
            return convertLevel(java.util.logging.Level.parse(serialized));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Nulls are dropped and duplicates collapsed before sorting, so [3, null, 1, 3] becomes [1,
     * 3]; a list of only nulls gives empty.
     */
    Optional<int[]> listToIntArray(List<Short> shorts) {
        if (shorts == null) {
            return Optional.empty();
        }
        if (shorts.isEmpty()) {
            return Optional.empty();
        }
        final Set<Short> s = new HashSet<>(shorts.size());
        //Remove nulls.
        for (Short s1: shorts) {
            if (s1 != null) {
                s.add(s1);
            }
        }
        if (s.isEmpty()) {
            return Optional.empty();
        }
        return setToIntArray(s);
    }

    /**
     * Fills the array in set iteration order and then sorts it ascending; pos starts at -1 because
     * it is incremented before each write.
     */
    Optional<int[]> setToIntArray(Set<Short> hs) {
        final int[] ret = new int[hs.size()];
        int pos = -1;
        for (Short s: hs) {
            ret[++pos] = s;
        }
        Arrays.sort(ret);
        return Optional.of(ret);
    }

    public boolean isNullOrEmpty(List<String> issues) {
        return issues == null || issues.isEmpty();
    }

    /**
     * Keeps order and duplicates; a null or all-null collection gives an empty array rather than
     * null.
     */
    String[] removeNulls(Collection<String> items) {
        if (items == null) {
            return new String[0];
        }
        final List<String> result = new ArrayList<String>(items);
        // removeAll removes every element equal to one in nullStrings, so each null occurrence
        // goes, not just the first.
        result.removeAll(nullStrings);
        if (result.isEmpty()) {
            return new String[0];
        }
        final String[] arr = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            arr[i] = result.get(i);
        }
        return arr;
    }

    /**
     * The JVM initializes this class only when create() first reads instance, which makes creation
     * lazy and thread-safe without locking.
     */
    private static class InstanceHolder {
        static final ProjectionSupport instance = new ProjectionSupport(CodePointsQueries.create());
    }

    <T> Optional<String> joinWithSeparator(String separator, Collection<T> items) {
        // A null separator throws NullPointerException; a null or empty collection gives empty.
        Objects.requireNonNull(separator, StringDecoder.decode(14998));
        if (items == null) {
            return Optional.empty();
        }
        if (items.isEmpty()) {
            return Optional.empty();
        }
        return joinObjects(separator, items.toArray());
    }

    Optional<String> joinStrings(String separator, String... values) {
        return joinWith(separator, values);
    }

    /**
     * Numbers are turned into decimal strings and then joined like any other collection.
     */
    Optional<String> joinIntegers(String separator, int... codePoints) {
        if (codePoints == null) {
            return Optional.empty();
        }
        if (codePoints.length == 0) {
            return Optional.empty();
        }
        final List<String> strings = new ArrayList<>(codePoints.length);
        for (int codePoint: codePoints) {
            strings.add(Integer.toString(codePoint));
        }
        return joinWithSeparator(separator, strings);
    }

    <T> Optional<String> joinCollection(Collection<T> toJoin) {
        // Joins with a fixed decoded separator; an empty collection also ends as empty through
        // joinWith.
        if (toJoin == null) {
            return Optional.empty();
        }
        final Object[] objects = toJoin.toArray();
        return joinObjects(StringDecoder.decode(14999), objects);
    }

    Optional<String> joinObjects(String separator, Object... objects) {
        return joinWith(separator, objects);
    }

    <T> Optional<String> joinWith(String separator, T[] objects) {
        // For separator "," and values a, null, empty and b the result is a,b; a null separator
        // throws before any value is looked at.
        Objects.requireNonNull(separator, StringDecoder.decode(15004));
        if (objects == null) {
            return Optional.empty();
        }
        if (objects.length == 0) {
            return Optional.empty();
        }
        final Optional<List<String>> stringsOpt = nonEmptyStrings(objects);
        if (! stringsOpt.isPresent()) {
            return Optional.empty();
        }
        final List<String> strings = stringsOpt.get();
        // A single surviving part is returned without any separator.
        if (strings.size() == 1) {
            return Optional.ofNullable(strings.get(0));
        }
        final StringBuilder ret = new StringBuilder();
        ret.append(strings.get(0));
        for (int i = 1; i < strings.size(); ++i) {
            ret.append(separator).
                append(strings.get(i));
        }
        return Optional.of(ret.toString());
    }

    /**
     * Skips null objects and those whose toString is null or empty; empty when nothing survives.
     */
    Optional<List<String>> nonEmptyStrings(Object... objects) {
        if (objects == null) {
            return Optional.empty();
        }
        if (objects.length == 0) {
            return Optional.empty();
        }
        final List<String> result = new ArrayList<>();
        for (Object object: objects) {
            if (object == null) {
                continue;
            }
            final String s = object.toString();
            if (s == null || s.isEmpty()) {
                continue;
            }
            result.add(s);
        }
        if (result.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(result);
    }

    /**
     * The message is used as a format string with the value as its one argument; a null message
     * falls back to a decoded default format.
     */
    void requireNonNegative(int value, String message) {
        if (value < 0) {
            final String messageFormat;
            if (message == null) {
                messageFormat = StringDecoder.decode(15003);
            } else {
                messageFormat = message;
            }
            throw new IllegalArgumentException(String.format(messageFormat, value));
        }
    }

    /**
     * Does nothing when either argument is null or no longs are given; each long is boxed as it is
     * added.
     */
    void addAllLongs(Collection<Long> values, long... longs) {
        if (values == null) {
            return;
        }
        if (longs == null) {
            return;
        }
        if (longs.length == 0) {
            return;
        }
        for (long l: longs) {
            values.add(l);
        }
    }

    /**
     * The extra value always comes last, so withLongs(5, 1, 2) gives [1, 2, 5]; a null array gives
     * just [5].
     */
    long[] withLongs(long extraLong, long... longs) {
        final List<Long> all;
        if (longs == null) {
            all = new ArrayList<>(1);
        } else {
            all = new ArrayList<>(longs.length + 1);
        }
        if (longs != null) {
            addAllLongs(all, longs);
        }
        all.add(extraLong);
        return toLongArray(all);
    }

    /**
     * Removes nulls from the passed collection itself, so the caller's collection is changed; the
     * rest keep iteration order.
     */
    long[] toLongArray(Collection<Long> cplist) {
        if (cplist == null) {
            return new long[0];
        }
        cplist.removeAll(nullLongs);
        if (cplist.isEmpty()) {
            return new long[0];
        }
        long[] ret = new long[cplist.size()];
        int cnt = -1;
        for (Long part: cplist) {
            ret[++cnt] = part;
        }
        return ret;
    }

    /**
     * Values are appended to result without clearing it, so any earlier contents of result are
     * sorted in with them and can keep it non-empty.
     */
    Optional<List<Integer>> copySortedIntegers(Collection<Integer> collection, List<Integer> result) {
        if (collection == null) {
            return Optional.empty();
        }
        if (collection.isEmpty()) {
            return Optional.empty();
        }
        if (result == null) {
            return Optional.empty();
        }
        //null values MUST be omitted.
        for (Integer value: collection) {
            if (value != null) {
                result.add(value);
            }
        }
        if (result.isEmpty()) {
            return Optional.empty();
        }
        Collections.sort(result);
        return Optional.of(result);
    }

    /**
     * Returns a fresh formatter on each call, since a SimpleDateFormat holds parse state and
     * cannot be shared across threads.
     */
    SimpleDateFormat newDateFormat() {
        final SimpleDateFormat ret = new SimpleDateFormat(StringDecoder.decode(14997));
        ret.setTimeZone(timeZone);
        return ret;
    }

    /**
     * Every calendar uses the shared time zone, so year and date fields match what parseDate
     * produced.
     */
    Calendar newCalendar() {
        return Calendar.getInstance(timeZone);
    }

    /**
     * Returns null for null or all-whitespace names and for a width below 1.
     */
    String formatPadded(String lastName, int maxChars, char padChar) {
        if (lastName == null) {
            return null;
        }
        String trim = lastName.trim();
        if (trim.isEmpty()) {
            return null;
        }
        if (maxChars < 1) {
            return null;
        }
        // A decoded width pattern formats the trimmed name, and then every space, including any
        // inside the name, is replaced by padChar.
        return String.format(String.format(StringDecoder.decode(14996), maxChars), trim).replace(' ', padChar);

    }
}
