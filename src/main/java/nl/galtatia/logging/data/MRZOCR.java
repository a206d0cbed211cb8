/*
 * Collects 27 nullable values (flags, counts, strings, timings and a screen resolution) into a
 * serializable record. The record is filled one field at a time through setters and read back only
 * through toString, equals, hashCode, Java serialization or the public yearOfBirth field. No
 * constructor is declared, so a new instance starts with every field null. The setters may be
 * called in any order and any number of times, and the last call wins. equals and hashCode cover
 * the same 27 fields with null-safe checks, so two records behave as one key in hashed collections
 * exactly when every field matches. toString builds its text from labels returned by
 * StringDecoder.decode, and the static initializer passes this class to StringDecoder.register.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import strings.StringDecoder;

/**
 * Implements Serializable without writeObject or readObject, and no field is transient, so default
 * serialization writes all 27 instance fields.
 */
public class MRZOCR implements Serializable {

    /**
     * Fixing the value instead of letting the JVM compute one means adding or removing fields does
     * not by itself fail the stream version check. Fields missing from an older stream come back
     * as null after deserialization.
     */
    private static final long serialVersionUID = 0L;
    /**
     * The flags here and below are wrapper Booleans, so each has three states: null when never
     * set, TRUE and FALSE. equals treats null as different from FALSE, and hashCode gives them
     * different contributions (43 against 1237).
     */
    private Boolean dateOfBirthPresent;
    /**
     * This is the only public field, so callers can assign it directly without calling
     * setYearOfBirth. It is a String with no format check, so any text, including non-digits, is
     * kept as given.
     */
    public String yearOfBirth;
    private String dateOfExpiry;
    private String documentCode;
    private String documentType;
    private String documentVersion;
    private Boolean genderPresent;
    private String issuingStateOrOrganization;
    private Boolean issuingStateOrOrganizationEqualsNationality;
    private Boolean manualkeyUsed;
    /**
     * Boxed counts accept null and any int value, negatives included. Nothing here ties
     * mrzLineCount or mrzLineLength to the other fields.
     */
    private Integer mrzLineCount;
    private Integer mrzLineLength;
    private Boolean nationalityPresent;
    private Boolean ocrUsed;
    private String ocrVersion;
    private Boolean optionalData1Present;
    private Boolean optionalData2Present;
    private Boolean perspectiveCorrected;
    private Integer primaryIdentifierCount;
    private Boolean primaryIdentifierPresent;
    private Boolean qrUsed;
    /**
     * Dimension is not imported, so it resolves to a type in this package. A non-null value must
     * be Serializable at runtime, or writing this record fails with NotSerializableException.
     */
    private Dimension screenResolution;
    private Integer secondaryIdentifierCount;
    private Boolean secondaryIdentifierPresent;
    /**
     * The timings are boxed Longs with no unit or range enforced here. hashCode folds their high
     * and low 32 bits together.
     */
    private Long seenLettersScanTime;
    private String stopReason;
    private Long totalScanTime;

    static {
        // Runs once, when the class is initialized. The JVM completes that before the first
        // instance exists, so this call always comes before any toString on an instance.
        StringDecoder.register(MRZOCR.class, 1581);
    }

    /**
     * Each setter stores its argument as given, null included, with no validation. Calling one on
     * a record already held in a HashSet, or used as a HashMap key, changes its hashCode and can
     * leave it unfindable in that collection.
     */
    public void setDateOfBirthPresent(Boolean dateOfBirthPresent) {
        this.dateOfBirthPresent = dateOfBirthPresent;
    }

    public void setDateOfExpiry(String dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    public void setDocumentCode(String documentCode) {
        this.documentCode = documentCode;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setDocumentVersion(String documentVersion) {
        this.documentVersion = documentVersion;
    }

    public void setGenderPresent(Boolean genderPresent) {
        this.genderPresent = genderPresent;
    }

    /**
     * The value is stored as raw text. equals compares it case-sensitively with the separate
     * issuingStateOrOrganizationEqualsNationality flag ignored, so nothing here keeps the two
     * consistent.
     */
    public void setIssuingStateOrOrganization(String issuingStateOrOrganization) {
        this.issuingStateOrOrganization = issuingStateOrOrganization;
    }

    public void setIssuingStateOrOrganizationEqualsNationality(Boolean issuingStateOrOrganizationEqualsNationality) {
        this.issuingStateOrOrganizationEqualsNationality = issuingStateOrOrganizationEqualsNationality;
    }

    public void setManualkeyUsed(Boolean manualkeyUsed) {
        this.manualkeyUsed = manualkeyUsed;
    }

    /**
     * The count is not checked to be positive. A count of 43 gives the same hash contribution as
     * null, though equals still tells them apart.
     */
    public void setMrzLineCount(Integer mrzLineCount) {
        this.mrzLineCount = mrzLineCount;
    }

    public void setMrzLineLength(Integer mrzLineLength) {
        this.mrzLineLength = mrzLineLength;
    }

    public void setNationalityPresent(Boolean nationalityPresent) {
        this.nationalityPresent = nationalityPresent;
    }

    public void setOcrUsed(Boolean ocrUsed) {
        this.ocrUsed = ocrUsed;
    }

    public void setOcrVersion(String ocrVersion) {
        this.ocrVersion = ocrVersion;
    }

    public void setOptionalData1Present(Boolean optionalData1Present) {
        this.optionalData1Present = optionalData1Present;
    }

    public void setOptionalData2Present(Boolean optionalData2Present) {
        this.optionalData2Present = optionalData2Present;
    }

    public void setPerspectiveCorrected(Boolean perspectiveCorrected) {
        this.perspectiveCorrected = perspectiveCorrected;
    }

    public void setPrimaryIdentifierCount(Integer primaryIdentifierCount) {
        this.primaryIdentifierCount = primaryIdentifierCount;
    }

    public void setPrimaryIdentifierPresent(Boolean primaryIdentifierPresent) {
        this.primaryIdentifierPresent = primaryIdentifierPresent;
    }

    public void setQrUsed(Boolean qrUsed) {
        this.qrUsed = qrUsed;
    }

    /**
     * Keeps the caller's reference rather than a copy. If that Dimension object is later changed,
     * the change shows in this record's equals, hashCode and toString.
     */
    public void setScreenResolution(Dimension screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setSecondaryIdentifierCount(Integer secondaryIdentifierCount) {
        this.secondaryIdentifierCount = secondaryIdentifierCount;
    }

    public void setSecondaryIdentifierPresent(Boolean secondaryIdentifierPresent) {
        this.secondaryIdentifierPresent = secondaryIdentifierPresent;
    }

    public void setSeenLettersScanTime(Long seenLettersScanTime) {
        this.seenLettersScanTime = seenLettersScanTime;
    }

    /**
     * stopReason is free text. equals compares it case-sensitively, so two reasons differing only
     * in letter case make records unequal.
     */
    public void setStopReason(String stopReason) {
        this.stopReason = stopReason;
    }

    public void setTotalScanTime(Long totalScanTime) {
        this.totalScanTime = totalScanTime;
    }

    /**
     * Has the same effect as assigning the public field directly. Both paths end in the same slot,
     * which toString, equals and hashCode then read.
     */
    public void setYearOfBirth(String yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    @Override
    public String toString() {
        // Interleaves 28 decoded labels, keys 7722 through 7749 in ascending order, with the 27
        // field values; the last label comes after totalScanTime. String concatenation prints null
        // fields as the text null and prints screenResolution through Dimension's own toString.
        // The field order here differs from both the declaration order and the order in equals, so
        // each key is tied to its position in this expression, not to a field name.
        return StringDecoder.decode(7722) + this.dateOfBirthPresent + StringDecoder.decode(7723) + this.yearOfBirth + StringDecoder.decode(7724) + this.dateOfExpiry + StringDecoder.decode(7725) + this.documentCode + StringDecoder.decode(7726) + this.documentType + StringDecoder.decode(7727) + this.documentVersion + StringDecoder.decode(7728) + this.genderPresent + StringDecoder.decode(7729) + this.issuingStateOrOrganization + StringDecoder.decode(7730) + this.issuingStateOrOrganizationEqualsNationality + StringDecoder.decode(7731) + this.manualkeyUsed + StringDecoder.decode(7732) + this.mrzLineCount + StringDecoder.decode(7733) + this.mrzLineLength + StringDecoder.decode(7734) + this.nationalityPresent + StringDecoder.decode(7735) + this.ocrUsed + StringDecoder.decode(7736) + this.perspectiveCorrected + StringDecoder.decode(7737) + this.ocrVersion + StringDecoder.decode(7738) + this.optionalData1Present + StringDecoder.decode(7739) + this.optionalData2Present + StringDecoder.decode(7740) + this.primaryIdentifierCount + StringDecoder.decode(7741) + this.primaryIdentifierPresent + StringDecoder.decode(7742) + this.qrUsed + StringDecoder.decode(7743) + this.screenResolution + StringDecoder.decode(7744) + this.secondaryIdentifierCount + StringDecoder.decode(7745) + this.secondaryIdentifierPresent + StringDecoder.decode(7746) + this.seenLettersScanTime + StringDecoder.decode(7747) + this.stopReason + StringDecoder.decode(7748) + this.totalScanTime + StringDecoder.decode(7749);
    }

    /**
     * equals calls this on the other object with this as the argument. A subclass that overrides
     * it to require its own type therefore makes comparisons with a plain MRZOCR fail in both
     * directions, which keeps equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof MRZOCR;
    }

    @Override
    public boolean equals(Object o) {
        // An identity match returns true at once without reading any field.
        if (o == this) {
            return true;
        } else if (!(o instanceof MRZOCR)) {
            return false;
        } else {
            MRZOCR other = (MRZOCR) o;
            // Runs canEqual on the other object, not on this one, so a subclass's stricter rule is
            // honored even when the plain MRZOCR is the receiver.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // The labeled blocks and the plain if forms below do the same thing. When both
                // values are null, or they are equal by equals, a break skips the block's trailing
                // return false. Any mismatch returns false at once, so later fields are never
                // examined.
                checkDateOfBirthPresent:
                {
                    Object this$dateOfBirthPresent = this.dateOfBirthPresent;
                    Object other$dateOfBirthPresent = other.dateOfBirthPresent;
                    if (this$dateOfBirthPresent == null) {
                        if (other$dateOfBirthPresent == null) {
                            break checkDateOfBirthPresent;
                        }
                    } else if (this$dateOfBirthPresent.equals(other$dateOfBirthPresent)) {
                        break checkDateOfBirthPresent;
                    }

                    return false;
                }

                // Same null-safe check written without a label: a null on one side only, or
                // unequal values, returns false.
                Object this$genderPresent = this.genderPresent;
                Object other$genderPresent = other.genderPresent;
                if (this$genderPresent == null) {
                    if (other$genderPresent != null) {
                        return false;
                    }
                } else if (!this$genderPresent.equals(other$genderPresent)) {
                    return false;
                }

                checkIssuingStateOrOrganizationEqualsNationality:
                {
                    Object this$issuingStateOrOrganizationEqualsNationality = this.issuingStateOrOrganizationEqualsNationality;
                    Object other$issuingStateOrOrganizationEqualsNationality = other.issuingStateOrOrganizationEqualsNationality;
                    if (this$issuingStateOrOrganizationEqualsNationality == null) {
                        if (other$issuingStateOrOrganizationEqualsNationality == null) {
                            break checkIssuingStateOrOrganizationEqualsNationality;
                        }
                    } else if (this$issuingStateOrOrganizationEqualsNationality.equals(other$issuingStateOrOrganizationEqualsNationality)) {
                        break checkIssuingStateOrOrganizationEqualsNationality;
                    }

                    return false;
                }

                checkManualkeyUsed:
                {
                    Object this$manualkeyUsed = this.manualkeyUsed;
                    Object other$manualkeyUsed = other.manualkeyUsed;
                    if (this$manualkeyUsed == null) {
                        if (other$manualkeyUsed == null) {
                            break checkManualkeyUsed;
                        }
                    } else if (this$manualkeyUsed.equals(other$manualkeyUsed)) {
                        break checkManualkeyUsed;
                    }

                    return false;
                }

                checkMrzLineCount:
                {
                    Object this$mrzLineCount = this.mrzLineCount;
                    Object other$mrzLineCount = other.mrzLineCount;
                    // Integer.equals compares values, not references, so two separately boxed
                    // counts of 1000 still match.
                    if (this$mrzLineCount == null) {
                        if (other$mrzLineCount == null) {
                            break checkMrzLineCount;
                        }
                    } else if (this$mrzLineCount.equals(other$mrzLineCount)) {
                        break checkMrzLineCount;
                    }

                    return false;
                }

                Object this$mrzLineLength = this.mrzLineLength;
                Object other$mrzLineLength = other.mrzLineLength;
                if (this$mrzLineLength == null) {
                    if (other$mrzLineLength != null) {
                        return false;
                    }
                } else if (!this$mrzLineLength.equals(other$mrzLineLength)) {
                    return false;
                }

                checkNationalityPresent:
                {
                    Object this$nationalityPresent = this.nationalityPresent;
                    Object other$nationalityPresent = other.nationalityPresent;
                    if (this$nationalityPresent == null) {
                        if (other$nationalityPresent == null) {
                            break checkNationalityPresent;
                        }
                    } else if (this$nationalityPresent.equals(other$nationalityPresent)) {
                        break checkNationalityPresent;
                    }

                    return false;
                }

                checkOcrUsed:
                {
                    Object this$ocrUsed = this.ocrUsed;
                    Object other$ocrUsed = other.ocrUsed;
                    if (this$ocrUsed == null) {
                        if (other$ocrUsed == null) {
                            break checkOcrUsed;
                        }
                    } else if (this$ocrUsed.equals(other$ocrUsed)) {
                        break checkOcrUsed;
                    }

                    return false;
                }

                checkPerspectiveCorrected:
                {
                    Object this$perspectiveCorrected = this.perspectiveCorrected;
                    Object other$perspectiveCorrected = other.perspectiveCorrected;
                    if (this$perspectiveCorrected == null) {
                        if (other$perspectiveCorrected == null) {
                            break checkPerspectiveCorrected;
                        }
                    } else if (this$perspectiveCorrected.equals(other$perspectiveCorrected)) {
                        break checkPerspectiveCorrected;
                    }

                    return false;
                }

                // optionalData1Present and optionalData2Present are checked independently.
                // Swapping their values between two records makes them unequal unless both values
                // are the same.
                Object this$optionalData1Present = this.optionalData1Present;
                Object other$optionalData1Present = other.optionalData1Present;
                if (this$optionalData1Present == null) {
                    if (other$optionalData1Present != null) {
                        return false;
                    }
                } else if (!this$optionalData1Present.equals(other$optionalData1Present)) {
                    return false;
                }

                Object this$optionalData2Present = this.optionalData2Present;
                Object other$optionalData2Present = other.optionalData2Present;
                if (this$optionalData2Present == null) {
                    if (other$optionalData2Present != null) {
                        return false;
                    }
                } else if (!this$optionalData2Present.equals(other$optionalData2Present)) {
                    return false;
                }

                checkPrimaryIdentifierCount:
                {
                    Object this$primaryIdentifierCount = this.primaryIdentifierCount;
                    Object other$primaryIdentifierCount = other.primaryIdentifierCount;
                    if (this$primaryIdentifierCount == null) {
                        if (other$primaryIdentifierCount == null) {
                            break checkPrimaryIdentifierCount;
                        }
                    } else if (this$primaryIdentifierCount.equals(other$primaryIdentifierCount)) {
                        break checkPrimaryIdentifierCount;
                    }

                    return false;
                }

                checkPrimaryIdentifierPresent:
                {
                    Object this$primaryIdentifierPresent = this.primaryIdentifierPresent;
                    Object other$primaryIdentifierPresent = other.primaryIdentifierPresent;
                    if (this$primaryIdentifierPresent == null) {
                        if (other$primaryIdentifierPresent == null) {
                            break checkPrimaryIdentifierPresent;
                        }
                    } else if (this$primaryIdentifierPresent.equals(other$primaryIdentifierPresent)) {
                        break checkPrimaryIdentifierPresent;
                    }

                    return false;
                }

                Object this$qrUsed = this.qrUsed;
                Object other$qrUsed = other.qrUsed;
                if (this$qrUsed == null) {
                    if (other$qrUsed != null) {
                        return false;
                    }
                } else if (!this$qrUsed.equals(other$qrUsed)) {
                    return false;
                }

                checkSecondaryIdentifierCount:
                {
                    Object this$secondaryIdentifierCount = this.secondaryIdentifierCount;
                    Object other$secondaryIdentifierCount = other.secondaryIdentifierCount;
                    if (this$secondaryIdentifierCount == null) {
                        if (other$secondaryIdentifierCount == null) {
                            break checkSecondaryIdentifierCount;
                        }
                    } else if (this$secondaryIdentifierCount.equals(other$secondaryIdentifierCount)) {
                        break checkSecondaryIdentifierCount;
                    }

                    return false;
                }

                checkSecondaryIdentifierPresent:
                {
                    Object this$secondaryIdentifierPresent = this.secondaryIdentifierPresent;
                    Object other$secondaryIdentifierPresent = other.secondaryIdentifierPresent;
                    if (this$secondaryIdentifierPresent == null) {
                        if (other$secondaryIdentifierPresent == null) {
                            break checkSecondaryIdentifierPresent;
                        }
                    } else if (this$secondaryIdentifierPresent.equals(other$secondaryIdentifierPresent)) {
                        break checkSecondaryIdentifierPresent;
                    }

                    return false;
                }

                // Long.equals matches only another Long with the same value. Because both sides
                // come from the same field type, this is a plain value comparison.
                Object this$seenLettersScanTime = this.seenLettersScanTime;
                Object other$seenLettersScanTime = other.seenLettersScanTime;
                if (this$seenLettersScanTime == null) {
                    if (other$seenLettersScanTime != null) {
                        return false;
                    }
                } else if (!this$seenLettersScanTime.equals(other$seenLettersScanTime)) {
                    return false;
                }

                Object this$totalScanTime = this.totalScanTime;
                Object other$totalScanTime = other.totalScanTime;
                if (this$totalScanTime == null) {
                    if (other$totalScanTime != null) {
                        return false;
                    }
                } else if (!this$totalScanTime.equals(other$totalScanTime)) {
                    return false;
                }

                checkYearOfBirth:
                {
                    // Reads the public field, so a value assigned directly takes part in equality
                    // just like one set through the setter.
                    Object this$yearOfBirth = this.yearOfBirth;
                    Object other$yearOfBirth = other.yearOfBirth;
                    if (this$yearOfBirth == null) {
                        if (other$yearOfBirth == null) {
                            break checkYearOfBirth;
                        }
                    } else if (this$yearOfBirth.equals(other$yearOfBirth)) {
                        break checkYearOfBirth;
                    }

                    return false;
                }

                checkDateOfExpiry:
                {
                    Object this$dateOfExpiry = this.dateOfExpiry;
                    Object other$dateOfExpiry = other.dateOfExpiry;
                    if (this$dateOfExpiry == null) {
                        if (other$dateOfExpiry == null) {
                            break checkDateOfExpiry;
                        }
                    } else if (this$dateOfExpiry.equals(other$dateOfExpiry)) {
                        break checkDateOfExpiry;
                    }

                    return false;
                }

                checkDocumentCode:
                {
                    Object this$documentCode = this.documentCode;
                    Object other$documentCode = other.documentCode;
                    if (this$documentCode == null) {
                        if (other$documentCode == null) {
                            break checkDocumentCode;
                        }
                    } else if (this$documentCode.equals(other$documentCode)) {
                        break checkDocumentCode;
                    }

                    return false;
                }

                // String.equals is case-sensitive and exact: "P" and "p" are different document
                // types here, and so are values differing only in surrounding whitespace.
                Object this$documentType = this.documentType;
                Object other$documentType = other.documentType;
                if (this$documentType == null) {
                    if (other$documentType != null) {
                        return false;
                    }
                } else if (!this$documentType.equals(other$documentType)) {
                    return false;
                }

                checkDocumentVersion:
                {
                    Object this$documentVersion = this.documentVersion;
                    Object other$documentVersion = other.documentVersion;
                    if (this$documentVersion == null) {
                        if (other$documentVersion == null) {
                            break checkDocumentVersion;
                        }
                    } else if (this$documentVersion.equals(other$documentVersion)) {
                        break checkDocumentVersion;
                    }

                    return false;
                }

                checkIssuingStateOrOrganization:
                {
                    Object this$issuingStateOrOrganization = this.issuingStateOrOrganization;
                    Object other$issuingStateOrOrganization = other.issuingStateOrOrganization;
                    if (this$issuingStateOrOrganization == null) {
                        if (other$issuingStateOrOrganization == null) {
                            break checkIssuingStateOrOrganization;
                        }
                    } else if (this$issuingStateOrOrganization.equals(other$issuingStateOrOrganization)) {
                        break checkIssuingStateOrOrganization;
                    }

                    return false;
                }

                Object this$ocrVersion = this.ocrVersion;
                Object other$ocrVersion = other.ocrVersion;
                if (this$ocrVersion == null) {
                    if (other$ocrVersion != null) {
                        return false;
                    }
                } else if (!this$ocrVersion.equals(other$ocrVersion)) {
                    return false;
                }

                // Equality of the resolution is whatever Dimension.equals defines. If that is
                // identity, two records holding separate but identical Dimension objects compare
                // unequal.
                Object this$screenResolution = this.screenResolution;
                Object other$screenResolution = other.screenResolution;
                if (this$screenResolution == null) {
                    if (other$screenResolution != null) {
                        return false;
                    }
                } else if (!this$screenResolution.equals(other$screenResolution)) {
                    return false;
                }

                Object this$stopReason = this.stopReason;
                Object other$stopReason = other.stopReason;
                if (this$stopReason == null) {
                    if (other$stopReason != null) {
                        return false;
                    }
                } else if (!this$stopReason.equals(other$stopReason)) {
                    return false;
                }

                // Reached only after all 27 pairs have matched. The check order affects only which
                // mismatch ends the method first, not the result.
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds the same 27 fields that equals compares, so records that are equal always get
        // equal hashes. Each step multiplies the running value by 59 and adds the field's hash, or
        // 43 for null. The int arithmetic wraps silently on overflow.
        int result = 1;
        Object $dateOfBirthPresent = this.dateOfBirthPresent;
        // Worked numbers: TRUE gives 1*59+1231 = 1290, FALSE gives 1*59+1237 = 1296, and null
        // gives 1*59+43 = 102.
        result = result * 59 + ($dateOfBirthPresent == null ? 43 : $dateOfBirthPresent.hashCode());
        Object $genderPresent = this.genderPresent;
        // Continuing from 102 with genderPresent null gives 102*59+43 = 6061. The running value
        // already overflows int within a few more fields and wraps around.
        result = result * 59 + ($genderPresent == null ? 43 : $genderPresent.hashCode());
        Object $issuingStateOrOrganizationEqualsNationality = this.issuingStateOrOrganizationEqualsNationality;
        result = result * 59 + ($issuingStateOrOrganizationEqualsNationality == null ? 43 : $issuingStateOrOrganizationEqualsNationality.hashCode());
        Object $manualkeyUsed = this.manualkeyUsed;
        result = result * 59 + ($manualkeyUsed == null ? 43 : $manualkeyUsed.hashCode());
        Object $mrzLineCount = this.mrzLineCount;
        // Integer.hashCode is the value itself, so an mrzLineCount of 2 adds exactly 2 after the
        // multiplication.
        result = result * 59 + ($mrzLineCount == null ? 43 : $mrzLineCount.hashCode());
        Object $mrzLineLength = this.mrzLineLength;
        result = result * 59 + ($mrzLineLength == null ? 43 : $mrzLineLength.hashCode());
        Object $nationalityPresent = this.nationalityPresent;
        result = result * 59 + ($nationalityPresent == null ? 43 : $nationalityPresent.hashCode());
        Object $ocrUsed = this.ocrUsed;
        result = result * 59 + ($ocrUsed == null ? 43 : $ocrUsed.hashCode());
        Object $perspectiveCorrected = this.perspectiveCorrected;
        result = result * 59 + ($perspectiveCorrected == null ? 43 : $perspectiveCorrected.hashCode());
        Object $optionalData1Present = this.optionalData1Present;
        result = result * 59 + ($optionalData1Present == null ? 43 : $optionalData1Present.hashCode());
        Object $optionalData2Present = this.optionalData2Present;
        result = result * 59 + ($optionalData2Present == null ? 43 : $optionalData2Present.hashCode());
        Object $primaryIdentifierCount = this.primaryIdentifierCount;
        result = result * 59 + ($primaryIdentifierCount == null ? 43 : $primaryIdentifierCount.hashCode());
        Object $primaryIdentifierPresent = this.primaryIdentifierPresent;
        result = result * 59 + ($primaryIdentifierPresent == null ? 43 : $primaryIdentifierPresent.hashCode());
        Object $qrUsed = this.qrUsed;
        result = result * 59 + ($qrUsed == null ? 43 : $qrUsed.hashCode());
        Object $secondaryIdentifierCount = this.secondaryIdentifierCount;
        result = result * 59 + ($secondaryIdentifierCount == null ? 43 : $secondaryIdentifierCount.hashCode());
        Object $secondaryIdentifierPresent = this.secondaryIdentifierPresent;
        result = result * 59 + ($secondaryIdentifierPresent == null ? 43 : $secondaryIdentifierPresent.hashCode());
        Object $seenLettersScanTime = this.seenLettersScanTime;
        // Long.hashCode is (int)(v ^ (v >>> 32)), so a non-negative timing below 2^31, such as
        // 1500, adds 1500 itself. Larger or negative values mix both halves.
        result = result * 59 + ($seenLettersScanTime == null ? 43 : $seenLettersScanTime.hashCode());
        Object $totalScanTime = this.totalScanTime;
        result = result * 59 + ($totalScanTime == null ? 43 : $totalScanTime.hashCode());
        Object $yearOfBirth = this.yearOfBirth;
        // Also reads the public field, so direct assignment changes the hash just as the setter
        // does.
        result = result * 59 + ($yearOfBirth == null ? 43 : $yearOfBirth.hashCode());
        Object $dateOfExpiry = this.dateOfExpiry;
        result = result * 59 + ($dateOfExpiry == null ? 43 : $dateOfExpiry.hashCode());
        Object $documentCode = this.documentCode;
        result = result * 59 + ($documentCode == null ? 43 : $documentCode.hashCode());
        Object $documentType = this.documentType;
        result = result * 59 + ($documentType == null ? 43 : $documentType.hashCode());
        Object $documentVersion = this.documentVersion;
        result = result * 59 + ($documentVersion == null ? 43 : $documentVersion.hashCode());
        Object $issuingStateOrOrganization = this.issuingStateOrOrganization;
        result = result * 59 + ($issuingStateOrOrganization == null ? 43 : $issuingStateOrOrganization.hashCode());
        Object $ocrVersion = this.ocrVersion;
        result = result * 59 + ($ocrVersion == null ? 43 : $ocrVersion.hashCode());
        Object $screenResolution = this.screenResolution;
        // The contract holds across this record only if Dimension's hashCode agrees with its
        // equals, since both are delegated to it.
        result = result * 59 + ($screenResolution == null ? 43 : $screenResolution.hashCode());
        Object $stopReason = this.stopReason;
        result = result * 59 + ($stopReason == null ? 43 : $stopReason.hashCode());
        // The order of the steps fixes the result. Reordering these lines changes every hash even
        // for the same values, which matters only where hash values are stored or compared outside
        // one run.
        return result;
    }

}
