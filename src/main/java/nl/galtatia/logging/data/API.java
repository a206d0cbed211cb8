package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.Data;

import nl.galtatia.logging.data.api.Metadata;

import strings.StringDecoder;

/**
 * The view of the verification to return through APIs.
 */

@Data
public class API implements Serializable {
    /**
     * The serialized form is fixed at version 0; changing the fields breaks reading previously
     * serialized objects.
     */
    private static final long serialVersionUID = 0L;
    /**
     * metadata describing the verification transaction.
     */
    private Metadata metadata;

    static {
        // Registers this class with the string decoder when the class loads.
        StringDecoder.initialize(API.class, 576);
    }
}
