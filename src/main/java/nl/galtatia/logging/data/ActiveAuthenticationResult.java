package nl.galtatia.logging.data;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;

import strings.StringDecoder;

/**
 * Logged record of one Active Authentication exchange: the challenge sent, the response received
 * and the configuration used.
 */
@ToString
@EqualsAndHashCode
@Setter
public class ActiveAuthenticationResult implements Serializable {
    /**
     * The serialized form is fixed at version 0; changing the fields breaks old serialized data.
     */
    private static final long serialVersionUID = 0L;
    /**
     * The details of the challenge / response.
     */
    private AAConfig AAConfig;
    /**
     * The challenge, as sent to the eMRTD.
     */
    private byte[] challenge;
    /**
     * The response, as received from the eMRTD.
     */
    private byte[] response;

    static {
        // Registers this class with the string decoder when the class loads.
        StringDecoder.initialize(ActiveAuthenticationResult.class, 922);
    }
}
