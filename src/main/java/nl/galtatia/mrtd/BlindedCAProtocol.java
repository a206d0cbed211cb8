package nl.galtatia.mrtd;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;
import java.util.logging.Level;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import strings.StringDecoder;

import org.jmrtd.APDULevelEACCACapable;
import org.jmrtd.Util;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.protocol.EACCAProtocol;
import org.jmrtd.protocol.SecureMessagingWrapper;

/**
 * Blinded Chip Authentication. Parameters can be prepared offline from the security infos. A
 * session then sends the ephemeral public key under the current secure messaging and transmits a
 * challenge that was wrapped ahead of time with keys derived from the CA shared secret.
 */
public class BlindedCAProtocol {

    /**
     * By default prefer DESede over AES.
     */
    public static final ReaderConfig.SymmetricCipherPreferredOrder DEFAULT_SYMMETRIC_CIPHER_PREFERRED_ORDER = ReaderConfig.SymmetricCipherPreferredOrder.PREFER_DESEDE_OVER_AES;

    /**
     * By default prefer ECDH over DH.
     */
    public static final ReaderConfig.AgreementTypePreferredOrder DEFAULT_AGREEMENT_TYPE_PREFERRED_ORDER = ReaderConfig.AgreementTypePreferredOrder.PREFER_ECDH_OVER_DH;

    private static final java.security.Provider provider = Util.getBouncyCastleProvider();

    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(StringDecoder.decode(20764));

    private final CardService cardService;
    private final APDULevelEACCACapable apduCapable;
    private final SecureMessagingWrapper secureMessaging;

    public BlindedCAProtocol(CardService cardService, APDULevelEACCACapable apduCapable, SecureMessagingWrapper secureMessaging) {
        this.cardService = cardService;
        this.apduCapable = apduCapable;
        this.secureMessaging = secureMessaging;
    }

    /**
     * Builds CAParameters from a given key pair.
     * @param keyAgreementAlgorithm the keyAgreementAlgorithm
     * @param keyId the keyId
     * @param oid the oid
     * @param publicKey the chip's public key
     * @param keyPair the key pair
     * @return a {@link CAParameters} instance, or {@code null} if secure messaging could not be set up
     */
    private static CAParameters buildCAParameters(String keyAgreementAlgorithm, BigInteger keyId, String oid, PublicKey publicKey, KeyPair keyPair) {
        // The private key is returned alongside the blinded parameters, so whoever holds it can
        // later derive the same session keys.
        PrivateKey ephemeralPrivateKey = keyPair.getPrivate();
        PublicKey ephemeralPublicKey = keyPair.getPublic();

        // construct challenge
        SecureMessagingWrapper secureMessaging;
        try {
            byte[] sharedSecret = EACCAProtocol.computeSharedSecret(keyAgreementAlgorithm, publicKey, ephemeralPrivateKey);
            // Session keys come from the agreement between the chip's static key and our ephemeral
            // private key. Only a chip holding the matching private key can read the challenge and
            // produce a valid response.
            secureMessaging = EACCAProtocol.restartSecureMessaging(oid, sharedSecret, 256, true);
        } catch (GeneralSecurityException e) {
            logger.log(Level.WARNING, StringDecoder.decode(20767), e);
            return null;
        }
        // READ BINARY using short file identifier 14 (P1 0x8E has bit 8 set), offset 0, for up to
        // 200 bytes (Le 0xC8). It is wrapped now, so it can be sent later without the keys.
        CommandAPDU wrappedCApdu = secureMessaging.wrap(new CommandAPDU(0x00, 0xB0, 0x8E, 0x00, 0xC8));

        return new CAParameters(new BlindedCAParameters(keyId, oid, ephemeralPublicKey, wrappedCApdu), ephemeralPrivateKey);
    }

    /**
     * Returns the domain parameters of the chip's key, so the ephemeral pair is generated on the
     * same group or curve. Returns null for any other algorithm name.
     */
    private static AlgorithmParameterSpec getKeyAgreementParams(String keyAgreementAlgorithm, PublicKey publicKey) {
        if (StringDecoder.decode(20768).equals(keyAgreementAlgorithm)) {
            return ((DHPublicKey)publicKey).getParams();
        } else if (StringDecoder.decode(20769).equals(keyAgreementAlgorithm)) {
            return ((ECPublicKey)publicKey).getParams();
        } else {
            return null;
        }
    }

    /**
     * Generates Chip Authentication parameters.
     *
     * @param dg14File DG14 file
     *
     * @return an instance of {@link CAParameters}
     * @see DG14File
     * @deprecated Use {@link BlindedCAProtocol#generateParameters(Collection)}
     */
    @Deprecated
    public static CAParameters generateParameters(DG14File dg14File) {
        return generateParameters(dg14File.getSecurityInfos());
    }

    /**
     * Generates Chip Authentication parameters.
     *
     * @param securityInfos security info collection
     *
     * @return an instance of {@link CAParameters}
     */
    public static CAParameters generateParameters(Collection<SecurityInfo> securityInfos) {
        return generateParameters(securityInfos,DEFAULT_SYMMETRIC_CIPHER_PREFERRED_ORDER, DEFAULT_AGREEMENT_TYPE_PREFERRED_ORDER);
    }

    /**
     * Recovers the public key from a PrivateKey object.
     *
     * @param keyAgreementAlgorithm the key agreement algorithm
     * @param privateKey the private key to generate the public key from
     * @return a generated public key
     * @throws GeneralSecurityException when something goes wrong
     */
    public static PublicKey recoverKeyAgreementPublicKey(String keyAgreementAlgorithm, PrivateKey privateKey)
            throws GeneralSecurityException {

        // The key factory is created before the algorithm is checked, so an unknown name fails
        // here with a security exception.
        KeyFactory keyFactory = KeyFactory.getInstance(keyAgreementAlgorithm, provider);

        if (StringDecoder.decode(20775).equals(keyAgreementAlgorithm)) {
            DHPrivateKey dhPrivateKey = (DHPrivateKey) privateKey;

            DHParameterSpec params = dhPrivateKey.getParams();
            // The DH public value is y = g^x mod p. For example, p = 23, g = 5 and x = 6 give
            // 15625 mod 23 = 8.
            BigInteger y = params.getG().modPow(dhPrivateKey.getX(), params.getP());

            DHPublicKeySpec dhPublicKeySpec = new DHPublicKeySpec(y, params.getP(), params.getG());
            return keyFactory.generatePublic(dhPublicKeySpec);

        } else if (StringDecoder.decode(20776).equals(keyAgreementAlgorithm)) {
            ECPrivateKey ecPrivateKey = (ECPrivateKey) privateKey;
            ECParameterSpec params = ecPrivateKey.getParams();
            ECPoint q = ecPrivateKey.getParams().getGenerator();
            // The EC public point is Q = s times the generator G, on the same curve parameters.
            q = Util.multiply(ecPrivateKey.getS(), q, params);
            ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(q, params);
            return keyFactory.generatePublic(ecPublicKeySpec);

        } else {
            throw new IllegalArgumentException(StringDecoder.decode(20777));
        }
    }

    /**
     * Sends the stored parameters. A null ephemeral public key from the byte constructor is passed
     * on as is.
     */
    public ResponseAPDU doBlindedCA(BlindedCAParameters params) throws CardServiceException {
        return doBlindedCA(params.getKeyId(), params.getOid(), params.getEphemeralPublicKey(), params.getChallenge());
    }

    /**
     * Generates Chip Authentication parameters, yielding {@link CAParameters}.
     *
     * @param dg14File DG14 file
     * @param privateKeyEncoded Optional PKCS#8 encoded private key
     * @return an instance of {@link CAParameters}
     * @see DG14File
     */
    public static CAParameters generateParameters(DG14File dg14File, byte[] privateKeyEncoded) {
        return generateParameters(dg14File.getSecurityInfos(), DEFAULT_SYMMETRIC_CIPHER_PREFERRED_ORDER, DEFAULT_AGREEMENT_TYPE_PREFERRED_ORDER, privateKeyEncoded);
    }

    /**
     * Generates Chip Authentication parameters.
     *
     * @param securityInfos security info collection
     * @param symmetricCipherOrder symmetric cipher order preferences
     * @param agreementTypeOrder agreement type order preferences
     *
     * @return an instance of {@link CAParameters}
     */
    public static CAParameters generateParameters(Collection<SecurityInfo> securityInfos,
                                                         ReaderConfig.SymmetricCipherPreferredOrder symmetricCipherOrder, ReaderConfig.AgreementTypePreferredOrder agreementTypeOrder) {
        return generateParameters(securityInfos, symmetricCipherOrder, agreementTypeOrder, null);
    }

    /**
     * Does blinded Chip Authentication: sends the ephemeral public key and then the one time challenge.
     *
     * @param keyId the key id
     * @param oid the chip authentication OID
     * @param ephemeralPublicKey the ephemeral public key
     * @param challenge the one time challenge APDU
     *
     * @return the response to the challenge
     * @throws CardServiceException on error communicating with the card
     */
    public ResponseAPDU doBlindedCA(BigInteger keyId, String oid, PublicKey ephemeralPublicKey, CommandAPDU challenge) throws CardServiceException {
        /* First sent it wrapped, discard response. */
        EACCAProtocol.sendPublicKey(apduCapable, secureMessaging, oid, keyId, ephemeralPublicKey);

        /* Send the one time challenge. */
        ResponseAPDU rApdu = cardService.transmit(challenge);

        return rApdu;
    }

    /**
     * Generates Chip Authentication parameters (with optional encoded private key) for the given {@code securityInfos},
     * yielding {@link CAParameters}.
     *
     * @param securityInfos security info collection (e.g. from {@link DG14File#getSecurityInfos()}
     * @param symmetricCipherOrder symmetric cipher order preferences
     * @param agreementTypeOrder agreement type order preferences
     * @param encodedPrivateKey a PKCS#8 encoded private key bytes to reuse, or {@code null} to generate a fresh one
     * @return an instance of {@link CAParameters}
     */
    public static CAParameters generateParameters(Collection<SecurityInfo> securityInfos,
                                                  ReaderConfig.SymmetricCipherPreferredOrder symmetricCipherOrder, ReaderConfig.AgreementTypePreferredOrder agreementTypeOrder, byte[] encodedPrivateKey) {
        // The preferred CA info may be null. The public key info is then chosen by agreement type
        // alone.
        final ChipAuthenticationInfo chipAuthenticationInfo = SecurityInfoUtil.getPreferredChipAuthenticationInfo(securityInfos, symmetricCipherOrder, agreementTypeOrder);
        ChipAuthenticationPublicKeyInfo chipAuthenticationPublicKeyInfo = selectPublicKeyInfo(chipAuthenticationInfo, securityInfos, agreementTypeOrder);
        // Returns null, not an exception, when no usable chip public key is found. Callers must
        // handle null.
        if (chipAuthenticationPublicKeyInfo == null) {
            return null; // FIXME: or should we throw an exception here?
        }

        PublicKey publicKey = chipAuthenticationPublicKeyInfo.getSubjectPublicKey();
        if (publicKey == null) {
            return null;
        }

        String oid = getKeyAgreementOid(chipAuthenticationInfo, chipAuthenticationPublicKeyInfo);
        String keyAgreementAlgorithm = ChipAuthenticationInfo.toKeyAgreementAlgorithm(oid);
        // An OID that maps to no key agreement algorithm is rejected before any key work.
        if (keyAgreementAlgorithm == null) {
            throw new IllegalArgumentException(StringDecoder.decode(20774));
        }

        if (!StringDecoder.decode(20770).equals(keyAgreementAlgorithm) && !StringDecoder.decode(20771).equals(keyAgreementAlgorithm)) {
            throw new IllegalArgumentException(StringDecoder.decode(20772) + keyAgreementAlgorithm);
        }

        // With no encoded key, a fresh ephemeral pair is made on the chip key's domain parameters.
        // Otherwise the PKCS#8 key is reused and its public half is recomputed, so the same
        // challenge can be rebuilt.
        if (encodedPrivateKey == null) {
            KeyPair keyPair = generateEphemeralKeyPair(keyAgreementAlgorithm, publicKey);
            return buildCAParameters(keyAgreementAlgorithm, chipAuthenticationPublicKeyInfo.getKeyId(), oid, publicKey, keyPair);
        } else {
            try {
                KeyFactory kf = KeyFactory.getInstance(keyAgreementAlgorithm, provider);
                PKCS8EncodedKeySpec privateSpec = new PKCS8EncodedKeySpec(encodedPrivateKey);
                PrivateKey privateKey = kf.generatePrivate(privateSpec);
                PublicKey recoveredPublicKey = recoverKeyAgreementPublicKey(keyAgreementAlgorithm, privateKey);
                KeyPair keyPair = new KeyPair(recoveredPublicKey, privateKey);
                return buildCAParameters(keyAgreementAlgorithm, chipAuthenticationPublicKeyInfo.getKeyId(), oid, publicKey, keyPair);
            } catch (GeneralSecurityException gse) {
                // Any decoding or recovery failure is turned into an IllegalArgumentException.
                throw new IllegalArgumentException(StringDecoder.decode(20773));
            }
        }
    }

    /**
     * Selects a ChipAuthenticationPublicKeyInfo object.
     */
    private static ChipAuthenticationPublicKeyInfo selectPublicKeyInfo(ChipAuthenticationInfo chipAuthenticationInfo, Collection<SecurityInfo> securityInfos, ReaderConfig.AgreementTypePreferredOrder agreementTypeOrder) {
        ChipAuthenticationPublicKeyInfo chipAuthenticationPublicKeyInfo = null;
        if (chipAuthenticationInfo != null) {
            // If a CA info exists, its key id picks the matching public key info, which may be
            // null when there is no match.
            chipAuthenticationPublicKeyInfo = SecurityInfoUtil.getChipAuthenticationPublicKeyInfo(chipAuthenticationInfo.getKeyId(), securityInfos);
        } else {
            chipAuthenticationPublicKeyInfo = SecurityInfoUtil.getPreferredChipAuthenticationPublicKeyInfo(securityInfos, agreementTypeOrder);
        }
        return chipAuthenticationPublicKeyInfo;
    }

    /**
     * Gets OID for key agreement.
     */
    private static String getKeyAgreementOid(ChipAuthenticationInfo chipAuthenticationInfo, ChipAuthenticationPublicKeyInfo chipAuthenticationPublicKeyInfo) {
        /* FIXME: should checks on both info objects. */
        String oid = chipAuthenticationInfo == null ? null : chipAuthenticationInfo.getObjectIdentifier();
        // An explicit OID from the CA info takes precedence.
        if (oid != null) {
            return oid;
        }
        /* We only have public key info, infer OID from it. */
        String agreementAlgOid = chipAuthenticationPublicKeyInfo.getObjectIdentifier();
        // Without a CA info, the 3DES CA variant is assumed for ECDH and DH public keys. Other key
        // types leave the OID null.
        if (SecurityInfo.ID_PK_ECDH.equals(agreementAlgOid)) {
            oid = SecurityInfo.ID_CA_ECDH_3DES_CBC_CBC;
        } else if (SecurityInfo.ID_PK_DH.equals(agreementAlgOid)) {
            oid = SecurityInfo.ID_CA_DH_3DES_CBC_CBC;
        }
        return oid;
    }

    /**
     * Helper method that generates a (new) ephemeral keypair based on the algorithm and parameters of the passed in {@code publicKey},
     * so the key agreement using this key pair can be done using that other {@code publicKey}.
     */
    private static KeyPair generateEphemeralKeyPair(String keyAgreementAlgorithm, PublicKey publicKey) {
        /* Generate a new ephemeral key pair for use in the protocol. */
        KeyPairGenerator keyPairGenerator = null;
        AlgorithmParameterSpec params = getKeyAgreementParams(keyAgreementAlgorithm, publicKey);
        try {
            keyPairGenerator = KeyPairGenerator.getInstance(keyAgreementAlgorithm, provider);
        } catch (NoSuchAlgorithmException nsae) {
            throw new IllegalStateException(StringDecoder.decode(20766), nsae);
        }

        try {
            // A null parameter spec from an algorithm not handled in getKeyAgreementParams fails
            // here as an IllegalStateException.
            keyPairGenerator.initialize(params);
        } catch (InvalidAlgorithmParameterException e) {
            throw new IllegalStateException(StringDecoder.decode(20765), e);
        }

        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Holds the blinded CA parameters together with the ephemeral private key.
     */
    public static class CAParameters {

        /**
         * The (public) parameters necessary to reconstruct the command APDU (for sending after doing BlindedCA).
         */
        private final BlindedCAParameters blindedParameters;

        /**
         * The used ephemeral private key (not public (!) as in the {@code blindedParameters} from {@link BlindedCAProtocol#doBlindedCA}).
         */
        private final PrivateKey ephemeralPrivateKey;

        /**
         * Keep the private key secret. Anyone who holds it can derive the session keys used for
         * the wrapped challenge.
         */
        public CAParameters(BlindedCAParameters blindedParameters, PrivateKey ephemeralPrivateKey) {
            this.blindedParameters = blindedParameters;
            this.ephemeralPrivateKey = ephemeralPrivateKey;
        }

        public BlindedCAParameters getBlindedCAParameters() {
            return blindedParameters;
        }

        public PrivateKey getEphemeralPrivateKey() {
            return ephemeralPrivateKey;
        }
    }
}
