package nl.galtatia.euedl.service;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * A BAP key made from the SAI: the key seed is the first 16 bytes of the SHA-1 digest of the SAI,
 * from which encryption and MAC keys are derived as for BAC.
 */
public class BAPKey implements BAPKeySpec {

    private static final long serialVersionUID = 0L;

    private final String sai;

    /**
     * A null SAI is refused here, so getKey never digests null. An empty SAI is accepted.
     */
    public BAPKey(String sai) {
        if (sai == null) {
            throw new IllegalArgumentException("No SAI");
        }
        this.sai = sai;
    }

    @Override
    public String getAlgorithm() {
        return "BAP";
    }

    /** The key seed. */
    @Override
    public byte[] getKey() {
        try {
            // ISO-8859-1 encodes one byte per character, and unmappable characters become '?'.
            // SHA-1 yields 20 bytes, of which bytes 0 to 15 are kept as the seed.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(sai.getBytes(StandardCharsets.ISO_8859_1));
            return Arrays.copyOf(digest, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BAPKey && ((BAPKey) obj).sai.equals(sai);
    }

    @Override
    public int hashCode() {
        return sai.hashCode();
    }
}
