package nl.galtatia.mrtd.model;

import java.util.Set;

import strings.Q;

/**
 * The actual configuration that was used in performing OCR.
 */
public class OCRConfiguration extends Timestamped<OCRConfiguration> {
    private static final long serialVersionUID = 0L;

    /**
     * The sizes allowed.
     */
    private Set<Dimension> allowedSizes;

    /**
     * Whether or not the OCR default correctness criterion was used.
     */
    private Boolean defaultCorrectnessCriterionUsed;

    /**
     * The OCR diligence.
     */
    private Integer diligence;

    /**
     * The OCR focus mode.
     */
    private String focusMode;

    /**
     * The OCR scale mode.
     */
    private String scaleMode;

    static {
        Q.a(OCRConfiguration.class, 413);
    }

    /**
     * Constructor.
     */
    public OCRConfiguration() {
        super(OCRConfiguration.class);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The inherited fields are compared first. obj may be null at that point, so the getClass
        // call below is safe only if super.equals returns false for null.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final OCRConfiguration other = (OCRConfiguration) obj;

        // Checks on allowedSizes, considering null and empty set to be same
        if (allowedSizes == null || allowedSizes.isEmpty()) {
            if (other.allowedSizes != null && !other.allowedSizes.isEmpty()) {
                return false;
            }
        } else {
            if (other.allowedSizes == null || other.allowedSizes.isEmpty()) {
                if (allowedSizes == null || allowedSizes.isEmpty()) {
                    // Ok, now we know that both sets are null or empty,
                    //   which we consider to be same
                } else {
                    return false;
                }
            } else {
                if (!allowedSizes.equals(other.allowedSizes)) {
                    return false;
                }
            }
        }

        // Checks on the rest
        if (defaultCorrectnessCriterionUsed == null) {
            if (other.defaultCorrectnessCriterionUsed != null) {
                return false;
            }
        } else if (!defaultCorrectnessCriterionUsed.equals(other.defaultCorrectnessCriterionUsed)) {
            return false;
        }
        if (diligence == null) {
            if (other.diligence != null) {
                return false;
            }
        } else if (!diligence.equals(other.diligence)) {
            return false;
        }
        if (focusMode == null) {
            if (other.focusMode != null) {
                return false;
            }
        } else if (!focusMode.equals(other.focusMode)) {
            return false;
        }
        if (scaleMode == null) {
            if (other.scaleMode != null) {
                return false;
            }
        } else if (!scaleMode.equals(other.scaleMode)) {
            return false;
        }
        return true;
    }

    /**
     * Gets the sizes allowed.
     *
     * @return the sizes allowed.
     */
    public Set<Dimension> getAllowedSizes() {
        return allowedSizes;
    }

    /**
     * Gets whether or not the OCR default correctness criterion was used.
     *
     * @return whether or not the OCR default correctness criterion was used
     */
    public Boolean getDefaultCorrectnessCriterionUsed() {
        return defaultCorrectnessCriterionUsed;
    }

    /**
     * Gets the OCR diligence.
     *
     * @return the OCR diligence
     */
    public Integer getDiligence() {
        return diligence;
    }

    /**
     * Gets the OCR focus mode.
     *
     * @return the OCR focus mode
     */
    public String getFocusMode() {
        return focusMode;
    }

    /**
     * Gets the OCR scale mode.
     *
     * @return the OCR scale mode
     */
    public String getScaleMode() {
        return scaleMode;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();

        // Hash on allowedSizes needs to consider null and empty set to be same
        result = prime * result + (allowedSizes == null || allowedSizes.isEmpty() ? 0 : allowedSizes.hashCode());

        result = prime * result + (defaultCorrectnessCriterionUsed == null ? 0 : defaultCorrectnessCriterionUsed.hashCode());
        result = prime * result + (diligence == null ? 0 : diligence.hashCode());
        result = prime * result + (focusMode == null ? 0 : focusMode.hashCode());
        result = prime * result + (scaleMode == null ? 0 : scaleMode.hashCode());
        return result;
    }

    /**
     * Sets the sizes allowed.
     *
     * @param allowedSizes the sizes allowed.
     */
    public void setAllowedSizes(final Set<Dimension> allowedSizes) {
        this.allowedSizes = allowedSizes;
    }

    /**
     * Sets whether or not the OCR default correctness criterion was used.
     *
     * @param defaultCorrectnessCriterionUsed whether or not the OCR default correctness criterion was used
     */
    public void setDefaultCorrectnessCriterionUsed(final Boolean defaultCorrectnessCriterionUsed) {
        this.defaultCorrectnessCriterionUsed = defaultCorrectnessCriterionUsed;
    }

    /**
     * Sets the OCR diligence.
     *
     * @param diligence the OCR diligence.
     */
    public void setDiligence(final Integer diligence) {
        this.diligence = diligence;
    }

    /**
     * Sets the OCR focus mode.
     *
     * @param focusMode the OCR focus mode.
     */
    public void setFocusMode(final String focusMode) {
        this.focusMode = focusMode;
    }

    /**
     * Sets the OCR scale mode.
     *
     * @param scaleMode the OCR scale mode.
     */
    public void setScaleMode(final String scaleMode) {
        this.scaleMode = scaleMode;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return Q.a(25113) + allowedSizes + Q.a(25114) + defaultCorrectnessCriterionUsed + Q.a(25115) + diligence + Q.a(25116) + focusMode
                + Q.a(25117) + scaleMode + Q.a(25118);
    }
}
