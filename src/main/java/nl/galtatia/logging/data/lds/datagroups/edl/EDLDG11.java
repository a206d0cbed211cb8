/*
 * Serializable bean of eight Boolean flags, filled through setters only and read back through
 * equals, hashCode and toString. Each flag has three states: true, false, or null when it was
 * never set, and equals treats null as a value that matches only another null. equals and hashCode
 * cover the same eight fields in the same order, and any added field must keep that match.
 */
package nl.galtatia.logging.data.lds.datagroups.edl;

import java.io.Serializable;

import strings.StringDecoder;

public class EDLDG11 implements Serializable {
    /**
     * A fixed value rather than one computed from the class shape, so adding a flag does not by
     * itself change the serialization identifier.
     */
    private static final long serialVersionUID = 0L;

    private Boolean bsnPresent;

    private Boolean bsnIsElevenProof;

    private Boolean nationalityPresent;

    private Boolean placeOfBirthPresent;

    private Boolean genderPresent;

    private Boolean nameGBAPresent;

    private Boolean firstNameGBAExists;

    private Boolean firstNameICAOPresent;

    static {
        // Sets up decoding of this class's encoded strings.
        StringDecoder.init(EDLDG11.class, 1629);
    }

    /**
     * Called on the other object by equals, so a subclass that overrides this can decline equality
     * with an EDLDG11 and keep equals symmetric.
     */
    protected boolean canEqual(Object o) {
        return o instanceof EDLDG11;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Also rejects null, because instanceof is false for null.
        if (!(o instanceof EDLDG11)) {
            return false;
        }
        EDLDG11 other = (EDLDG11) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Each flag comparison returns false on the first mismatch, so the later flags are not
        // checked.
        if (bsnPresent == null ? other.bsnPresent != null : !bsnPresent.equals(other.bsnPresent)) {
            return false;
        }
        if (bsnIsElevenProof == null ? other.bsnIsElevenProof != null : !bsnIsElevenProof.equals(other.bsnIsElevenProof)) {
            return false;
        }
        if (nationalityPresent == null ? other.nationalityPresent != null
                : !nationalityPresent.equals(other.nationalityPresent)) {
            return false;
        }
        if (placeOfBirthPresent == null ? other.placeOfBirthPresent != null
                : !placeOfBirthPresent.equals(other.placeOfBirthPresent)) {
            return false;
        }
        if (genderPresent == null ? other.genderPresent != null : !genderPresent.equals(other.genderPresent)) {
            return false;
        }
        if (nameGBAPresent == null ? other.nameGBAPresent != null : !nameGBAPresent.equals(other.nameGBAPresent)) {
            return false;
        }
        if (firstNameGBAExists == null ? other.firstNameGBAExists != null
                : !firstNameGBAExists.equals(other.firstNameGBAExists)) {
            return false;
        }
        if (firstNameICAOPresent == null ? other.firstNameICAOPresent != null
                : !firstNameICAOPresent.equals(other.firstNameICAOPresent)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step is result*59 plus the flag's hash, or 43 for null: with bsnPresent null the
        // first step gives 102, while bsnPresent = false gives 1*59+1237 = 1296.
        int result = 1;
        result = result * 59 + (bsnPresent == null ? 43 : bsnPresent.hashCode());
        result = result * 59 + (bsnIsElevenProof == null ? 43 : bsnIsElevenProof.hashCode());
        result = result * 59 + (nationalityPresent == null ? 43 : nationalityPresent.hashCode());
        result = result * 59 + (placeOfBirthPresent == null ? 43 : placeOfBirthPresent.hashCode());
        result = result * 59 + (genderPresent == null ? 43 : genderPresent.hashCode());
        result = result * 59 + (nameGBAPresent == null ? 43 : nameGBAPresent.hashCode());
        result = result * 59 + (firstNameGBAExists == null ? 43 : firstNameGBAExists.hashCode());
        result = result * 59 + (firstNameICAOPresent == null ? 43 : firstNameICAOPresent.hashCode());
        return result;
    }

    /**
     * No validation here or in the other setters: any Boolean, null included, is stored directly.
     */
    public void setBsnIsElevenProof(Boolean bsnIsElevenProof) {
        this.bsnIsElevenProof = bsnIsElevenProof;
    }

    public void setBsnPresent(Boolean bsnPresent) {
        this.bsnPresent = bsnPresent;
    }

    public void setFirstNameGBAExists(Boolean firstNameGBAExists) {
        this.firstNameGBAExists = firstNameGBAExists;
    }

    public void setFirstNameICAOPresent(Boolean firstNameICAOPresent) {
        this.firstNameICAOPresent = firstNameICAOPresent;
    }

    public void setGenderPresent(Boolean genderPresent) {
        this.genderPresent = genderPresent;
    }

    public void setNameGBAPresent(Boolean nameGBAPresent) {
        this.nameGBAPresent = nameGBAPresent;
    }

    public void setNationalityPresent(Boolean nationalityPresent) {
        this.nationalityPresent = nationalityPresent;
    }

    public void setPlaceOfBirthPresent(Boolean placeOfBirthPresent) {
        this.placeOfBirthPresent = placeOfBirthPresent;
    }

    @Override
    public String toString() {
        // Builds the text from decoded pieces placed between the eight flag values in declaration
        // order; an unset flag shows as null.
        return StringDecoder.decode(20498) + bsnPresent + StringDecoder.decode(20499) + bsnIsElevenProof
                + StringDecoder.decode(20500) + nationalityPresent + StringDecoder.decode(20501) + placeOfBirthPresent
                + StringDecoder.decode(20502) + genderPresent + StringDecoder.decode(20503) + nameGBAPresent
                + StringDecoder.decode(20504) + firstNameGBAExists + StringDecoder.decode(20505) + firstNameICAOPresent
                + StringDecoder.decode(20506);
    }
}
