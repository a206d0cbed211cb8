/*
 * Carries the inputs of one blinded chip-authentication exchange: the key id, the OID, the
 * ephemeral public key and the one-time challenge command. It can be built from ready objects or
 * from raw bytes, which the second constructor decodes. All fields are final and are only read
 * back through getters.
 */
package nl.galtatia.mrtd;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.smartcards.CommandAPDU;

import strings.StringDecoder;

import org.jmrtd.Util;

public class BlindedCAParameters {

    private static final Logger logger = Logger.getLogger(StringDecoder.decode(6438));

    private final BigInteger keyId;
    private final String oid;
    private final PublicKey ephemeralPublicKey;
    private final CommandAPDU challenge;

    public BlindedCAParameters(BigInteger keyId, String oid, PublicKey ephemeralPublicKey, CommandAPDU challenge) {
        this.keyId = keyId;
        this.oid = oid;
        this.ephemeralPublicKey = ephemeralPublicKey;
        this.challenge = challenge;
    }

    /**
     * A failure to get the key factory or to decode the key is logged, not thrown, and leaves the
     * ephemeral public key null. The challenge bytes go to CommandAPDU unchanged, so only
     * CommandAPDU can reject them.
     */
    public BlindedCAParameters(BigInteger keyId, String oid, byte[] ephemeralPublicKey, byte[] oneTimeChallenge) {
        KeyFactory kf = null;
        try {
            // The algorithm name comes from StringDecoder and the provider is BouncyCastle. If the
            // lookup fails, kf stays null and key decoding is skipped.
            kf = KeyFactory.getInstance(StringDecoder.decode(6439), Util.getBouncyCastleProvider());
        } catch (NoSuchAlgorithmException e) {
            logger.log(Level.SEVERE, StringDecoder.decode(6440), e);
        }
        PublicKey publicKey = null;
        this.keyId = keyId;
        this.oid = oid;
        if (kf != null) {
            try {
                // A null byte array makes the X509EncodedKeySpec constructor throw a
                // NullPointerException, which is not caught here.
                publicKey = kf.generatePublic(new X509EncodedKeySpec(ephemeralPublicKey));
            } catch (InvalidKeySpecException e) {
                logger.log(Level.WARNING, StringDecoder.decode(6441), e);
            }
        }
        this.ephemeralPublicKey = publicKey;
        this.challenge = new CommandAPDU(oneTimeChallenge);
    }

    public CommandAPDU getChallenge() {
        return challenge;
    }

    public PublicKey getEphemeralPublicKey() {
        return ephemeralPublicKey;
    }

    public BigInteger getKeyId() {
        return keyId;
    }

    public String getOid() {
        return oid;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(6442)
                + keyId + StringDecoder.decode(6443)
                + oid + StringDecoder.decode(6444)
                + ephemeralPublicKey + StringDecoder.decode(6445)
                + challenge + StringDecoder.decode(6446);
    }
}
