package nl.galtatia.logging.data;

import java.io.Serializable;
import java.util.Arrays;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import strings.StringDecoder;

/**
 * Equality compares keyHash by content, not by reference.
 */
@Setter
@EqualsAndHashCode
public class EACCAResult implements Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * Hash of the Key used to secure the communication.
     */
    private byte[] keyHash;

    /**
     * Id of the Key used to secure the communication.
     */
    private String keyId;

    /**
     * Object identifier of the key agreement algorithm.
     */
    private String OID;

    static {
        StringDecoder.register(EACCAResult.class, 1065);
    }

    @Override
    public String toString() {
        // Arrays.toString prints the hash bytes rather than the array identity. A null hash prints
        // "null".
        return StringDecoder.decode(4972) + Arrays.toString(keyHash) + StringDecoder.decode(4973) + keyId
                + StringDecoder.decode(4974) + OID + StringDecoder.decode(4975);
    }
}
