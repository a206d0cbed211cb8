/*
 * Holds a private key with its certificate chain; the array is copied both on construction and on
 * every getChain call, so callers cannot replace the stored entries.
 */
package nl.galtatia.mrtd;

import java.security.PrivateKey;
import java.security.cert.Certificate;

import strings.StringDecoder;

public class EACTACredentials {

    private final PrivateKey privateKey;
    private final Certificate[] chain;

    public EACTACredentials(PrivateKey privateKey, Certificate[] chain) {
        this.privateKey = privateKey;
        // A null chain is rejected, but a null private key is accepted.
        if (chain == null) {
            throw new IllegalArgumentException(StringDecoder.decode(2992));
        }
        this.chain = new Certificate[chain.length];
        System.arraycopy(chain, 0, this.chain, 0, chain.length);
    }

    public Certificate[] getChain() {
        Certificate[] chainCopy = new Certificate[chain.length];
        System.arraycopy(chain, 0, chainCopy, 0, chain.length);
        return chainCopy;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }
}
