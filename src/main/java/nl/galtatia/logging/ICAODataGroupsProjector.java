/*
 * Turns parsed electronic travel document data groups (DG1, DG2, DG7, DG11, DG12, DG14, DG15 and
 * the COM file) into flat record objects. Most of what it records is presence flags,
 * character-class summaries, counts and a few chosen values. Each project method returns empty
 * when the source or target is null; otherwise it fills the given target in place and returns it,
 * and each overload without a target passes a new one. ProjectionSupport characterizes, joins and
 * parses text, CodePointsQueries handles code points and MRZ normalization, and
 * BiometricsProjector handles face data. DG11 can also be checked against a DG1 file to see
 * whether names and personal numbers agree.
 */
package nl.galtatia.logging;

import java.security.Key;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import net.sf.scuba.data.Gender;

import nl.galtatia.logging.data.StringCharacteristics;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG1;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG11;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG12;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG14;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG15;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG2;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG7;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAOEFCOM;
import nl.galtatia.logging.data.lds.datagroups.icao.OCRSubstitutions;

import strings.Q;

import org.jmrtd.lds.DisplayedImageInfo;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG12File;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG7File;
import org.jmrtd.lds.icao.MRZInfo;

/**
 * Stateless apart from its three final collaborators, so one instance can be shared by all
 * callers; only pickSubstitution uses randomness, through a Random created per call.
 */
public class ICAODataGroupsProjector {

	/**
	 * Holder idiom: the JVM initialises this nested class on the first read of INSTANCE, so the
	 * shared projector is built once, lazily, under the class-initialisation lock.
	 */
	private static class InstanceHolder {
		static final ICAODataGroupsProjector INSTANCE = new ICAODataGroupsProjector(
				ProjectionSupport.create(), BiometricsProjector.create(),
				CodePointsQueries.create());
	}

	/**
	 * Every call returns the same instance, built with the default collaborators.
	 */
	public static ICAODataGroupsProjector create() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Supplies code point arrays, angle-bracket trimming, MRZ normalization, script names and
	 * block names for the identifier and matching logic.
	 */
	private final CodePointsQueries codePointsQueries;

	/**
	 * Provides string characterization, joining, date parsing, blank and empty checks and sorted
	 * copies used by most describe and project methods.
	 */
	private final ProjectionSupport projectionSupport;
	/**
	 * Only used by projectDG2 to turn face infos into their projected form.
	 */
	private final BiometricsProjector biometricsProjector;

	/**
	 * Package-private, so code in the same package can pass its own collaborators. Each one is
	 * checked here, so a null argument fails at construction with a NullPointerException rather
	 * than later inside a projection.
	 */
	ICAODataGroupsProjector(final ProjectionSupport projectionSupport,
			final BiometricsProjector biometricsProjector,
			final CodePointsQueries codePointsQueries) {
		this.projectionSupport = Objects.requireNonNull(projectionSupport, Q.a(8092));
		this.biometricsProjector = Objects.requireNonNull(biometricsProjector, Q.a(8093));
		this.codePointsQueries = Objects.requireNonNull(codePointsQueries, Q.a(8094));
	}

	/**
	 * Characterizes the custody text once and copies each characteristic into the matching custody
	 * setter. This group has no ASCII or diacritics flags, unlike the name of holder group.
	 */
	void describeCustodyInformation(final DG11File value, final ICAODG11 target) {
		final StringCharacteristics characteristics = projectionSupport.characterize(value.getCustodyInformation());
		target.setCustodyInformationPresent(characteristics.getPresent());
		target.setCustodyInformationAllAlphaNummeric(characteristics.getAllAlphaNummeric());
		target.setCustodyInformationAllLetterCharactersAreUpperCase(characteristics.getAllLetterCharactersAreUpperCase());
		target.setCustodyInformationAllMRZ(characteristics.getAllMRZ());
		target.setCustodyInformationAllUpperLowerCaseAZ(characteristics.getAllUpperLowerCaseAZ());
		target.setCustodyInformationAllDefinedCodePoints(characteristics.getAllDefinedCodePoints());
		target.setCustodyInformationContainsMRZFiller(characteristics.getContainsMRZFiller());
		target.setCustodyInformationContainsWhitespace(characteristics.getContainsWhitespace());
		target.setCustodyInformationCount(characteristics.getCount());
		target.setCustodyInformationUnicodeBlocks(characteristics.getUnicodeBlocks());
		target.setCustodyInformationUnicodeScripts(characteristics.getUnicodeScripts());
	}

	/**
	 * Records how well the OCR text of an MRZ image agrees with the MRZ data. Both strings are
	 * normalized and compared position by position, a mismatch may be sampled, and the result is
	 * stored as a 1/0 bit string in the slot for the image type. If either input is null it
	 * returns before touching the target.
	 */
	void describeMrzOcr(final ICAODG1 target, final ImageType imageType, final String mrzImage, final String mrzData) {
		if (mrzImage == null || mrzData == null) {
			return;
		}
		// mrzData is treated as the reference text and mrzImage as the recognized text; the
		// recorded MRZ length is that of the normalized reference.
		final String imageOptimized = normalizeMrzText(mrzData);
		final String imageUnoptimized = normalizeMrzText(mrzImage);
		target.setMrzLength(imageOptimized.length());
		// Example: image "A81" against data "AB1" gives {true, false, true}. Strings of different
		// length, or empty ones, give null, and then no substitution is recorded.
		final boolean[] compare = compareCharacters(imageUnoptimized, imageOptimized);
		if (compare != null) {
			target.setOcrSubstitutions(pickSubstitution(imageUnoptimized, imageOptimized, compare));
		}
		// When compare is null the bit string is null and is still passed to the chosen setter
		// below, so a bit string already stored in that slot is replaced with null.
		final String bitString = bitsToString(compare);
		// A null image type uses the generic slot; FRONT, BACK and CUSTOM each have their own
		// slot, and any other value writes no bit string.
		if (imageType == null) {
			target.setMrzBitString(bitString);
		} else {
			switch (imageType) {
				case FRONT:
					target.setMrzBitStringFront(bitString);
					break;
				case BACK:
					target.setMrzBitStringBack(bitString);
					break;
				case CUSTOM:
					target.setMrzBitStringCustom(bitString);
					break;
			}
		}
	}

	/**
	 * Normalize an MRZ-related value, such as a MRZ data value or MRZ image,
	 * by a character replacement followed by trimming.
	 * 
	 * @param value MRZ-related value
	 * @return normalized MRZ-related value
	 */
	String normalizeMrzText(final String value) {
		// Callers must pass a non-null value, since replace is called directly; describeMrzOcr
		// checks for null before calling this.
		return value.replace(Q.a(8101), Q.a(8102))
				.trim();
	}

	/**
	 * Compare two inputs, one code point at a time, and return for each
	 * position whether the inputs match there.
	 * <p>
	 * Note: The input strings should have the same length and not be empty.
	 * Otherwise <code>null</code> will be returned.
	 * 
	 * @param a first input
	 * @param b second input
	 * @return per position whether the inputs match, or <code>null</code> if
	 *         the inputs don't have the same length or are empty.
	 */
	final boolean[] compareCharacters(final String a, final String b) {
		// The length check comes first, so the code point arrays below are only built for strings
		// that may match.
		if (a.length() != b.length()) {
			return null;
		}
		if (a.isEmpty()) {
			return null;
		}
		// The empty input has already been excluded, so both conversions run on non-empty text
		// before get is called.
		final int[] aCodePoints = codePointsQueries.stringToIntArray(a).get();
		final int[] bCodePoints = codePointsQueries.stringToIntArray(b).get();
		// Sized by b, so each position in the result lines up with a code point of b; "AB1"
		// against "A81" gives {true, false, true}.
		final boolean[] result = new boolean[bCodePoints.length];
		for (int index = 0; index < bCodePoints.length; index++) {
			final boolean equals = aCodePoints[index] == bCodePoints[index];
			result[index] = equals;
		}
		return result;
	}

	/**
	 * Picks one mismatching position and records the recognized and reference characters found
	 * there. It returns null when every position matches, and describeMrzOcr passes that null on
	 * to setOcrSubstitutions.
	 */
	private OCRSubstitutions pickSubstitution(final String imageUnoptimized, final String imageOptimized,
			final boolean[] bits) {
		// Collects every index whose bit is false, in ascending order; {true, false, true, false}
		// gives [1, 3].
		final List<Integer> candidates = new ArrayList<Integer>();
		for (int i = 0; i < bits.length; ++i) {
			if (!bits[i]) {
				candidates.add(i);
			}
		}
		if (candidates.isEmpty()) {
			return null;
		}
		int k;
		// A single mismatch is always chosen. With more than one, the choice is uniform and
		// random, so projecting the same input twice can record different pairs; with [1, 3]
		// either index 1 or index 3 is used.
		if (candidates.size() == 1) {
			k = 0;
		} else {
			final Random random = new Random();
			k = random.nextInt(candidates.size());
		}
		final int pick = candidates.get(k);
		final OCRSubstitutions substitutions = new OCRSubstitutions();
		// The recognized character comes from the OCR string and the correct one from the
		// reference string, both at the same picked index.
		substitutions.setRecognized(imageUnoptimized.substring(pick, pick + 1));
		substitutions.setCorrect(imageOptimized.substring(pick, pick + 1));
		return substitutions;
	}

	/**
	 * Turn the bits into a bit-string representation of those bits. Practical
	 * for flattening a series of booleans into a persistable format. Use a "1"
	 * for "true" and a "0" for "false".
	 * 
	 * @param bits the bits, may be <code>null</code>
	 * @return the bit-string, or <code>null</code> if the bits are
	 *         <code>null</code>
	 */
	private String bitsToString(final boolean[] bits) {
		if (bits == null) {
			return null;
		}
		// Capacity equals the bit count because each bit adds exactly one character.
		final StringBuilder result = new StringBuilder(bits.length);
		for (final boolean currentBit : bits) {
			// StringBuilder.append(int) writes the digit itself, so {true, false, true} becomes
			// "101".
			result.append(currentBit ? 1 : 0);
		}
		return result.toString();
	}

	/**
	 * Describe {@link DG11File#getNameOfHolder} into the target.
	 * 
	 * @param value source file
	 * @param target projection to fill
	 */
	void describeNameOfHolder(final DG11File value, final ICAODG11 target) {
		// Same characteristic copy as the custody information, plus the ASCII and diacritics
		// flags.
		final StringCharacteristics characteristics = projectionSupport.characterize(value.getNameOfHolder());
		target.setNameOfHolderPresent(characteristics.getPresent());
		target.setNameOfHolderAllAlphaNummeric(characteristics.getAllAlphaNummeric());
		target.setNameOfHolderAllLetterCharactersAreUpperCase(characteristics.getAllLetterCharactersAreUpperCase());
		target.setNameOfHolderAllMRZ(characteristics.getAllMRZ());
		target.setNameOfHolderAllUpperLowerCaseAZ(characteristics.getAllUpperLowerCaseAZ());
		target.setNameOfHolderAllDefinedCodePoints(characteristics.getAllDefinedCodePoints());
		target.setNameOfHolderContainsMRZFiller(characteristics.getContainsMRZFiller());
		target.setNameOfHolderContainsWhitespace(characteristics.getContainsWhitespace());
		target.setNameOfHolderCount(characteristics.getCount());
		target.setNameOfHolderUnicodeBlocks(characteristics.getUnicodeBlocks());
		target.setNameOfHolderUnicodeScripts(characteristics.getUnicodeScripts());
		target.setNameOfHolderContainsAllASCII(characteristics.getContainsAllASCII());
		target.setNameOfHolderContainsDiacritics(characteristics.getContainsDiacritics());
	}

	/**
	 * Describe {@link MRZInfo#getSecondaryIdentifier} into the target.
	 * 
	 * @param target projection to fill
	 * @param value source MRZ info
	 */
	void describeSecondaryIdentifier(final ICAODG1 target, final MRZInfo value) {
		// The identifier goes through trimAngleBrackets first. An absent result sets Present to
		// FALSE and explicitly nulls the count, scripts and blocks, so none of those fields keeps
		// a value from earlier use of the same target.
		final Optional<String> secondaryIdentifier = codePointsQueries
				.trimAngleBrackets(value.getSecondaryIdentifier());
		if (!secondaryIdentifier.isPresent()) {
			target.setSecondaryIdentifierPresent(Boolean.FALSE);
			target.setSecondaryIdentifierCount(null);
			target.setSecondaryIdentifierUnicodeScripts(null);
			target.setSecondaryIdentifierUnicodeBlocks(null);
		} else {
			target.setSecondaryIdentifierPresent(Boolean.TRUE);
			// Count is the String length in UTF-16 chars, while scripts and blocks below come from
			// the code point array.
			target.setSecondaryIdentifierCount(secondaryIdentifier.get().length());
			final int[] codePoints = codePointsQueries.stringToIntArray(secondaryIdentifier.get()).get();
			final String separator = Q.a(8100);
			// Script values and Unicode block names are each joined with the same separator into
			// one string per field.
			target.setSecondaryIdentifierUnicodeScripts(
					projectionSupport.joinStrings(separator, codePointsQueries.characterMethodValues(codePoints).unwrap()).unwrap());
			target.setSecondaryIdentifierUnicodeBlocks(projectionSupport
					.joinStrings(separator, codePointsQueries.unicodeBlockNames(codePoints).unwrap()).unwrap());
		}
	}

	/**
	 * Describe {@link MRZInfo#getPrimaryIdentifier} into the target.
	 * 
	 * @param target projection to fill
	 * @param value source MRZ info
	 */
	void describePrimaryIdentifier(final ICAODG1 target, final MRZInfo value) {
		// Mirrors describeSecondaryIdentifier for the primary identifier, using its own separator
		// value.
		final Optional<String> primaryIdentifier = codePointsQueries.trimAngleBrackets(value.getPrimaryIdentifier());
		if (!primaryIdentifier.isPresent()) {
			target.setPrimaryIdentifierPresent(Boolean.FALSE);
			target.setPrimaryIdentifierCount(null);
			target.setPrimaryIdentifierUnicodeScripts(null);
			target.setPrimaryIdentifierUnicodeBlocks(null);
		} else {
			target.setPrimaryIdentifierPresent(Boolean.TRUE);
			target.setPrimaryIdentifierCount(primaryIdentifier.get().length());
			final int[] codePoints = codePointsQueries.stringToIntArray(primaryIdentifier.get()).get();
			final String separator = Q.a(8099);
			target.setPrimaryIdentifierUnicodeScripts(
					projectionSupport.joinStrings(separator, codePointsQueries.characterMethodValues(codePoints).unwrap()).unwrap());
			target.setPrimaryIdentifierUnicodeBlocks(projectionSupport
					.joinStrings(separator, codePointsQueries.unicodeBlockNames(codePoints).unwrap()).unwrap());
		}
	}

	/**
	 * A null file or target gives empty. A file without MRZ info returns the target unchanged but
	 * present, so callers can tell "no DG1" apart from "DG1 without MRZ".
	 */
	Optional<ICAODG1> projectDG1(final DG1File value, final ICAODG1 result, final ImageType imageType,
			final String mrzImage) {
		if (value == null) {
			return Optional.empty();
		}
		if (result == null) {
			return Optional.empty();
		}
		final MRZInfo mrzInfo = value.getMRZInfo();
		if (mrzInfo == null) {
			return Optional.of(result);
		}
		final String mrzData = mrzInfo.toString();
		if (mrzData != null) {
			// The OCR comparison uses the full MRZ text as the reference, taken from
			// MRZInfo.toString before the individual fields are read.
			describeMrzOcr(result, imageType, mrzImage, mrzData);
		}
		result.setDateOfExpiry(mrzInfo.getDateOfExpiry());
		result.setDocumentCode(mrzInfo.getDocumentCode());
		final Gender gender = mrzInfo.getGender();
		// GenderPresent means the gender is in ProjectionSupport.genders; UNKNOWN and UNSPECIFIED
		// are also flagged separately from that.
		result.setGenderPresent(ProjectionSupport.genders.contains(gender));
		result.setGenderUnknown(Gender.UNKNOWN.equals(gender));
		result.setGenderUnspecified(Gender.UNSPECIFIED.equals(gender));
		result.setIssuingStateOrOrganizationEqualsNationality(
				projectionSupport.compareNationality(mrzInfo).toBoolean());
		result.setIssuingStateOrOrganization(mrzInfo.getIssuingState());
		// A field counts as present only when isBlankMrzField rejects it, so a field made only of
		// filler is reported as absent.
		result.setNationalityPresent(!isBlankMrzField(mrzInfo.getNationality()));
		result.setOptionalData1Present(!isBlankMrzField(mrzInfo.getOptionalData1()));
		result.setOptionalData2Present(!isBlankMrzField(mrzInfo.getOptionalData2()));
		describePrimaryIdentifier(result, mrzInfo);
		describeSecondaryIdentifier(result, mrzInfo);
		// The date of birth is normalized with the same flag as the identifiers in
		// matchIdentifiers. MRZ dates are YYMMDD, so "850315" stores the two-digit year "85". The
		// length guard keeps substring from failing on one-character values.
		final String dateOfBirth = codePointsQueries.normalizeString(false, mrzInfo.getDateOfBirth()).unwrap();
		result.setDateOfBirthPresent(!isBlankMrzField(dateOfBirth));
		if (!isBlankMrzField(dateOfBirth) && dateOfBirth.length() >= 2) {
			result.setYearOfBirth(dateOfBirth.substring(0, 2));
		}
		return Optional.of(result);
	}

	/**
	 * The face infos are the only DG2 content projected; their shape is decided by
	 * BiometricsProjector.
	 */
	Optional<ICAODG2> projectDG2(final DG2File value, final ICAODG2 result) {
		if (value == null) {
			return Optional.empty();
		}
		if (result == null) {
			return Optional.empty();
		}
		result.setFaceInfos(biometricsProjector.projectFaceInfos(value.getFaceInfos()).unwrap());
		return Optional.of(result);
	}

	Optional<ICAODG7> projectDG7(final DG7File value, final ICAODG7 result) {
		if (value == null) {
			return Optional.empty();
		}
		if (result == null) {
			return Optional.empty();
		}
		// A null image list and an empty image list both mean no signature; any image at all sets
		// the flag to true.
		final List<DisplayedImageInfo> images = value.getImages();
		if (images == null) {
			result.setHandwrittenSignaturePresent(Boolean.FALSE);
		} else {
			result.setHandwrittenSignaturePresent(!images.isEmpty());
		}
		return Optional.of(result);
	}

	/**
	 * Fills every DG11 field group in turn, then the date of birth, document numbers and tag list.
	 * Only if a DG1 file is given does it also compare names and personal numbers with that file's
	 * MRZ. Each describe method writes only its own fields, so their order does not matter.
	 */
	Optional<ICAODG11> projectDG11(final DG11File value, final ICAODG11 result, final DG1File dg1Source) {
		if (value == null) {
			return Optional.empty();
		}
		if (result == null) {
			return Optional.empty();
		}
		describeCustodyInformation(value, result);
		describeNameOfHolder(value, result);
		describePermanentAddress(value, result);
		describePersonalNumber(value, result);
		describePersonalSummary(value, result);
		describePlaceOfBirth(value, result);
		describeProfession(value, result);
		describeProofOfCitizenship(value, result);
		describeTelephone(value, result);
		describeTitle(value, result);
		describeOtherNames(value, result);
		// The year of birth is written only when parseFirstDate yields a calendar; otherwise any
		// year already in the target stays.
		final Optional<Calendar> dateOfBirth = projectionSupport.parseFirstDate(value.getFullDateOfBirth());
		result.setFullDateOfBirthPresent(dateOfBirth.isPresent());
		if (dateOfBirth.isPresent()) {
			result.setYearOfBirth(dateOfBirth.get().get(Calendar.YEAR));
		}
		// The two flags distinguish a null list (both false) from an empty list (present true, not
		// empty false).
		result.setOtherValidTDNumbersNotEmpty(!projectionSupport.isNullOrEmpty(value.getOtherValidTDNumbers()));
		result.setOtherValidTDNumbersPresent(value.getOtherValidTDNumbers() != null);
		final List<Integer> tagPresenceList = value.getTagPresenceList();
		// The tags are copied into a new sorted list, so the order in the record does not depend
		// on the order in the file.
		result.setTagPresenceList(projectionSupport.copySortedIntegers(tagPresenceList, new ArrayList<Integer>()).unwrap());				
		// Without DG1 the result lacks the cross-check flags, which stay at whatever the target
		// already held.
		if (dg1Source == null) {
			return Optional.of(result);
		}
		return Optional.of(matchIdentifiers(value, result, dg1Source));
	}

	/**
	 * Convenience overload that always projects into a new record.
	 */
	Optional<ICAODG11> projectDG11(final DG11File value, final DG1File dg1Source) {
		return projectDG11(value, new ICAODG11(), dg1Source);
	}

	/**
	 * Describe {@link DG11File#getOtherNames} into the target.
	 * 
	 * @param value source file
	 * @param target projection to fill
	 */
	void describeOtherNames(final DG11File value, final ICAODG11 target) {
		// A null list and an empty list both set Present to FALSE and leave the other OtherNames
		// fields untouched.
		final List<String> otherNames = value.getOtherNames();
		if (otherNames == null) {
			target.setOtherNamesPresent(Boolean.FALSE);
		} else if (otherNames.isEmpty()) {
			target.setOtherNamesPresent(Boolean.FALSE);
		} else {
			// The names are joined into one string so they can be characterized together;
			// PartsCount keeps the number of entries, so ["ANNA", "MARIE"] gives 2 parts.
			final Optional<String> joinedNames = projectionSupport.joinObjects(Q.a(8103), otherNames.toArray());
			if (!joinedNames.isPresent()) {
				target.setOtherNamesPresent(Boolean.FALSE);
			} else {
				final StringCharacteristics characteristics = projectionSupport.characterize(joinedNames.get());
				target.setOtherNamesPresent(characteristics.getPresent());
				target.setOtherNamesAllAlphaNummeric(characteristics.getAllAlphaNummeric());
				target.setOtherNamesAllLetterCharactersAreUpperCase(characteristics.getAllLetterCharactersAreUpperCase());
				target.setOtherNamesAllMRZ(characteristics.getAllMRZ());
				target.setOtherNamesAllUpperLowerCaseAZ(characteristics.getAllUpperLowerCaseAZ());
				target.setOtherNamesAllDefinedCodePoints(characteristics.getAllDefinedCodePoints());
				target.setOtherNamesContainsMRZFiller(characteristics.getContainsMRZFiller());
				target.setOtherNamesContainsWhitespace(characteristics.getContainsWhitespace());
				target.setOtherNamesCount(characteristics.getCount());
				target.setOtherNamesPartsCount(otherNames.size());
				target.setOtherNamesUnicodeBlocks(characteristics.getUnicodeBlocks());
				target.setOtherNamesUnicodeScripts(characteristics.getUnicodeScripts());
				target.setOtherNamesContainsAllASCII(characteristics.getContainsAllASCII());
				target.setOtherNamesContainsDiacritics(characteristics.getContainsDiacritics());
			}
		}
	}

	/**
	 * Describe {@link DG11File#getPermanentAddress} into the target.
	 * 
	 * @param value source file
	 * @param target projection to fill
	 */
	void describePermanentAddress(final DG11File value, final ICAODG11 target) {
		// Only a null list or an absent join result sets Present to FALSE; an empty list is still
		// passed on to joinObjects.
		final List<String> permanentAddress = value.getPermanentAddress();
		if (permanentAddress == null) {
			target.setPermanentAddressPresent(Boolean.FALSE);
		} else {
			final Optional<String> joinedAddress = projectionSupport.joinObjects(Q.a(8104), permanentAddress.toArray());
			if (!joinedAddress.isPresent()) {
				target.setPermanentAddressPresent(Boolean.FALSE);
			} else {
				final StringCharacteristics characteristics = projectionSupport.characterize(joinedAddress.get());
				target.setPermanentAddressPresent(characteristics.getPresent());
				target.setPermanentAddressAllAlphaNummeric(characteristics.getAllAlphaNummeric());
				target.setPermanentAddressAllLetterCharactersAreUpperCase(characteristics.getAllLetterCharactersAreUpperCase());
				target.setPermanentAddressAllMRZ(characteristics.getAllMRZ());
				target.setPermanentAddressAllUpperLowerCaseAZ(characteristics.getAllUpperLowerCaseAZ());
				target.setPermanentAddressAllDefinedCodePoints(characteristics.getAllDefinedCodePoints());
				target.setPermanentAddressContainsMRZFiller(characteristics.getContainsMRZFiller());
				target.setPermanentAddressContainsWhitespace(characteristics.getContainsWhitespace());
				target.setPermanentAddressCount(characteristics.getCount());
				// PartsCount is the number of address lines, while Count comes from characterizing
				// the joined text.
				target.setPermanentAddressPartsCount(permanentAddress.size());
				target.setPermanentAddressUnicodeBlocks(characteristics.getUnicodeBlocks());
				target.setPermanentAddressUnicodeScripts(characteristics.getUnicodeScripts());
			}
		}
	}

	/**
	 * Describe {@link DG11File#getPersonalNumber} into the target.
	 * 
	 * @param value source file
	 * @param target projection to fill
	 */
	void describePersonalNumber(final DG11File value, final ICAODG11 target) {
		final StringCharacteristics characteristics = projectionSupport.characterize(value.getPersonalNumber());
		target.setPersonalNumberPresent(characteristics.getPresent());
		target.setPersonalNumberAllAlphaNummeric(characteristics.getAllAlphaNummeric());
		target.setPersonalNumberAllLetterCharactersAreUpperCase(characteristics.getAllLetterCharactersAreUpperCase());
		target.setPersonalNumberAllMRZ(characteristics.getAllMRZ());
		target.setPersonalNumberAllUpperLowerCaseAZ(characteristics.getAllUpperLowerCaseAZ());
		target.setPersonalNumberAllDefinedCodePoints(characteristics.getAllDefinedCodePoints());
		target.setPersonalNumberContainsMRZFiller(characteristics.getContainsMRZFiller());
		target.setPersonalNumberContainsWhitespace(characteristics.getContainsWhitespace());
		target.setPersonalNumberCount(characteristics.getCount());
		target.setPersonalNumberUnicodeBlocks(characteristics.getUnicodeBlocks());
		target.setPersonalNumberUnicodeScripts(characteristics.getUnicodeScripts());
	}

	/**
	 * Describe {@link DG11File#getPersonalSummary} into the target.
	 * 
	 * @param value source file
	 * @param target projection to fill
	 */
	void describePersonalSummary(final DG11File value, final ICAODG11 target) {
		final StringCharacteristics characteristics = projectionSupport.characterize(value.getPersonalSummary());
		target.setPersonalSummaryPresent(characteristics.getPresent());
		target.setPersonalSummaryAllAlphaNummeric(characteristics.getAllAlphaNummeric());
		target.setPersonalSummaryAllLetterCharactersAreUpperCase(characteristics.getAllLetterCharactersAreUpperCase());
		target.setPersonalSummaryAllMRZ(characteristics.getAllMRZ());
		target.setPersonalSummaryAllUpperLowerCaseAZ(characteristics.getAllUpperLowerCaseAZ());
		target.setPersonalSummaryAllDefinedCodePoints(characteristics.getAllDefinedCodePoints());
		target.setPersonalSummaryContainsMRZFiller(characteristics.getContainsMRZFiller());
		target.setPersonalSummaryContainsWhitespace(characteristics.getContainsWhitespace());
		target.setPersonalSummaryCount(characteristics.getCount());
		target.setPersonalSummaryUnicodeBlocks(characteristics.getUnicodeBlocks());
		target.setPersonalSummaryUnicodeScripts(characteristics.getUnicodeScripts());
	}

	/**
	 * Describe {@link DG11File#getPlaceOfBirth} into the target.
	 * 
	 * @param value source file
	 * @param target projection to fill
	 */
	void describePlaceOfBirth(final DG11File value, final ICAODG11 target) {
		// Handled like the permanent address, with its own join separator; PartsCount is the
		// number of list entries.
		final List<String> placeOfBirth = value.getPlaceOfBirth();
		if (placeOfBirth == null) {
			target.setPlaceOfBirthPresent(Boolean.FALSE);
		} else {
			final Optional<String> joinedPlace = projectionSupport.joinObjects(Q.a(8105), placeOfBirth.toArray());
			if (!joinedPlace.isPresent()) {
				return;
			}
			final StringCharacteristics characteristics = projectionSupport.characterize(joinedPlace.get());
			target.setPlaceOfBirthPresent(characteristics.getPresent());
			target.setPlaceOfBirthAllAlphaNummeric(characteristics.getAllAlphaNummeric());
			target.setPlaceOfBirthAllLetterCharactersAreUpperCase(characteristics.getAllLetterCharactersAreUpperCase());
			target.setPlaceOfBirthAllMRZ(characteristics.getAllMRZ());
			target.setPlaceOfBirthAllUpperLowerCaseAZ(characteristics.getAllUpperLowerCaseAZ());
			target.setPlaceOfBirthAllDefinedCodePoints(characteristics.getAllDefinedCodePoints());
			target.setPlaceOfBirthContainsMRZFiller(characteristics.getContainsMRZFiller());
			target.setPlaceOfBirthContainsWhitespace(characteristics.getContainsWhitespace());
			target.setPlaceOfBirthCount(characteristics.getCount());
			target.setPlaceOfBirthPartsCount(placeOfBirth.size());
			target.setPlaceOfBirthUnicodeBlocks(characteristics.getUnicodeBlocks());
			target.setPlaceOfBirthUnicodeScripts(characteristics.getUnicodeScripts());
		}
	}

	/**
	 * Describe {@link DG11File#getProfession} into the target.
	 * 
	 * @param value source file
	 * @param target projection to fill
	 */
	void describeProfession(final DG11File value, final ICAODG11 target) {
		// Same characteristic copy as custody information, applied to the profession text.
		final StringCharacteristics characteristics = projectionSupport.characterize(value.getProfession());
		target.setProfessionPresent(characteristics.getPresent());
		target.setProfessionAllAlphaNummeric(characteristics.getAllAlphaNummeric());
		target.setProfessionAllLetterCharactersAreUpperCase(characteristics.getAllLetterCharactersAreUpperCase());
		target.setProfessionAllMRZ(characteristics.getAllMRZ());
		target.setProfessionAllUpperLowerCaseAZ(characteristics.getAllUpperLowerCaseAZ());
		target.setProfessionAllDefinedCodePoints(characteristics.getAllDefinedCodePoints());
		target.setProfessionContainsMRZFiller(characteristics.getContainsMRZFiller());
		target.setProfessionContainsWhitespace(characteristics.getContainsWhitespace());
		target.setProfessionCount(characteristics.getCount());
		target.setProfessionUnicodeBlocks(characteristics.getUnicodeBlocks());
		target.setProfessionUnicodeScripts(characteristics.getUnicodeScripts());
	}

	/**
	 * Describe {@link DG11File#getProofOfCitizenship} into the target.
	 * 
	 * @param value source file
	 * @param target projection to fill
	 */
	void describeProofOfCitizenship(final DG11File value, final ICAODG11 target) {
		// Only the presence of the byte array is recorded; its contents are never inspected.
		final byte[] proofOfCitizenship = value.getProofOfCitizenship();
		target.setProofOfCitizenshipPresent(!projectionSupport.isNullOrEmpty(proofOfCitizenship));
	}

	/**
	 * Describe {@link DG11File#getTelephone} into the target.
	 * 
	 * @param value source file
	 * @param target projection to fill
	 */
	void describeTelephone(final DG11File value, final ICAODG11 target) {
		// Same characteristic copy as custody information, applied to the telephone text.
		final StringCharacteristics characteristics = projectionSupport.characterize(value.getTelephone());
		target.setTelephonePresent(characteristics.getPresent());
		target.setTelephoneAllAlphaNummeric(characteristics.getAllAlphaNummeric());
		target.setTelephoneAllLetterCharactersAreUpperCase(characteristics.getAllLetterCharactersAreUpperCase());
		target.setTelephoneAllMRZ(characteristics.getAllMRZ());
		target.setTelephoneAllUpperLowerCaseAZ(characteristics.getAllUpperLowerCaseAZ());
		target.setTelephoneAllDefinedCodePoints(characteristics.getAllDefinedCodePoints());
		target.setTelephoneContainsMRZFiller(characteristics.getContainsMRZFiller());
		target.setTelephoneContainsWhitespace(characteristics.getContainsWhitespace());
		target.setTelephoneCount(characteristics.getCount());
		target.setTelephoneUnicodeBlocks(characteristics.getUnicodeBlocks());
		target.setTelephoneUnicodeScripts(characteristics.getUnicodeScripts());
	}

	/**
	 * Describe {@link DG11File#getTitle} into the target.
	 * 
	 * @param value source file
	 * @param target projection to fill
	 */
	void describeTitle(final DG11File value, final ICAODG11 target) {
		// Same characteristic copy as custody information, applied to the title text.
		final StringCharacteristics characteristics = projectionSupport.characterize(value.getTitle());
		target.setTitlePresent(characteristics.getPresent());
		target.setTitleAllAlphaNummeric(characteristics.getAllAlphaNummeric());
		target.setTitleAllLetterCharactersAreUpperCase(characteristics.getAllLetterCharactersAreUpperCase());
		target.setTitleAllMRZ(characteristics.getAllMRZ());
		target.setTitleAllUpperLowerCaseAZ(characteristics.getAllUpperLowerCaseAZ());
		target.setTitleAllDefinedCodePoints(characteristics.getAllDefinedCodePoints());
		target.setTitleContainsMRZFiller(characteristics.getContainsMRZFiller());
		target.setTitleContainsWhitespace(characteristics.getContainsWhitespace());
		target.setTitleCount(characteristics.getCount());
		target.setTitleUnicodeBlocks(characteristics.getUnicodeBlocks());
		target.setTitleUnicodeScripts(characteristics.getUnicodeScripts());
	}

	/**
	 * Compares DG1 MRZ identifiers with DG11 names after normalizing both sides, and compares the
	 * two personal numbers. A flag is set only when both compared values are present; otherwise it
	 * keeps its earlier value. Example: if the normalized name of holder is "ABC DEF", a primary
	 * identifier "ABC" is both a prefix and contained, while a secondary identifier "DEF" is
	 * contained but not a prefix.
	 */
	private ICAODG11 matchIdentifiers(final DG11File value, final ICAODG11 result,
			final DG1File dg1) {
		final MRZInfo mrzInfo = dg1.getMRZInfo();
		if (mrzInfo == null) {
			return result;
		}
		// Identifiers and names are normalized with false, but personal numbers with true, so the
		// two kinds of value are cleaned differently before comparison.
		final Optional<String> primaryIdentifier = codePointsQueries.normalizeString(false, mrzInfo.getPrimaryIdentifier());
		final Optional<String> secondaryIdentifier = codePointsQueries
				.normalizeString(false, mrzInfo.getSecondaryIdentifier());
		final Optional<String> dg1PersonalNumberValue = codePointsQueries.normalizeString(true, mrzInfo.getPersonalNumber());
		final Optional<String> dg11PersonalNumberValue = codePointsQueries.normalizeString(true, value.getPersonalNumber());
		final Optional<String> nameOfHolder = codePointsQueries.normalizeString(false, value.getNameOfHolder());
		final List<String> otherNames = value.getOtherNames();
		final Optional<String> normalizedOtherNames;
		if (otherNames == null) {
			normalizedOtherNames = Optional.empty();
		} else {
			// The other names are joined and then normalized like the name of holder, so the
			// contains checks compare normalized text on both sides.
			final Optional<String> joinedNames = projectionSupport.joinObjects(Q.a(8095), otherNames.toArray());
			normalizedOtherNames = joinedNames.isPresent()
					? codePointsQueries.normalizeString(false, joinedNames.get()) : joinedNames;
		}
		if (nameOfHolder.isPresent()) {
			if (primaryIdentifier.isPresent()) {
				result.setPrimaryIdentifierIsPrefixOfNameOfHolder(
						nameOfHolder.get().startsWith(primaryIdentifier.get()));
				result.setPrimaryIdentifierIsContainedInNameOfHolder(
						nameOfHolder.get().contains(primaryIdentifier.get()));
			}
			if (secondaryIdentifier.isPresent()) {
				result.setSecondaryIdentifierIsPrefixOfNameOfHolder(
						nameOfHolder.get().startsWith(secondaryIdentifier.get()));
				result.setSecondaryIdentifierIsContainedInNameOfHolder(
						nameOfHolder.get().contains(secondaryIdentifier.get()));
			}
		}
		if (normalizedOtherNames.isPresent()) {
			if (primaryIdentifier.isPresent()) {
				result.setPrimaryIdentifierIsContainedInOtherNames(
						normalizedOtherNames.get().contains(primaryIdentifier.get()));
			}
			if (secondaryIdentifier.isPresent()) {
				result.setSecondaryIdentifierIsContainedInOtherNames(
						normalizedOtherNames.get().contains(secondaryIdentifier.get()));
			}
		}
		// The personal number check is an exact equality of the two normalized values.
		if (dg11PersonalNumberValue.isPresent() && dg1PersonalNumberValue.isPresent()) {
			result.setPersonalNumberMatchesDG1(
					dg1PersonalNumberValue.get().equals(dg11PersonalNumberValue.get()));
		}
		return result;
	}

	/**
	 * Records mostly presence flags for DG12 and copies three values: the year of issue, the
	 * personalisation time and the device serial number. Each of these is written only when its
	 * source passes the check right before it.
	 */
	Optional<ICAODG12> projectDG12(final DG12File value, final ICAODG12 result) {
		if (value == null) {
			return Optional.empty();
		}
		if (result == null) {
			return Optional.empty();
		}
		final Optional<Calendar> dateOfIssue = projectionSupport.parseFirstDate(value.getDateOfIssue());
		result.setDateOfIssuePresent(dateOfIssue.isPresent());
		// Text fields count as present when not blank; byte array and list fields count as present
		// when not null or empty.
		result.setEndorsementsObservationsPresent(!projectionSupport.isBlank(value.getEndorsementsAndObservations()));
		result.setImageOfBackPresent(!projectionSupport.isNullOrEmpty(value.getImageOfRear()));
		result.setImageOfFrontPresent(!projectionSupport.isNullOrEmpty(value.getImageOfFront()));
		result.setIssuingAuthorityPresent(!projectionSupport.isBlank(value.getIssuingAuthority()));
		result.setOtherPersonDetailsPresent(!projectionSupport.isNullOrEmpty(value.getNamesOfOtherPersons()));
		final List<Integer> tagPresenceList = value.getTagPresenceList();
		result.setTagPresenceList(projectionSupport.copySortedIntegers(tagPresenceList, new ArrayList<Integer>()).unwrap());	
		if (dateOfIssue.isPresent()) {
			result.setYearOfIssue(dateOfIssue.get().get(Calendar.YEAR));
		}
		// The personalisation time is formatted only when hasPlausibleYear accepts the raw value;
		// it is re-parsed and formatted through formatDateOfBirth.
		if (projectionSupport.hasPlausibleYear(value.getDateAndTimeOfPersonalization())) {
			result.setPersonalisationTime(formatDateOfBirth(value.getDateAndTimeOfPersonalization()));
		}
		if (!projectionSupport.isBlank(value.getPersonalizationSystemSerialNumber())) {
			result.setPersonalizationDeviceSerialNumber(value.getPersonalizationSystemSerialNumber());
		}
		result.setTaxExitRequirementsPresent(!projectionSupport.isBlank(value.getTaxOrExitRequirements()));
		return Optional.of(result);
	}

	Optional<ICAODG12> projectDG12File(final DG12File source) {
		return projectDG12(source, new ICAODG12());
	}

	Optional<ICAODG2> projectDG2(final DG2File source) {
		return projectDG2(source, new ICAODG2());
	}

	Optional<ICAODG7> projectDG7(final DG7File source) {
		return projectDG7(source, new ICAODG7());
	}

	/**
	 * Convenience overload that projects into a new record.
	 */
	Optional<ICAODG14> projectDG14(final byte[] rawData, final DG14File parsed) {
		return projectDG14(rawData, parsed, new ICAODG14());
	}

	/**
	 * Stores the raw bytes as given, and lists the object identifiers of all PACE entries among
	 * the parsed security infos.
	 */
	Optional<ICAODG14> projectDG14(final byte[] rawData, final DG14File source,
			final ICAODG14 result) {
		if (source == null) {
			return Optional.empty();
		}
		if (result == null) {
			return Optional.empty();
		}
		result.setRawData(rawData);
		result.setSupportedPACEAlgorithmOIDs(paceAlgorithmOids(source.getSecurityInfos()));
		return Optional.of(result);
	}

	/**
	 * Null and empty collections both give an empty array, never null. Only PACEInfo entries
	 * contribute, in iteration order, and duplicates are kept; one PACEInfo next to another kind
	 * of security info gives a single OID.
	 */
	private String[] paceAlgorithmOids(final Collection<SecurityInfo> securityInfos) {
		if (securityInfos == null) {
			return new String[0];
		} else if (securityInfos.isEmpty()) {
			return new String[0];
		} else {
			final List<String> oids = new ArrayList<String>();
			for (final SecurityInfo info : securityInfos) {
				if (!(info instanceof PACEInfo)) {
					continue;
				}
				final PACEInfo paceInfo = (PACEInfo) info;
				oids.add(paceInfo.getObjectIdentifier());
			}
			if (oids.isEmpty()) {
				return new String[0];
			}
			return oids.toArray(new String[0]);
		}
	}

	Optional<ICAODG15> projectDG15(final byte[] rawData, final DG15File parsed) {
		return projectDG15(rawData, parsed, new ICAODG15());
	}

	/**
	 * Records the raw bytes and the public key algorithm name, such as "RSA" or "EC"; a missing
	 * key records a fixed fallback value instead.
	 */
	Optional<ICAODG15> projectDG15(final byte[] rawData, final DG15File source,
			final ICAODG15 result) {
		if (source == null) {
			return Optional.empty();
		}
		if (result == null) {
			return Optional.empty();
		}
		result.setRawData(rawData);
		final Key publicKey = source.getPublicKey();
		result.setTypeOfPublicKey(publicKey != null ? publicKey.getAlgorithm() : Q.a(8098));
		return Optional.of(result);
	}

	/**
	 * Copies the LDS and Unicode versions unchanged, and joins the tag list into one string
	 * through joinCodes.
	 */
	Optional<ICAOEFCOM> projectCOM(final COMFile source,
			final ICAOEFCOM result) {
		if (source == null) {
			return Optional.empty();
		}
		if (result == null) {
			return Optional.empty();
		}
		result.setLDSVersion(source.getLDSVersion());
		result.setUnicodeVersion(source.getUnicodeVersion());
		result.setTagList(projectionSupport.joinCodes(source.getTagList()).unwrap());
		return Optional.of(result);
	}

	Optional<ICAOEFCOM> projectCOMFile(final COMFile source) {
		return projectCOM(source, new ICAOEFCOM());
	}

	/**
	 * Parses with parseSecondDate and formats with a DateFormat created per call. If parsing fails
	 * it returns a fixed fallback string rather than null.
	 */
	String formatDateOfBirth(final String value) {
		final Optional<Calendar> dateOfBirth = projectionSupport.parseSecondDate(value);
		if (!dateOfBirth.isPresent()) {
			return Q.a(8097);
		}
		return projectionSupport.newDateFormat().format(dateOfBirth.get().getTime());
	}

	/**
	 * True for null, for empty, and for values that MRZInfo.equalsModuloFillerChars treats as
	 * equal to a fixed reference value once MRZ filler characters are disregarded.
	 */
	private static boolean isBlankMrzField(final String value) {
		return value == null || value.isEmpty()
				|| MRZInfo.equalsModuloFillerChars(Q.a(8096), value);
	}

}
