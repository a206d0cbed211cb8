package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.Arrays;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import strings.StringDecoder;

/**
 * The Chip element contains information about the chip.
 */
@Setter
@EqualsAndHashCode
public class Chip implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * true if a chip was present and the chip was read successfully.
     */
    private Boolean chipRead;
    /**
     * A list of chip types that are supported by the chip.
     */
    private ChipType[] chipTypes;
    /**
     * This element contains information about the verification status
     */
    @Getter
    private VerificationStatus verificationStatus;
    /**
     * This element contains information about the effectuated access control.
     */
    @Getter
    private AccessControlStatus accessControlStatus;


    private Boolean extendedLengthAPDUSupported;

    static {
        // Runs once at class initialisation, before toString can call decode.
        StringDecoder.register(Chip.class, 1135);
    }

    /**
     * Both status objects start non-null, so their getters return an instance unless a setter
     * later stores null.
     */
    public Chip() {
        this.verificationStatus = new VerificationStatus();
        this.accessControlStatus = new AccessControlStatus();
    }

    @Override
    public String toString() {
        // deepToString prints the chip types' contents, or "null" when the array is unset.
        return StringDecoder.decode(5390) + chipRead + StringDecoder.decode(5391) + Arrays.deepToString(chipTypes)
                + StringDecoder.decode(5392) + getVerificationStatus() + StringDecoder.decode(5393)
                + getAccessControlStatus() + StringDecoder.decode(5394) + extendedLengthAPDUSupported
                + StringDecoder.decode(5395);
    }

}
