package nl.galtatia.mrtd;

/**
 * Lets the caller take part in chip authentication: it sees DG14 as soon as it is read and supplies
 * the (blinded) CA parameters for it.
 */
public interface EACCACallbacks {

    /**
     * Supplies the blinded CA parameters to use for the given DG14 contents.
     */
    BlindedCAParameters getCAChallenge(byte[] dg14);

    /**
     * Gets the DG14 bytes as soon as they are read.
     */
    void handleDG14(byte[] dg14);
}
