/*
 * Serializable bean for a method string, a bit string and an integer length, set through setters
 * and read through equals, hashCode and toString. Nothing here ties saiLength to saiBitString, so
 * each is stored exactly as given.
 */
package nl.galtatia.logging.data.lds.datagroups.edl;

import java.io.Serializable;

import strings.StringDecoder;

public class EDLDG12 implements Serializable {
    private static final long serialVersionUID = 0L;
    private String method;

    private String saiBitString;

    private Integer saiLength;

    static {
        // Sets up decoding of this class's encoded strings.
        StringDecoder.init(EDLDG12.class, 1628);
    }

    /**
     * Called on the other object by equals, so a subclass can keep equality symmetric.
     */
    protected boolean canEqual(Object o) {
        return o instanceof EDLDG12;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EDLDG12)) {
            return false;
        }
        EDLDG12 other = (EDLDG12) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Compares the Integer field first and then the two strings, the same order hashCode uses.
        if (saiLength == null ? other.saiLength != null : !saiLength.equals(other.saiLength)) {
            return false;
        }
        if (method == null ? other.method != null : !method.equals(other.method)) {
            return false;
        }
        if (saiBitString == null ? other.saiBitString != null : !saiBitString.equals(other.saiBitString)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With all fields null: 1*59+43 = 102, then 102*59+43 = 6061, then 6061*59+43 = 357642.
        int result = 1;
        result = result * 59 + (saiLength == null ? 43 : saiLength.hashCode());
        result = result * 59 + (method == null ? 43 : method.hashCode());
        result = result * 59 + (saiBitString == null ? 43 : saiBitString.hashCode());
        return result;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSaiBitString(String saiBitString) {
        this.saiBitString = saiBitString;
    }

    public void setSaiLength(Integer saiLength) {
        this.saiLength = saiLength;
    }

    @Override
    public String toString() {
        // Decoded pieces surround each field, and null fields show as null.
        return StringDecoder.decode(20320) + method + StringDecoder.decode(20321) + saiBitString
                + StringDecoder.decode(20322) + saiLength + StringDecoder.decode(20323);
    }
}
