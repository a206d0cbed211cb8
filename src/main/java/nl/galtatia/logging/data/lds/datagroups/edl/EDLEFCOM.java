/*
 * Serializable bean holding an LDS version string and a tag list string. It is set through setters
 * and read back through null-safe equals and hashCode and a toString built from decoded text
 * pieces.
 */
package nl.galtatia.logging.data.lds.datagroups.edl;

import java.io.Serializable;

import strings.StringDecoder;

public class EDLEFCOM implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * The field name starts with a capital, so setLDSVersion can assign it without this because
     * its parameter is spelled differently.
     */
    private String LDSVersion;

    private String tagList;

    static {
        // Sets up decoding of this class's encoded strings.
        StringDecoder.init(EDLEFCOM.class, 1578);
    }

    protected boolean canEqual(Object o) {
        return o instanceof EDLEFCOM;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EDLEFCOM)) {
            return false;
        }
        EDLEFCOM other = (EDLEFCOM) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Two null versions count as equal, but a null against a non-null string does not.
        if (LDSVersion == null ? other.LDSVersion != null : !LDSVersion.equals(other.LDSVersion)) {
            return false;
        }
        if (tagList == null ? other.tagList != null : !tagList.equals(other.tagList)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same field order as equals; with both fields null the result is (1*59+43)*59+43
        // = 6061.
        int result = 1;
        result = result * 59 + (LDSVersion == null ? 43 : LDSVersion.hashCode());
        result = result * 59 + (tagList == null ? 43 : tagList.hashCode());
        return result;
    }

    public void setLDSVersion(String ldsVersion) {
        LDSVersion = ldsVersion;
    }

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(8177) + LDSVersion + StringDecoder.decode(8178) + tagList
                + StringDecoder.decode(8179);
    }
}
