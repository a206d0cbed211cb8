/*
 * Holds one image's height, width, MIME type and record length as a serializable value object,
 * built only through the static factory of, which hands all four values to the private
 * constructor. Equality and hashing cover the same four fields in the same order and accept nulls.
 * The canEqual hook lets a subclass refuse equality with plain instances so that equals stays
 * symmetric.
 */
package nl.galtatia.logging.data.lds.datagroups.icao.dg7;

import java.io.Serializable;

import strings.StringDecoder;

/**
 * A class for describing an Image
 *
 */
public class Image implements Serializable {

    /**
     * The height of the image in pixels
     */
    private Integer height;

    /**
     * The MIME Type
     */
    private String mimetype;

    /**
     * The length of the record
     */
    private Long recordLength;

    /**
     * The width of the image in pixels
     */
    private Integer width;

    static {
        // Runs once when the class is loaded, before any instance exists or toString can be
        // called.
        StringDecoder.initClass(Image.class, 952);
    }

    private Image(Integer height, String mimetype, Long recordLength, Integer width) {
        this.height = height;
        this.mimetype = mimetype;
        this.recordLength = recordLength;
        this.width = width;
    }

    /**
     * Does no checking: any of the four values may be null, and equals, hashCode and toString all
     * accept null fields.
     */
    public static Image of(Integer height, String mimetype, Long recordLength, Integer width) {
        return new Image(height, mimetype, recordLength, width);
    }

    /**
     * equals calls this on the other object, so a subclass that overrides it to require its own
     * type stops a base instance from being equal to it.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Image;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        Image other = (Image) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // A null field matches only another null field, so a null height and a height of 0 are
        // unequal.
        if (height == null ? other.height != null : !height.equals(other.height)) {
            return false;
        }
        if (recordLength == null ? other.recordLength != null : !recordLength.equals(other.recordLength)) {
            return false;
        }
        if (width == null ? other.width != null : !width.equals(other.width)) {
            return false;
        }
        if (mimetype == null ? other.mimetype != null : !mimetype.equals(other.mimetype)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 59;
        int result = 1;
        // A null field adds 43. With all four fields null the result is
        // ((((1*59+43)*59+43)*59+43)*59+43) = 21100921. Large values wrap silently in int
        // arithmetic.
        result = result * prime + (height == null ? 43 : height.hashCode());
        result = result * prime + (recordLength == null ? 43 : recordLength.hashCode());
        result = result * prime + (width == null ? 43 : width.hashCode());
        result = result * prime + (mimetype == null ? 43 : mimetype.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Field values are placed between labels from StringDecoder, and null fields print as
        // null.
        return StringDecoder.decode(30016)
                + height + StringDecoder.decode(30017)
                + mimetype + StringDecoder.decode(30018)
                + recordLength + StringDecoder.decode(30019)
                + width + StringDecoder.decode(30020);
    }

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 0L;
}
