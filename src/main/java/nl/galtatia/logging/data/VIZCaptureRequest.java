/*
 * Holds the settings for one VIZ capture as nullable wrapper values that callers fill in through
 * setters, and compares, hashes and prints them. In this class the fields are written only by the
 * setters and read only by equals, hashCode and toString. A request is therefore a mutable value
 * object whose identity is the full set of its fourteen fields. Because equals and hashCode depend
 * on every field, changing a field after the request has been put in a hash-based collection
 * leaves it under a stale hash there.
 */
package nl.galtatia.logging.data;

import strings.StringDecoder;

/**
 * VIZCaptureRequest
 *      <p/>
 *      Specifies the requirements for the VIZ capture.
 */
public class VIZCaptureRequest {

    /**
     * Description of the capture
     */
    private String description;

    /**
     * Require a sharp image
     */
    private Boolean requireSharpImage;

    /**
     * Require no glare on document
     */
    private Boolean requireNoGlareOnDocument;

    /**
     * Require no fingers on the document;
     */
    private Boolean requireNoFingerOnDocument;

    /**
     * Require a MRZ
     */
    private Boolean requireMRZ;

    /**
     * Require a face image
     */
    private Boolean requireFaceImage;

    /**
     * Require a QR code
     */
    private Boolean requireQRCode;

    /**
     * Allow lowering the quality requirements.
     */
    private Boolean allowLoweringQualityRequirements;

    /**
     * Allow disregarding the face image requirement
     */
    private Boolean allowDisregardingFaceImageRequirement;

    /**
     * Allow disregarding the MRZ requirement
     */
    private Boolean allowDisregardingMRZRequirement;

    /**
     * Allow disregarding the QR code requirement
     */
    private Boolean allowDisregardingQRCodeRequirement;

    /**
     * The MRZ validation to apply
     */
    private String mrzValidation;

    /**
     * Allow manual capture after this time
     */
    private Long allowManualCaptureAfter;

    /**
     * Use fast capture mode
     */
    private Boolean fastCaptureMode;

    /**
     * Keeps equals symmetric when subclasses exist. equals asks the other object whether it
     * accepts this one. A subclass that overrides canEqual to require its own type will refuse to
     * equal a plain request, and the plain request will refuse it back.
     */
    protected boolean canEqual(Object other) {
        return other instanceof VIZCaptureRequest;
    }

    /**
     * Two requests are equal when all fourteen fields match, each compared null-safely. Both null
     * counts as a match, and one null against a value does not, so an unset flag (null) differs
     * from Boolean.FALSE. The wrapper fields are checked first and the two String fields last, and
     * the first mismatch returns false at once.
     */
    @Override
    public boolean equals(Object o) {
        // A request always equals itself, so no field needs checking.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so this also rejects a null argument before the cast can
        // be reached.
        if (!(o instanceof VIZCaptureRequest)) {
            return false;
        }
        VIZCaptureRequest other = (VIZCaptureRequest) o;
        // Asks the other side the same question, as described at canEqual; with no subclass
        // involved this check always passes.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$requireSharpImage = this.requireSharpImage;
        Object other$requireSharpImage = other.requireSharpImage;
        // The null-safe pattern repeated for every field: a null on this side requires a null on
        // the other, otherwise the value's own equals decides.
        if (this$requireSharpImage == null ? other$requireSharpImage != null : !this$requireSharpImage.equals(other$requireSharpImage)) {
            return false;
        }
        Object this$requireNoGlareOnDocument = this.requireNoGlareOnDocument;
        Object other$requireNoGlareOnDocument = other.requireNoGlareOnDocument;
        if (this$requireNoGlareOnDocument == null ? other$requireNoGlareOnDocument != null : !this$requireNoGlareOnDocument.equals(other$requireNoGlareOnDocument)) {
            return false;
        }
        Object this$requireNoFingerOnDocument = this.requireNoFingerOnDocument;
        Object other$requireNoFingerOnDocument = other.requireNoFingerOnDocument;
        if (this$requireNoFingerOnDocument == null ? other$requireNoFingerOnDocument != null : !this$requireNoFingerOnDocument.equals(other$requireNoFingerOnDocument)) {
            return false;
        }
        Object this$requireMRZ = this.requireMRZ;
        Object other$requireMRZ = other.requireMRZ;
        if (this$requireMRZ == null ? other$requireMRZ != null : !this$requireMRZ.equals(other$requireMRZ)) {
            return false;
        }
        Object this$requireFaceImage = this.requireFaceImage;
        Object other$requireFaceImage = other.requireFaceImage;
        if (this$requireFaceImage == null ? other$requireFaceImage != null : !this$requireFaceImage.equals(other$requireFaceImage)) {
            return false;
        }
        Object this$requireQRCode = this.requireQRCode;
        Object other$requireQRCode = other.requireQRCode;
        if (this$requireQRCode == null ? other$requireQRCode != null : !this$requireQRCode.equals(other$requireQRCode)) {
            return false;
        }
        Object this$allowLoweringQualityRequirements = this.allowLoweringQualityRequirements;
        Object other$allowLoweringQualityRequirements = other.allowLoweringQualityRequirements;
        if (this$allowLoweringQualityRequirements == null ? other$allowLoweringQualityRequirements != null : !this$allowLoweringQualityRequirements.equals(other$allowLoweringQualityRequirements)) {
            return false;
        }
        Object this$allowDisregardingFaceImageRequirement = this.allowDisregardingFaceImageRequirement;
        Object other$allowDisregardingFaceImageRequirement = other.allowDisregardingFaceImageRequirement;
        if (this$allowDisregardingFaceImageRequirement == null ? other$allowDisregardingFaceImageRequirement != null : !this$allowDisregardingFaceImageRequirement.equals(other$allowDisregardingFaceImageRequirement)) {
            return false;
        }
        Object this$allowDisregardingMRZRequirement = this.allowDisregardingMRZRequirement;
        Object other$allowDisregardingMRZRequirement = other.allowDisregardingMRZRequirement;
        if (this$allowDisregardingMRZRequirement == null ? other$allowDisregardingMRZRequirement != null : !this$allowDisregardingMRZRequirement.equals(other$allowDisregardingMRZRequirement)) {
            return false;
        }
        Object this$allowDisregardingQRCodeRequirement = this.allowDisregardingQRCodeRequirement;
        Object other$allowDisregardingQRCodeRequirement = other.allowDisregardingQRCodeRequirement;
        if (this$allowDisregardingQRCodeRequirement == null ? other$allowDisregardingQRCodeRequirement != null : !this$allowDisregardingQRCodeRequirement.equals(other$allowDisregardingQRCodeRequirement)) {
            return false;
        }
        // allowManualCaptureAfter is a boxed Long, so Long.equals compares by numeric value: two
        // separately boxed 3000L values count as equal here.
        Object this$allowManualCaptureAfter = this.allowManualCaptureAfter;
        Object other$allowManualCaptureAfter = other.allowManualCaptureAfter;
        if (this$allowManualCaptureAfter == null ? other$allowManualCaptureAfter != null : !this$allowManualCaptureAfter.equals(other$allowManualCaptureAfter)) {
            return false;
        }
        Object this$fastCaptureMode = this.fastCaptureMode;
        Object other$fastCaptureMode = other.fastCaptureMode;
        if (this$fastCaptureMode == null ? other$fastCaptureMode != null : !this$fastCaptureMode.equals(other$fastCaptureMode)) {
            return false;
        }
        // The String fields come last, and String.equals compares them case-sensitively, so
        // descriptions differing only in letter case make the requests unequal.
        Object this$description = this.description;
        Object other$description = other.description;
        if (this$description == null ? other$description != null : !this$description.equals(other$description)) {
            return false;
        }
        Object this$mrzValidation = this.mrzValidation;
        Object other$mrzValidation = other.mrzValidation;
        if (this$mrzValidation == null ? other$mrzValidation != null : !this$mrzValidation.equals(other$mrzValidation)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the same fourteen fields as equals into one int, so equal requests always get equal
     * hashes. It starts at 1, then for each field multiplies the running value by 59 and adds the
     * field's hash, using 43 for null. Example: requireSharpImage = TRUE gives 59*1 + 1231 = 1290
     * (Boolean.TRUE hashes to 1231, FALSE to 1237), and a null requireNoGlareOnDocument then gives
     * 1290*59 + 43 = 76153. Int overflow wraps silently, which only scrambles the value further.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        // With the seed of 1, a null first field still contributes: the first step yields 59 + 43
        // = 102.
        int result = 1;
        Object $requireSharpImage = this.requireSharpImage;
        int result_temp = PRIME * result + ($requireSharpImage == null ? 43 : $requireSharpImage.hashCode());
        Object $requireNoGlareOnDocument = this.requireNoGlareOnDocument;
        result_temp = result_temp * PRIME + ($requireNoGlareOnDocument == null ? 43 : $requireNoGlareOnDocument.hashCode());
        Object $requireNoFingerOnDocument = this.requireNoFingerOnDocument;
        result_temp = result_temp * PRIME + ($requireNoFingerOnDocument == null ? 43 : $requireNoFingerOnDocument.hashCode());
        Object $requireMRZ = this.requireMRZ;
        result_temp = result_temp * PRIME + ($requireMRZ == null ? 43 : $requireMRZ.hashCode());
        Object $requireFaceImage = this.requireFaceImage;
        result_temp = result_temp * PRIME + ($requireFaceImage == null ? 43 : $requireFaceImage.hashCode());
        Object $requireQRCode = this.requireQRCode;
        result_temp = result_temp * PRIME + ($requireQRCode == null ? 43 : $requireQRCode.hashCode());
        Object $allowLoweringQualityRequirements = this.allowLoweringQualityRequirements;
        result_temp = result_temp * PRIME + ($allowLoweringQualityRequirements == null ? 43 : $allowLoweringQualityRequirements.hashCode());
        Object $allowDisregardingFaceImageRequirement = this.allowDisregardingFaceImageRequirement;
        result_temp = result_temp * PRIME + ($allowDisregardingFaceImageRequirement == null ? 43 : $allowDisregardingFaceImageRequirement.hashCode());
        Object $allowDisregardingMRZRequirement = this.allowDisregardingMRZRequirement;
        result_temp = result_temp * PRIME + ($allowDisregardingMRZRequirement == null ? 43 : $allowDisregardingMRZRequirement.hashCode());
        Object $allowDisregardingQRCodeRequirement = this.allowDisregardingQRCodeRequirement;
        result_temp = result_temp * PRIME + ($allowDisregardingQRCodeRequirement == null ? 43 : $allowDisregardingQRCodeRequirement.hashCode());
        Object $allowManualCaptureAfter = this.allowManualCaptureAfter;
        result_temp = result_temp * PRIME + ($allowManualCaptureAfter == null ? 43 : $allowManualCaptureAfter.hashCode());
        Object $fastCaptureMode = this.fastCaptureMode;
        result_temp = result_temp * PRIME + ($fastCaptureMode == null ? 43 : $fastCaptureMode.hashCode());
        // The fold depends on order, so swapping two fields here gives a different hash for the
        // same data, though equality is unaffected.
        Object $description = this.description;
        result_temp = result_temp * PRIME + ($description == null ? 43 : $description.hashCode());
        Object $mrzValidation = this.mrzValidation;
        result_temp = result_temp * PRIME + ($mrzValidation == null ? 43 : $mrzValidation.hashCode());
        return result_temp;
    }

    /**
     * Each setter stores the value as given, null included, and none of them validate. Setting a
     * flag to null rather than false changes both equals and hashCode.
     */
    public void setAllowDisregardingFaceImageRequirement(Boolean allowDisregardingFaceImageRequirement) {
        this.allowDisregardingFaceImageRequirement = allowDisregardingFaceImageRequirement;
    }

    public void setAllowDisregardingMRZRequirement(Boolean allowDisregardingMRZRequirement) {
        this.allowDisregardingMRZRequirement = allowDisregardingMRZRequirement;
    }

    public void setAllowDisregardingQRCodeRequirement(Boolean allowDisregardingQRCodeRequirement) {
        this.allowDisregardingQRCodeRequirement = allowDisregardingQRCodeRequirement;
    }

    public void setAllowLoweringQualityRequirements(Boolean allowLoweringQualityRequirements) {
        this.allowLoweringQualityRequirements = allowLoweringQualityRequirements;
    }

    /**
     * No unit or range check is made: any Long, including null, zero or a negative value, is
     * stored unchanged.
     */
    public void setAllowManualCaptureAfter(Long allowManualCaptureAfter) {
        this.allowManualCaptureAfter = allowManualCaptureAfter;
    }

    /**
     * The description takes part in equals and hashCode. Two requests with identical flags but
     * different descriptions are therefore not equal.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setFastCaptureMode(Boolean fastCaptureMode) {
        this.fastCaptureMode = fastCaptureMode;
    }

    /**
     * Stored as a free-form String; nothing here checks it against any set of allowed values.
     */
    public void setMrzValidation(String mrzValidation) {
        this.mrzValidation = mrzValidation;
    }

    public void setRequireFaceImage(Boolean requireFaceImage) {
        this.requireFaceImage = requireFaceImage;
    }

    public void setRequireMRZ(Boolean requireMRZ) {
        this.requireMRZ = requireMRZ;
    }

    public void setRequireNoFingerOnDocument(Boolean requireNoFingerOnDocument) {
        this.requireNoFingerOnDocument = requireNoFingerOnDocument;
    }

    public void setRequireNoGlareOnDocument(Boolean requireNoGlareOnDocument) {
        this.requireNoGlareOnDocument = requireNoGlareOnDocument;
    }

    public void setRequireQRCode(Boolean requireQRCode) {
        this.requireQRCode = requireQRCode;
    }

    public void setRequireSharpImage(Boolean requireSharpImage) {
        this.requireSharpImage = requireSharpImage;
    }

    @Override
    public String toString() {
        // Builds the text by concatenating a decoded label before each field value and a closing
        // piece after the last. The labels come from StringDecoder under fifteen consecutive
        // numeric keys, one more than the number of fields. Null fields print as the word null
        // through string concatenation. The order differs from equals: description comes first,
        // and mrzValidation sits between the QR permission flag and allowManualCaptureAfter.
        return StringDecoder.decode(32960) + this.description + StringDecoder.decode(32961) + this.requireSharpImage + StringDecoder.decode(32962) + this.requireNoGlareOnDocument + StringDecoder.decode(32963) + this.requireNoFingerOnDocument + StringDecoder.decode(32964) + this.requireMRZ + StringDecoder.decode(32965) + this.requireFaceImage + StringDecoder.decode(32966) + this.requireQRCode + StringDecoder.decode(32967) + this.allowLoweringQualityRequirements + StringDecoder.decode(32968) + this.allowDisregardingFaceImageRequirement + StringDecoder.decode(32969) + this.allowDisregardingMRZRequirement + StringDecoder.decode(32970) + this.allowDisregardingQRCodeRequirement + StringDecoder.decode(32971) + this.mrzValidation + StringDecoder.decode(32972) + this.allowManualCaptureAfter + StringDecoder.decode(32973) + this.fastCaptureMode + StringDecoder.decode(32974);
    }
}
