package nl.galtatia.mrtd;

import java.security.Provider;
import java.security.Security;

import org.jmrtd.Util;

/**
 * Access to the BouncyCastle provider, and a way to have it preferred (first in the JVM's provider
 * list) for a stretch of code.
 */
public final class JMRTDSecurityProvider {

    private JMRTDSecurityProvider() {
    }

    public static Provider getBouncyCastleProvider() {
        return Util.getBouncyCastleProvider();
    }

    /**
     * Puts BouncyCastle first among the providers.
     *
     * @return the state to hand to {@link #endPreferBouncyCastleProvider(Object)}: the former
     *         position of the provider (1-based), or 0 when it was not installed
     */
    public static synchronized Object beginPreferBouncyCastleProvider() {
        Provider provider = getBouncyCastleProvider();
        Provider[] providers = Security.getProviders();
        int position = 0;
        for (int i = 0; i < providers.length; i++) {
            // Providers are matched by name, so another instance of BouncyCastle under the same
            // name counts as installed.
            if (providers[i].getName().equals(provider.getName())) {
                position = i + 1;
                break;
            }
        }
        // Already first: nothing moves, and the returned state of 1 makes the end call do nothing.
        if (position != 1) {
            // Removal has to come first, because insertProviderAt leaves an installed provider
            // where it is.
            Security.removeProvider(provider.getName());
            Security.insertProviderAt(provider, 1);
        }
        return position;
    }

    /** Puts the provider back where {@link #beginPreferBouncyCastleProvider()} found it. */
    public static synchronized void endPreferBouncyCastleProvider(Object state) {
        // State that is not an Integer counts as 1, so the providers are left as they are.
        int position = state instanceof Integer ? (Integer) state : 1;
        if (position == 1) {
            return;
        }
        Provider provider = getBouncyCastleProvider();
        Security.removeProvider(provider.getName());
        // Position 0 means it was not installed before, so it stays removed. For example, found
        // third gives state 3, and here it is put back at 3.
        if (position > 1) {
            Security.insertProviderAt(provider, position);
        }
    }
}
