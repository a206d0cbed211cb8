package nl.galtatia.mrtd;

/** Builds a {@link VerifierConfig}; every check is enabled unless switched off. */
public class VerifierConfigBuilder {

    /**
     * Checks are on unless switched off.
     */
    private boolean dscsVerificationEnabled = true;
    private boolean aaEnabled = true;
    private boolean eacCAEnabled = true;

    public VerifierConfigBuilder() {
    }

    public VerifierConfigBuilder withDSCSVerificationEnabled(boolean dscsVerificationEnabled) {
        this.dscsVerificationEnabled = dscsVerificationEnabled;
        return this;
    }

    public VerifierConfigBuilder withAAEnabled(boolean aaEnabled) {
        this.aaEnabled = aaEnabled;
        return this;
    }

    public VerifierConfigBuilder withEACCAEnabled(boolean eacCAEnabled) {
        this.eacCAEnabled = eacCAEnabled;
        return this;
    }

    /**
     * A new config on each call; later setter calls don't change a config already built.
     */
    public VerifierConfig build() {
        return new VerifierConfig(dscsVerificationEnabled, aaEnabled, eacCAEnabled);
    }
}
