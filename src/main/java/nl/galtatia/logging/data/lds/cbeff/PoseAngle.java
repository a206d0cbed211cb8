/*
 * Holds one biometric pose as three optional integer angles for pitch, roll and yaw. Instances
 * come only from the static factory, and Lombok-generated equals and hashCode compare them by
 * value over all three fields.
 */
package nl.galtatia.logging.data.lds.cbeff;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import strings.StringDecoder;

/** (Biometric) Pose Angle */
@EqualsAndHashCode
public class PoseAngle implements Serializable {

    private static final long serialVersionUID = 0L;

    /** Pose angle pitch. */
    private Integer pitch;

    /** Pose angle roll. */
    private Integer roll;

    /** Pose angle yaw. */
    private Integer yaw;

    static {
        // Runs once when the class loads, so the decoder registration is in place before any
        // instance's toString calls decode.
        StringDecoder.init(PoseAngle.class, 1717);
    }

    private PoseAngle(final Integer pitch, final Integer roll, final Integer yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    /**
     * Stores the values as given, null included, with no range check.
     */
    public static PoseAngle of(final Integer pitch, final Integer roll, final Integer yaw) {
        return new PoseAngle(pitch, roll, yaw);
    }

    @Override
    public String toString() {
        // A null angle prints as "null" through string concatenation.
        return StringDecoder.decode(8279) + pitch + StringDecoder.decode(8280) + roll + StringDecoder.decode(8281) + yaw
                + StringDecoder.decode(8282);
    }
}
