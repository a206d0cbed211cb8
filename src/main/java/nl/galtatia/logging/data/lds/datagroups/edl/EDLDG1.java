/*
 * Holds one record's values as a mutable, serializable bean: three strings, four Boolean flags, a
 * year and two Long date values. Values go in through the setters only, since there are no
 * getters, and the stored state comes back out through equals, hashCode and toString. Every field
 * is a wrapper type, so null means a value was never set, and all three methods handle null
 * explicitly. equals and hashCode visit the fields in the same order, so an added field must go
 * into both to keep equal objects hashing alike.
 */
package nl.galtatia.logging.data.lds.datagroups.edl;

import java.io.Serializable;

import strings.StringDecoder;

public class EDLDG1 implements Serializable {
    /**
     * Set explicitly, so Java serialization does not compute one from the class shape; adding or
     * removing fields keeps the same identifier.
     */
    private static final long serialVersionUID = 0L;
    private String chipIdentifier;

    private String countryCode;

    private String issuer;

    private Boolean birthPlaceExists;

    private Boolean documentNumberExists;

    private Boolean givenNamesExists;

    private Boolean lastNameExists;

    private Integer yearOfBirth;

    private Long dateOfIssue;

    private Long dateOfExpiry;

    static {
        // Sets up decoding of this class's encoded strings.
        StringDecoder.init(EDLDG1.class, 1725);
    }

    /**
     * Keeps equals symmetric with subclasses: equals asks the other object whether it accepts this
     * one, so a subclass that overrides this can refuse equality with a plain instance.
     */
    protected boolean canEqual(Object o) {
        return o instanceof EDLDG1;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EDLDG1)) {
            return false;
        }
        EDLDG1 other = (EDLDG1) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // The same null-aware check is repeated for each field: two nulls match, a null against a
        // value does not, and otherwise the wrapper's own equals decides; the first mismatch
        // returns false at once.
        if (birthPlaceExists == null ? other.birthPlaceExists != null : !birthPlaceExists.equals(other.birthPlaceExists)) {
            return false;
        }
        if (documentNumberExists == null ? other.documentNumberExists != null
                : !documentNumberExists.equals(other.documentNumberExists)) {
            return false;
        }
        if (givenNamesExists == null ? other.givenNamesExists != null : !givenNamesExists.equals(other.givenNamesExists)) {
            return false;
        }
        if (lastNameExists == null ? other.lastNameExists != null : !lastNameExists.equals(other.lastNameExists)) {
            return false;
        }
        if (yearOfBirth == null ? other.yearOfBirth != null : !yearOfBirth.equals(other.yearOfBirth)) {
            return false;
        }
        if (dateOfIssue == null ? other.dateOfIssue != null : !dateOfIssue.equals(other.dateOfIssue)) {
            return false;
        }
        if (dateOfExpiry == null ? other.dateOfExpiry != null : !dateOfExpiry.equals(other.dateOfExpiry)) {
            return false;
        }
        if (chipIdentifier == null ? other.chipIdentifier != null : !chipIdentifier.equals(other.chipIdentifier)) {
            return false;
        }
        if (countryCode == null ? other.countryCode != null : !countryCode.equals(other.countryCode)) {
            return false;
        }
        if (issuer == null ? other.issuer != null : !issuer.equals(other.issuer)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds in each field as result*59 plus its hash, with 43 used for null;
        // for example, birthPlaceExists = true gives 1*59+1231 = 1290 as the first step, and later
        // steps may overflow int silently, which only affects hash spread.
        int result = 1;
        result = result * 59 + (birthPlaceExists == null ? 43 : birthPlaceExists.hashCode());
        result = result * 59 + (documentNumberExists == null ? 43 : documentNumberExists.hashCode());
        result = result * 59 + (givenNamesExists == null ? 43 : givenNamesExists.hashCode());
        result = result * 59 + (lastNameExists == null ? 43 : lastNameExists.hashCode());
        result = result * 59 + (yearOfBirth == null ? 43 : yearOfBirth.hashCode());
        result = result * 59 + (dateOfIssue == null ? 43 : dateOfIssue.hashCode());
        result = result * 59 + (dateOfExpiry == null ? 43 : dateOfExpiry.hashCode());
        result = result * 59 + (chipIdentifier == null ? 43 : chipIdentifier.hashCode());
        result = result * 59 + (countryCode == null ? 43 : countryCode.hashCode());
        result = result * 59 + (issuer == null ? 43 : issuer.hashCode());
        return result;
    }

    /**
     * The setters store the given value as is, with no check, so passing null returns a field to
     * the unset state.
     */
    public void setBirthPlaceExists(Boolean birthPlaceExists) {
        this.birthPlaceExists = birthPlaceExists;
    }

    public void setChipIdentifier(String chipIdentifier) {
        this.chipIdentifier = chipIdentifier;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDateOfExpiry(Long dateOfExpiry) {
        this.dateOfExpiry = dateOfExpiry;
    }

    public void setDateOfIssue(Long dateOfIssue) {
        this.dateOfIssue = dateOfIssue;
    }

    public void setDocumentNumberExists(Boolean documentNumberExists) {
        this.documentNumberExists = documentNumberExists;
    }

    public void setGivenNamesExists(Boolean givenNamesExists) {
        this.givenNamesExists = givenNamesExists;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setLastNameExists(Boolean lastNameExists) {
        this.lastNameExists = lastNameExists;
    }

    public void setYearOfBirth(Integer yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    @Override
    public String toString() {
        // Joins decoded text pieces with each field value in declaration order; string
        // concatenation prints a null field as null.
        return StringDecoder.decode(13459) + chipIdentifier + StringDecoder.decode(13460) + countryCode
                + StringDecoder.decode(13461) + issuer + StringDecoder.decode(13462) + birthPlaceExists
                + StringDecoder.decode(13463) + documentNumberExists + StringDecoder.decode(13464) + givenNamesExists
                + StringDecoder.decode(13465) + lastNameExists + StringDecoder.decode(13466) + yearOfBirth
                + StringDecoder.decode(13467) + dateOfIssue + StringDecoder.decode(13468) + dateOfExpiry
                + StringDecoder.decode(13469);
    }
}
