/*
 * Records the outcome of one quality check together with whether that check is required. Equality
 * and hashing cover both values.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

public class QualityCriterion implements Serializable {
    /**
     * These are the possible outcomes of a check, and the result field may also be null.
     */
    public enum Result {
        PASSED,
        FAILED,
        DEGRADED,
        DISABLED
    }

    private static final long serialVersionUID = 0L;

    private boolean required;
    private Result result;

    static {
        StringDecoder.register(QualityCriterion.class, 1533);
    }

    public QualityCriterion(boolean required, Result result) {
        this.required = required;
        this.result = result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        QualityCriterion other = (QualityCriterion) obj;
        if (required != other.required) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is enough and also treats two null
        // results as equal.
        if (result != other.result) {
            return false;
        }
        return true;
    }

    /**
     * @return the result
     */
    public Result getResult() {
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        // For example, required true and result null give 31*0+1 = 1, then 31*1+0 = 31.
        result = prime * result + (required ? 1 : 0);
        // The local variable result shadows the field, so this.result is needed to read the enum.
        // Enum hashCode is identity based and may differ between JVM runs.
        result = prime * result + ((this.result == null) ? 0 : this.result.hashCode());
        return result;
    }

    /**
     * @return the required
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * @param required the required to set
     */
    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * @param result the result to set
     */
    public void setResult(Result result) {
        this.result = result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The output shows required and result between decoded labels and ends with a bracket.
        return StringDecoder.decode(1075) + required + StringDecoder.decode(1076) + result + "]";
    }
}
