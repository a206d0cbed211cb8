/*
 * Serializable bean for an image length and a MIME type string. It is filled through setters,
 * compared field by field by a null-safe equals and a 59-multiplier hashCode, and toString joins
 * both values with decoded text.
 */
package nl.galtatia.logging.data.lds.datagroups.edl;

import java.io.Serializable;

import strings.StringDecoder;

public class EDLDG5 implements Serializable {
    private static final long serialVersionUID = 0L;

    private Integer imageLength;

    private String mimeType;

    static {
        // Sets up decoding of this class's encoded strings.
        StringDecoder.init(EDLDG5.class, 1730);
    }

    /**
     * Called on the other object by equals, so a subclass that overrides it can refuse to equal a
     * plain EDLDG5.
     */
    protected boolean canEqual(Object o) {
        return o instanceof EDLDG5;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EDLDG5)) {
            return false;
        }
        EDLDG5 other = (EDLDG5) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (imageLength == null ? other.imageLength != null : !imageLength.equals(other.imageLength)) {
            return false;
        }
        if (mimeType == null ? other.mimeType != null : !mimeType.equals(other.mimeType)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is (1*59+43)*59+43 = 6061; with imageLength 100 and
        // mimeType null it is (59+100)*59+43 = 9424.
        int result = 1;
        result = result * 59 + (imageLength == null ? 43 : imageLength.hashCode());
        result = result * 59 + (mimeType == null ? 43 : mimeType.hashCode());
        return result;
    }

    public void setImageLength(Integer imageLength) {
        this.imageLength = imageLength;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(13379) + imageLength + StringDecoder.decode(13380) + mimeType
                + StringDecoder.decode(13381);
    }
}
