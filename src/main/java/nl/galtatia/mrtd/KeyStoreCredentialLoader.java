/*
 * Scans key stores for the first alias whose entry is a key entry holding a PrivateKey, and
 * returns that key with the alias's certificate chain as EACTACredentials, or null when nothing
 * qualifies. loadCredentialsFromKeyStores tries each store in list order through
 * loadCredentialFromKeyStore and stops at the first hit. Keys are read between
 * beginPreferBouncyCastleProvider and endPreferBouncyCastleProvider calls.
 */
package nl.galtatia.mrtd;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import strings.StringDecoder;

import org.jmrtd.cert.CVCPrincipal;

final class KeyStoreCredentialLoader {

    private static final Logger logger = Logger.getLogger(StringDecoder.decode(11796));

    /**
     * Store order sets precedence, so a match in an earlier store wins; an empty list returns
     * null.
     */
    public static EACTACredentials loadCredentialsFromKeyStores(CVCPrincipal caReference, List<KeyStore> keyStores) throws GeneralSecurityException {
        for (KeyStore keyStore : keyStores) {
            EACTACredentials credentials = loadCredentialFromKeyStore(caReference, keyStore);
            if (credentials != null) {
                return credentials;
            }
        }
        return null;
    }

    public static EACTACredentials loadCredentialFromKeyStore(CVCPrincipal caReference, KeyStore keyStore) throws GeneralSecurityException {
        // The enumeration is copied into a list so it can be counted for the log and then walked,
        // in the store's own alias order.
        List<String> aliases = Collections.list(keyStore.aliases());
        logger.info(StringDecoder.decode(11797) + aliases.size() + StringDecoder.decode(11798));
        for (String alias : aliases) {
            String suffix = StringDecoder.decode(11799);
            if (!keyStore.isKeyEntry(alias)) {
                logger.warning(StringDecoder.decode(11800) + alias + suffix);
                continue;
            }
            // The state returned here must go back to endPreferBouncyCastleProvider; the finally
            // block does this on every way out of the try, including the continue and the return.
            Object state = JMRTDSecurityProvider.beginPreferBouncyCastleProvider();
            try {
                // Every alias is read with the same fixed password.
                Key key = keyStore.getKey(alias, StringDecoder.decode(11801).toCharArray());
                if (!(key instanceof PrivateKey)) {
                    logger.warning(StringDecoder.decode(11802) + alias + suffix);
                    continue;
                }
                PrivateKey privateKey = (PrivateKey) key;
                Certificate[] certificateChain = keyStore.getCertificateChain(alias);
                return new EACTACredentials(privateKey, certificateChain);
            } finally {
                JMRTDSecurityProvider.endPreferBouncyCastleProvider(state);
            }
        }
        logger.warning(StringDecoder.decode(11803));
        return null;
    }
}
