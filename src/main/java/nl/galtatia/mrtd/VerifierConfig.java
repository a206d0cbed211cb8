package nl.galtatia.mrtd;

/** Which checks a verification runs (see {@link MRTDVerifier#verify}); made by {@link VerifierConfigBuilder}. */
public class VerifierConfig {

    /**
     * Final, so a config never changes once built.
     */
    private final boolean dscsVerificationEnabled;
    private final boolean aaEnabled;
    private final boolean eacCAEnabled;

    /**
     * Package-private, so code outside this package gets a config only through
     * VerifierConfigBuilder.
     */
    VerifierConfig(boolean dscsVerificationEnabled, boolean aaEnabled, boolean eacCAEnabled) {
        this.dscsVerificationEnabled = dscsVerificationEnabled;
        this.aaEnabled = aaEnabled;
        this.eacCAEnabled = eacCAEnabled;
    }

    /** Whether the hashes, the document signer's signature and its chain are checked. */
    public boolean isDSCSVerificationEnabled() {
        return dscsVerificationEnabled;
    }

    public boolean isAAEnabled() {
        return aaEnabled;
    }

    public boolean isEACCAEnabled() {
        return eacCAEnabled;
    }
}
