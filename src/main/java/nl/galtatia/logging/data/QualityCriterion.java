/*
 * Pairs a three-state required flag (true, false or null) with a result string as an immutable
 * value. Instances come only from the static factory because the constructor is private. Both
 * fields may be null, and equals and hashCode compare them null-safely.
 */
package nl.galtatia.logging.data;

import strings.StringDecoder;

public class QualityCriterion {

    private final Boolean required;
    private final String result;

    private QualityCriterion(final Boolean required, final String result) {
        this.required = required;
        this.result = result;
    }

    public static QualityCriterion of(final Boolean required, final String result) {
        return new QualityCriterion(required, result);
    }

    protected boolean canEqual(final Object other) {
        return other instanceof QualityCriterion;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof QualityCriterion)) {
            return false;
        }
        final QualityCriterion other = (QualityCriterion) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (required == null ? other.required != null : !required.equals(other.required)) {
            return false;
        }
        if (result == null ? other.result != null : !result.equals(other.result)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 59;
        int hash = 1;
        // Example: of(true, null) gives 1*59+1231=1290, since Boolean.TRUE hashes to 1231, then
        // 1290*59+43=76153. of(null, null) gives 102, then 6061.
        hash = hash * prime + (required == null ? 43 : required.hashCode());
        hash = hash * prime + (result == null ? 43 : result.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        // Alternates StringDecoder fragments with the flag and result; null values print as
        // "null".
        return StringDecoder.decode(6982) + required
                + StringDecoder.decode(6983) + result
                + StringDecoder.decode(6984);
    }

}
