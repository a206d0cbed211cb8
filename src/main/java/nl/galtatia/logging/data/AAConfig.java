package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import strings.StringDecoder;

/**
 * The configuration to be used for an Active Authentication Challenge Response.
 */
@ToString
@AllArgsConstructor(staticName = "of")
@EqualsAndHashCode
public class AAConfig implements Serializable {
    /**
     * The serialized form is fixed at version 0; changing the fields breaks reading previously
     * serialized objects.
     */
    private static final long serialVersionUID = 0L;
    /**
     * The digest algorithm of the public key.
     */
    private String digestAlgorithm;
    /**
     * The public key, encoded.  See also the signature algorithm.
     */
    private byte[] publicKey;
    /**
     * The signature algorithm of the public key.
     */
    private String signatureAlgorithm;

    static {
        // Registers this class with the string decoder when the class loads, before any instance
        // is used.
        StringDecoder.initialize(AAConfig.class, 1046);
    }
}
