package nl.galtatia.mrtd.util;

import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

import strings.StringDecoder;

/**
 * Utility functions related to public keys.
 *
 * <p>This class contains a number of useful public key-related utility
 * methods.</p>
 */
public class KeyUtils
{
    private KeyUtils()
    {
        /* Do not instantiate. */
    }


    /**
     * Gets a better human-readable key algorithm ID from the given
     * public key.
     *
     * @param key a public key.
     *
     * @return the human-readable key algorithm ID.
     */
    public static String getDetailedPublicKeyAlgorithm(
        final PublicKey key)
    {
        // Begins with the provider's algorithm name; only RSA keys get a size appended.
        String subPubKeyAlg = key.getAlgorithm();
        if (key instanceof RSAPublicKey) {
            RSAPublicKey rsaKey = (RSAPublicKey) key;
            // Bit length of the modulus, e.g. 2048 for a 2048-bit key, not the byte length.
            int keySize = rsaKey.getModulus().bitLength();
            subPubKeyAlg += StringDecoder.a(28681) + keySize + StringDecoder.a(28682);
        } else if (key instanceof ECPublicKey) {
        }
        return subPubKeyAlg;
    }
}
