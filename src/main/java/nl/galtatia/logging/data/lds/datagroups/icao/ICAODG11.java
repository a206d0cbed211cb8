/*
 * Holds a mutable, serializable record of Boolean, Integer, String and integer-list values. Each
 * value stays null until its setter stores one, so null means "not recorded" and is distinct from
 * false or zero. Callers fill the record through the setters in any order, and no setter checks,
 * derives or resets another field. Value semantics come from equals and hashCode, which walk the
 * fields in the same order, treat two nulls as matching, and rely on canEqual to keep equality
 * symmetric across subclasses. The toString method alternates labels fetched from StringDecoder by
 * integer key with the field values, and class initialization registers the class with
 * StringDecoder.
 */
package nl.galtatia.logging.data.lds.datagroups.icao;

import java.io.Serializable;
import java.util.List;

import strings.StringDecoder;

/**
 * Logged properties of the contents of ICAO data group 11.
 *
 */
public class ICAODG11 implements Serializable {

  /**
   * Fixed stream identifier for Java serialization. Because it is declared rather than computed
   * from the class layout, adding a field does not change it. A stream written before such a
   * change still deserializes, and the new field comes back null. A field removed from the class
   * is skipped when an older stream is read. Changing this number makes every previously written
   * stream fail with InvalidClassException, so old logged records would no longer load.
   */
  private static final long serialVersionUID = 0L;

  /**
   * Integer list kept by reference, exactly as handed to setTagPresenceList. It takes part in
   * equals, hashCode and toString through the list's own methods, so element order matters. Under
   * the List contract [1, 2] and [2, 1] are unequal and hash to 31 * 32 + 2 = 994 and 31 * 33 + 1
   * = 1024. The declared type List is not itself Serializable, so serializing the record succeeds
   * only if the runtime list object is.
   */
  private List<Integer> tagPresenceList;
  /**
   * Three-state flag: TRUE, FALSE, or null when never set. It is the tenth value compared in
   * equals and the tenth folded into hashCode, right after the custody group, because those boxed
   * fields are ordered alphabetically by name. Its toString label uses key 2085. FALSE on one
   * record and null on another make the two unequal, since equals treats null as matching only
   * another null.
   */
  private Boolean fullDateOfBirthPresent;
  /**
   * Boxed Integer, so an absent year can be null rather than a sentinel such as 0. The setter
   * enforces no range. It is the last boxed value compared in equals and folded into hashCode.
   * Integer.hashCode is the value itself, so a year of 1990 adds exactly 1990 at that step before
   * the String pass multiplies it further by 59.
   */
  private Integer yearOfBirth;

  /**
   * First of the name-prefixed groups. A group like this holds a presence flag, a count, several
   * Boolean character-class results and two Strings for Unicode blocks and scripts. This group and
   * otherNames also carry ContainsAllASCII and ContainsDiacritics. In equals and hashCode the
   * boxed members come in one alphabetical pass and the Strings in a later pass, so a group's
   * members are not adjacent there. Its toString labels use keys 2086 to 2098.
   */
  private Boolean nameOfHolderPresent;
  /**
   * Independent of nameOfHolderPresent: the record can hold Present FALSE with a non-null count,
   * or TRUE with a null count, and equals tells all such combinations apart. It is the twentieth
   * value folded into hashCode, directly before nameOfHolderPresent at twenty-first.
   * Integer.equals compares values, so separately boxed counts of 300 still match.
   */
  private Integer nameOfHolderCount;
  private Boolean nameOfHolderAllMRZ;
  private Boolean nameOfHolderAllAlphaNummeric;
  private Boolean nameOfHolderAllUpperLowerCaseAZ;
  private Boolean nameOfHolderAllLetterCharactersAreUpperCase;
  private Boolean nameOfHolderAllDefinedCodePoints;
  private Boolean nameOfHolderContainsWhitespace;
  private Boolean nameOfHolderContainsMRZFiller;
  private Boolean nameOfHolderContainsAllASCII;
  private Boolean nameOfHolderContainsDiacritics;
  /**
   * Free-form String with no format imposed here. Comparison uses String.equals, which is
   * case-sensitive and order-sensitive, so two strings naming the same blocks in a different order
   * or case make the records unequal. It is not compared with the nameOfHolder flags but in the
   * second pass after yearOfBirth, next to nameOfHolderUnicodeScripts. Its toString labels are
   * keys 2097 and 2098.
   */
  private String nameOfHolderUnicodeBlocks;
  private String nameOfHolderUnicodeScripts;

  /**
   * Same shape as the nameOfHolder group, without the ASCII and diacritics flags. Its toString
   * labels occupy keys 2192 to 2202, the last run before yearOfBirth. In hashCode its boxed
   * members are the last group folded in before yearOfBirth, so their contributions are multiplied
   * by fewer powers of 59 than earlier groups.
   */
  private Boolean titlePresent;
  private Integer titleCount;
  private Boolean titleAllMRZ;
  private Boolean titleAllAlphaNummeric;
  private Boolean titleAllUpperLowerCaseAZ;
  private Boolean titleAllLetterCharactersAreUpperCase;
  private Boolean titleAllDefinedCodePoints;
  private Boolean titleContainsWhitespace;
  private Boolean titleContainsMRZFiller;
  private String titleUnicodeBlocks;
  private String titleUnicodeScripts;

  /**
   * Carries otherNamesPartsCount beside otherNamesCount. These are two Integers that nothing in
   * the class keeps consistent, and equals compares them separately. This group spans toString
   * keys 2099 to 2112, fourteen labels, the widest run of any group. Its boxed members are folded
   * into hashCode at positions 22 through 33.
   */
  private Boolean otherNamesPresent;
  private Integer otherNamesCount;
  private Integer otherNamesPartsCount;
  private Boolean otherNamesAllMRZ;
  private Boolean otherNamesAllAlphaNummeric;
  private Boolean otherNamesAllUpperLowerCaseAZ;
  private Boolean otherNamesAllLetterCharactersAreUpperCase;
  private Boolean otherNamesAllDefinedCodePoints;
  private Boolean otherNamesContainsWhitespace;
  private Boolean otherNamesContainsMRZFiller;
  private Boolean otherNamesContainsAllASCII;
  private Boolean otherNamesContainsDiacritics;
  private String otherNamesUnicodeBlocks;
  private String otherNamesUnicodeScripts;

  /**
   * Group with no parts count and no ASCII or diacritics flags. Its toString labels are keys 2165
   * to 2175. Its boxed members are compared after the three primaryIdentifier flags and before
   * proofOfCitizenshipPresent, following the alphabetical field order that equals and hashCode
   * keep.
   */
  private Boolean professionPresent;
  private Integer professionCount;
  private Boolean professionAllMRZ;
  private Boolean professionAllAlphaNummeric;
  private Boolean professionAllUpperLowerCaseAZ;
  private Boolean professionAllLetterCharactersAreUpperCase;
  private Boolean professionAllDefinedCodePoints;
  private Boolean professionContainsWhitespace;
  private Boolean professionContainsMRZFiller;
  private String professionUnicodeBlocks;
  private String professionUnicodeScripts;

  /**
   * Carries placeOfBirthPartsCount beside placeOfBirthCount as independent Integers. Its toString
   * labels run from 2150 to 2161. Its boxed members are hashCode positions 65 through 74, and its
   * two Strings are compared in the second pass, between the personalSummary Strings and the
   * profession Strings.
   */
  private Boolean placeOfBirthPresent;
  private Integer placeOfBirthCount;
  private Integer placeOfBirthPartsCount;
  private Boolean placeOfBirthAllMRZ;
  private Boolean placeOfBirthAllAlphaNummeric;
  private Boolean placeOfBirthAllUpperLowerCaseAZ;
  private Boolean placeOfBirthAllLetterCharactersAreUpperCase;
  private Boolean placeOfBirthAllDefinedCodePoints;
  private Boolean placeOfBirthContainsWhitespace;
  private Boolean placeOfBirthContainsMRZFiller;
  private String placeOfBirthUnicodeBlocks;
  private String placeOfBirthUnicodeScripts;

  /**
   * Group with the common shape and no extra members. Its toString labels are keys 2181 to 2191.
   * They come right after tagPresenceList at 2180, because toString orders every field
   * alphabetically regardless of type.
   */
  private Boolean telephonePresent;
  private Integer telephoneCount;
  private Boolean telephoneAllMRZ;
  private Boolean telephoneAllAlphaNummeric;
  private Boolean telephoneAllUpperLowerCaseAZ;
  private Boolean telephoneAllLetterCharactersAreUpperCase;
  private Boolean telephoneAllDefinedCodePoints;
  private Boolean telephoneContainsWhitespace;
  private Boolean telephoneContainsMRZFiller;
  private String telephoneUnicodeBlocks;
  private String telephoneUnicodeScripts;

  /**
   * Group with the common shape. Its toString labels are keys 2139 to 2149. In equals its boxed
   * members are compared after the personalNumber group and before the placeOfBirth group.
   */
  private Boolean personalSummaryPresent;
  private Integer personalSummaryCount;
  private Boolean personalSummaryAllMRZ;
  private Boolean personalSummaryAllAlphaNummeric;
  private Boolean personalSummaryAllUpperLowerCaseAZ;
  private Boolean personalSummaryAllLetterCharactersAreUpperCase;
  private Boolean personalSummaryAllDefinedCodePoints;
  private Boolean personalSummaryContainsWhitespace;
  private Boolean personalSummaryContainsMRZFiller;
  private String personalSummaryUnicodeBlocks;
  private String personalSummaryUnicodeScripts;

  /**
   * Group with the common shape plus personalNumberMatchesDG1. Its toString labels run from 2127
   * to 2138. Its boxed members are hashCode positions 46 through 55.
   */
  private Boolean personalNumberPresent;
  /**
   * Set only through its own setter, with nothing in this class computing it. In hashCode it is
   * folded in between personalNumberCount and personalNumberPresent, and in toString its label is
   * key 2135. A null here and a FALSE here make two records unequal.
   */
  private Boolean personalNumberMatchesDG1;
  private Integer personalNumberCount;
  private Boolean personalNumberAllMRZ;
  private Boolean personalNumberAllAlphaNummeric;
  private Boolean personalNumberAllUpperLowerCaseAZ;
  private Boolean personalNumberAllLetterCharactersAreUpperCase;
  private Boolean personalNumberAllDefinedCodePoints;
  private Boolean personalNumberContainsWhitespace;
  private Boolean personalNumberContainsMRZFiller;
  private String personalNumberUnicodeBlocks;
  private String personalNumberUnicodeScripts;

  /**
   * Carries permanentAddressPartsCount beside permanentAddressCount as independent Integers. Its
   * toString labels are keys 2115 to 2126. Its boxed members are compared right after the two
   * otherValidTDNumbers flags.
   */
  private Boolean permanentAddressPresent;
  private Integer permanentAddressCount;
  private Integer permanentAddressPartsCount;
  private Boolean permanentAddressAllMRZ;
  private Boolean permanentAddressAllAlphaNummeric;
  private Boolean permanentAddressAllUpperLowerCaseAZ;
  private Boolean permanentAddressAllLetterCharactersAreUpperCase;
  private Boolean permanentAddressAllDefinedCodePoints;
  private Boolean permanentAddressContainsWhitespace;
  private Boolean permanentAddressContainsMRZFiller;
  private String permanentAddressUnicodeBlocks;
  private String permanentAddressUnicodeScripts;

  /**
   * Paired with otherValidTDNumbersNotEmpty below as two independent Booleans, so all nine
   * combinations of null, TRUE and FALSE can be stored. Alphabetical ordering puts NotEmpty before
   * Present in equals, in hashCode (positions 34 and 35) and in toString (keys 2113 and 2114).
   */
  private Boolean otherValidTDNumbersPresent;
  private Boolean otherValidTDNumbersNotEmpty;

  /**
   * Three independent flags, each set through its own setter. Equals, hashCode and toString handle
   * them in alphabetical order (ContainedInNameOfHolder, ContainedInOtherNames,
   * PrefixOfNameOfHolder), not in declaration order. Their toString labels are keys 2162 to 2164.
   */
  private Boolean primaryIdentifierIsPrefixOfNameOfHolder;
  private Boolean primaryIdentifierIsContainedInNameOfHolder;
  private Boolean primaryIdentifierIsContainedInOtherNames;

  /**
   * Mirrors the three primaryIdentifier flags above and is also handled alphabetically, Contained
   * before Prefix. Its toString labels are keys 2177 to 2179. In equals these three come after
   * proofOfCitizenshipPresent and before the telephone group.
   */
  private Boolean secondaryIdentifierIsPrefixOfNameOfHolder;
  private Boolean secondaryIdentifierIsContainedInNameOfHolder;
  private Boolean secondaryIdentifierIsContainedInOtherNames;

  /**
   * Standalone three-state flag. It is the eighty-seventh value folded into hashCode, between the
   * profession group and the secondaryIdentifier flags, and its toString label is key 2176.
   */
  private Boolean proofOfCitizenshipPresent;

  /**
   * Alphabetically first group, so its boxed members open equals, hashCode and toString. In
   * hashCode custodyInformationAllAlphaNummeric enters first and is multiplied by 59 at every
   * later step, giving it the highest weight. Its toString labels are keys 2074 to 2084, the
   * lowest keys used.
   */
  private Boolean custodyInformationPresent;
  private Integer custodyInformationCount;
  private Boolean custodyInformationAllMRZ;
  private Boolean custodyInformationAllAlphaNummeric;
  private Boolean custodyInformationAllUpperLowerCaseAZ;
  private Boolean custodyInformationAllLetterCharactersAreUpperCase;
  private Boolean custodyInformationAllDefinedCodePoints;
  private Boolean custodyInformationContainsWhitespace;
  private Boolean custodyInformationContainsMRZFiller;
  private String custodyInformationUnicodeBlocks;
  private String custodyInformationUnicodeScripts;

  /**
   * Value equality over every instance field. The steps are an identity shortcut, a type test, a
   * symmetric canEqual check, and then one null-safe comparison per field. The method returns
   * false at the first mismatch and true only after all fields pass. Boxed Boolean and Integer
   * fields are compared in one alphabetical pass, then String and List fields in a second. The
   * order affects only how early a mismatch is found, not the result.
   */
  @Override
  public boolean equals(Object o) {
    // Same reference: every field trivially matches itself, so the field walk is skipped and
    // x.equals(x) returns true at once.
    if (o == this) {
      return true;
    }
    // Rejects null as well as unrelated types, because instanceof is false for null, so
    // equals(null) returns false instead of throwing. Subclass instances pass this test, which is
    // why the canEqual call follows.
    if (!(o instanceof ICAODG11)) {
      return false;
    }
    // Safe cast: the instanceof test above guarantees the type. From here on, the private fields
    // of both objects are read directly rather than through methods.
    ICAODG11 other = (ICAODG11) o;
    // Asks the other object whether it accepts this one. A subclass that adds fields and overrides
    // canEqual to require its own type answers false when this is a plain ICAODG11. Then
    // base.equals(sub) and sub.equals(base) both return false, and symmetry holds. Without this
    // call the base would compare only its own fields and could declare a subclass instance equal
    // while the subclass's own equals disagreed.
    if (!other.canEqual(this)) {
      return false;
    }
    // Each block reads one field from both sides and applies the same null-safe test. If this side
    // is null, the fields differ exactly when the other side is non-null; otherwise the boxed
    // equals decides. Traced: this TRUE and other null gives Boolean.TRUE.equals(null), false, so
    // the method returns false. Both null passes. This null and other FALSE fails on the first
    // branch.
    Object this$custodyInformationAllAlphaNummeric = this.custodyInformationAllAlphaNummeric;
    Object other$custodyInformationAllAlphaNummeric = other.custodyInformationAllAlphaNummeric;
    if (this$custodyInformationAllAlphaNummeric == null ? other$custodyInformationAllAlphaNummeric != null : !this$custodyInformationAllAlphaNummeric.equals(other$custodyInformationAllAlphaNummeric)) {
      return false;
    }
    Object this$custodyInformationAllDefinedCodePoints = this.custodyInformationAllDefinedCodePoints;
    Object other$custodyInformationAllDefinedCodePoints = other.custodyInformationAllDefinedCodePoints;
    if (this$custodyInformationAllDefinedCodePoints == null ? other$custodyInformationAllDefinedCodePoints != null : !this$custodyInformationAllDefinedCodePoints.equals(other$custodyInformationAllDefinedCodePoints)) {
      return false;
    }
    Object this$custodyInformationAllLetterCharactersAreUpperCase = this.custodyInformationAllLetterCharactersAreUpperCase;
    Object other$custodyInformationAllLetterCharactersAreUpperCase = other.custodyInformationAllLetterCharactersAreUpperCase;
    if (this$custodyInformationAllLetterCharactersAreUpperCase == null ? other$custodyInformationAllLetterCharactersAreUpperCase != null : !this$custodyInformationAllLetterCharactersAreUpperCase.equals(other$custodyInformationAllLetterCharactersAreUpperCase)) {
      return false;
    }
    Object this$custodyInformationAllMRZ = this.custodyInformationAllMRZ;
    Object other$custodyInformationAllMRZ = other.custodyInformationAllMRZ;
    if (this$custodyInformationAllMRZ == null ? other$custodyInformationAllMRZ != null : !this$custodyInformationAllMRZ.equals(other$custodyInformationAllMRZ)) {
      return false;
    }
    Object this$custodyInformationAllUpperLowerCaseAZ = this.custodyInformationAllUpperLowerCaseAZ;
    Object other$custodyInformationAllUpperLowerCaseAZ = other.custodyInformationAllUpperLowerCaseAZ;
    if (this$custodyInformationAllUpperLowerCaseAZ == null ? other$custodyInformationAllUpperLowerCaseAZ != null : !this$custodyInformationAllUpperLowerCaseAZ.equals(other$custodyInformationAllUpperLowerCaseAZ)) {
      return false;
    }
    Object this$custodyInformationContainsMRZFiller = this.custodyInformationContainsMRZFiller;
    Object other$custodyInformationContainsMRZFiller = other.custodyInformationContainsMRZFiller;
    if (this$custodyInformationContainsMRZFiller == null ? other$custodyInformationContainsMRZFiller != null : !this$custodyInformationContainsMRZFiller.equals(other$custodyInformationContainsMRZFiller)) {
      return false;
    }
    Object this$custodyInformationContainsWhitespace = this.custodyInformationContainsWhitespace;
    Object other$custodyInformationContainsWhitespace = other.custodyInformationContainsWhitespace;
    if (this$custodyInformationContainsWhitespace == null ? other$custodyInformationContainsWhitespace != null : !this$custodyInformationContainsWhitespace.equals(other$custodyInformationContainsWhitespace)) {
      return false;
    }
    // Integer comparison goes through Integer.equals, so counts of 1000 held in two separately
    // boxed objects still match. An identity test would depend on boxing caches and could fail for
    // such values.
    Object this$custodyInformationCount = this.custodyInformationCount;
    Object other$custodyInformationCount = other.custodyInformationCount;
    if (this$custodyInformationCount == null ? other$custodyInformationCount != null : !this$custodyInformationCount.equals(other$custodyInformationCount)) {
      return false;
    }
    Object this$custodyInformationPresent = this.custodyInformationPresent;
    Object other$custodyInformationPresent = other.custodyInformationPresent;
    if (this$custodyInformationPresent == null ? other$custodyInformationPresent != null : !this$custodyInformationPresent.equals(other$custodyInformationPresent)) {
      return false;
    }
    // The lone date-of-birth flag sits between the custody and nameOfHolder groups because this
    // pass is alphabetical by field name. By the same rule, yearOfBirth is not compared until the
    // end of the boxed pass, far from this flag.
    Object this$fullDateOfBirthPresent = this.fullDateOfBirthPresent;
    Object other$fullDateOfBirthPresent = other.fullDateOfBirthPresent;
    if (this$fullDateOfBirthPresent == null ? other$fullDateOfBirthPresent != null : !this$fullDateOfBirthPresent.equals(other$fullDateOfBirthPresent)) {
      return false;
    }
    // Start of the nameOfHolder boxed members. They are eleven comparisons here, including
    // ContainsAllASCII and ContainsDiacritics, which most other groups lack. The group's two
    // Strings wait for the second pass.
    Object this$nameOfHolderAllAlphaNummeric = this.nameOfHolderAllAlphaNummeric;
    Object other$nameOfHolderAllAlphaNummeric = other.nameOfHolderAllAlphaNummeric;
    if (this$nameOfHolderAllAlphaNummeric == null ? other$nameOfHolderAllAlphaNummeric != null : !this$nameOfHolderAllAlphaNummeric.equals(other$nameOfHolderAllAlphaNummeric)) {
      return false;
    }
    Object this$nameOfHolderAllDefinedCodePoints = this.nameOfHolderAllDefinedCodePoints;
    Object other$nameOfHolderAllDefinedCodePoints = other.nameOfHolderAllDefinedCodePoints;
    if (this$nameOfHolderAllDefinedCodePoints == null ? other$nameOfHolderAllDefinedCodePoints != null : !this$nameOfHolderAllDefinedCodePoints.equals(other$nameOfHolderAllDefinedCodePoints)) {
      return false;
    }
    Object this$nameOfHolderAllLetterCharactersAreUpperCase = this.nameOfHolderAllLetterCharactersAreUpperCase;
    Object other$nameOfHolderAllLetterCharactersAreUpperCase = other.nameOfHolderAllLetterCharactersAreUpperCase;
    if (this$nameOfHolderAllLetterCharactersAreUpperCase == null ? other$nameOfHolderAllLetterCharactersAreUpperCase != null : !this$nameOfHolderAllLetterCharactersAreUpperCase.equals(other$nameOfHolderAllLetterCharactersAreUpperCase)) {
      return false;
    }
    Object this$nameOfHolderAllMRZ = this.nameOfHolderAllMRZ;
    Object other$nameOfHolderAllMRZ = other.nameOfHolderAllMRZ;
    if (this$nameOfHolderAllMRZ == null ? other$nameOfHolderAllMRZ != null : !this$nameOfHolderAllMRZ.equals(other$nameOfHolderAllMRZ)) {
      return false;
    }
    Object this$nameOfHolderAllUpperLowerCaseAZ = this.nameOfHolderAllUpperLowerCaseAZ;
    Object other$nameOfHolderAllUpperLowerCaseAZ = other.nameOfHolderAllUpperLowerCaseAZ;
    if (this$nameOfHolderAllUpperLowerCaseAZ == null ? other$nameOfHolderAllUpperLowerCaseAZ != null : !this$nameOfHolderAllUpperLowerCaseAZ.equals(other$nameOfHolderAllUpperLowerCaseAZ)) {
      return false;
    }
    Object this$nameOfHolderContainsAllASCII = this.nameOfHolderContainsAllASCII;
    Object other$nameOfHolderContainsAllASCII = other.nameOfHolderContainsAllASCII;
    if (this$nameOfHolderContainsAllASCII == null ? other$nameOfHolderContainsAllASCII != null : !this$nameOfHolderContainsAllASCII.equals(other$nameOfHolderContainsAllASCII)) {
      return false;
    }
    Object this$nameOfHolderContainsDiacritics = this.nameOfHolderContainsDiacritics;
    Object other$nameOfHolderContainsDiacritics = other.nameOfHolderContainsDiacritics;
    if (this$nameOfHolderContainsDiacritics == null ? other$nameOfHolderContainsDiacritics != null : !this$nameOfHolderContainsDiacritics.equals(other$nameOfHolderContainsDiacritics)) {
      return false;
    }
    Object this$nameOfHolderContainsMRZFiller = this.nameOfHolderContainsMRZFiller;
    Object other$nameOfHolderContainsMRZFiller = other.nameOfHolderContainsMRZFiller;
    if (this$nameOfHolderContainsMRZFiller == null ? other$nameOfHolderContainsMRZFiller != null : !this$nameOfHolderContainsMRZFiller.equals(other$nameOfHolderContainsMRZFiller)) {
      return false;
    }
    Object this$nameOfHolderContainsWhitespace = this.nameOfHolderContainsWhitespace;
    Object other$nameOfHolderContainsWhitespace = other.nameOfHolderContainsWhitespace;
    if (this$nameOfHolderContainsWhitespace == null ? other$nameOfHolderContainsWhitespace != null : !this$nameOfHolderContainsWhitespace.equals(other$nameOfHolderContainsWhitespace)) {
      return false;
    }
    Object this$nameOfHolderCount = this.nameOfHolderCount;
    Object other$nameOfHolderCount = other.nameOfHolderCount;
    if (this$nameOfHolderCount == null ? other$nameOfHolderCount != null : !this$nameOfHolderCount.equals(other$nameOfHolderCount)) {
      return false;
    }
    Object this$nameOfHolderPresent = this.nameOfHolderPresent;
    Object other$nameOfHolderPresent = other.nameOfHolderPresent;
    if (this$nameOfHolderPresent == null ? other$nameOfHolderPresent != null : !this$nameOfHolderPresent.equals(other$nameOfHolderPresent)) {
      return false;
    }
    // Start of the otherNames boxed members. Both otherNamesCount and otherNamesPartsCount appear
    // in this run, so a difference in either ends the comparison with false.
    Object this$otherNamesAllAlphaNummeric = this.otherNamesAllAlphaNummeric;
    Object other$otherNamesAllAlphaNummeric = other.otherNamesAllAlphaNummeric;
    if (this$otherNamesAllAlphaNummeric == null ? other$otherNamesAllAlphaNummeric != null : !this$otherNamesAllAlphaNummeric.equals(other$otherNamesAllAlphaNummeric)) {
      return false;
    }
    Object this$otherNamesAllDefinedCodePoints = this.otherNamesAllDefinedCodePoints;
    Object other$otherNamesAllDefinedCodePoints = other.otherNamesAllDefinedCodePoints;
    if (this$otherNamesAllDefinedCodePoints == null ? other$otherNamesAllDefinedCodePoints != null : !this$otherNamesAllDefinedCodePoints.equals(other$otherNamesAllDefinedCodePoints)) {
      return false;
    }
    Object this$otherNamesAllLetterCharactersAreUpperCase = this.otherNamesAllLetterCharactersAreUpperCase;
    Object other$otherNamesAllLetterCharactersAreUpperCase = other.otherNamesAllLetterCharactersAreUpperCase;
    if (this$otherNamesAllLetterCharactersAreUpperCase == null ? other$otherNamesAllLetterCharactersAreUpperCase != null : !this$otherNamesAllLetterCharactersAreUpperCase.equals(other$otherNamesAllLetterCharactersAreUpperCase)) {
      return false;
    }
    Object this$otherNamesAllMRZ = this.otherNamesAllMRZ;
    Object other$otherNamesAllMRZ = other.otherNamesAllMRZ;
    if (this$otherNamesAllMRZ == null ? other$otherNamesAllMRZ != null : !this$otherNamesAllMRZ.equals(other$otherNamesAllMRZ)) {
      return false;
    }
    Object this$otherNamesAllUpperLowerCaseAZ = this.otherNamesAllUpperLowerCaseAZ;
    Object other$otherNamesAllUpperLowerCaseAZ = other.otherNamesAllUpperLowerCaseAZ;
    if (this$otherNamesAllUpperLowerCaseAZ == null ? other$otherNamesAllUpperLowerCaseAZ != null : !this$otherNamesAllUpperLowerCaseAZ.equals(other$otherNamesAllUpperLowerCaseAZ)) {
      return false;
    }
    Object this$otherNamesContainsAllASCII = this.otherNamesContainsAllASCII;
    Object other$otherNamesContainsAllASCII = other.otherNamesContainsAllASCII;
    if (this$otherNamesContainsAllASCII == null ? other$otherNamesContainsAllASCII != null : !this$otherNamesContainsAllASCII.equals(other$otherNamesContainsAllASCII)) {
      return false;
    }
    Object this$otherNamesContainsDiacritics = this.otherNamesContainsDiacritics;
    Object other$otherNamesContainsDiacritics = other.otherNamesContainsDiacritics;
    if (this$otherNamesContainsDiacritics == null ? other$otherNamesContainsDiacritics != null : !this$otherNamesContainsDiacritics.equals(other$otherNamesContainsDiacritics)) {
      return false;
    }
    Object this$otherNamesContainsMRZFiller = this.otherNamesContainsMRZFiller;
    Object other$otherNamesContainsMRZFiller = other.otherNamesContainsMRZFiller;
    if (this$otherNamesContainsMRZFiller == null ? other$otherNamesContainsMRZFiller != null : !this$otherNamesContainsMRZFiller.equals(other$otherNamesContainsMRZFiller)) {
      return false;
    }
    Object this$otherNamesContainsWhitespace = this.otherNamesContainsWhitespace;
    Object other$otherNamesContainsWhitespace = other.otherNamesContainsWhitespace;
    if (this$otherNamesContainsWhitespace == null ? other$otherNamesContainsWhitespace != null : !this$otherNamesContainsWhitespace.equals(other$otherNamesContainsWhitespace)) {
      return false;
    }
    Object this$otherNamesCount = this.otherNamesCount;
    Object other$otherNamesCount = other.otherNamesCount;
    if (this$otherNamesCount == null ? other$otherNamesCount != null : !this$otherNamesCount.equals(other$otherNamesCount)) {
      return false;
    }
    // Compared separately from otherNamesCount. Two records with equal otherNamesCount but
    // different parts counts are unequal, and a null parts count matches only another null.
    Object this$otherNamesPartsCount = this.otherNamesPartsCount;
    Object other$otherNamesPartsCount = other.otherNamesPartsCount;
    if (this$otherNamesPartsCount == null ? other$otherNamesPartsCount != null : !this$otherNamesPartsCount.equals(other$otherNamesPartsCount)) {
      return false;
    }
    Object this$otherNamesPresent = this.otherNamesPresent;
    Object other$otherNamesPresent = other.otherNamesPresent;
    if (this$otherNamesPresent == null ? other$otherNamesPresent != null : !this$otherNamesPresent.equals(other$otherNamesPresent)) {
      return false;
    }
    // Both travel-document flags sit between the otherNames and permanentAddress groups, NotEmpty
    // first, because "otherValidTDNumbers" sorts after "otherNames" and before "permanentAddress".
    Object this$otherValidTDNumbersNotEmpty = this.otherValidTDNumbersNotEmpty;
    Object other$otherValidTDNumbersNotEmpty = other.otherValidTDNumbersNotEmpty;
    if (this$otherValidTDNumbersNotEmpty == null ? other$otherValidTDNumbersNotEmpty != null : !this$otherValidTDNumbersNotEmpty.equals(other$otherValidTDNumbersNotEmpty)) {
      return false;
    }
    Object this$otherValidTDNumbersPresent = this.otherValidTDNumbersPresent;
    Object other$otherValidTDNumbersPresent = other.otherValidTDNumbersPresent;
    if (this$otherValidTDNumbersPresent == null ? other$otherValidTDNumbersPresent != null : !this$otherValidTDNumbersPresent.equals(other$otherValidTDNumbersPresent)) {
      return false;
    }
    // Start of the permanentAddress boxed members, including permanentAddressPartsCount. The
    // group's Strings are compared later, after the otherNames Strings.
    Object this$permanentAddressAllAlphaNummeric = this.permanentAddressAllAlphaNummeric;
    Object other$permanentAddressAllAlphaNummeric = other.permanentAddressAllAlphaNummeric;
    if (this$permanentAddressAllAlphaNummeric == null ? other$permanentAddressAllAlphaNummeric != null : !this$permanentAddressAllAlphaNummeric.equals(other$permanentAddressAllAlphaNummeric)) {
      return false;
    }
    Object this$permanentAddressAllDefinedCodePoints = this.permanentAddressAllDefinedCodePoints;
    Object other$permanentAddressAllDefinedCodePoints = other.permanentAddressAllDefinedCodePoints;
    if (this$permanentAddressAllDefinedCodePoints == null ? other$permanentAddressAllDefinedCodePoints != null : !this$permanentAddressAllDefinedCodePoints.equals(other$permanentAddressAllDefinedCodePoints)) {
      return false;
    }
    Object this$permanentAddressAllLetterCharactersAreUpperCase = this.permanentAddressAllLetterCharactersAreUpperCase;
    Object other$permanentAddressAllLetterCharactersAreUpperCase = other.permanentAddressAllLetterCharactersAreUpperCase;
    if (this$permanentAddressAllLetterCharactersAreUpperCase == null ? other$permanentAddressAllLetterCharactersAreUpperCase != null : !this$permanentAddressAllLetterCharactersAreUpperCase.equals(other$permanentAddressAllLetterCharactersAreUpperCase)) {
      return false;
    }
    Object this$permanentAddressAllMRZ = this.permanentAddressAllMRZ;
    Object other$permanentAddressAllMRZ = other.permanentAddressAllMRZ;
    if (this$permanentAddressAllMRZ == null ? other$permanentAddressAllMRZ != null : !this$permanentAddressAllMRZ.equals(other$permanentAddressAllMRZ)) {
      return false;
    }
    Object this$permanentAddressAllUpperLowerCaseAZ = this.permanentAddressAllUpperLowerCaseAZ;
    Object other$permanentAddressAllUpperLowerCaseAZ = other.permanentAddressAllUpperLowerCaseAZ;
    if (this$permanentAddressAllUpperLowerCaseAZ == null ? other$permanentAddressAllUpperLowerCaseAZ != null : !this$permanentAddressAllUpperLowerCaseAZ.equals(other$permanentAddressAllUpperLowerCaseAZ)) {
      return false;
    }
    Object this$permanentAddressContainsMRZFiller = this.permanentAddressContainsMRZFiller;
    Object other$permanentAddressContainsMRZFiller = other.permanentAddressContainsMRZFiller;
    if (this$permanentAddressContainsMRZFiller == null ? other$permanentAddressContainsMRZFiller != null : !this$permanentAddressContainsMRZFiller.equals(other$permanentAddressContainsMRZFiller)) {
      return false;
    }
    Object this$permanentAddressContainsWhitespace = this.permanentAddressContainsWhitespace;
    Object other$permanentAddressContainsWhitespace = other.permanentAddressContainsWhitespace;
    if (this$permanentAddressContainsWhitespace == null ? other$permanentAddressContainsWhitespace != null : !this$permanentAddressContainsWhitespace.equals(other$permanentAddressContainsWhitespace)) {
      return false;
    }
    Object this$permanentAddressCount = this.permanentAddressCount;
    Object other$permanentAddressCount = other.permanentAddressCount;
    if (this$permanentAddressCount == null ? other$permanentAddressCount != null : !this$permanentAddressCount.equals(other$permanentAddressCount)) {
      return false;
    }
    Object this$permanentAddressPartsCount = this.permanentAddressPartsCount;
    Object other$permanentAddressPartsCount = other.permanentAddressPartsCount;
    if (this$permanentAddressPartsCount == null ? other$permanentAddressPartsCount != null : !this$permanentAddressPartsCount.equals(other$permanentAddressPartsCount)) {
      return false;
    }
    Object this$permanentAddressPresent = this.permanentAddressPresent;
    Object other$permanentAddressPresent = other.permanentAddressPresent;
    if (this$permanentAddressPresent == null ? other$permanentAddressPresent != null : !this$permanentAddressPresent.equals(other$permanentAddressPresent)) {
      return false;
    }
    // Start of the personalNumber boxed members. This run also includes personalNumberMatchesDG1,
    // placed by alphabetical order between personalNumberCount and personalNumberPresent.
    Object this$personalNumberAllAlphaNummeric = this.personalNumberAllAlphaNummeric;
    Object other$personalNumberAllAlphaNummeric = other.personalNumberAllAlphaNummeric;
    if (this$personalNumberAllAlphaNummeric == null ? other$personalNumberAllAlphaNummeric != null : !this$personalNumberAllAlphaNummeric.equals(other$personalNumberAllAlphaNummeric)) {
      return false;
    }
    Object this$personalNumberAllDefinedCodePoints = this.personalNumberAllDefinedCodePoints;
    Object other$personalNumberAllDefinedCodePoints = other.personalNumberAllDefinedCodePoints;
    if (this$personalNumberAllDefinedCodePoints == null ? other$personalNumberAllDefinedCodePoints != null : !this$personalNumberAllDefinedCodePoints.equals(other$personalNumberAllDefinedCodePoints)) {
      return false;
    }
    Object this$personalNumberAllLetterCharactersAreUpperCase = this.personalNumberAllLetterCharactersAreUpperCase;
    Object other$personalNumberAllLetterCharactersAreUpperCase = other.personalNumberAllLetterCharactersAreUpperCase;
    if (this$personalNumberAllLetterCharactersAreUpperCase == null ? other$personalNumberAllLetterCharactersAreUpperCase != null : !this$personalNumberAllLetterCharactersAreUpperCase.equals(other$personalNumberAllLetterCharactersAreUpperCase)) {
      return false;
    }
    Object this$personalNumberAllMRZ = this.personalNumberAllMRZ;
    Object other$personalNumberAllMRZ = other.personalNumberAllMRZ;
    if (this$personalNumberAllMRZ == null ? other$personalNumberAllMRZ != null : !this$personalNumberAllMRZ.equals(other$personalNumberAllMRZ)) {
      return false;
    }
    Object this$personalNumberAllUpperLowerCaseAZ = this.personalNumberAllUpperLowerCaseAZ;
    Object other$personalNumberAllUpperLowerCaseAZ = other.personalNumberAllUpperLowerCaseAZ;
    if (this$personalNumberAllUpperLowerCaseAZ == null ? other$personalNumberAllUpperLowerCaseAZ != null : !this$personalNumberAllUpperLowerCaseAZ.equals(other$personalNumberAllUpperLowerCaseAZ)) {
      return false;
    }
    Object this$personalNumberContainsMRZFiller = this.personalNumberContainsMRZFiller;
    Object other$personalNumberContainsMRZFiller = other.personalNumberContainsMRZFiller;
    if (this$personalNumberContainsMRZFiller == null ? other$personalNumberContainsMRZFiller != null : !this$personalNumberContainsMRZFiller.equals(other$personalNumberContainsMRZFiller)) {
      return false;
    }
    Object this$personalNumberContainsWhitespace = this.personalNumberContainsWhitespace;
    Object other$personalNumberContainsWhitespace = other.personalNumberContainsWhitespace;
    if (this$personalNumberContainsWhitespace == null ? other$personalNumberContainsWhitespace != null : !this$personalNumberContainsWhitespace.equals(other$personalNumberContainsWhitespace)) {
      return false;
    }
    Object this$personalNumberCount = this.personalNumberCount;
    Object other$personalNumberCount = other.personalNumberCount;
    if (this$personalNumberCount == null ? other$personalNumberCount != null : !this$personalNumberCount.equals(other$personalNumberCount)) {
      return false;
    }
    // Compared like any other Boolean. A record whose flag was never set (null) is not equal to
    // one where it was set to FALSE.
    Object this$personalNumberMatchesDG1 = this.personalNumberMatchesDG1;
    Object other$personalNumberMatchesDG1 = other.personalNumberMatchesDG1;
    if (this$personalNumberMatchesDG1 == null ? other$personalNumberMatchesDG1 != null : !this$personalNumberMatchesDG1.equals(other$personalNumberMatchesDG1)) {
      return false;
    }
    Object this$personalNumberPresent = this.personalNumberPresent;
    Object other$personalNumberPresent = other.personalNumberPresent;
    if (this$personalNumberPresent == null ? other$personalNumberPresent != null : !this$personalNumberPresent.equals(other$personalNumberPresent)) {
      return false;
    }
    // Start of the personalSummary boxed members, with the common group shape and no extras.
    Object this$personalSummaryAllAlphaNummeric = this.personalSummaryAllAlphaNummeric;
    Object other$personalSummaryAllAlphaNummeric = other.personalSummaryAllAlphaNummeric;
    if (this$personalSummaryAllAlphaNummeric == null ? other$personalSummaryAllAlphaNummeric != null : !this$personalSummaryAllAlphaNummeric.equals(other$personalSummaryAllAlphaNummeric)) {
      return false;
    }
    Object this$personalSummaryAllDefinedCodePoints = this.personalSummaryAllDefinedCodePoints;
    Object other$personalSummaryAllDefinedCodePoints = other.personalSummaryAllDefinedCodePoints;
    if (this$personalSummaryAllDefinedCodePoints == null ? other$personalSummaryAllDefinedCodePoints != null : !this$personalSummaryAllDefinedCodePoints.equals(other$personalSummaryAllDefinedCodePoints)) {
      return false;
    }
    Object this$personalSummaryAllLetterCharactersAreUpperCase = this.personalSummaryAllLetterCharactersAreUpperCase;
    Object other$personalSummaryAllLetterCharactersAreUpperCase = other.personalSummaryAllLetterCharactersAreUpperCase;
    if (this$personalSummaryAllLetterCharactersAreUpperCase == null ? other$personalSummaryAllLetterCharactersAreUpperCase != null : !this$personalSummaryAllLetterCharactersAreUpperCase.equals(other$personalSummaryAllLetterCharactersAreUpperCase)) {
      return false;
    }
    Object this$personalSummaryAllMRZ = this.personalSummaryAllMRZ;
    Object other$personalSummaryAllMRZ = other.personalSummaryAllMRZ;
    if (this$personalSummaryAllMRZ == null ? other$personalSummaryAllMRZ != null : !this$personalSummaryAllMRZ.equals(other$personalSummaryAllMRZ)) {
      return false;
    }
    Object this$personalSummaryAllUpperLowerCaseAZ = this.personalSummaryAllUpperLowerCaseAZ;
    Object other$personalSummaryAllUpperLowerCaseAZ = other.personalSummaryAllUpperLowerCaseAZ;
    if (this$personalSummaryAllUpperLowerCaseAZ == null ? other$personalSummaryAllUpperLowerCaseAZ != null : !this$personalSummaryAllUpperLowerCaseAZ.equals(other$personalSummaryAllUpperLowerCaseAZ)) {
      return false;
    }
    Object this$personalSummaryContainsMRZFiller = this.personalSummaryContainsMRZFiller;
    Object other$personalSummaryContainsMRZFiller = other.personalSummaryContainsMRZFiller;
    if (this$personalSummaryContainsMRZFiller == null ? other$personalSummaryContainsMRZFiller != null : !this$personalSummaryContainsMRZFiller.equals(other$personalSummaryContainsMRZFiller)) {
      return false;
    }
    Object this$personalSummaryContainsWhitespace = this.personalSummaryContainsWhitespace;
    Object other$personalSummaryContainsWhitespace = other.personalSummaryContainsWhitespace;
    if (this$personalSummaryContainsWhitespace == null ? other$personalSummaryContainsWhitespace != null : !this$personalSummaryContainsWhitespace.equals(other$personalSummaryContainsWhitespace)) {
      return false;
    }
    Object this$personalSummaryCount = this.personalSummaryCount;
    Object other$personalSummaryCount = other.personalSummaryCount;
    if (this$personalSummaryCount == null ? other$personalSummaryCount != null : !this$personalSummaryCount.equals(other$personalSummaryCount)) {
      return false;
    }
    Object this$personalSummaryPresent = this.personalSummaryPresent;
    Object other$personalSummaryPresent = other.personalSummaryPresent;
    if (this$personalSummaryPresent == null ? other$personalSummaryPresent != null : !this$personalSummaryPresent.equals(other$personalSummaryPresent)) {
      return false;
    }
    // Start of the placeOfBirth boxed members, including placeOfBirthPartsCount before
    // placeOfBirthPresent.
    Object this$placeOfBirthAllAlphaNummeric = this.placeOfBirthAllAlphaNummeric;
    Object other$placeOfBirthAllAlphaNummeric = other.placeOfBirthAllAlphaNummeric;
    if (this$placeOfBirthAllAlphaNummeric == null ? other$placeOfBirthAllAlphaNummeric != null : !this$placeOfBirthAllAlphaNummeric.equals(other$placeOfBirthAllAlphaNummeric)) {
      return false;
    }
    Object this$placeOfBirthAllDefinedCodePoints = this.placeOfBirthAllDefinedCodePoints;
    Object other$placeOfBirthAllDefinedCodePoints = other.placeOfBirthAllDefinedCodePoints;
    if (this$placeOfBirthAllDefinedCodePoints == null ? other$placeOfBirthAllDefinedCodePoints != null : !this$placeOfBirthAllDefinedCodePoints.equals(other$placeOfBirthAllDefinedCodePoints)) {
      return false;
    }
    Object this$placeOfBirthAllLetterCharactersAreUpperCase = this.placeOfBirthAllLetterCharactersAreUpperCase;
    Object other$placeOfBirthAllLetterCharactersAreUpperCase = other.placeOfBirthAllLetterCharactersAreUpperCase;
    if (this$placeOfBirthAllLetterCharactersAreUpperCase == null ? other$placeOfBirthAllLetterCharactersAreUpperCase != null : !this$placeOfBirthAllLetterCharactersAreUpperCase.equals(other$placeOfBirthAllLetterCharactersAreUpperCase)) {
      return false;
    }
    Object this$placeOfBirthAllMRZ = this.placeOfBirthAllMRZ;
    Object other$placeOfBirthAllMRZ = other.placeOfBirthAllMRZ;
    if (this$placeOfBirthAllMRZ == null ? other$placeOfBirthAllMRZ != null : !this$placeOfBirthAllMRZ.equals(other$placeOfBirthAllMRZ)) {
      return false;
    }
    Object this$placeOfBirthAllUpperLowerCaseAZ = this.placeOfBirthAllUpperLowerCaseAZ;
    Object other$placeOfBirthAllUpperLowerCaseAZ = other.placeOfBirthAllUpperLowerCaseAZ;
    if (this$placeOfBirthAllUpperLowerCaseAZ == null ? other$placeOfBirthAllUpperLowerCaseAZ != null : !this$placeOfBirthAllUpperLowerCaseAZ.equals(other$placeOfBirthAllUpperLowerCaseAZ)) {
      return false;
    }
    Object this$placeOfBirthContainsMRZFiller = this.placeOfBirthContainsMRZFiller;
    Object other$placeOfBirthContainsMRZFiller = other.placeOfBirthContainsMRZFiller;
    if (this$placeOfBirthContainsMRZFiller == null ? other$placeOfBirthContainsMRZFiller != null : !this$placeOfBirthContainsMRZFiller.equals(other$placeOfBirthContainsMRZFiller)) {
      return false;
    }
    Object this$placeOfBirthContainsWhitespace = this.placeOfBirthContainsWhitespace;
    Object other$placeOfBirthContainsWhitespace = other.placeOfBirthContainsWhitespace;
    if (this$placeOfBirthContainsWhitespace == null ? other$placeOfBirthContainsWhitespace != null : !this$placeOfBirthContainsWhitespace.equals(other$placeOfBirthContainsWhitespace)) {
      return false;
    }
    Object this$placeOfBirthCount = this.placeOfBirthCount;
    Object other$placeOfBirthCount = other.placeOfBirthCount;
    if (this$placeOfBirthCount == null ? other$placeOfBirthCount != null : !this$placeOfBirthCount.equals(other$placeOfBirthCount)) {
      return false;
    }
    Object this$placeOfBirthPartsCount = this.placeOfBirthPartsCount;
    Object other$placeOfBirthPartsCount = other.placeOfBirthPartsCount;
    if (this$placeOfBirthPartsCount == null ? other$placeOfBirthPartsCount != null : !this$placeOfBirthPartsCount.equals(other$placeOfBirthPartsCount)) {
      return false;
    }
    Object this$placeOfBirthPresent = this.placeOfBirthPresent;
    Object other$placeOfBirthPresent = other.placeOfBirthPresent;
    if (this$placeOfBirthPresent == null ? other$placeOfBirthPresent != null : !this$placeOfBirthPresent.equals(other$placeOfBirthPresent)) {
      return false;
    }
    // The three primaryIdentifier flags are compared here, after placeOfBirth and before
    // profession, in alphabetical order rather than declaration order.
    Object this$primaryIdentifierIsContainedInNameOfHolder = this.primaryIdentifierIsContainedInNameOfHolder;
    Object other$primaryIdentifierIsContainedInNameOfHolder = other.primaryIdentifierIsContainedInNameOfHolder;
    if (this$primaryIdentifierIsContainedInNameOfHolder == null ? other$primaryIdentifierIsContainedInNameOfHolder != null : !this$primaryIdentifierIsContainedInNameOfHolder.equals(other$primaryIdentifierIsContainedInNameOfHolder)) {
      return false;
    }
    Object this$primaryIdentifierIsContainedInOtherNames = this.primaryIdentifierIsContainedInOtherNames;
    Object other$primaryIdentifierIsContainedInOtherNames = other.primaryIdentifierIsContainedInOtherNames;
    if (this$primaryIdentifierIsContainedInOtherNames == null ? other$primaryIdentifierIsContainedInOtherNames != null : !this$primaryIdentifierIsContainedInOtherNames.equals(other$primaryIdentifierIsContainedInOtherNames)) {
      return false;
    }
    Object this$primaryIdentifierIsPrefixOfNameOfHolder = this.primaryIdentifierIsPrefixOfNameOfHolder;
    Object other$primaryIdentifierIsPrefixOfNameOfHolder = other.primaryIdentifierIsPrefixOfNameOfHolder;
    if (this$primaryIdentifierIsPrefixOfNameOfHolder == null ? other$primaryIdentifierIsPrefixOfNameOfHolder != null : !this$primaryIdentifierIsPrefixOfNameOfHolder.equals(other$primaryIdentifierIsPrefixOfNameOfHolder)) {
      return false;
    }
    // Start of the profession boxed members, nine comparisons ending with professionPresent.
    Object this$professionAllAlphaNummeric = this.professionAllAlphaNummeric;
    Object other$professionAllAlphaNummeric = other.professionAllAlphaNummeric;
    if (this$professionAllAlphaNummeric == null ? other$professionAllAlphaNummeric != null : !this$professionAllAlphaNummeric.equals(other$professionAllAlphaNummeric)) {
      return false;
    }
    Object this$professionAllDefinedCodePoints = this.professionAllDefinedCodePoints;
    Object other$professionAllDefinedCodePoints = other.professionAllDefinedCodePoints;
    if (this$professionAllDefinedCodePoints == null ? other$professionAllDefinedCodePoints != null : !this$professionAllDefinedCodePoints.equals(other$professionAllDefinedCodePoints)) {
      return false;
    }
    Object this$professionAllLetterCharactersAreUpperCase = this.professionAllLetterCharactersAreUpperCase;
    Object other$professionAllLetterCharactersAreUpperCase = other.professionAllLetterCharactersAreUpperCase;
    if (this$professionAllLetterCharactersAreUpperCase == null ? other$professionAllLetterCharactersAreUpperCase != null : !this$professionAllLetterCharactersAreUpperCase.equals(other$professionAllLetterCharactersAreUpperCase)) {
      return false;
    }
    Object this$professionAllMRZ = this.professionAllMRZ;
    Object other$professionAllMRZ = other.professionAllMRZ;
    if (this$professionAllMRZ == null ? other$professionAllMRZ != null : !this$professionAllMRZ.equals(other$professionAllMRZ)) {
      return false;
    }
    Object this$professionAllUpperLowerCaseAZ = this.professionAllUpperLowerCaseAZ;
    Object other$professionAllUpperLowerCaseAZ = other.professionAllUpperLowerCaseAZ;
    if (this$professionAllUpperLowerCaseAZ == null ? other$professionAllUpperLowerCaseAZ != null : !this$professionAllUpperLowerCaseAZ.equals(other$professionAllUpperLowerCaseAZ)) {
      return false;
    }
    Object this$professionContainsMRZFiller = this.professionContainsMRZFiller;
    Object other$professionContainsMRZFiller = other.professionContainsMRZFiller;
    if (this$professionContainsMRZFiller == null ? other$professionContainsMRZFiller != null : !this$professionContainsMRZFiller.equals(other$professionContainsMRZFiller)) {
      return false;
    }
    Object this$professionContainsWhitespace = this.professionContainsWhitespace;
    Object other$professionContainsWhitespace = other.professionContainsWhitespace;
    if (this$professionContainsWhitespace == null ? other$professionContainsWhitespace != null : !this$professionContainsWhitespace.equals(other$professionContainsWhitespace)) {
      return false;
    }
    Object this$professionCount = this.professionCount;
    Object other$professionCount = other.professionCount;
    if (this$professionCount == null ? other$professionCount != null : !this$professionCount.equals(other$professionCount)) {
      return false;
    }
    Object this$professionPresent = this.professionPresent;
    Object other$professionPresent = other.professionPresent;
    if (this$professionPresent == null ? other$professionPresent != null : !this$professionPresent.equals(other$professionPresent)) {
      return false;
    }
    // proofOfCitizenshipPresent is compared between professionPresent and the secondaryIdentifier
    // flags, following the alphabetical order of this pass.
    Object this$proofOfCitizenshipPresent = this.proofOfCitizenshipPresent;
    Object other$proofOfCitizenshipPresent = other.proofOfCitizenshipPresent;
    if (this$proofOfCitizenshipPresent == null ? other$proofOfCitizenshipPresent != null : !this$proofOfCitizenshipPresent.equals(other$proofOfCitizenshipPresent)) {
      return false;
    }
    // The three secondaryIdentifier flags, alphabetical like their primary counterparts, so
    // ContainedInNameOfHolder is checked before PrefixOfNameOfHolder.
    Object this$secondaryIdentifierIsContainedInNameOfHolder = this.secondaryIdentifierIsContainedInNameOfHolder;
    Object other$secondaryIdentifierIsContainedInNameOfHolder = other.secondaryIdentifierIsContainedInNameOfHolder;
    if (this$secondaryIdentifierIsContainedInNameOfHolder == null ? other$secondaryIdentifierIsContainedInNameOfHolder != null : !this$secondaryIdentifierIsContainedInNameOfHolder.equals(other$secondaryIdentifierIsContainedInNameOfHolder)) {
      return false;
    }
    Object this$secondaryIdentifierIsContainedInOtherNames = this.secondaryIdentifierIsContainedInOtherNames;
    Object other$secondaryIdentifierIsContainedInOtherNames = other.secondaryIdentifierIsContainedInOtherNames;
    if (this$secondaryIdentifierIsContainedInOtherNames == null ? other$secondaryIdentifierIsContainedInOtherNames != null : !this$secondaryIdentifierIsContainedInOtherNames.equals(other$secondaryIdentifierIsContainedInOtherNames)) {
      return false;
    }
    Object this$secondaryIdentifierIsPrefixOfNameOfHolder = this.secondaryIdentifierIsPrefixOfNameOfHolder;
    Object other$secondaryIdentifierIsPrefixOfNameOfHolder = other.secondaryIdentifierIsPrefixOfNameOfHolder;
    if (this$secondaryIdentifierIsPrefixOfNameOfHolder == null ? other$secondaryIdentifierIsPrefixOfNameOfHolder != null : !this$secondaryIdentifierIsPrefixOfNameOfHolder.equals(other$secondaryIdentifierIsPrefixOfNameOfHolder)) {
      return false;
    }
    // Start of the telephone boxed members, the common nine.
    Object this$telephoneAllAlphaNummeric = this.telephoneAllAlphaNummeric;
    Object other$telephoneAllAlphaNummeric = other.telephoneAllAlphaNummeric;
    if (this$telephoneAllAlphaNummeric == null ? other$telephoneAllAlphaNummeric != null : !this$telephoneAllAlphaNummeric.equals(other$telephoneAllAlphaNummeric)) {
      return false;
    }
    Object this$telephoneAllDefinedCodePoints = this.telephoneAllDefinedCodePoints;
    Object other$telephoneAllDefinedCodePoints = other.telephoneAllDefinedCodePoints;
    if (this$telephoneAllDefinedCodePoints == null ? other$telephoneAllDefinedCodePoints != null : !this$telephoneAllDefinedCodePoints.equals(other$telephoneAllDefinedCodePoints)) {
      return false;
    }
    Object this$telephoneAllLetterCharactersAreUpperCase = this.telephoneAllLetterCharactersAreUpperCase;
    Object other$telephoneAllLetterCharactersAreUpperCase = other.telephoneAllLetterCharactersAreUpperCase;
    if (this$telephoneAllLetterCharactersAreUpperCase == null ? other$telephoneAllLetterCharactersAreUpperCase != null : !this$telephoneAllLetterCharactersAreUpperCase.equals(other$telephoneAllLetterCharactersAreUpperCase)) {
      return false;
    }
    Object this$telephoneAllMRZ = this.telephoneAllMRZ;
    Object other$telephoneAllMRZ = other.telephoneAllMRZ;
    if (this$telephoneAllMRZ == null ? other$telephoneAllMRZ != null : !this$telephoneAllMRZ.equals(other$telephoneAllMRZ)) {
      return false;
    }
    Object this$telephoneAllUpperLowerCaseAZ = this.telephoneAllUpperLowerCaseAZ;
    Object other$telephoneAllUpperLowerCaseAZ = other.telephoneAllUpperLowerCaseAZ;
    if (this$telephoneAllUpperLowerCaseAZ == null ? other$telephoneAllUpperLowerCaseAZ != null : !this$telephoneAllUpperLowerCaseAZ.equals(other$telephoneAllUpperLowerCaseAZ)) {
      return false;
    }
    Object this$telephoneContainsMRZFiller = this.telephoneContainsMRZFiller;
    Object other$telephoneContainsMRZFiller = other.telephoneContainsMRZFiller;
    if (this$telephoneContainsMRZFiller == null ? other$telephoneContainsMRZFiller != null : !this$telephoneContainsMRZFiller.equals(other$telephoneContainsMRZFiller)) {
      return false;
    }
    Object this$telephoneContainsWhitespace = this.telephoneContainsWhitespace;
    Object other$telephoneContainsWhitespace = other.telephoneContainsWhitespace;
    if (this$telephoneContainsWhitespace == null ? other$telephoneContainsWhitespace != null : !this$telephoneContainsWhitespace.equals(other$telephoneContainsWhitespace)) {
      return false;
    }
    Object this$telephoneCount = this.telephoneCount;
    Object other$telephoneCount = other.telephoneCount;
    if (this$telephoneCount == null ? other$telephoneCount != null : !this$telephoneCount.equals(other$telephoneCount)) {
      return false;
    }
    Object this$telephonePresent = this.telephonePresent;
    Object other$telephonePresent = other.telephonePresent;
    if (this$telephonePresent == null ? other$telephonePresent != null : !this$telephonePresent.equals(other$telephonePresent)) {
      return false;
    }
    // Start of the title boxed members, the last group of this pass before yearOfBirth.
    Object this$titleAllAlphaNummeric = this.titleAllAlphaNummeric;
    Object other$titleAllAlphaNummeric = other.titleAllAlphaNummeric;
    if (this$titleAllAlphaNummeric == null ? other$titleAllAlphaNummeric != null : !this$titleAllAlphaNummeric.equals(other$titleAllAlphaNummeric)) {
      return false;
    }
    Object this$titleAllDefinedCodePoints = this.titleAllDefinedCodePoints;
    Object other$titleAllDefinedCodePoints = other.titleAllDefinedCodePoints;
    if (this$titleAllDefinedCodePoints == null ? other$titleAllDefinedCodePoints != null : !this$titleAllDefinedCodePoints.equals(other$titleAllDefinedCodePoints)) {
      return false;
    }
    Object this$titleAllLetterCharactersAreUpperCase = this.titleAllLetterCharactersAreUpperCase;
    Object other$titleAllLetterCharactersAreUpperCase = other.titleAllLetterCharactersAreUpperCase;
    if (this$titleAllLetterCharactersAreUpperCase == null ? other$titleAllLetterCharactersAreUpperCase != null : !this$titleAllLetterCharactersAreUpperCase.equals(other$titleAllLetterCharactersAreUpperCase)) {
      return false;
    }
    Object this$titleAllMRZ = this.titleAllMRZ;
    Object other$titleAllMRZ = other.titleAllMRZ;
    if (this$titleAllMRZ == null ? other$titleAllMRZ != null : !this$titleAllMRZ.equals(other$titleAllMRZ)) {
      return false;
    }
    Object this$titleAllUpperLowerCaseAZ = this.titleAllUpperLowerCaseAZ;
    Object other$titleAllUpperLowerCaseAZ = other.titleAllUpperLowerCaseAZ;
    if (this$titleAllUpperLowerCaseAZ == null ? other$titleAllUpperLowerCaseAZ != null : !this$titleAllUpperLowerCaseAZ.equals(other$titleAllUpperLowerCaseAZ)) {
      return false;
    }
    Object this$titleContainsMRZFiller = this.titleContainsMRZFiller;
    Object other$titleContainsMRZFiller = other.titleContainsMRZFiller;
    if (this$titleContainsMRZFiller == null ? other$titleContainsMRZFiller != null : !this$titleContainsMRZFiller.equals(other$titleContainsMRZFiller)) {
      return false;
    }
    Object this$titleContainsWhitespace = this.titleContainsWhitespace;
    Object other$titleContainsWhitespace = other.titleContainsWhitespace;
    if (this$titleContainsWhitespace == null ? other$titleContainsWhitespace != null : !this$titleContainsWhitespace.equals(other$titleContainsWhitespace)) {
      return false;
    }
    Object this$titleCount = this.titleCount;
    Object other$titleCount = other.titleCount;
    if (this$titleCount == null ? other$titleCount != null : !this$titleCount.equals(other$titleCount)) {
      return false;
    }
    Object this$titlePresent = this.titlePresent;
    Object other$titlePresent = other.titlePresent;
    if (this$titlePresent == null ? other$titlePresent != null : !this$titlePresent.equals(other$titlePresent)) {
      return false;
    }
    // Last boxed comparison. Years are compared by value through Integer.equals, so 1990 and 1990
    // in distinct boxes match, while 1990 and null do not.
    Object this$yearOfBirth = this.yearOfBirth;
    Object other$yearOfBirth = other.yearOfBirth;
    if (this$yearOfBirth == null ? other$yearOfBirth != null : !this$yearOfBirth.equals(other$yearOfBirth)) {
      return false;
    }
    // Second pass: String and List fields in alphabetical order, starting with the custody
    // Strings. String.equals compares content exactly, including case, so "Latin" and "LATIN" make
    // the records unequal.
    Object this$custodyInformationUnicodeBlocks = this.custodyInformationUnicodeBlocks;
    Object other$custodyInformationUnicodeBlocks = other.custodyInformationUnicodeBlocks;
    if (this$custodyInformationUnicodeBlocks == null ? other$custodyInformationUnicodeBlocks != null : !this$custodyInformationUnicodeBlocks.equals(other$custodyInformationUnicodeBlocks)) {
      return false;
    }
    Object this$custodyInformationUnicodeScripts = this.custodyInformationUnicodeScripts;
    Object other$custodyInformationUnicodeScripts = other.custodyInformationUnicodeScripts;
    if (this$custodyInformationUnicodeScripts == null ? other$custodyInformationUnicodeScripts != null : !this$custodyInformationUnicodeScripts.equals(other$custodyInformationUnicodeScripts)) {
      return false;
    }
    Object this$nameOfHolderUnicodeBlocks = this.nameOfHolderUnicodeBlocks;
    Object other$nameOfHolderUnicodeBlocks = other.nameOfHolderUnicodeBlocks;
    if (this$nameOfHolderUnicodeBlocks == null ? other$nameOfHolderUnicodeBlocks != null : !this$nameOfHolderUnicodeBlocks.equals(other$nameOfHolderUnicodeBlocks)) {
      return false;
    }
    Object this$nameOfHolderUnicodeScripts = this.nameOfHolderUnicodeScripts;
    Object other$nameOfHolderUnicodeScripts = other.nameOfHolderUnicodeScripts;
    if (this$nameOfHolderUnicodeScripts == null ? other$nameOfHolderUnicodeScripts != null : !this$nameOfHolderUnicodeScripts.equals(other$nameOfHolderUnicodeScripts)) {
      return false;
    }
    Object this$otherNamesUnicodeBlocks = this.otherNamesUnicodeBlocks;
    Object other$otherNamesUnicodeBlocks = other.otherNamesUnicodeBlocks;
    if (this$otherNamesUnicodeBlocks == null ? other$otherNamesUnicodeBlocks != null : !this$otherNamesUnicodeBlocks.equals(other$otherNamesUnicodeBlocks)) {
      return false;
    }
    Object this$otherNamesUnicodeScripts = this.otherNamesUnicodeScripts;
    Object other$otherNamesUnicodeScripts = other.otherNamesUnicodeScripts;
    if (this$otherNamesUnicodeScripts == null ? other$otherNamesUnicodeScripts != null : !this$otherNamesUnicodeScripts.equals(other$otherNamesUnicodeScripts)) {
      return false;
    }
    Object this$permanentAddressUnicodeBlocks = this.permanentAddressUnicodeBlocks;
    Object other$permanentAddressUnicodeBlocks = other.permanentAddressUnicodeBlocks;
    if (this$permanentAddressUnicodeBlocks == null ? other$permanentAddressUnicodeBlocks != null : !this$permanentAddressUnicodeBlocks.equals(other$permanentAddressUnicodeBlocks)) {
      return false;
    }
    Object this$permanentAddressUnicodeScripts = this.permanentAddressUnicodeScripts;
    Object other$permanentAddressUnicodeScripts = other.permanentAddressUnicodeScripts;
    if (this$permanentAddressUnicodeScripts == null ? other$permanentAddressUnicodeScripts != null : !this$permanentAddressUnicodeScripts.equals(other$permanentAddressUnicodeScripts)) {
      return false;
    }
    Object this$personalNumberUnicodeBlocks = this.personalNumberUnicodeBlocks;
    Object other$personalNumberUnicodeBlocks = other.personalNumberUnicodeBlocks;
    if (this$personalNumberUnicodeBlocks == null ? other$personalNumberUnicodeBlocks != null : !this$personalNumberUnicodeBlocks.equals(other$personalNumberUnicodeBlocks)) {
      return false;
    }
    Object this$personalNumberUnicodeScripts = this.personalNumberUnicodeScripts;
    Object other$personalNumberUnicodeScripts = other.personalNumberUnicodeScripts;
    if (this$personalNumberUnicodeScripts == null ? other$personalNumberUnicodeScripts != null : !this$personalNumberUnicodeScripts.equals(other$personalNumberUnicodeScripts)) {
      return false;
    }
    Object this$personalSummaryUnicodeBlocks = this.personalSummaryUnicodeBlocks;
    Object other$personalSummaryUnicodeBlocks = other.personalSummaryUnicodeBlocks;
    if (this$personalSummaryUnicodeBlocks == null ? other$personalSummaryUnicodeBlocks != null : !this$personalSummaryUnicodeBlocks.equals(other$personalSummaryUnicodeBlocks)) {
      return false;
    }
    Object this$personalSummaryUnicodeScripts = this.personalSummaryUnicodeScripts;
    Object other$personalSummaryUnicodeScripts = other.personalSummaryUnicodeScripts;
    if (this$personalSummaryUnicodeScripts == null ? other$personalSummaryUnicodeScripts != null : !this$personalSummaryUnicodeScripts.equals(other$personalSummaryUnicodeScripts)) {
      return false;
    }
    Object this$placeOfBirthUnicodeBlocks = this.placeOfBirthUnicodeBlocks;
    Object other$placeOfBirthUnicodeBlocks = other.placeOfBirthUnicodeBlocks;
    if (this$placeOfBirthUnicodeBlocks == null ? other$placeOfBirthUnicodeBlocks != null : !this$placeOfBirthUnicodeBlocks.equals(other$placeOfBirthUnicodeBlocks)) {
      return false;
    }
    Object this$placeOfBirthUnicodeScripts = this.placeOfBirthUnicodeScripts;
    Object other$placeOfBirthUnicodeScripts = other.placeOfBirthUnicodeScripts;
    if (this$placeOfBirthUnicodeScripts == null ? other$placeOfBirthUnicodeScripts != null : !this$placeOfBirthUnicodeScripts.equals(other$placeOfBirthUnicodeScripts)) {
      return false;
    }
    Object this$professionUnicodeBlocks = this.professionUnicodeBlocks;
    Object other$professionUnicodeBlocks = other.professionUnicodeBlocks;
    if (this$professionUnicodeBlocks == null ? other$professionUnicodeBlocks != null : !this$professionUnicodeBlocks.equals(other$professionUnicodeBlocks)) {
      return false;
    }
    Object this$professionUnicodeScripts = this.professionUnicodeScripts;
    Object other$professionUnicodeScripts = other.professionUnicodeScripts;
    if (this$professionUnicodeScripts == null ? other$professionUnicodeScripts != null : !this$professionUnicodeScripts.equals(other$professionUnicodeScripts)) {
      return false;
    }
    // List comparison follows the List contract: same size and pairwise-equal elements in the same
    // order. Two different list implementations holding equal elements compare equal, while a null
    // list and an empty list do not.
    Object this$tagPresenceList = this.tagPresenceList;
    Object other$tagPresenceList = other.tagPresenceList;
    if (this$tagPresenceList == null ? other$tagPresenceList != null : !this$tagPresenceList.equals(other$tagPresenceList)) {
      return false;
    }
    Object this$telephoneUnicodeBlocks = this.telephoneUnicodeBlocks;
    Object other$telephoneUnicodeBlocks = other.telephoneUnicodeBlocks;
    if (this$telephoneUnicodeBlocks == null ? other$telephoneUnicodeBlocks != null : !this$telephoneUnicodeBlocks.equals(other$telephoneUnicodeBlocks)) {
      return false;
    }
    Object this$telephoneUnicodeScripts = this.telephoneUnicodeScripts;
    Object other$telephoneUnicodeScripts = other.telephoneUnicodeScripts;
    if (this$telephoneUnicodeScripts == null ? other$telephoneUnicodeScripts != null : !this$telephoneUnicodeScripts.equals(other$telephoneUnicodeScripts)) {
      return false;
    }
    Object this$titleUnicodeBlocks = this.titleUnicodeBlocks;
    Object other$titleUnicodeBlocks = other.titleUnicodeBlocks;
    if (this$titleUnicodeBlocks == null ? other$titleUnicodeBlocks != null : !this$titleUnicodeBlocks.equals(other$titleUnicodeBlocks)) {
      return false;
    }
    Object this$titleUnicodeScripts = this.titleUnicodeScripts;
    Object other$titleUnicodeScripts = other.titleUnicodeScripts;
    if (this$titleUnicodeScripts == null ? other$titleUnicodeScripts != null : !this$titleUnicodeScripts.equals(other$titleUnicodeScripts)) {
      return false;
    }
    // Reached only when every comparison above passed, so both objects hold matching values in
    // each field.
    return true;
  }

  /**
   * Hook for the symmetry check in equals. It answers whether the argument may be equal to this
   * type. A subclass that overrides equals with extra fields also needs to override this.
   * Otherwise sub.equals(base) can be false while base.equals(sub), which calls this inherited
   * method, compares only base fields and returns true.
   */
  protected boolean canEqual(Object other) {
    return other instanceof ICAODG11;
  }

  /**
   * Folds every instance field into one int using h = h * 59 + fieldHash, starting from 1, with 43
   * standing in for a null field. The fields are the same ones equals compares, so any two objects
   * equals accepts produce the same result, as hash-based collections require. Int arithmetic
   * overflows and wraps silently, which is expected here.
   */
  @Override
  public int hashCode() {
    // Multiplier applied before each field is added. Every earlier contribution is multiplied
    // again at each later step, so the first field's hash ends up weighted by 59 to the power of
    // the number of later fields, modulo 2^32.
    int PRIME = 59;
    // Nonzero seed. For a fresh object with all fields null, the result is 1 * 59 + 43 = 102 after
    // the first field and 102 * 59 + 43 = 6061 after the second.
    int result = 1;
    Object $custodyInformationAllAlphaNummeric = this.custodyInformationAllAlphaNummeric;
    // Boolean.hashCode gives 1231 for TRUE and 1237 for FALSE, and null gives 43, so the three
    // states of a flag add three distinct values. With custodyInformationAllAlphaNummeric TRUE the
    // first step yields 59 + 1231 = 1290 instead of 102.
    result = result * PRIME + ($custodyInformationAllAlphaNummeric == null ? 43 : $custodyInformationAllAlphaNummeric.hashCode());
    Object $custodyInformationAllDefinedCodePoints = this.custodyInformationAllDefinedCodePoints;
    result = result * PRIME + ($custodyInformationAllDefinedCodePoints == null ? 43 : $custodyInformationAllDefinedCodePoints.hashCode());
    Object $custodyInformationAllLetterCharactersAreUpperCase = this.custodyInformationAllLetterCharactersAreUpperCase;
    result = result * PRIME + ($custodyInformationAllLetterCharactersAreUpperCase == null ? 43 : $custodyInformationAllLetterCharactersAreUpperCase.hashCode());
    Object $custodyInformationAllMRZ = this.custodyInformationAllMRZ;
    result = result * PRIME + ($custodyInformationAllMRZ == null ? 43 : $custodyInformationAllMRZ.hashCode());
    Object $custodyInformationAllUpperLowerCaseAZ = this.custodyInformationAllUpperLowerCaseAZ;
    result = result * PRIME + ($custodyInformationAllUpperLowerCaseAZ == null ? 43 : $custodyInformationAllUpperLowerCaseAZ.hashCode());
    Object $custodyInformationContainsMRZFiller = this.custodyInformationContainsMRZFiller;
    result = result * PRIME + ($custodyInformationContainsMRZFiller == null ? 43 : $custodyInformationContainsMRZFiller.hashCode());
    Object $custodyInformationContainsWhitespace = this.custodyInformationContainsWhitespace;
    result = result * PRIME + ($custodyInformationContainsWhitespace == null ? 43 : $custodyInformationContainsWhitespace.hashCode());
    Object $custodyInformationCount = this.custodyInformationCount;
    // Integer.hashCode is the value itself, so a count of 0 adds 0 while an unset count adds 43. A
    // count of 43 and a null count therefore add the same amount at this step, and only equals
    // tells them apart.
    result = result * PRIME + ($custodyInformationCount == null ? 43 : $custodyInformationCount.hashCode());
    Object $custodyInformationPresent = this.custodyInformationPresent;
    result = result * PRIME + ($custodyInformationPresent == null ? 43 : $custodyInformationPresent.hashCode());
    // Same position as in equals: fullDateOfBirthPresent is the tenth value folded in, between the
    // custody group and the nameOfHolder group.
    Object $fullDateOfBirthPresent = this.fullDateOfBirthPresent;
    result = result * PRIME + ($fullDateOfBirthPresent == null ? 43 : $fullDateOfBirthPresent.hashCode());
    Object $nameOfHolderAllAlphaNummeric = this.nameOfHolderAllAlphaNummeric;
    result = result * PRIME + ($nameOfHolderAllAlphaNummeric == null ? 43 : $nameOfHolderAllAlphaNummeric.hashCode());
    Object $nameOfHolderAllDefinedCodePoints = this.nameOfHolderAllDefinedCodePoints;
    result = result * PRIME + ($nameOfHolderAllDefinedCodePoints == null ? 43 : $nameOfHolderAllDefinedCodePoints.hashCode());
    Object $nameOfHolderAllLetterCharactersAreUpperCase = this.nameOfHolderAllLetterCharactersAreUpperCase;
    result = result * PRIME + ($nameOfHolderAllLetterCharactersAreUpperCase == null ? 43 : $nameOfHolderAllLetterCharactersAreUpperCase.hashCode());
    Object $nameOfHolderAllMRZ = this.nameOfHolderAllMRZ;
    result = result * PRIME + ($nameOfHolderAllMRZ == null ? 43 : $nameOfHolderAllMRZ.hashCode());
    Object $nameOfHolderAllUpperLowerCaseAZ = this.nameOfHolderAllUpperLowerCaseAZ;
    result = result * PRIME + ($nameOfHolderAllUpperLowerCaseAZ == null ? 43 : $nameOfHolderAllUpperLowerCaseAZ.hashCode());
    Object $nameOfHolderContainsAllASCII = this.nameOfHolderContainsAllASCII;
    result = result * PRIME + ($nameOfHolderContainsAllASCII == null ? 43 : $nameOfHolderContainsAllASCII.hashCode());
    Object $nameOfHolderContainsDiacritics = this.nameOfHolderContainsDiacritics;
    result = result * PRIME + ($nameOfHolderContainsDiacritics == null ? 43 : $nameOfHolderContainsDiacritics.hashCode());
    Object $nameOfHolderContainsMRZFiller = this.nameOfHolderContainsMRZFiller;
    result = result * PRIME + ($nameOfHolderContainsMRZFiller == null ? 43 : $nameOfHolderContainsMRZFiller.hashCode());
    Object $nameOfHolderContainsWhitespace = this.nameOfHolderContainsWhitespace;
    result = result * PRIME + ($nameOfHolderContainsWhitespace == null ? 43 : $nameOfHolderContainsWhitespace.hashCode());
    Object $nameOfHolderCount = this.nameOfHolderCount;
    result = result * PRIME + ($nameOfHolderCount == null ? 43 : $nameOfHolderCount.hashCode());
    Object $nameOfHolderPresent = this.nameOfHolderPresent;
    result = result * PRIME + ($nameOfHolderPresent == null ? 43 : $nameOfHolderPresent.hashCode());
    Object $otherNamesAllAlphaNummeric = this.otherNamesAllAlphaNummeric;
    result = result * PRIME + ($otherNamesAllAlphaNummeric == null ? 43 : $otherNamesAllAlphaNummeric.hashCode());
    Object $otherNamesAllDefinedCodePoints = this.otherNamesAllDefinedCodePoints;
    result = result * PRIME + ($otherNamesAllDefinedCodePoints == null ? 43 : $otherNamesAllDefinedCodePoints.hashCode());
    Object $otherNamesAllLetterCharactersAreUpperCase = this.otherNamesAllLetterCharactersAreUpperCase;
    result = result * PRIME + ($otherNamesAllLetterCharactersAreUpperCase == null ? 43 : $otherNamesAllLetterCharactersAreUpperCase.hashCode());
    Object $otherNamesAllMRZ = this.otherNamesAllMRZ;
    result = result * PRIME + ($otherNamesAllMRZ == null ? 43 : $otherNamesAllMRZ.hashCode());
    Object $otherNamesAllUpperLowerCaseAZ = this.otherNamesAllUpperLowerCaseAZ;
    result = result * PRIME + ($otherNamesAllUpperLowerCaseAZ == null ? 43 : $otherNamesAllUpperLowerCaseAZ.hashCode());
    Object $otherNamesContainsAllASCII = this.otherNamesContainsAllASCII;
    result = result * PRIME + ($otherNamesContainsAllASCII == null ? 43 : $otherNamesContainsAllASCII.hashCode());
    Object $otherNamesContainsDiacritics = this.otherNamesContainsDiacritics;
    result = result * PRIME + ($otherNamesContainsDiacritics == null ? 43 : $otherNamesContainsDiacritics.hashCode());
    Object $otherNamesContainsMRZFiller = this.otherNamesContainsMRZFiller;
    result = result * PRIME + ($otherNamesContainsMRZFiller == null ? 43 : $otherNamesContainsMRZFiller.hashCode());
    Object $otherNamesContainsWhitespace = this.otherNamesContainsWhitespace;
    result = result * PRIME + ($otherNamesContainsWhitespace == null ? 43 : $otherNamesContainsWhitespace.hashCode());
    Object $otherNamesCount = this.otherNamesCount;
    result = result * PRIME + ($otherNamesCount == null ? 43 : $otherNamesCount.hashCode());
    Object $otherNamesPartsCount = this.otherNamesPartsCount;
    result = result * PRIME + ($otherNamesPartsCount == null ? 43 : $otherNamesPartsCount.hashCode());
    Object $otherNamesPresent = this.otherNamesPresent;
    result = result * PRIME + ($otherNamesPresent == null ? 43 : $otherNamesPresent.hashCode());
    Object $otherValidTDNumbersNotEmpty = this.otherValidTDNumbersNotEmpty;
    result = result * PRIME + ($otherValidTDNumbersNotEmpty == null ? 43 : $otherValidTDNumbersNotEmpty.hashCode());
    Object $otherValidTDNumbersPresent = this.otherValidTDNumbersPresent;
    result = result * PRIME + ($otherValidTDNumbersPresent == null ? 43 : $otherValidTDNumbersPresent.hashCode());
    Object $permanentAddressAllAlphaNummeric = this.permanentAddressAllAlphaNummeric;
    result = result * PRIME + ($permanentAddressAllAlphaNummeric == null ? 43 : $permanentAddressAllAlphaNummeric.hashCode());
    Object $permanentAddressAllDefinedCodePoints = this.permanentAddressAllDefinedCodePoints;
    result = result * PRIME + ($permanentAddressAllDefinedCodePoints == null ? 43 : $permanentAddressAllDefinedCodePoints.hashCode());
    Object $permanentAddressAllLetterCharactersAreUpperCase = this.permanentAddressAllLetterCharactersAreUpperCase;
    result = result * PRIME + ($permanentAddressAllLetterCharactersAreUpperCase == null ? 43 : $permanentAddressAllLetterCharactersAreUpperCase.hashCode());
    Object $permanentAddressAllMRZ = this.permanentAddressAllMRZ;
    result = result * PRIME + ($permanentAddressAllMRZ == null ? 43 : $permanentAddressAllMRZ.hashCode());
    Object $permanentAddressAllUpperLowerCaseAZ = this.permanentAddressAllUpperLowerCaseAZ;
    result = result * PRIME + ($permanentAddressAllUpperLowerCaseAZ == null ? 43 : $permanentAddressAllUpperLowerCaseAZ.hashCode());
    Object $permanentAddressContainsMRZFiller = this.permanentAddressContainsMRZFiller;
    result = result * PRIME + ($permanentAddressContainsMRZFiller == null ? 43 : $permanentAddressContainsMRZFiller.hashCode());
    Object $permanentAddressContainsWhitespace = this.permanentAddressContainsWhitespace;
    result = result * PRIME + ($permanentAddressContainsWhitespace == null ? 43 : $permanentAddressContainsWhitespace.hashCode());
    Object $permanentAddressCount = this.permanentAddressCount;
    result = result * PRIME + ($permanentAddressCount == null ? 43 : $permanentAddressCount.hashCode());
    Object $permanentAddressPartsCount = this.permanentAddressPartsCount;
    result = result * PRIME + ($permanentAddressPartsCount == null ? 43 : $permanentAddressPartsCount.hashCode());
    Object $permanentAddressPresent = this.permanentAddressPresent;
    result = result * PRIME + ($permanentAddressPresent == null ? 43 : $permanentAddressPresent.hashCode());
    Object $personalNumberAllAlphaNummeric = this.personalNumberAllAlphaNummeric;
    result = result * PRIME + ($personalNumberAllAlphaNummeric == null ? 43 : $personalNumberAllAlphaNummeric.hashCode());
    Object $personalNumberAllDefinedCodePoints = this.personalNumberAllDefinedCodePoints;
    result = result * PRIME + ($personalNumberAllDefinedCodePoints == null ? 43 : $personalNumberAllDefinedCodePoints.hashCode());
    Object $personalNumberAllLetterCharactersAreUpperCase = this.personalNumberAllLetterCharactersAreUpperCase;
    result = result * PRIME + ($personalNumberAllLetterCharactersAreUpperCase == null ? 43 : $personalNumberAllLetterCharactersAreUpperCase.hashCode());
    Object $personalNumberAllMRZ = this.personalNumberAllMRZ;
    result = result * PRIME + ($personalNumberAllMRZ == null ? 43 : $personalNumberAllMRZ.hashCode());
    Object $personalNumberAllUpperLowerCaseAZ = this.personalNumberAllUpperLowerCaseAZ;
    result = result * PRIME + ($personalNumberAllUpperLowerCaseAZ == null ? 43 : $personalNumberAllUpperLowerCaseAZ.hashCode());
    Object $personalNumberContainsMRZFiller = this.personalNumberContainsMRZFiller;
    result = result * PRIME + ($personalNumberContainsMRZFiller == null ? 43 : $personalNumberContainsMRZFiller.hashCode());
    Object $personalNumberContainsWhitespace = this.personalNumberContainsWhitespace;
    result = result * PRIME + ($personalNumberContainsWhitespace == null ? 43 : $personalNumberContainsWhitespace.hashCode());
    Object $personalNumberCount = this.personalNumberCount;
    result = result * PRIME + ($personalNumberCount == null ? 43 : $personalNumberCount.hashCode());
    Object $personalNumberMatchesDG1 = this.personalNumberMatchesDG1;
    result = result * PRIME + ($personalNumberMatchesDG1 == null ? 43 : $personalNumberMatchesDG1.hashCode());
    Object $personalNumberPresent = this.personalNumberPresent;
    result = result * PRIME + ($personalNumberPresent == null ? 43 : $personalNumberPresent.hashCode());
    Object $personalSummaryAllAlphaNummeric = this.personalSummaryAllAlphaNummeric;
    result = result * PRIME + ($personalSummaryAllAlphaNummeric == null ? 43 : $personalSummaryAllAlphaNummeric.hashCode());
    Object $personalSummaryAllDefinedCodePoints = this.personalSummaryAllDefinedCodePoints;
    result = result * PRIME + ($personalSummaryAllDefinedCodePoints == null ? 43 : $personalSummaryAllDefinedCodePoints.hashCode());
    Object $personalSummaryAllLetterCharactersAreUpperCase = this.personalSummaryAllLetterCharactersAreUpperCase;
    result = result * PRIME + ($personalSummaryAllLetterCharactersAreUpperCase == null ? 43 : $personalSummaryAllLetterCharactersAreUpperCase.hashCode());
    Object $personalSummaryAllMRZ = this.personalSummaryAllMRZ;
    result = result * PRIME + ($personalSummaryAllMRZ == null ? 43 : $personalSummaryAllMRZ.hashCode());
    Object $personalSummaryAllUpperLowerCaseAZ = this.personalSummaryAllUpperLowerCaseAZ;
    result = result * PRIME + ($personalSummaryAllUpperLowerCaseAZ == null ? 43 : $personalSummaryAllUpperLowerCaseAZ.hashCode());
    Object $personalSummaryContainsMRZFiller = this.personalSummaryContainsMRZFiller;
    result = result * PRIME + ($personalSummaryContainsMRZFiller == null ? 43 : $personalSummaryContainsMRZFiller.hashCode());
    Object $personalSummaryContainsWhitespace = this.personalSummaryContainsWhitespace;
    result = result * PRIME + ($personalSummaryContainsWhitespace == null ? 43 : $personalSummaryContainsWhitespace.hashCode());
    Object $personalSummaryCount = this.personalSummaryCount;
    result = result * PRIME + ($personalSummaryCount == null ? 43 : $personalSummaryCount.hashCode());
    Object $personalSummaryPresent = this.personalSummaryPresent;
    result = result * PRIME + ($personalSummaryPresent == null ? 43 : $personalSummaryPresent.hashCode());
    Object $placeOfBirthAllAlphaNummeric = this.placeOfBirthAllAlphaNummeric;
    result = result * PRIME + ($placeOfBirthAllAlphaNummeric == null ? 43 : $placeOfBirthAllAlphaNummeric.hashCode());
    Object $placeOfBirthAllDefinedCodePoints = this.placeOfBirthAllDefinedCodePoints;
    result = result * PRIME + ($placeOfBirthAllDefinedCodePoints == null ? 43 : $placeOfBirthAllDefinedCodePoints.hashCode());
    Object $placeOfBirthAllLetterCharactersAreUpperCase = this.placeOfBirthAllLetterCharactersAreUpperCase;
    result = result * PRIME + ($placeOfBirthAllLetterCharactersAreUpperCase == null ? 43 : $placeOfBirthAllLetterCharactersAreUpperCase.hashCode());
    Object $placeOfBirthAllMRZ = this.placeOfBirthAllMRZ;
    result = result * PRIME + ($placeOfBirthAllMRZ == null ? 43 : $placeOfBirthAllMRZ.hashCode());
    Object $placeOfBirthAllUpperLowerCaseAZ = this.placeOfBirthAllUpperLowerCaseAZ;
    result = result * PRIME + ($placeOfBirthAllUpperLowerCaseAZ == null ? 43 : $placeOfBirthAllUpperLowerCaseAZ.hashCode());
    Object $placeOfBirthContainsMRZFiller = this.placeOfBirthContainsMRZFiller;
    result = result * PRIME + ($placeOfBirthContainsMRZFiller == null ? 43 : $placeOfBirthContainsMRZFiller.hashCode());
    Object $placeOfBirthContainsWhitespace = this.placeOfBirthContainsWhitespace;
    result = result * PRIME + ($placeOfBirthContainsWhitespace == null ? 43 : $placeOfBirthContainsWhitespace.hashCode());
    Object $placeOfBirthCount = this.placeOfBirthCount;
    result = result * PRIME + ($placeOfBirthCount == null ? 43 : $placeOfBirthCount.hashCode());
    Object $placeOfBirthPartsCount = this.placeOfBirthPartsCount;
    result = result * PRIME + ($placeOfBirthPartsCount == null ? 43 : $placeOfBirthPartsCount.hashCode());
    Object $placeOfBirthPresent = this.placeOfBirthPresent;
    result = result * PRIME + ($placeOfBirthPresent == null ? 43 : $placeOfBirthPresent.hashCode());
    Object $primaryIdentifierIsContainedInNameOfHolder = this.primaryIdentifierIsContainedInNameOfHolder;
    result = result * PRIME + ($primaryIdentifierIsContainedInNameOfHolder == null ? 43 : $primaryIdentifierIsContainedInNameOfHolder.hashCode());
    Object $primaryIdentifierIsContainedInOtherNames = this.primaryIdentifierIsContainedInOtherNames;
    result = result * PRIME + ($primaryIdentifierIsContainedInOtherNames == null ? 43 : $primaryIdentifierIsContainedInOtherNames.hashCode());
    Object $primaryIdentifierIsPrefixOfNameOfHolder = this.primaryIdentifierIsPrefixOfNameOfHolder;
    result = result * PRIME + ($primaryIdentifierIsPrefixOfNameOfHolder == null ? 43 : $primaryIdentifierIsPrefixOfNameOfHolder.hashCode());
    Object $professionAllAlphaNummeric = this.professionAllAlphaNummeric;
    result = result * PRIME + ($professionAllAlphaNummeric == null ? 43 : $professionAllAlphaNummeric.hashCode());
    Object $professionAllDefinedCodePoints = this.professionAllDefinedCodePoints;
    result = result * PRIME + ($professionAllDefinedCodePoints == null ? 43 : $professionAllDefinedCodePoints.hashCode());
    Object $professionAllLetterCharactersAreUpperCase = this.professionAllLetterCharactersAreUpperCase;
    result = result * PRIME + ($professionAllLetterCharactersAreUpperCase == null ? 43 : $professionAllLetterCharactersAreUpperCase.hashCode());
    Object $professionAllMRZ = this.professionAllMRZ;
    result = result * PRIME + ($professionAllMRZ == null ? 43 : $professionAllMRZ.hashCode());
    Object $professionAllUpperLowerCaseAZ = this.professionAllUpperLowerCaseAZ;
    result = result * PRIME + ($professionAllUpperLowerCaseAZ == null ? 43 : $professionAllUpperLowerCaseAZ.hashCode());
    Object $professionContainsMRZFiller = this.professionContainsMRZFiller;
    result = result * PRIME + ($professionContainsMRZFiller == null ? 43 : $professionContainsMRZFiller.hashCode());
    Object $professionContainsWhitespace = this.professionContainsWhitespace;
    result = result * PRIME + ($professionContainsWhitespace == null ? 43 : $professionContainsWhitespace.hashCode());
    Object $professionCount = this.professionCount;
    result = result * PRIME + ($professionCount == null ? 43 : $professionCount.hashCode());
    Object $professionPresent = this.professionPresent;
    result = result * PRIME + ($professionPresent == null ? 43 : $professionPresent.hashCode());
    Object $proofOfCitizenshipPresent = this.proofOfCitizenshipPresent;
    result = result * PRIME + ($proofOfCitizenshipPresent == null ? 43 : $proofOfCitizenshipPresent.hashCode());
    Object $secondaryIdentifierIsContainedInNameOfHolder = this.secondaryIdentifierIsContainedInNameOfHolder;
    result = result * PRIME + ($secondaryIdentifierIsContainedInNameOfHolder == null ? 43 : $secondaryIdentifierIsContainedInNameOfHolder.hashCode());
    Object $secondaryIdentifierIsContainedInOtherNames = this.secondaryIdentifierIsContainedInOtherNames;
    result = result * PRIME + ($secondaryIdentifierIsContainedInOtherNames == null ? 43 : $secondaryIdentifierIsContainedInOtherNames.hashCode());
    Object $secondaryIdentifierIsPrefixOfNameOfHolder = this.secondaryIdentifierIsPrefixOfNameOfHolder;
    result = result * PRIME + ($secondaryIdentifierIsPrefixOfNameOfHolder == null ? 43 : $secondaryIdentifierIsPrefixOfNameOfHolder.hashCode());
    Object $telephoneAllAlphaNummeric = this.telephoneAllAlphaNummeric;
    result = result * PRIME + ($telephoneAllAlphaNummeric == null ? 43 : $telephoneAllAlphaNummeric.hashCode());
    Object $telephoneAllDefinedCodePoints = this.telephoneAllDefinedCodePoints;
    result = result * PRIME + ($telephoneAllDefinedCodePoints == null ? 43 : $telephoneAllDefinedCodePoints.hashCode());
    Object $telephoneAllLetterCharactersAreUpperCase = this.telephoneAllLetterCharactersAreUpperCase;
    result = result * PRIME + ($telephoneAllLetterCharactersAreUpperCase == null ? 43 : $telephoneAllLetterCharactersAreUpperCase.hashCode());
    Object $telephoneAllMRZ = this.telephoneAllMRZ;
    result = result * PRIME + ($telephoneAllMRZ == null ? 43 : $telephoneAllMRZ.hashCode());
    Object $telephoneAllUpperLowerCaseAZ = this.telephoneAllUpperLowerCaseAZ;
    result = result * PRIME + ($telephoneAllUpperLowerCaseAZ == null ? 43 : $telephoneAllUpperLowerCaseAZ.hashCode());
    Object $telephoneContainsMRZFiller = this.telephoneContainsMRZFiller;
    result = result * PRIME + ($telephoneContainsMRZFiller == null ? 43 : $telephoneContainsMRZFiller.hashCode());
    Object $telephoneContainsWhitespace = this.telephoneContainsWhitespace;
    result = result * PRIME + ($telephoneContainsWhitespace == null ? 43 : $telephoneContainsWhitespace.hashCode());
    Object $telephoneCount = this.telephoneCount;
    result = result * PRIME + ($telephoneCount == null ? 43 : $telephoneCount.hashCode());
    Object $telephonePresent = this.telephonePresent;
    result = result * PRIME + ($telephonePresent == null ? 43 : $telephonePresent.hashCode());
    Object $titleAllAlphaNummeric = this.titleAllAlphaNummeric;
    result = result * PRIME + ($titleAllAlphaNummeric == null ? 43 : $titleAllAlphaNummeric.hashCode());
    Object $titleAllDefinedCodePoints = this.titleAllDefinedCodePoints;
    result = result * PRIME + ($titleAllDefinedCodePoints == null ? 43 : $titleAllDefinedCodePoints.hashCode());
    Object $titleAllLetterCharactersAreUpperCase = this.titleAllLetterCharactersAreUpperCase;
    result = result * PRIME + ($titleAllLetterCharactersAreUpperCase == null ? 43 : $titleAllLetterCharactersAreUpperCase.hashCode());
    Object $titleAllMRZ = this.titleAllMRZ;
    result = result * PRIME + ($titleAllMRZ == null ? 43 : $titleAllMRZ.hashCode());
    Object $titleAllUpperLowerCaseAZ = this.titleAllUpperLowerCaseAZ;
    result = result * PRIME + ($titleAllUpperLowerCaseAZ == null ? 43 : $titleAllUpperLowerCaseAZ.hashCode());
    Object $titleContainsMRZFiller = this.titleContainsMRZFiller;
    result = result * PRIME + ($titleContainsMRZFiller == null ? 43 : $titleContainsMRZFiller.hashCode());
    Object $titleContainsWhitespace = this.titleContainsWhitespace;
    result = result * PRIME + ($titleContainsWhitespace == null ? 43 : $titleContainsWhitespace.hashCode());
    Object $titleCount = this.titleCount;
    result = result * PRIME + ($titleCount == null ? 43 : $titleCount.hashCode());
    Object $titlePresent = this.titlePresent;
    result = result * PRIME + ($titlePresent == null ? 43 : $titlePresent.hashCode());
    // Last boxed field folded in. After this point only the String and List fields remain, each
    // multiplying everything accumulated so far by 59 again.
    Object $yearOfBirth = this.yearOfBirth;
    result = result * PRIME + ($yearOfBirth == null ? 43 : $yearOfBirth.hashCode());
    // String.hashCode depends only on the characters, so two records with equal Strings contribute
    // equally here regardless of where the Strings came from.
    Object $custodyInformationUnicodeBlocks = this.custodyInformationUnicodeBlocks;
    result = result * PRIME + ($custodyInformationUnicodeBlocks == null ? 43 : $custodyInformationUnicodeBlocks.hashCode());
    Object $custodyInformationUnicodeScripts = this.custodyInformationUnicodeScripts;
    result = result * PRIME + ($custodyInformationUnicodeScripts == null ? 43 : $custodyInformationUnicodeScripts.hashCode());
    Object $nameOfHolderUnicodeBlocks = this.nameOfHolderUnicodeBlocks;
    result = result * PRIME + ($nameOfHolderUnicodeBlocks == null ? 43 : $nameOfHolderUnicodeBlocks.hashCode());
    Object $nameOfHolderUnicodeScripts = this.nameOfHolderUnicodeScripts;
    result = result * PRIME + ($nameOfHolderUnicodeScripts == null ? 43 : $nameOfHolderUnicodeScripts.hashCode());
    Object $otherNamesUnicodeBlocks = this.otherNamesUnicodeBlocks;
    result = result * PRIME + ($otherNamesUnicodeBlocks == null ? 43 : $otherNamesUnicodeBlocks.hashCode());
    Object $otherNamesUnicodeScripts = this.otherNamesUnicodeScripts;
    result = result * PRIME + ($otherNamesUnicodeScripts == null ? 43 : $otherNamesUnicodeScripts.hashCode());
    Object $permanentAddressUnicodeBlocks = this.permanentAddressUnicodeBlocks;
    result = result * PRIME + ($permanentAddressUnicodeBlocks == null ? 43 : $permanentAddressUnicodeBlocks.hashCode());
    Object $permanentAddressUnicodeScripts = this.permanentAddressUnicodeScripts;
    result = result * PRIME + ($permanentAddressUnicodeScripts == null ? 43 : $permanentAddressUnicodeScripts.hashCode());
    Object $personalNumberUnicodeBlocks = this.personalNumberUnicodeBlocks;
    result = result * PRIME + ($personalNumberUnicodeBlocks == null ? 43 : $personalNumberUnicodeBlocks.hashCode());
    Object $personalNumberUnicodeScripts = this.personalNumberUnicodeScripts;
    result = result * PRIME + ($personalNumberUnicodeScripts == null ? 43 : $personalNumberUnicodeScripts.hashCode());
    Object $personalSummaryUnicodeBlocks = this.personalSummaryUnicodeBlocks;
    result = result * PRIME + ($personalSummaryUnicodeBlocks == null ? 43 : $personalSummaryUnicodeBlocks.hashCode());
    Object $personalSummaryUnicodeScripts = this.personalSummaryUnicodeScripts;
    result = result * PRIME + ($personalSummaryUnicodeScripts == null ? 43 : $personalSummaryUnicodeScripts.hashCode());
    Object $placeOfBirthUnicodeBlocks = this.placeOfBirthUnicodeBlocks;
    result = result * PRIME + ($placeOfBirthUnicodeBlocks == null ? 43 : $placeOfBirthUnicodeBlocks.hashCode());
    Object $placeOfBirthUnicodeScripts = this.placeOfBirthUnicodeScripts;
    result = result * PRIME + ($placeOfBirthUnicodeScripts == null ? 43 : $placeOfBirthUnicodeScripts.hashCode());
    Object $professionUnicodeBlocks = this.professionUnicodeBlocks;
    result = result * PRIME + ($professionUnicodeBlocks == null ? 43 : $professionUnicodeBlocks.hashCode());
    Object $professionUnicodeScripts = this.professionUnicodeScripts;
    result = result * PRIME + ($professionUnicodeScripts == null ? 43 : $professionUnicodeScripts.hashCode());
    // List hash per the List contract: 31 * h + elementHash over the elements from a start of 1,
    // with null elements contributing 0. For [1, 2] that is 31 * 32 + 2 = 994. Because the list is
    // held by reference, changes made to it outside this record change this result.
    Object $tagPresenceList = this.tagPresenceList;
    result = result * PRIME + ($tagPresenceList == null ? 43 : $tagPresenceList.hashCode());
    Object $telephoneUnicodeBlocks = this.telephoneUnicodeBlocks;
    result = result * PRIME + ($telephoneUnicodeBlocks == null ? 43 : $telephoneUnicodeBlocks.hashCode());
    Object $telephoneUnicodeScripts = this.telephoneUnicodeScripts;
    result = result * PRIME + ($telephoneUnicodeScripts == null ? 43 : $telephoneUnicodeScripts.hashCode());
    Object $titleUnicodeBlocks = this.titleUnicodeBlocks;
    result = result * PRIME + ($titleUnicodeBlocks == null ? 43 : $titleUnicodeBlocks.hashCode());
    Object $titleUnicodeScripts = this.titleUnicodeScripts;
    result = result * PRIME + ($titleUnicodeScripts == null ? 43 : $titleUnicodeScripts.hashCode());
    // The hash is recomputed on every call from current field values. Calling any setter on an
    // object already stored in a HashSet, or used as a HashMap key, leaves it filed under its old
    // hash, where lookups no longer find it.
    return result;
  }

  /**
   * Like every setter here, stores the argument as given, null included, with no validation and no
   * effect on other fields. What equals, hashCode and toString report changes from the next call
   * on.
   */
  public void setCustodyInformationAllAlphaNummeric(Boolean custodyInformationAllAlphaNummeric) {
    this.custodyInformationAllAlphaNummeric = custodyInformationAllAlphaNummeric;
  }

  public void setCustodyInformationAllDefinedCodePoints(Boolean custodyInformationAllDefinedCodePoints) {
    this.custodyInformationAllDefinedCodePoints = custodyInformationAllDefinedCodePoints;
  }

  public void setCustodyInformationAllLetterCharactersAreUpperCase(Boolean custodyInformationAllLetterCharactersAreUpperCase) {
    this.custodyInformationAllLetterCharactersAreUpperCase = custodyInformationAllLetterCharactersAreUpperCase;
  }

  public void setCustodyInformationAllMRZ(Boolean custodyInformationAllMRZ) {
    this.custodyInformationAllMRZ = custodyInformationAllMRZ;
  }

  public void setCustodyInformationAllUpperLowerCaseAZ(Boolean custodyInformationAllUpperLowerCaseAZ) {
    this.custodyInformationAllUpperLowerCaseAZ = custodyInformationAllUpperLowerCaseAZ;
  }

  public void setCustodyInformationContainsMRZFiller(Boolean custodyInformationContainsMRZFiller) {
    this.custodyInformationContainsMRZFiller = custodyInformationContainsMRZFiller;
  }

  public void setCustodyInformationContainsWhitespace(Boolean custodyInformationContainsWhitespace) {
    this.custodyInformationContainsWhitespace = custodyInformationContainsWhitespace;
  }

  /**
   * Accepts any Integer, including negative values and null. Nothing here checks the value against
   * custodyInformationPresent, so keeping the two consistent is up to the caller.
   */
  public void setCustodyInformationCount(Integer custodyInformationCount) {
    this.custodyInformationCount = custodyInformationCount;
  }

  /**
   * Passing null returns the flag to its unset state. Equals treats that state as different from
   * FALSE, and hashCode adds 43 for it instead of 1237.
   */
  public void setCustodyInformationPresent(Boolean custodyInformationPresent) {
    this.custodyInformationPresent = custodyInformationPresent;
  }

  /**
   * Stores the String reference. Strings are immutable, so code holding the same reference cannot
   * later alter this record's equality, unlike the list passed to setTagPresenceList.
   */
  public void setCustodyInformationUnicodeBlocks(String custodyInformationUnicodeBlocks) {
    this.custodyInformationUnicodeBlocks = custodyInformationUnicodeBlocks;
  }

  public void setCustodyInformationUnicodeScripts(String custodyInformationUnicodeScripts) {
    this.custodyInformationUnicodeScripts = custodyInformationUnicodeScripts;
  }

  /**
   * Independent of setYearOfBirth. A record can hold a year while this flag is FALSE or null, and
   * this class does not reconcile the two.
   */
  public void setFullDateOfBirthPresent(Boolean fullDateOfBirthPresent) {
    this.fullDateOfBirthPresent = fullDateOfBirthPresent;
  }

  public void setNameOfHolderAllAlphaNummeric(Boolean nameOfHolderAllAlphaNummeric) {
    this.nameOfHolderAllAlphaNummeric = nameOfHolderAllAlphaNummeric;
  }

  public void setNameOfHolderAllDefinedCodePoints(Boolean nameOfHolderAllDefinedCodePoints) {
    this.nameOfHolderAllDefinedCodePoints = nameOfHolderAllDefinedCodePoints;
  }

  public void setNameOfHolderAllLetterCharactersAreUpperCase(Boolean nameOfHolderAllLetterCharactersAreUpperCase) {
    this.nameOfHolderAllLetterCharactersAreUpperCase = nameOfHolderAllLetterCharactersAreUpperCase;
  }

  public void setNameOfHolderAllMRZ(Boolean nameOfHolderAllMRZ) {
    this.nameOfHolderAllMRZ = nameOfHolderAllMRZ;
  }

  public void setNameOfHolderAllUpperLowerCaseAZ(Boolean nameOfHolderAllUpperLowerCaseAZ) {
    this.nameOfHolderAllUpperLowerCaseAZ = nameOfHolderAllUpperLowerCaseAZ;
  }

  public void setNameOfHolderContainsAllASCII(Boolean nameOfHolderContainsAllASCII) {
    this.nameOfHolderContainsAllASCII = nameOfHolderContainsAllASCII;
  }

  public void setNameOfHolderContainsDiacritics(Boolean nameOfHolderContainsDiacritics) {
    this.nameOfHolderContainsDiacritics = nameOfHolderContainsDiacritics;
  }

  public void setNameOfHolderContainsMRZFiller(Boolean nameOfHolderContainsMRZFiller) {
    this.nameOfHolderContainsMRZFiller = nameOfHolderContainsMRZFiller;
  }

  public void setNameOfHolderContainsWhitespace(Boolean nameOfHolderContainsWhitespace) {
    this.nameOfHolderContainsWhitespace = nameOfHolderContainsWhitespace;
  }

  /**
   * Stores the count without comparing it to any String or list. Setting 0 and setting null
   * produce different records under equals and different hashCode contributions (0 versus 43).
   */
  public void setNameOfHolderCount(Integer nameOfHolderCount) {
    this.nameOfHolderCount = nameOfHolderCount;
  }

  /**
   * Only this setter writes nameOfHolderPresent. Changing it on a record already used as a hash
   * key shifts its hash, as described at the end of hashCode.
   */
  public void setNameOfHolderPresent(Boolean nameOfHolderPresent) {
    this.nameOfHolderPresent = nameOfHolderPresent;
  }

  /**
   * Accepts any String or null. The text is compared exactly, so the caller's formatting choices,
   * such as separators or order, become part of record equality.
   */
  public void setNameOfHolderUnicodeBlocks(String nameOfHolderUnicodeBlocks) {
    this.nameOfHolderUnicodeBlocks = nameOfHolderUnicodeBlocks;
  }

  public void setNameOfHolderUnicodeScripts(String nameOfHolderUnicodeScripts) {
    this.nameOfHolderUnicodeScripts = nameOfHolderUnicodeScripts;
  }

  public void setOtherNamesAllAlphaNummeric(Boolean otherNamesAllAlphaNummeric) {
    this.otherNamesAllAlphaNummeric = otherNamesAllAlphaNummeric;
  }

  public void setOtherNamesAllDefinedCodePoints(Boolean otherNamesAllDefinedCodePoints) {
    this.otherNamesAllDefinedCodePoints = otherNamesAllDefinedCodePoints;
  }

  public void setOtherNamesAllLetterCharactersAreUpperCase(Boolean otherNamesAllLetterCharactersAreUpperCase) {
    this.otherNamesAllLetterCharactersAreUpperCase = otherNamesAllLetterCharactersAreUpperCase;
  }

  public void setOtherNamesAllMRZ(Boolean otherNamesAllMRZ) {
    this.otherNamesAllMRZ = otherNamesAllMRZ;
  }

  public void setOtherNamesAllUpperLowerCaseAZ(Boolean otherNamesAllUpperLowerCaseAZ) {
    this.otherNamesAllUpperLowerCaseAZ = otherNamesAllUpperLowerCaseAZ;
  }

  public void setOtherNamesContainsAllASCII(Boolean otherNamesContainsAllASCII) {
    this.otherNamesContainsAllASCII = otherNamesContainsAllASCII;
  }

  public void setOtherNamesContainsDiacritics(Boolean otherNamesContainsDiacritics) {
    this.otherNamesContainsDiacritics = otherNamesContainsDiacritics;
  }

  public void setOtherNamesContainsMRZFiller(Boolean otherNamesContainsMRZFiller) {
    this.otherNamesContainsMRZFiller = otherNamesContainsMRZFiller;
  }

  public void setOtherNamesContainsWhitespace(Boolean otherNamesContainsWhitespace) {
    this.otherNamesContainsWhitespace = otherNamesContainsWhitespace;
  }

  public void setOtherNamesCount(Integer otherNamesCount) {
    this.otherNamesCount = otherNamesCount;
  }

  /**
   * Stored separately from setOtherNamesCount. Calling one does not update the other, so a record
   * can carry a parts count with no names count.
   */
  public void setOtherNamesPartsCount(Integer otherNamesPartsCount) {
    this.otherNamesPartsCount = otherNamesPartsCount;
  }

  public void setOtherNamesPresent(Boolean otherNamesPresent) {
    this.otherNamesPresent = otherNamesPresent;
  }

  public void setOtherNamesUnicodeBlocks(String otherNamesUnicodeBlocks) {
    this.otherNamesUnicodeBlocks = otherNamesUnicodeBlocks;
  }

  public void setOtherNamesUnicodeScripts(String otherNamesUnicodeScripts) {
    this.otherNamesUnicodeScripts = otherNamesUnicodeScripts;
  }

  /**
   * Independent of setOtherValidTDNumbersPresent. All combinations, including NotEmpty TRUE with
   * Present FALSE, are stored exactly as given.
   */
  public void setOtherValidTDNumbersNotEmpty(Boolean otherValidTDNumbersNotEmpty) {
    this.otherValidTDNumbersNotEmpty = otherValidTDNumbersNotEmpty;
  }

  /**
   * Writes only otherValidTDNumbersPresent. Its toString label, key 2114, is printed right after
   * the NotEmpty value.
   */
  public void setOtherValidTDNumbersPresent(Boolean otherValidTDNumbersPresent) {
    this.otherValidTDNumbersPresent = otherValidTDNumbersPresent;
  }

  public void setPermanentAddressAllAlphaNummeric(Boolean permanentAddressAllAlphaNummeric) {
    this.permanentAddressAllAlphaNummeric = permanentAddressAllAlphaNummeric;
  }

  public void setPermanentAddressAllDefinedCodePoints(Boolean permanentAddressAllDefinedCodePoints) {
    this.permanentAddressAllDefinedCodePoints = permanentAddressAllDefinedCodePoints;
  }

  public void setPermanentAddressAllLetterCharactersAreUpperCase(Boolean permanentAddressAllLetterCharactersAreUpperCase) {
    this.permanentAddressAllLetterCharactersAreUpperCase = permanentAddressAllLetterCharactersAreUpperCase;
  }

  public void setPermanentAddressAllMRZ(Boolean permanentAddressAllMRZ) {
    this.permanentAddressAllMRZ = permanentAddressAllMRZ;
  }

  public void setPermanentAddressAllUpperLowerCaseAZ(Boolean permanentAddressAllUpperLowerCaseAZ) {
    this.permanentAddressAllUpperLowerCaseAZ = permanentAddressAllUpperLowerCaseAZ;
  }

  public void setPermanentAddressContainsMRZFiller(Boolean permanentAddressContainsMRZFiller) {
    this.permanentAddressContainsMRZFiller = permanentAddressContainsMRZFiller;
  }

  public void setPermanentAddressContainsWhitespace(Boolean permanentAddressContainsWhitespace) {
    this.permanentAddressContainsWhitespace = permanentAddressContainsWhitespace;
  }

  public void setPermanentAddressCount(Integer permanentAddressCount) {
    this.permanentAddressCount = permanentAddressCount;
  }

  /**
   * Stores the parts count for permanentAddress with no bound. Negative values and null are kept
   * as given.
   */
  public void setPermanentAddressPartsCount(Integer permanentAddressPartsCount) {
    this.permanentAddressPartsCount = permanentAddressPartsCount;
  }

  public void setPermanentAddressPresent(Boolean permanentAddressPresent) {
    this.permanentAddressPresent = permanentAddressPresent;
  }

  public void setPermanentAddressUnicodeBlocks(String permanentAddressUnicodeBlocks) {
    this.permanentAddressUnicodeBlocks = permanentAddressUnicodeBlocks;
  }

  public void setPermanentAddressUnicodeScripts(String permanentAddressUnicodeScripts) {
    this.permanentAddressUnicodeScripts = permanentAddressUnicodeScripts;
  }

  public void setPersonalNumberAllAlphaNummeric(Boolean personalNumberAllAlphaNummeric) {
    this.personalNumberAllAlphaNummeric = personalNumberAllAlphaNummeric;
  }

  public void setPersonalNumberAllDefinedCodePoints(Boolean personalNumberAllDefinedCodePoints) {
    this.personalNumberAllDefinedCodePoints = personalNumberAllDefinedCodePoints;
  }

  public void setPersonalNumberAllLetterCharactersAreUpperCase(Boolean personalNumberAllLetterCharactersAreUpperCase) {
    this.personalNumberAllLetterCharactersAreUpperCase = personalNumberAllLetterCharactersAreUpperCase;
  }

  public void setPersonalNumberAllMRZ(Boolean personalNumberAllMRZ) {
    this.personalNumberAllMRZ = personalNumberAllMRZ;
  }

  public void setPersonalNumberAllUpperLowerCaseAZ(Boolean personalNumberAllUpperLowerCaseAZ) {
    this.personalNumberAllUpperLowerCaseAZ = personalNumberAllUpperLowerCaseAZ;
  }

  public void setPersonalNumberContainsMRZFiller(Boolean personalNumberContainsMRZFiller) {
    this.personalNumberContainsMRZFiller = personalNumberContainsMRZFiller;
  }

  public void setPersonalNumberContainsWhitespace(Boolean personalNumberContainsWhitespace) {
    this.personalNumberContainsWhitespace = personalNumberContainsWhitespace;
  }

  public void setPersonalNumberCount(Integer personalNumberCount) {
    this.personalNumberCount = personalNumberCount;
  }

  /**
   * The stored value is taken as given; the class holds no data from which it could check or
   * recompute it.
   */
  public void setPersonalNumberMatchesDG1(Boolean personalNumberMatchesDG1) {
    this.personalNumberMatchesDG1 = personalNumberMatchesDG1;
  }

  public void setPersonalNumberPresent(Boolean personalNumberPresent) {
    this.personalNumberPresent = personalNumberPresent;
  }

  public void setPersonalNumberUnicodeBlocks(String personalNumberUnicodeBlocks) {
    this.personalNumberUnicodeBlocks = personalNumberUnicodeBlocks;
  }

  public void setPersonalNumberUnicodeScripts(String personalNumberUnicodeScripts) {
    this.personalNumberUnicodeScripts = personalNumberUnicodeScripts;
  }

  public void setPersonalSummaryAllAlphaNummeric(Boolean personalSummaryAllAlphaNummeric) {
    this.personalSummaryAllAlphaNummeric = personalSummaryAllAlphaNummeric;
  }

  public void setPersonalSummaryAllDefinedCodePoints(Boolean personalSummaryAllDefinedCodePoints) {
    this.personalSummaryAllDefinedCodePoints = personalSummaryAllDefinedCodePoints;
  }

  public void setPersonalSummaryAllLetterCharactersAreUpperCase(Boolean personalSummaryAllLetterCharactersAreUpperCase) {
    this.personalSummaryAllLetterCharactersAreUpperCase = personalSummaryAllLetterCharactersAreUpperCase;
  }

  public void setPersonalSummaryAllMRZ(Boolean personalSummaryAllMRZ) {
    this.personalSummaryAllMRZ = personalSummaryAllMRZ;
  }

  public void setPersonalSummaryAllUpperLowerCaseAZ(Boolean personalSummaryAllUpperLowerCaseAZ) {
    this.personalSummaryAllUpperLowerCaseAZ = personalSummaryAllUpperLowerCaseAZ;
  }

  public void setPersonalSummaryContainsMRZFiller(Boolean personalSummaryContainsMRZFiller) {
    this.personalSummaryContainsMRZFiller = personalSummaryContainsMRZFiller;
  }

  public void setPersonalSummaryContainsWhitespace(Boolean personalSummaryContainsWhitespace) {
    this.personalSummaryContainsWhitespace = personalSummaryContainsWhitespace;
  }

  public void setPersonalSummaryCount(Integer personalSummaryCount) {
    this.personalSummaryCount = personalSummaryCount;
  }

  public void setPersonalSummaryPresent(Boolean personalSummaryPresent) {
    this.personalSummaryPresent = personalSummaryPresent;
  }

  public void setPersonalSummaryUnicodeBlocks(String personalSummaryUnicodeBlocks) {
    this.personalSummaryUnicodeBlocks = personalSummaryUnicodeBlocks;
  }

  public void setPersonalSummaryUnicodeScripts(String personalSummaryUnicodeScripts) {
    this.personalSummaryUnicodeScripts = personalSummaryUnicodeScripts;
  }

  public void setPlaceOfBirthAllAlphaNummeric(Boolean placeOfBirthAllAlphaNummeric) {
    this.placeOfBirthAllAlphaNummeric = placeOfBirthAllAlphaNummeric;
  }

  public void setPlaceOfBirthAllDefinedCodePoints(Boolean placeOfBirthAllDefinedCodePoints) {
    this.placeOfBirthAllDefinedCodePoints = placeOfBirthAllDefinedCodePoints;
  }

  public void setPlaceOfBirthAllLetterCharactersAreUpperCase(Boolean placeOfBirthAllLetterCharactersAreUpperCase) {
    this.placeOfBirthAllLetterCharactersAreUpperCase = placeOfBirthAllLetterCharactersAreUpperCase;
  }

  public void setPlaceOfBirthAllMRZ(Boolean placeOfBirthAllMRZ) {
    this.placeOfBirthAllMRZ = placeOfBirthAllMRZ;
  }

  public void setPlaceOfBirthAllUpperLowerCaseAZ(Boolean placeOfBirthAllUpperLowerCaseAZ) {
    this.placeOfBirthAllUpperLowerCaseAZ = placeOfBirthAllUpperLowerCaseAZ;
  }

  public void setPlaceOfBirthContainsMRZFiller(Boolean placeOfBirthContainsMRZFiller) {
    this.placeOfBirthContainsMRZFiller = placeOfBirthContainsMRZFiller;
  }

  public void setPlaceOfBirthContainsWhitespace(Boolean placeOfBirthContainsWhitespace) {
    this.placeOfBirthContainsWhitespace = placeOfBirthContainsWhitespace;
  }

  public void setPlaceOfBirthCount(Integer placeOfBirthCount) {
    this.placeOfBirthCount = placeOfBirthCount;
  }

  public void setPlaceOfBirthPartsCount(Integer placeOfBirthPartsCount) {
    this.placeOfBirthPartsCount = placeOfBirthPartsCount;
  }

  public void setPlaceOfBirthPresent(Boolean placeOfBirthPresent) {
    this.placeOfBirthPresent = placeOfBirthPresent;
  }

  public void setPlaceOfBirthUnicodeBlocks(String placeOfBirthUnicodeBlocks) {
    this.placeOfBirthUnicodeBlocks = placeOfBirthUnicodeBlocks;
  }

  public void setPlaceOfBirthUnicodeScripts(String placeOfBirthUnicodeScripts) {
    this.placeOfBirthUnicodeScripts = placeOfBirthUnicodeScripts;
  }

  /**
   * One of three primaryIdentifier setters, each writing only its own flag. Setting one does not
   * imply or clear the others.
   */
  public void setPrimaryIdentifierIsContainedInNameOfHolder(Boolean primaryIdentifierIsContainedInNameOfHolder) {
    this.primaryIdentifierIsContainedInNameOfHolder = primaryIdentifierIsContainedInNameOfHolder;
  }

  public void setPrimaryIdentifierIsContainedInOtherNames(Boolean primaryIdentifierIsContainedInOtherNames) {
    this.primaryIdentifierIsContainedInOtherNames = primaryIdentifierIsContainedInOtherNames;
  }

  /**
   * A TRUE here is not tied to primaryIdentifierIsContainedInNameOfHolder by anything in this
   * class, even though the two flags concern the same pair of values.
   */
  public void setPrimaryIdentifierIsPrefixOfNameOfHolder(Boolean primaryIdentifierIsPrefixOfNameOfHolder) {
    this.primaryIdentifierIsPrefixOfNameOfHolder = primaryIdentifierIsPrefixOfNameOfHolder;
  }

  public void setProfessionAllAlphaNummeric(Boolean professionAllAlphaNummeric) {
    this.professionAllAlphaNummeric = professionAllAlphaNummeric;
  }

  public void setProfessionAllDefinedCodePoints(Boolean professionAllDefinedCodePoints) {
    this.professionAllDefinedCodePoints = professionAllDefinedCodePoints;
  }

  public void setProfessionAllLetterCharactersAreUpperCase(Boolean professionAllLetterCharactersAreUpperCase) {
    this.professionAllLetterCharactersAreUpperCase = professionAllLetterCharactersAreUpperCase;
  }

  public void setProfessionAllMRZ(Boolean professionAllMRZ) {
    this.professionAllMRZ = professionAllMRZ;
  }

  public void setProfessionAllUpperLowerCaseAZ(Boolean professionAllUpperLowerCaseAZ) {
    this.professionAllUpperLowerCaseAZ = professionAllUpperLowerCaseAZ;
  }

  public void setProfessionContainsMRZFiller(Boolean professionContainsMRZFiller) {
    this.professionContainsMRZFiller = professionContainsMRZFiller;
  }

  public void setProfessionContainsWhitespace(Boolean professionContainsWhitespace) {
    this.professionContainsWhitespace = professionContainsWhitespace;
  }

  public void setProfessionCount(Integer professionCount) {
    this.professionCount = professionCount;
  }

  public void setProfessionPresent(Boolean professionPresent) {
    this.professionPresent = professionPresent;
  }

  public void setProfessionUnicodeBlocks(String professionUnicodeBlocks) {
    this.professionUnicodeBlocks = professionUnicodeBlocks;
  }

  public void setProfessionUnicodeScripts(String professionUnicodeScripts) {
    this.professionUnicodeScripts = professionUnicodeScripts;
  }

  /**
   * Writes the standalone flag that hashCode folds in at the eighty-seventh position and toString
   * labels with key 2176.
   */
  public void setProofOfCitizenshipPresent(Boolean proofOfCitizenshipPresent) {
    this.proofOfCitizenshipPresent = proofOfCitizenshipPresent;
  }

  /**
   * One of three secondaryIdentifier setters, each independent of the others and of the
   * primaryIdentifier flags.
   */
  public void setSecondaryIdentifierIsContainedInNameOfHolder(Boolean secondaryIdentifierIsContainedInNameOfHolder) {
    this.secondaryIdentifierIsContainedInNameOfHolder = secondaryIdentifierIsContainedInNameOfHolder;
  }

  public void setSecondaryIdentifierIsContainedInOtherNames(Boolean secondaryIdentifierIsContainedInOtherNames) {
    this.secondaryIdentifierIsContainedInOtherNames = secondaryIdentifierIsContainedInOtherNames;
  }

  public void setSecondaryIdentifierIsPrefixOfNameOfHolder(Boolean secondaryIdentifierIsPrefixOfNameOfHolder) {
    this.secondaryIdentifierIsPrefixOfNameOfHolder = secondaryIdentifierIsPrefixOfNameOfHolder;
  }

  /**
   * Keeps the caller's list itself, not a copy. Adding or removing elements through another
   * reference afterwards changes this record's equals, hashCode and toString results. An
   * unmodifiable list avoids such later changes. Serialization succeeds only if the list object
   * implements Serializable, as ArrayList does.
   */
  public void setTagPresenceList(List<Integer> tagPresenceList) {
    this.tagPresenceList = tagPresenceList;
  }

  public void setTelephoneAllAlphaNummeric(Boolean telephoneAllAlphaNummeric) {
    this.telephoneAllAlphaNummeric = telephoneAllAlphaNummeric;
  }

  public void setTelephoneAllDefinedCodePoints(Boolean telephoneAllDefinedCodePoints) {
    this.telephoneAllDefinedCodePoints = telephoneAllDefinedCodePoints;
  }

  public void setTelephoneAllLetterCharactersAreUpperCase(Boolean telephoneAllLetterCharactersAreUpperCase) {
    this.telephoneAllLetterCharactersAreUpperCase = telephoneAllLetterCharactersAreUpperCase;
  }

  public void setTelephoneAllMRZ(Boolean telephoneAllMRZ) {
    this.telephoneAllMRZ = telephoneAllMRZ;
  }

  public void setTelephoneAllUpperLowerCaseAZ(Boolean telephoneAllUpperLowerCaseAZ) {
    this.telephoneAllUpperLowerCaseAZ = telephoneAllUpperLowerCaseAZ;
  }

  public void setTelephoneContainsMRZFiller(Boolean telephoneContainsMRZFiller) {
    this.telephoneContainsMRZFiller = telephoneContainsMRZFiller;
  }

  public void setTelephoneContainsWhitespace(Boolean telephoneContainsWhitespace) {
    this.telephoneContainsWhitespace = telephoneContainsWhitespace;
  }

  /**
   * Stores the telephone count as given. A null here and 0 produce different records under equals.
   */
  public void setTelephoneCount(Integer telephoneCount) {
    this.telephoneCount = telephoneCount;
  }

  public void setTelephonePresent(Boolean telephonePresent) {
    this.telephonePresent = telephonePresent;
  }

  public void setTelephoneUnicodeBlocks(String telephoneUnicodeBlocks) {
    this.telephoneUnicodeBlocks = telephoneUnicodeBlocks;
  }

  public void setTelephoneUnicodeScripts(String telephoneUnicodeScripts) {
    this.telephoneUnicodeScripts = telephoneUnicodeScripts;
  }

  public void setTitleAllAlphaNummeric(Boolean titleAllAlphaNummeric) {
    this.titleAllAlphaNummeric = titleAllAlphaNummeric;
  }

  public void setTitleAllDefinedCodePoints(Boolean titleAllDefinedCodePoints) {
    this.titleAllDefinedCodePoints = titleAllDefinedCodePoints;
  }

  public void setTitleAllLetterCharactersAreUpperCase(Boolean titleAllLetterCharactersAreUpperCase) {
    this.titleAllLetterCharactersAreUpperCase = titleAllLetterCharactersAreUpperCase;
  }

  public void setTitleAllMRZ(Boolean titleAllMRZ) {
    this.titleAllMRZ = titleAllMRZ;
  }

  public void setTitleAllUpperLowerCaseAZ(Boolean titleAllUpperLowerCaseAZ) {
    this.titleAllUpperLowerCaseAZ = titleAllUpperLowerCaseAZ;
  }

  public void setTitleContainsMRZFiller(Boolean titleContainsMRZFiller) {
    this.titleContainsMRZFiller = titleContainsMRZFiller;
  }

  public void setTitleContainsWhitespace(Boolean titleContainsWhitespace) {
    this.titleContainsWhitespace = titleContainsWhitespace;
  }

  /**
   * Writes only titleCount. Its hashCode contribution is the count itself, so a count of 2 adds 2
   * at that step.
   */
  public void setTitleCount(Integer titleCount) {
    this.titleCount = titleCount;
  }

  public void setTitlePresent(Boolean titlePresent) {
    this.titlePresent = titlePresent;
  }

  public void setTitleUnicodeBlocks(String titleUnicodeBlocks) {
    this.titleUnicodeBlocks = titleUnicodeBlocks;
  }

  public void setTitleUnicodeScripts(String titleUnicodeScripts) {
    this.titleUnicodeScripts = titleUnicodeScripts;
  }

  /**
   * No range or plausibility check. Any Integer, including 0 or negative values, is stored, and
   * null marks the year as not recorded.
   */
  public void setYearOfBirth(Integer yearOfBirth) {
    this.yearOfBirth = yearOfBirth;
  }

  @Override
  public String toString() {
    // Alternates a label from StringDecoder.decode with a field value, walking all fields in
    // alphabetical order of name regardless of type. Label keys run from 2074 before the first
    // value up to 2203 before the last, and decode(2204) closes the string. String concatenation
    // renders null fields as "null" and Booleans as "true" or "false", and the list prints through
    // its own toString. The decode calls run again on every invocation.
    return StringDecoder.decode(2074) + this.custodyInformationAllAlphaNummeric
        + StringDecoder.decode(2075) + this.custodyInformationAllDefinedCodePoints
        + StringDecoder.decode(2076) + this.custodyInformationAllLetterCharactersAreUpperCase
        + StringDecoder.decode(2077) + this.custodyInformationAllMRZ
        + StringDecoder.decode(2078) + this.custodyInformationAllUpperLowerCaseAZ
        + StringDecoder.decode(2079) + this.custodyInformationContainsMRZFiller
        + StringDecoder.decode(2080) + this.custodyInformationContainsWhitespace
        + StringDecoder.decode(2081) + this.custodyInformationCount
        + StringDecoder.decode(2082) + this.custodyInformationPresent
        + StringDecoder.decode(2083) + this.custodyInformationUnicodeBlocks
        + StringDecoder.decode(2084) + this.custodyInformationUnicodeScripts
        + StringDecoder.decode(2085) + this.fullDateOfBirthPresent
        + StringDecoder.decode(2086) + this.nameOfHolderAllAlphaNummeric
        + StringDecoder.decode(2087) + this.nameOfHolderAllDefinedCodePoints
        + StringDecoder.decode(2088) + this.nameOfHolderAllLetterCharactersAreUpperCase
        + StringDecoder.decode(2089) + this.nameOfHolderAllMRZ
        + StringDecoder.decode(2090) + this.nameOfHolderAllUpperLowerCaseAZ
        + StringDecoder.decode(2091) + this.nameOfHolderContainsAllASCII
        + StringDecoder.decode(2092) + this.nameOfHolderContainsDiacritics
        + StringDecoder.decode(2093) + this.nameOfHolderContainsMRZFiller
        + StringDecoder.decode(2094) + this.nameOfHolderContainsWhitespace
        + StringDecoder.decode(2095) + this.nameOfHolderCount
        + StringDecoder.decode(2096) + this.nameOfHolderPresent
        + StringDecoder.decode(2097) + this.nameOfHolderUnicodeBlocks
        + StringDecoder.decode(2098) + this.nameOfHolderUnicodeScripts
        + StringDecoder.decode(2099) + this.otherNamesAllAlphaNummeric
        + StringDecoder.decode(2100) + this.otherNamesAllDefinedCodePoints
        + StringDecoder.decode(2101) + this.otherNamesAllLetterCharactersAreUpperCase
        + StringDecoder.decode(2102) + this.otherNamesAllMRZ
        + StringDecoder.decode(2103) + this.otherNamesAllUpperLowerCaseAZ
        + StringDecoder.decode(2104) + this.otherNamesContainsAllASCII
        + StringDecoder.decode(2105) + this.otherNamesContainsDiacritics
        + StringDecoder.decode(2106) + this.otherNamesContainsMRZFiller
        + StringDecoder.decode(2107) + this.otherNamesContainsWhitespace
        + StringDecoder.decode(2108) + this.otherNamesCount
        + StringDecoder.decode(2109) + this.otherNamesPartsCount
        + StringDecoder.decode(2110) + this.otherNamesPresent
        + StringDecoder.decode(2111) + this.otherNamesUnicodeBlocks
        + StringDecoder.decode(2112) + this.otherNamesUnicodeScripts
        + StringDecoder.decode(2113) + this.otherValidTDNumbersNotEmpty
        + StringDecoder.decode(2114) + this.otherValidTDNumbersPresent
        + StringDecoder.decode(2115) + this.permanentAddressAllAlphaNummeric
        + StringDecoder.decode(2116) + this.permanentAddressAllDefinedCodePoints
        + StringDecoder.decode(2117) + this.permanentAddressAllLetterCharactersAreUpperCase
        + StringDecoder.decode(2118) + this.permanentAddressAllMRZ
        + StringDecoder.decode(2119) + this.permanentAddressAllUpperLowerCaseAZ
        + StringDecoder.decode(2120) + this.permanentAddressContainsMRZFiller
        + StringDecoder.decode(2121) + this.permanentAddressContainsWhitespace
        + StringDecoder.decode(2122) + this.permanentAddressCount
        + StringDecoder.decode(2123) + this.permanentAddressPartsCount
        + StringDecoder.decode(2124) + this.permanentAddressPresent
        + StringDecoder.decode(2125) + this.permanentAddressUnicodeBlocks
        + StringDecoder.decode(2126) + this.permanentAddressUnicodeScripts
        + StringDecoder.decode(2127) + this.personalNumberAllAlphaNummeric
        + StringDecoder.decode(2128) + this.personalNumberAllDefinedCodePoints
        + StringDecoder.decode(2129) + this.personalNumberAllLetterCharactersAreUpperCase
        + StringDecoder.decode(2130) + this.personalNumberAllMRZ
        + StringDecoder.decode(2131) + this.personalNumberAllUpperLowerCaseAZ
        + StringDecoder.decode(2132) + this.personalNumberContainsMRZFiller
        + StringDecoder.decode(2133) + this.personalNumberContainsWhitespace
        + StringDecoder.decode(2134) + this.personalNumberCount
        + StringDecoder.decode(2135) + this.personalNumberMatchesDG1
        + StringDecoder.decode(2136) + this.personalNumberPresent
        + StringDecoder.decode(2137) + this.personalNumberUnicodeBlocks
        + StringDecoder.decode(2138) + this.personalNumberUnicodeScripts
        + StringDecoder.decode(2139) + this.personalSummaryAllAlphaNummeric
        + StringDecoder.decode(2140) + this.personalSummaryAllDefinedCodePoints
        + StringDecoder.decode(2141) + this.personalSummaryAllLetterCharactersAreUpperCase
        + StringDecoder.decode(2142) + this.personalSummaryAllMRZ
        + StringDecoder.decode(2143) + this.personalSummaryAllUpperLowerCaseAZ
        + StringDecoder.decode(2144) + this.personalSummaryContainsMRZFiller
        + StringDecoder.decode(2145) + this.personalSummaryContainsWhitespace
        + StringDecoder.decode(2146) + this.personalSummaryCount
        + StringDecoder.decode(2147) + this.personalSummaryPresent
        + StringDecoder.decode(2148) + this.personalSummaryUnicodeBlocks
        + StringDecoder.decode(2149) + this.personalSummaryUnicodeScripts
        + StringDecoder.decode(2150) + this.placeOfBirthAllAlphaNummeric
        + StringDecoder.decode(2151) + this.placeOfBirthAllDefinedCodePoints
        + StringDecoder.decode(2152) + this.placeOfBirthAllLetterCharactersAreUpperCase
        + StringDecoder.decode(2153) + this.placeOfBirthAllMRZ
        + StringDecoder.decode(2154) + this.placeOfBirthAllUpperLowerCaseAZ
        + StringDecoder.decode(2155) + this.placeOfBirthContainsMRZFiller
        + StringDecoder.decode(2156) + this.placeOfBirthContainsWhitespace
        + StringDecoder.decode(2157) + this.placeOfBirthCount
        + StringDecoder.decode(2158) + this.placeOfBirthPartsCount
        + StringDecoder.decode(2159) + this.placeOfBirthPresent
        + StringDecoder.decode(2160) + this.placeOfBirthUnicodeBlocks
        + StringDecoder.decode(2161) + this.placeOfBirthUnicodeScripts
        + StringDecoder.decode(2162) + this.primaryIdentifierIsContainedInNameOfHolder
        + StringDecoder.decode(2163) + this.primaryIdentifierIsContainedInOtherNames
        + StringDecoder.decode(2164) + this.primaryIdentifierIsPrefixOfNameOfHolder
        + StringDecoder.decode(2165) + this.professionAllAlphaNummeric
        + StringDecoder.decode(2166) + this.professionAllDefinedCodePoints
        + StringDecoder.decode(2167) + this.professionAllLetterCharactersAreUpperCase
        + StringDecoder.decode(2168) + this.professionAllMRZ
        + StringDecoder.decode(2169) + this.professionAllUpperLowerCaseAZ
        + StringDecoder.decode(2170) + this.professionContainsMRZFiller
        + StringDecoder.decode(2171) + this.professionContainsWhitespace
        + StringDecoder.decode(2172) + this.professionCount
        + StringDecoder.decode(2173) + this.professionPresent
        + StringDecoder.decode(2174) + this.professionUnicodeBlocks
        + StringDecoder.decode(2175) + this.professionUnicodeScripts
        + StringDecoder.decode(2176) + this.proofOfCitizenshipPresent
        + StringDecoder.decode(2177) + this.secondaryIdentifierIsContainedInNameOfHolder
        + StringDecoder.decode(2178) + this.secondaryIdentifierIsContainedInOtherNames
        + StringDecoder.decode(2179) + this.secondaryIdentifierIsPrefixOfNameOfHolder
        + StringDecoder.decode(2180) + this.tagPresenceList
        + StringDecoder.decode(2181) + this.telephoneAllAlphaNummeric
        + StringDecoder.decode(2182) + this.telephoneAllDefinedCodePoints
        + StringDecoder.decode(2183) + this.telephoneAllLetterCharactersAreUpperCase
        + StringDecoder.decode(2184) + this.telephoneAllMRZ
        + StringDecoder.decode(2185) + this.telephoneAllUpperLowerCaseAZ
        + StringDecoder.decode(2186) + this.telephoneContainsMRZFiller
        + StringDecoder.decode(2187) + this.telephoneContainsWhitespace
        + StringDecoder.decode(2188) + this.telephoneCount
        + StringDecoder.decode(2189) + this.telephonePresent
        + StringDecoder.decode(2190) + this.telephoneUnicodeBlocks
        + StringDecoder.decode(2191) + this.telephoneUnicodeScripts
        + StringDecoder.decode(2192) + this.titleAllAlphaNummeric
        + StringDecoder.decode(2193) + this.titleAllDefinedCodePoints
        + StringDecoder.decode(2194) + this.titleAllLetterCharactersAreUpperCase
        + StringDecoder.decode(2195) + this.titleAllMRZ
        + StringDecoder.decode(2196) + this.titleAllUpperLowerCaseAZ
        + StringDecoder.decode(2197) + this.titleContainsMRZFiller
        + StringDecoder.decode(2198) + this.titleContainsWhitespace
        + StringDecoder.decode(2199) + this.titleCount
        + StringDecoder.decode(2200) + this.titlePresent
        + StringDecoder.decode(2201) + this.titleUnicodeBlocks
        + StringDecoder.decode(2202) + this.titleUnicodeScripts
        + StringDecoder.decode(2203) + this.yearOfBirth
        + StringDecoder.decode(2204);
  }

  static {
    // Runs once, when the JVM initializes this class, which happens before the first instance is
    // created, so it precedes any toString call on an instance. It passes the class object and the
    // number 1553 to StringDecoder.register unchanged.
    StringDecoder.register(ICAODG11.class, 1553);
  }

}
