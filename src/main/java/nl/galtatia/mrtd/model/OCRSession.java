/*
 * Holds one OCR reading of a machine readable zone: its text, its image and its MRZType. Instances
 * come from withMRZ, which checks the text before building one, or from copy, which duplicates an
 * existing one.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Objects;

import strings.StringDecoder;

/**
 * Session object for OCR functionality.
 */
public class OCRSession implements Serializable {
    private static final long serialVersionUID = 0L;

    private String mrz;
    private Image mrzImage;
    MRZType mrzType;

    static {
        StringDecoder.register(OCRSession.class, 1115);
    }

    public static OCRSession withMRZ(MRZType mrzType, String mrz, Image mrzImage) {
        // mrzType and mrz must be non-null or a NullPointerException is thrown, while mrzImage is
        // never checked and may be null.
        Objects.requireNonNull(mrzType, StringDecoder.decode(27870));
        Objects.requireNonNull(mrz, StringDecoder.decode(27871));
        // The length check runs on a normalised form, with one decoded substring replaced by
        // another and the result trimmed, yet the field keeps the caller's unmodified text.
        if (!mrzType.hasProperLength(mrz.replace(StringDecoder.decode(27872), StringDecoder.decode(27873)).trim())) {
            throw new IllegalArgumentException(StringDecoder.decode(27874)
                    + mrzType.name() + StringDecoder.decode(27875) + mrzType.length + StringDecoder.decode(27876)
                    + (mrzType.numberOfLines - 1)
                    + StringDecoder.decode(27877));
        }
        OCRSession session = new OCRSession();
        session.mrzType = mrzType;
        session.mrz = mrz;
        session.mrzImage = mrzImage;
        return session;
    }

    /**
     * The new session points at the same Image object and the same text.
     */
    OCRSession copy() {
        OCRSession session = new OCRSession();
        session.mrzType = this.mrzType;
        session.mrz = this.mrz;
        session.mrzImage = this.mrzImage;
        return session;
    }

    /**
     * @return the mrz
     */
    public String getMRZ() {
        return mrz;
    }

    /**
     * @return the mrzImage
     */
    public Image getMRZImage() {
        return mrzImage;
    }

    /**
     * @return the mrzType
     */
    public MRZType getMRZType() {
        return mrzType;
    }
}
