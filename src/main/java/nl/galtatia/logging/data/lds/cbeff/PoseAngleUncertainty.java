/*
 * Holds the uncertainty of a biometric pose as three optional integers for pitch, roll and yaw.
 * Instances come only from the static factory, and Lombok-generated equals and hashCode compare
 * them by value over all three fields.
 */
package nl.galtatia.logging.data.lds.cbeff;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import strings.StringDecoder;

/** (Biometric) Pose Angle Uncertainty */
@EqualsAndHashCode
public class PoseAngleUncertainty implements Serializable {

    private static final long serialVersionUID = 0L;

    /** Pitch uncertainty. */
    private Integer pitch;

    /** Roll uncertainty. */
    private Integer roll;

    /** Yaw uncertainty. */
    private Integer yaw;

    static {
        // Runs once at class load, so the decoder registration exists before any instance's
        // toString calls decode.
        StringDecoder.init(PoseAngleUncertainty.class, 1061);
    }

    private PoseAngleUncertainty(final Integer pitch, final Integer roll, final Integer yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    /**
     * Values are stored as given, null included, with no range or sign check.
     */
    public static PoseAngleUncertainty of(final Integer pitch, final Integer roll, final Integer yaw) {
        return new PoseAngleUncertainty(pitch, roll, yaw);
    }

    @Override
    public String toString() {
        // Decoded fixed text is interleaved with the three values, and a null field appears as
        // "null".
        return StringDecoder.decode(22889) + pitch + StringDecoder.decode(22890) + roll + StringDecoder.decode(22891)
                + yaw + StringDecoder.decode(22892);
    }
}
