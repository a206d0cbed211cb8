/*
 * Describes, as a mutable value object, the conditions for one capture: a description, six require
 * flags, four allow flags, an MRZValidation level and an allowManualCaptureAfter number. The flags
 * are Boolean wrappers, so each one has three states, and equals and hashCode keep null apart from
 * false. Instances come from the thirteen-argument constructor or of(), or start empty and are
 * filled through setters; no combination of values is checked. VIZCapture holds one of these and
 * calls its equals and hashCode when two captures are compared. toString places every field's
 * value between text fragments fetched from StringDecoder by number.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

public class VIZCaptureRequest implements Serializable {
  /**
   * A fixed UID lets Java serialization read older streams after compatible changes such as new
   * fields.
   */
  private static final long serialVersionUID = 0L;
  
  private String description;
  /**
   * Each Boolean field may be null, TRUE or FALSE; a reader that unboxes it to boolean gets a
   * NullPointerException when it is null.
   */
  private Boolean requireSharpImage;
  private Boolean requireNoGlareOnDocument;
  private Boolean requireNoFingerOnDocument;
  private Boolean requireMRZ;
  private Boolean requireQRCode;
  private Boolean requireFaceImage;
  /**
   * The allow flags are stored with no link to the require flags, so an allow flag set to TRUE
   * next to a require flag set to FALSE is accepted as is.
   */
  private Boolean allowLoweringQualityRequirements;
  private Boolean allowDisregardingFaceImageRequirement;
  private Boolean allowDisregardingMRZRequirement;
  private Boolean allowDisregardingQRCodeRequirement;
  private MRZValidation mrzValidation;
  /**
   * A null here differs from 0 in equals and hashCode.
   */
  private Long allowManualCaptureAfter;
  
  static {
    // Runs once at class initialization, so it always comes before any toString call on an
    // instance.
    StringDecoder.register(VIZCaptureRequest.class, 1668);
  }
  
  /**
   * Three levels; the mrzValidation field may also be null, which counts as a fourth distinct
   * value in equals and hashCode.
   */
  public enum MRZValidation {
    NO_VALIDATION,
    ACCESS_CONTROL,
    FULL
  }
  
  /**
   * Arguments go to the constructor in the same order; the ten Boolean positions sit next to each
   * other, so swapping two of them still compiles and silently changes meaning.
   */
  public static VIZCaptureRequest of(String description, Boolean requireSharpImage,
      Boolean requireNoGlareOnDocument, Boolean requireNoFingerOnDocument, Boolean requireMRZ,
      Boolean requireQRCode, Boolean requireFaceImage, Boolean allowLoweringQualityRequirements,
      Boolean allowDisregardingFaceImageRequirement, Boolean allowDisregardingMRZRequirement,
      Boolean allowDisregardingQRCodeRequirement, MRZValidation mrzValidation,
      Long allowManualCaptureAfter) {
    return new VIZCaptureRequest(description, requireSharpImage, requireNoGlareOnDocument,
        requireNoFingerOnDocument, requireMRZ, requireQRCode, requireFaceImage,
        allowLoweringQualityRequirements, allowDisregardingFaceImageRequirement,
        allowDisregardingMRZRequirement, allowDisregardingQRCodeRequirement, mrzValidation,
        allowManualCaptureAfter);
  }
  
  /**
   * Compares all thirteen fields, in an order that differs from declaration order; the result does
   * not depend on that order, since any single mismatch returns false.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    VIZCaptureRequest other = (VIZCaptureRequest) obj;
    // Null matches only null; otherwise Boolean.equals compares values, so TRUE and FALSE differ
    // and FALSE and null differ.
    if (allowDisregardingFaceImageRequirement == null) {
      if (other.allowDisregardingFaceImageRequirement != null)
        return false;
    } else if (!allowDisregardingFaceImageRequirement.equals(other.allowDisregardingFaceImageRequirement))
      return false;
    if (allowDisregardingMRZRequirement == null) {
      if (other.allowDisregardingMRZRequirement != null)
        return false;
    } else if (!allowDisregardingMRZRequirement.equals(other.allowDisregardingMRZRequirement))
      return false;
    if (allowDisregardingQRCodeRequirement == null) {
      if (other.allowDisregardingQRCodeRequirement != null)
        return false;
    } else if (!allowDisregardingQRCodeRequirement.equals(other.allowDisregardingQRCodeRequirement))
      return false;
    if (allowLoweringQualityRequirements == null) {
      if (other.allowLoweringQualityRequirements != null)
        return false;
    } else if (!allowLoweringQualityRequirements.equals(other.allowLoweringQualityRequirements))
      return false;
    // Long.equals compares values, so two separate Long objects holding the same number match.
    if (allowManualCaptureAfter == null) {
      if (other.allowManualCaptureAfter != null)
        return false;
    } else if (!allowManualCaptureAfter.equals(other.allowManualCaptureAfter))
      return false;
    if (description == null) {
      if (other.description != null)
        return false;
    } else if (!description.equals(other.description))
      return false;
    // Enum constants are singletons, so reference comparison is enough here.
    if (mrzValidation != other.mrzValidation)
      return false;
    if (requireNoFingerOnDocument == null) {
      if (other.requireNoFingerOnDocument != null)
        return false;
    } else if (!requireNoFingerOnDocument.equals(other.requireNoFingerOnDocument))
      return false;
    if (requireNoGlareOnDocument == null) {
      if (other.requireNoGlareOnDocument != null)
        return false;
    } else if (!requireNoGlareOnDocument.equals(other.requireNoGlareOnDocument))
      return false;
    if (requireFaceImage == null) {
      if (other.requireFaceImage != null)
        return false;
    } else if (!requireFaceImage.equals(other.requireFaceImage))
      return false;
    if (requireMRZ == null) {
      if (other.requireMRZ != null)
        return false;
    } else if (!requireMRZ.equals(other.requireMRZ))
      return false;
    if (requireQRCode == null) {
      if (other.requireQRCode != null)
        return false;
    } else if (!requireQRCode.equals(other.requireQRCode))
      return false;
    if (requireSharpImage == null) {
      if (other.requireSharpImage != null)
        return false;
    } else if (!requireSharpImage.equals(other.requireSharpImage))
      return false;
    return true;
  }

  /**
   * Returns the stored wrapper, which may be null, so a caller must check for null before treating
   * it as a boolean.
   */
  public Boolean getAllowDisregardingFaceImageRequirement() {
    return allowDisregardingFaceImageRequirement;
  }

  public Boolean getAllowDisregardingMRZRequirement() {
    return allowDisregardingMRZRequirement;
  }

  public Boolean getAllowDisregardingQRCodeRequirement() {
    return allowDisregardingQRCodeRequirement;
  }

  public Boolean getAllowLoweringQualityRequirements() {
    return allowLoweringQualityRequirements;
  }

  public Long getAllowManualCaptureAfter() {
    return allowManualCaptureAfter;
  }

  public String getDescription() {
    return description;
  }

  public MRZValidation getMrzValidation() {
    return mrzValidation;
  }

  public Boolean getRequireFaceImage() {
    return requireFaceImage;
  }

  public Boolean getRequireMRZ() {
    return requireMRZ;
  }

  public Boolean getRequireNoFingerOnDocument() {
    return requireNoFingerOnDocument;
  }

  public Boolean getRequireNoGlareOnDocument() {
    return requireNoGlareOnDocument;
  }

  public Boolean getRequireQRCode() {
    return requireQRCode;
  }

  public Boolean getRequireSharpImage() {
    return requireSharpImage;
  }

  @Override
  public int hashCode() {
    // Covers the same thirteen fields as equals, so equal requests always hash alike; the int
    // arithmetic wraps silently on overflow, which is harmless for hashing.
    final int prime = 31;
    int result = 1;
    // Boolean.hashCode gives 1231 for TRUE and 1237 for FALSE, and null adds 0 here.
    result = prime
      * result
      + ((allowDisregardingFaceImageRequirement == null) ? 0
          : allowDisregardingFaceImageRequirement.hashCode());
    result = prime
      * result
      + ((allowDisregardingMRZRequirement == null) ? 0 : allowDisregardingMRZRequirement.hashCode());
    result = prime
      * result
      + ((allowDisregardingQRCodeRequirement == null) ? 0
          : allowDisregardingQRCodeRequirement.hashCode());
    result = prime
      * result
      + ((allowLoweringQualityRequirements == null) ? 0 : allowLoweringQualityRequirements
          .hashCode());
    // Long.hashCode folds the high 32 bits into the low 32 bits by XOR.
    result = prime
      * result
      + ((allowManualCaptureAfter == null) ? 0 : allowManualCaptureAfter.hashCode());
    result = prime * result + ((description == null) ? 0 : description.hashCode());
    // An enum hash is its identity hash and can differ between JVM runs, so this value should not
    // be stored or compared across processes.
    result = prime * result + ((mrzValidation == null) ? 0 : mrzValidation.hashCode());
    result = prime * result +
      ((requireNoFingerOnDocument == null) ? 0 : requireNoFingerOnDocument.hashCode());
    result = prime * result +
      ((requireNoGlareOnDocument == null) ? 0 : requireNoGlareOnDocument.hashCode());
    result = prime * result +
      ((requireFaceImage == null) ? 0 : requireFaceImage.hashCode());
    result = prime * result +
      ((requireMRZ == null) ? 0 : requireMRZ.hashCode());
    result = prime * result +
      ((requireQRCode == null) ? 0 : requireQRCode.hashCode());
    // requireSharpImage is the last term, so two requests that differ only in TRUE versus FALSE
    // here get hashes exactly 6 apart (1237 minus 1231).
    result = prime * result +
      ((requireSharpImage == null) ? 0 : requireSharpImage.hashCode());
    return result;
  }

  /**
   * Setters do no checking, and changing a field after the request is stored in a hash-based
   * collection changes its hash and breaks lookups.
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

  public void setAllowManualCaptureAfter(Long allowManualCaptureAfter) {
    this.allowManualCaptureAfter = allowManualCaptureAfter;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setMrzValidation(MRZValidation mrzValidation) {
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
    // Prints in declaration order, unlike equals, with fourteen fragments around the thirteen
    // values; null fields print as the text null.
    return StringDecoder.decode(4109) + description +
        StringDecoder.decode(4110) + requireSharpImage +
        StringDecoder.decode(4111) + requireNoGlareOnDocument +
      StringDecoder.decode(4112) + requireNoFingerOnDocument +
        StringDecoder.decode(4113) + requireMRZ +
        StringDecoder.decode(4114) + requireQRCode +
        StringDecoder.decode(4115) + requireFaceImage +
        StringDecoder.decode(4116) + allowLoweringQualityRequirements +
        StringDecoder.decode(4117) + allowDisregardingFaceImageRequirement +
        StringDecoder.decode(4118) + allowDisregardingMRZRequirement +
        StringDecoder.decode(4119) + allowDisregardingQRCodeRequirement +
      StringDecoder.decode(4120) + mrzValidation +
      StringDecoder.decode(4121) + allowManualCaptureAfter +
      StringDecoder.decode(4122);
  }

  /**
   * Leaves every field null, so two instances built this way are equal.
   */
  public VIZCaptureRequest() {
  }
  
  /**
   * Stores each argument as given, with no defaults for nulls.
   */
  public VIZCaptureRequest(String description, Boolean requireSharpImage,
      Boolean requireNoGlareOnDocument, Boolean requireNoFingerOnDocument, Boolean requireMRZ,
      Boolean requireQRCode, Boolean requireFaceImage, Boolean allowLoweringQualityRequirements,
      Boolean allowDisregardingFaceImageRequirement, Boolean allowDisregardingMRZRequirement,
      Boolean allowDisregardingQRCodeRequirement, MRZValidation mrzValidation,
      Long allowManualCaptureAfter) {
    this.description = description;
    this.requireSharpImage = requireSharpImage;
    this.requireNoGlareOnDocument = requireNoGlareOnDocument;
    this.requireNoFingerOnDocument = requireNoFingerOnDocument;
    this.requireMRZ = requireMRZ;
    this.requireQRCode = requireQRCode;
    this.requireFaceImage = requireFaceImage;
    this.allowLoweringQualityRequirements = allowLoweringQualityRequirements;
    this.allowDisregardingFaceImageRequirement = allowDisregardingFaceImageRequirement;
    this.allowDisregardingMRZRequirement = allowDisregardingMRZRequirement;
    this.allowDisregardingQRCodeRequirement = allowDisregardingQRCodeRequirement;
    this.mrzValidation = mrzValidation;
    this.allowManualCaptureAfter = allowManualCaptureAfter;
  }
  
  
}
