/*
 * Records the outcome of one VIZ capture as nullable values filled in through setters: the mode
 * and page configuration used, nested dimension, quality, feature and OCR results, two timings
 * relative to capture start, an attempt count and a file size. Unlike the request class it has
 * getters, and equals, hashCode and toString read every field through them. A subclass that
 * overrides a getter therefore changes how instances compare, hash and print. How the nested
 * objects compare depends on their own equals methods.
 */
package nl.galtatia.logging.data;

import strings.StringDecoder;

/**
 * VIZCaptureResult
 *      <p/>
 *      Describes the result of the VIZ capture.
 */
public class VIZCaptureResult {

    /**
     * The capture mode used.
     */
    private String captureMode;

    /**
     * The dimension found.
     */
    private Dimension dimension;

    /**
     * The quality criteria.
     */
    private QualityCriteria qualityCriteria;

    /**
     * The Features found.
     */
    private Features features;

    /**
     * The OCR result
     */
    private MRZOCR ocrResult;

    /**
     * This name takes part in equality: two results with identical measurements but different
     * configuration names are not equal.
     */
    private String pageCaptureConfigurationName;

    /**
     * Time after capture started at which the document was first seen.
     */
    private Long documentFirstSeenAfter;

    /**
     * Time after capture started at which the document was captured.
     */
    private Long documentCapturedAfter;

    /**
     * Integer rather than int, so null can mean not recorded; null and 0 are different values for
     * equals and hashCode.
     */
    private Integer numberOfFullResAttempts;

    /**
     * As a boxed Integer it holds at most Integer.MAX_VALUE, and a null here adds 43 in hashCode.
     */
    private Integer fileSize;

    /**
     * Same role as in the request class: it lets a subclass refuse equality with a plain result so
     * that equals stays symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof VIZCaptureResult;
    }

    /**
     * Compares all ten fields null-safely: the Long and Integer values first, then the two
     * Strings, then features, qualityCriteria, ocrResult and dimension. For a nested type that
     * does not override equals, only the same instance matches.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VIZCaptureResult)) {
            return false;
        }
        VIZCaptureResult other = (VIZCaptureResult) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Values are read through the getters, not the fields, so an overriding getter in a
        // subclass decides what is compared.
        Object this$documentFirstSeenAfter = this.getDocumentFirstSeenAfter();
        Object other$documentFirstSeenAfter = other.getDocumentFirstSeenAfter();
        if (this$documentFirstSeenAfter == null ? other$documentFirstSeenAfter != null : !this$documentFirstSeenAfter.equals(other$documentFirstSeenAfter)) {
            return false;
        }
        Object this$documentCapturedAfter = this.getDocumentCapturedAfter();
        Object other$documentCapturedAfter = other.getDocumentCapturedAfter();
        if (this$documentCapturedAfter == null ? other$documentCapturedAfter != null : !this$documentCapturedAfter.equals(other$documentCapturedAfter)) {
            return false;
        }
        Object this$numberOfFullResAttempts = this.getNumberOfFullResAttempts();
        Object other$numberOfFullResAttempts = other.getNumberOfFullResAttempts();
        if (this$numberOfFullResAttempts == null ? other$numberOfFullResAttempts != null : !this$numberOfFullResAttempts.equals(other$numberOfFullResAttempts)) {
            return false;
        }
        Object this$fileSize = this.getFileSize();
        Object other$fileSize = other.getFileSize();
        if (this$fileSize == null ? other$fileSize != null : !this$fileSize.equals(other$fileSize)) {
            return false;
        }
        Object this$captureMode = this.getCaptureMode();
        Object other$captureMode = other.getCaptureMode();
        if (this$captureMode == null ? other$captureMode != null : !this$captureMode.equals(other$captureMode)) {
            return false;
        }
        Object this$pageCaptureConfigurationName = this.getPageCaptureConfigurationName();
        Object other$pageCaptureConfigurationName = other.getPageCaptureConfigurationName();
        if (this$pageCaptureConfigurationName == null ? other$pageCaptureConfigurationName != null : !this$pageCaptureConfigurationName.equals(other$pageCaptureConfigurationName)) {
            return false;
        }
        // Each nested object is compared by calling its own equals, so the result depends entirely
        // on that type.
        Object this$features = this.getFeatures();
        Object other$features = other.getFeatures();
        if (this$features == null ? other$features != null : !this$features.equals(other$features)) {
            return false;
        }
        Object this$qualityCriteria = this.getQualityCriteria();
        Object other$qualityCriteria = other.getQualityCriteria();
        if (this$qualityCriteria == null ? other$qualityCriteria != null : !this$qualityCriteria.equals(other$qualityCriteria)) {
            return false;
        }
        Object this$ocrResult = this.getOcrResult();
        Object other$ocrResult = other.getOcrResult();
        if (this$ocrResult == null ? other$ocrResult != null : !this$ocrResult.equals(other$ocrResult)) {
            return false;
        }
        Object this$dimension = this.getDimension();
        Object other$dimension = other.getDimension();
        if (this$dimension == null ? other$dimension != null : !this$dimension.equals(other$dimension)) {
            return false;
        }
        return true;
    }

    public String getCaptureMode() {
        return this.captureMode;
    }

    public Dimension getDimension() {
        return this.dimension;
    }

    public Long getDocumentCapturedAfter() {
        return this.documentCapturedAfter;
    }

    public Long getDocumentFirstSeenAfter() {
        return this.documentFirstSeenAfter;
    }

    public Features getFeatures() {
        return this.features;
    }

    public Integer getFileSize() {
        return this.fileSize;
    }

    public Integer getNumberOfFullResAttempts() {
        return this.numberOfFullResAttempts;
    }

    public MRZOCR getOcrResult() {
        return this.ocrResult;
    }

    public String getPageCaptureConfigurationName() {
        return this.pageCaptureConfigurationName;
    }

    public QualityCriteria getQualityCriteria() {
        return this.qualityCriteria;
    }

    /**
     * Uses the same ten fields in the same order as equals, with seed 1, multiplier 59 and 43 for
     * null. Example: documentFirstSeenAfter = 5L hashes to 5, because Long XORs its high and low
     * 32 bits, so the first step gives 59*1 + 5 = 64. A null documentCapturedAfter then gives
     * 64*59 + 43 = 3819.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $documentFirstSeenAfter = this.getDocumentFirstSeenAfter();
        int result_temp = PRIME * result + ($documentFirstSeenAfter == null ? 43 : $documentFirstSeenAfter.hashCode());
        Object $documentCapturedAfter = this.getDocumentCapturedAfter();
        result_temp = result_temp * PRIME + ($documentCapturedAfter == null ? 43 : $documentCapturedAfter.hashCode());
        Object $numberOfFullResAttempts = this.getNumberOfFullResAttempts();
        result_temp = result_temp * PRIME + ($numberOfFullResAttempts == null ? 43 : $numberOfFullResAttempts.hashCode());
        Object $fileSize = this.getFileSize();
        result_temp = result_temp * PRIME + ($fileSize == null ? 43 : $fileSize.hashCode());
        Object $captureMode = this.getCaptureMode();
        result_temp = result_temp * PRIME + ($captureMode == null ? 43 : $captureMode.hashCode());
        Object $pageCaptureConfigurationName = this.getPageCaptureConfigurationName();
        result_temp = result_temp * PRIME + ($pageCaptureConfigurationName == null ? 43 : $pageCaptureConfigurationName.hashCode());
        Object $features = this.getFeatures();
        result_temp = result_temp * PRIME + ($features == null ? 43 : $features.hashCode());
        Object $qualityCriteria = this.getQualityCriteria();
        result_temp = result_temp * PRIME + ($qualityCriteria == null ? 43 : $qualityCriteria.hashCode());
        Object $ocrResult = this.getOcrResult();
        result_temp = result_temp * PRIME + ($ocrResult == null ? 43 : $ocrResult.hashCode());
        Object $dimension = this.getDimension();
        // Nested hashes come from the nested objects at call time. If one of them changes after
        // this result has been put in a hash-based set, the stored hash is stale.
        result_temp = result_temp * PRIME + ($dimension == null ? 43 : $dimension.hashCode());
        return result_temp;
    }

    /**
     * The setters keep the given reference. Nested objects therefore stay shared with the caller,
     * and later changes to them show up in this result's equals, hashCode and toString.
     */
    public void setCaptureMode(String captureMode) {
        this.captureMode = captureMode;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }

    /**
     * Nothing checks that documentCapturedAfter is at or after documentFirstSeenAfter; any pair of
     * values is stored.
     */
    public void setDocumentCapturedAfter(Long documentCapturedAfter) {
        this.documentCapturedAfter = documentCapturedAfter;
    }

    public void setDocumentFirstSeenAfter(Long documentFirstSeenAfter) {
        this.documentFirstSeenAfter = documentFirstSeenAfter;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public void setNumberOfFullResAttempts(Integer numberOfFullResAttempts) {
        this.numberOfFullResAttempts = numberOfFullResAttempts;
    }

    public void setOcrResult(MRZOCR ocrResult) {
        this.ocrResult = ocrResult;
    }

    public void setPageCaptureConfigurationName(String pageCaptureConfigurationName) {
        this.pageCaptureConfigurationName = pageCaptureConfigurationName;
    }

    public void setQualityCriteria(QualityCriteria qualityCriteria) { this.qualityCriteria = qualityCriteria;
    }

    @Override public String toString() {
        // Concatenates a decoded label before each value and a closing piece at the end, using
        // eleven consecutive StringDecoder keys for ten fields. Nested objects print through their
        // own toString, and nulls print as the word null.
        return StringDecoder.decode(7680) + this.getCaptureMode() + StringDecoder.decode(7681) + this.getPageCaptureConfigurationName() + StringDecoder.decode(7682) + this.getFeatures() + StringDecoder.decode(7683) + this.getQualityCriteria() + StringDecoder.decode(7684) + this.getOcrResult() + StringDecoder.decode(7685) + this.getDocumentFirstSeenAfter() + StringDecoder.decode(7686) + this.getDocumentCapturedAfter() + StringDecoder.decode(7687) + this.getNumberOfFullResAttempts() + StringDecoder.decode(7688) + this.getDimension() + StringDecoder.decode(7689) + this.getFileSize() + StringDecoder.decode(7690);
    }
}
