/*
 * Holds two preference strings as a serializable value object set through setters. equals and
 * hashCode cover both, treating null as a value, and toString joins them with decoded text pieces
 * from the table registered in the static block.
 */
package nl.galtatia.logging.data;

import java.io.Serializable;

import strings.StringDecoder;

public class MRTDConfigurationPreferences implements Serializable {

    /**
     * Fixed explicitly so the serialization identifier stays the same across recompiles of the
     * class.
     */
    private static final long serialVersionUID = 0L;

    private String accessControlPreference;
    private String extendedLengthAPDUPreference;

    static {
        // Registers this class with the encoded string table
        StringDecoder.register(MRTDConfigurationPreferences.class, 1006);
    }

    protected boolean canEqual(Object o) {
        return o instanceof MRTDConfigurationPreferences;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MRTDConfigurationPreferences)) {
            return false;
        }
        MRTDConfigurationPreferences other = (MRTDConfigurationPreferences) o;
        // The reverse canEqual call keeps equality symmetric if a subclass narrows what it
        // accepts.
        if (!other.canEqual(this)) {
            return false;
        }
        // Null equals only null; otherwise String.equals compares the text.
        if (accessControlPreference == null ? other.accessControlPreference != null
                : !accessControlPreference.equals(other.accessControlPreference)) {
            return false;
        }
        if (extendedLengthAPDUPreference == null ? other.extendedLengthAPDUPreference != null
                : !extendedLengthAPDUPreference.equals(other.extendedLengthAPDUPreference)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Multiplies by 59 and adds each field's hash, with 43 for null; e.g. both fields null
        // gives (1*59 + 43)*59 + 43 = 102*59 + 43 = 6061.
        int result = 1;
        result = result * 59 + (accessControlPreference == null ? 43 : accessControlPreference.hashCode());
        result = result * 59 + (extendedLengthAPDUPreference == null ? 43 : extendedLengthAPDUPreference.hashCode());
        return result;
    }

    public void setAccessControlPreference(String accessControlPreference) {
        this.accessControlPreference = accessControlPreference;
    }

    public void setExtendedLengthAPDUPreference(String extendedLengthAPDUPreference) {
        this.extendedLengthAPDUPreference = extendedLengthAPDUPreference;
    }

    @Override
    public String toString() {
        // Unset fields print as "null" between the decoded pieces.
        return StringDecoder.decode(30400) + accessControlPreference + StringDecoder.decode(30401)
                + extendedLengthAPDUPreference + StringDecoder.decode(30402);
    }

}
