package nl.galtatia.iddoc.connector.api;

import java.math.BigInteger;

/**
 * A server-made Chip Authentication challenge: the chip key to use, the protocol, the server's
 * ephemeral public key and the challenge.
 */
public interface ChipAuthenticationChallenge {
    /**
     * Selects which chip authentication key the challenge is made for.
     */
    BigInteger getKeyId();

    String getOid();

    /**
     * The server's ephemeral key, encoded as bytes.
     */
    byte[] getEphemeralPublicKey();

    byte[] getChallenge();
}
