/*
 * Records OCR settings as a mutable, serializable bean filled through setters: an array of allowed
 * sizes, a flag, a diligence level and two mode strings, any of which may be null. The array needs
 * element-wise handling, so equals, hashCode and toString use the deep Arrays helpers for it. The
 * boxed and string fields use null-safe equals and a fixed 43 for null.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.Arrays;

import strings.StringDecoder;

@SuppressWarnings("ALL")
public class OCRConfiguration implements Serializable{

    private static final long serialVersionUID = 0L;

    static {
        StringDecoder.register(OCRConfiguration.class, 994);
    }

    private Dimension[] allowedSizes;
    private Boolean defaultCorrectnessCriterionUsed;
    private Integer diligence;
    private String focusMode;
    private String scaleMode;

    /**
     * The array reference is kept rather than copied, so later changes the caller makes to its
     * elements show up in equals, hashCode and toString.
     */
    public void setAllowedSizes(final Dimension[] allowedSizes) {
        this.allowedSizes = allowedSizes;
    }

    public void setDefaultCorrectnessCriterionUsed(final Boolean defaultCorrectnessCriterionUsed) {
        this.defaultCorrectnessCriterionUsed = defaultCorrectnessCriterionUsed;
    }

    public void setDiligence(final Integer diligence) {
        this.diligence = diligence;
    }

    public void setFocusMode(final String focusMode) {
        this.focusMode = focusMode;
    }

    public void setScaleMode(final String scaleMode) {
        this.scaleMode = scaleMode;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof OCRConfiguration;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OCRConfiguration)) {
            return false;
        }
        final OCRConfiguration other = (OCRConfiguration) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (defaultCorrectnessCriterionUsed == null ? other.defaultCorrectnessCriterionUsed != null
                : !defaultCorrectnessCriterionUsed.equals(other.defaultCorrectnessCriterionUsed)) {
            return false;
        }
        if (diligence == null ? other.diligence != null : !diligence.equals(other.diligence)) {
            return false;
        }
        // deepEquals treats two null arrays as equal and a null and a non-null array as unequal.
        // Otherwise it compares the lengths and then each element in turn.
        if (!Arrays.deepEquals(allowedSizes, other.allowedSizes)) {
            return false;
        }
        if (focusMode == null ? other.focusMode != null : !focusMode.equals(other.focusMode)) {
            return false;
        }
        if (scaleMode == null ? other.scaleMode != null : !scaleMode.equals(other.scaleMode)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The fields are hashed in the same order that equals checks them; a new field must be
        // added to both methods, or equal objects could hash differently.
        final int prime = 59;
        int result = 1;
        result = result * prime + (defaultCorrectnessCriterionUsed == null ? 43 : defaultCorrectnessCriterionUsed.hashCode());
        result = result * prime + (diligence == null ? 43 : diligence.hashCode());
        // Unlike the other fields, a null array adds 0 here, because Arrays.deepHashCode returns 0
        // for null rather than the 43 used for the other null fields.
        result = result * prime + Arrays.deepHashCode(allowedSizes);
        result = result * prime + (focusMode == null ? 43 : focusMode.hashCode());
        result = result * prime + (scaleMode == null ? 43 : scaleMode.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // deepToString prints the array's elements, or "null", rather than the array's identity
        // text.
        return StringDecoder.decode(30412) + Arrays.deepToString(allowedSizes)
                + StringDecoder.decode(30413) + defaultCorrectnessCriterionUsed
                + StringDecoder.decode(30414) + diligence
                + StringDecoder.decode(30415) + focusMode
                + StringDecoder.decode(30416) + scaleMode
                + StringDecoder.decode(30417);
    }

}
