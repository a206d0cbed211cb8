package nl.galtatia.mrtd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

import net.sf.scuba.smartcards.CommandAPDU;

import nl.galtatia.cert.TrustedCertStore;
import nl.galtatia.mrtd.model.AAConfig;
import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.CAResult;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.HashMatchResult;
import nl.galtatia.mrtd.model.VerificationStatus;
import nl.galtatia.mrtd.model.VerificationStatus.ReasonCode;
import nl.galtatia.mrtd.model.VerificationStatus.Verdict;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.protocol.EACCAProtocol;
import org.jmrtd.protocol.PACECAMResult;
import org.jmrtd.protocol.PACEGMMappingResult;
import org.jmrtd.protocol.SecureMessagingWrapper;

/**
 * Passive and active authentication of what was read: the data group hashes against the SOD
 * (HT), the document signer's signature over the SOD (DS), the signer's certificate chain to a
 * trust anchor of the trusted cert stores, valid now (CS), the chip's active authentication
 * signature over the challenge (AA, ISO/IEC 9796-2 for RSA keys, plain ECDSA otherwise), and the
 * chip's answer to (blinded) chip authentication (EACCA) or PACE-CAM. Runs the checks one after the
 * other.
 */
public class DefaultMRTDVerifier implements MRTDVerifier {

  /**
   * The stores are copied into an unmodifiable list, so later changes to the caller's collection
   * have no effect here.
   */
  private final Collection<TrustedCertStore> trustedCertStores;
  private final ExceptionLogger exceptionLogger;
  private final FeatureDetector featureDetector = new FeatureDetector();

  /** A verifier without trust anchors: chains (CS) do not verify. */
  public DefaultMRTDVerifier() {
    this(null, null);
  }

  public DefaultMRTDVerifier(Collection<TrustedCertStore> trustedCertStores, ExceptionLogger exceptionLogger) {
    this.trustedCertStores = trustedCertStores == null ? Collections.<TrustedCertStore>emptyList()
      : Collections.unmodifiableList(new ArrayList<TrustedCertStore>(trustedCertStores));
    this.exceptionLogger = exceptionLogger == null ? new ExceptionLoggerAdapter() : exceptionLogger;
  }

  /** The checks run on the caller's thread; there is nothing running to stop. */
  @Override
  public void cancel() {
  }

  @Override
  public Collection<TrustedCertStore> getTrustedCertStores() {
    return trustedCertStores;
  }

  @Override
  public VerificationStatus verify(DocumentType docType, VerifierConfig verifierConfig, Object comFile, Map<Integer, byte[]> dataGroups,
                                   SODFile sodFile, ActiveAuthenticationResult aaResult, CAResult caResult) {
    VerificationStatusBuilder builder = new VerificationStatusBuilder();
    // A missing or unparsable DG14 gives no security infos.
    Collection<SecurityInfo> securityInfos = securityInfosOf(dataGroups.get(14));
    // Without a SOD, no data groups count as listed in it.
    Set<Integer> sodDataGroups = sodFile == null ? Collections.<Integer>emptySet() : sodFile.getDataGroupHashes().keySet();
    featureDetector.detectVerificationFeatures(docType, sodDataGroups, dataGroups.keySet(), securityInfos, builder);
    // AA is checked only when it is enabled, detected, and has a result. Its AAConfig is worked
    // out again from the read data, and only the challenge and response are taken from aaResult.
    if (verifierConfig.isAAEnabled() && builder.isAAPresent() && aaResult != null) {
      AAConfig aaConfig = featureDetector.determineAAConfig(docType, dataGroups, securityInfos);
      verifyAA(docType, new ActiveAuthenticationResult(aaConfig, aaResult.getChallenge(), aaResult.getResponse()), builder);
    }
    // EAC-CA is checked only when it is enabled, detected, and has a result.
    if (verifierConfig.isEACCAEnabled() && builder.isEACCAPresent() && caResult != null) {
      verifyEACCA(docType, caResult, dataGroups.get(14), builder);
    }
    // HT, DS and CS always run together, and each records its own verdict, including for a null
    // SOD.
    if (verifierConfig.isDSCSVerificationEnabled()) {
      verifyHT(dataGroups, sodFile, builder);
      verifyDS(sodFile, builder);
      verifyCS(sodFile, builder);
    }
    return builder.build();
  }

  @Override
  public void verifyHT(Map<Integer, byte[]> dataGroups, SODFile sodFile, VerificationStatusBuilder builder) {
    if (sodFile == null) {
      builder.withHT(Verdict.PRESENT_FAILED, ReasonCode.READ_ERROR_SOD_FAILURE, null);
      return;
    }
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance(sodFile.getDigestAlgorithm());
    } catch (NoSuchAlgorithmException e) {
      exceptionLogger.log(Level.WARNING, e);
      builder.withHT(Verdict.PRESENT_FAILED, ReasonCode.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE, null);
      return;
    }
    Map<Integer, byte[]> storedHashes = sodFile.getDataGroupHashes();
    Map<Integer, HashMatchResult> results = new TreeMap<Integer, HashMatchResult>();
    boolean storedHashMissing = false;
    // The TreeMap makes the digests and results go in ascending data group number.
    for (Map.Entry<Integer, byte[]> dataGroup : new TreeMap<Integer, byte[]>(dataGroups).entrySet()) {
      byte[] stored = storedHashes.get(dataGroup.getKey());
      // A data group that was read but is not listed in the SOD counts as a missing stored hash.
      storedHashMissing |= stored == null;
      results.put(dataGroup.getKey(), new HashMatchResult(stored, digest.digest(dataGroup.getValue())));
    }
    // Only the data groups that were read are checked. With none read, the verdict is
    // ALL_HASHES_MATCH with empty results.
    boolean allMatch = true;
    for (HashMatchResult result : results.values()) {
      allMatch &= result.getStoredHash() != null && Arrays.equals(result.getStoredHash(), result.getComputedHash());
    }
    // A missing stored hash is reported ahead of a mismatch.
    if (storedHashMissing) {
      builder.withHT(Verdict.PRESENT_FAILED, ReasonCode.STORED_HASH_NOT_FOUND_FAILURE, results);
    } else if (!allMatch) {
      builder.withHT(Verdict.PRESENT_FAILED, ReasonCode.HASH_MISMATCH_FAILURE, results);
    } else {
      builder.withHT(Verdict.PRESENT_SUCCEEDED, ReasonCode.ALL_HASHES_MATCH, results);
    }
  }

  @Override
  public void verifyDS(SODFile sodFile, VerificationStatusBuilder builder) {
    if (sodFile == null || sodFile.getDocSigningCertificate() == null) {
      builder.withDS(Verdict.PRESENT_FAILED, ReasonCode.READ_ERROR_SOD_FAILURE);
      return;
    }
    try {
      String algorithm = sodFile.getDigestEncryptionAlgorithm();
      // A bare algorithm name gets the signer digest prefixed. For example, "RSA" with digest
      // "SHA-256" becomes "SHA256withRSA"; names that contain "with" or "PSS" are used as they
      // are.
      if (!algorithm.contains("with") && !algorithm.contains("PSS")) {
        algorithm = sodFile.getSignerInfoDigestAlgorithm().replace("-", "") + "with" + algorithm;
      }
      Signature signature = Signature.getInstance(algorithm, JMRTDSecurityProvider.getBouncyCastleProvider());
      // Parameters, such as those for PSS, must be set before initVerify.
      if (sodFile.getDigestEncryptionAlgorithmParams() != null) {
        signature.setParameter(sodFile.getDigestEncryptionAlgorithmParams());
      }
      signature.initVerify(sodFile.getDocSigningCertificate().getPublicKey());
      signature.update(sodFile.getEContent());
      if (signature.verify(sodFile.getEncryptedDigest())) {
        builder.withDS(Verdict.PRESENT_SUCCEEDED, ReasonCode.SIGNATURE_CHECKED);
      } else {
        builder.withDS(Verdict.PRESENT_FAILED, ReasonCode.SIGNATURE_FAILURE);
      }
    } catch (NoSuchAlgorithmException e) {
      exceptionLogger.log(Level.WARNING, e);
      builder.withDS(Verdict.PRESENT_FAILED, ReasonCode.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE);
    } catch (InvalidKeyException e) {
      exceptionLogger.log(Level.WARNING, e);
      builder.withDS(Verdict.PRESENT_FAILED, ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE);
    } catch (SignatureException e) {
      /* Also when the signed attributes do not hold the digest of the security object. */
      exceptionLogger.log(Level.WARNING, e);
      builder.withDS(Verdict.PRESENT_FAILED, ReasonCode.SIGNATURE_FAILURE);
    } catch (Exception e) {
      exceptionLogger.log(Level.WARNING, e);
      builder.withDS(Verdict.PRESENT_FAILED, ReasonCode.UNEXPECTED_EXCEPTION_FAILURE);
    }
  }

  /**
   * Builds a PKIX path from the document signer to a trust anchor, with the certificates of the
   * trusted cert stores. When none is valid now but one was when the signer's certificate became
   * valid, a certificate on it has expired.
   */
  @Override
  public void verifyCS(SODFile sodFile, VerificationStatusBuilder builder) {
    // There is no chain to build without the document signer's certificate.
    X509Certificate signer = sodFile == null ? null : sodFile.getDocSigningCertificate();
    if (signer == null) {
      builder.withCS(Verdict.PRESENT_FAILED, ReasonCode.READ_ERROR_SOD_FAILURE, null);
      return;
    }
    Set<TrustAnchor> anchors = new HashSet<TrustAnchor>();
    for (TrustedCertStore store : trustedCertStores) {
      anchors.addAll(store.getTrustAnchors());
    }
    if (anchors.isEmpty()) {
      builder.withCS(Verdict.PRESENT_FAILED, ReasonCode.NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE, null);
      return;
    }
    try {
      // A null date makes the path build for the current time.
      List<Certificate> chain = buildChain(signer, anchors, null);
      if (chain != null) {
        builder.withCS(Verdict.PRESENT_SUCCEEDED, ReasonCode.FOUND_A_CHAIN_SUCCEEDED, chain);
      } else if (buildChain(signer, anchors, signer.getNotBefore()) != null) {
        builder.withCS(Verdict.PRESENT_FAILED, ReasonCode.CERTIFICATE_EXPIRED, null);
      } else {
        builder.withCS(Verdict.PRESENT_FAILED, ReasonCode.COULD_NOT_BUILD_CHAIN_FAILURE, null);
      }
    } catch (GeneralSecurityException e) {
      exceptionLogger.log(Level.WARNING, e);
      builder.withCS(Verdict.PRESENT_FAILED, ReasonCode.UNEXPECTED_EXCEPTION_FAILURE, null);
    }
  }

  /** The chain signer first, anchor last; null when there is none valid at the date (null: now). */
  private List<Certificate> buildChain(X509Certificate signer, Set<TrustAnchor> anchors, Date date) throws GeneralSecurityException {
    X509CertSelector target = new X509CertSelector();
    target.setCertificate(signer);
    PKIXBuilderParameters parameters = new PKIXBuilderParameters(anchors, target);
    // Revocation is off, so no CRLs are needed to build the path.
    parameters.setRevocationEnabled(false);
    parameters.setDate(date);
    // The signer is added in a store of its own so the builder can find it as the target.
    parameters.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singleton(signer))));
    for (TrustedCertStore store : trustedCertStores) {
      if (store.getCertStore() != null) {
        parameters.addCertStore(store.getCertStore());
      }
    }
    try {
      PKIXCertPathBuilderResult result = (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX").build(parameters);
      List<Certificate> chain = new ArrayList<Certificate>(result.getCertPath().getCertificates());
      // The anchor certificate is appended when there is one; an anchor given only as a key and
      // name adds nothing.
      if (result.getTrustAnchor().getTrustedCert() != null) {
        chain.add(result.getTrustAnchor().getTrustedCert());
      }
      return chain;
    } catch (CertPathBuilderException e) {
      // Only a path that cannot be built gives null; other security errors propagate to the
      // caller.
      return null;
    }
  }

  /**
   * Checks the chip's signature over the challenge with the AA public key: RSA signatures are
   * ISO/IEC 9796-2 (scheme 1) with the digest named by their trailer; other keys sign with ECDSA
   * (r and s side by side) and the configured digest.
   */
  @Override
  public boolean verifyAA(DocumentType docType, ActiveAuthenticationResult aaResult, VerificationStatusBuilder builder) {
    AAConfig aaConfig = aaResult == null ? null : aaResult.getAAConfig();
    // A missing configuration, key or response is reported as a configuration failure.
    if (aaConfig == null || aaConfig.getPublicKey() == null || aaResult.getResponse() == null) {
      builder.withAA(Verdict.PRESENT_FAILED, ReasonCode.READ_ERROR_CONFIGURATION_FAILURE, aaResult);
      return false;
    }
    try {
      PublicKey key = aaConfig.getPublicKey();
      boolean verified = key instanceof RSAPublicKey
        ? verifyISO9796Signature((RSAPublicKey) key, aaResult.getChallenge(), aaResult.getResponse())
        : verifyPlainECDSA(key, aaConfig.getDigestAlgorithm(), aaResult.getChallenge(), aaResult.getResponse());
      builder.withAA(verified ? Verdict.PRESENT_SUCCEEDED : Verdict.PRESENT_FAILED,
        verified ? ReasonCode.SIGNATURE_CHECKED : ReasonCode.SIGNATURE_FAILURE, aaResult);
      return verified;
    } catch (NoSuchAlgorithmException e) {
      exceptionLogger.log(Level.WARNING, e);
      builder.withAA(Verdict.PRESENT_FAILED, ReasonCode.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE, aaResult);
    } catch (Exception e) {
      exceptionLogger.log(Level.WARNING, e);
      builder.withAA(Verdict.PRESENT_FAILED, ReasonCode.UNEXPECTED_EXCEPTION_FAILURE, aaResult);
    }
    return false;
  }

  private static boolean verifyISO9796Signature(RSAPublicKey key, byte[] challenge, byte[] signature) throws NoSuchAlgorithmException {
    BigInteger n = key.getModulus();
    // RSA recovery: m is the signature to the power of the public exponent, modulo n.
    BigInteger m = new BigInteger(1, signature).modPow(key.getPublicExponent(), n);
    // ISO/IEC 9796-2 lets the signer send n minus m. A recovered value whose low nibble is not 0xC
    // is taken to be in that form.
    if ((m.intValue() & 0x0F) != 12) {
      m = n.subtract(m);
    }
    // The value is padded on the left with zeros to the modulus length in bytes.
    byte[] block = toLength(m, (n.bitLength() + 7) / 8);
    int last = block[block.length - 1] & 0xFF;
    String digestName;
    int trailerLength;
    // Trailer 0xBC is one byte and means SHA-1. Trailer 0xCC is two bytes, with the hash
    // identifier in the byte before it.
    if (last == 0xBC) {
      digestName = "SHA-1";
      trailerLength = 1;
    } else if (last == 0xCC) {
      digestName = digestOfTrailer(block[block.length - 2] & 0xFF);
      trailerLength = 2;
    } else {
      return false;
    }
    MessageDigest digest = MessageDigest.getInstance(digestName);
    // For example, a 1024-bit modulus gives a 128-byte block. With SHA-1 (20 bytes) and a 1-byte
    // trailer, digestStart is 107, and the recovered message is bytes 1 to 106.
    int digestStart = block.length - trailerLength - digest.getDigestLength();
    // The top two bits of the header must be 01. A digestStart below 1 means the block is too
    // short for the digest.
    if ((block[0] & 0xC0) != 0x40 || digestStart < 1) {
      return false;
    }
    // The recovered part of the message is hashed first, then the challenge.
    digest.update(block, 1, digestStart - 1);
    digest.update(challenge);
    return Arrays.equals(digest.digest(), Arrays.copyOfRange(block, digestStart, block.length - trailerLength));
  }

  private static String digestOfTrailer(int hashId) throws NoSuchAlgorithmException {
    switch (hashId) {
      case 0x33: return "SHA-1";
      case 0x34: return "SHA-256";
      case 0x35: return "SHA-512";
      case 0x36: return "SHA-384";
      case 0x38: return "SHA-224";
      default: throw new NoSuchAlgorithmException("ISO/IEC 9796-2 hash identifier " + Integer.toHexString(hashId));
    }
  }

  /**
   * The low-order bytes are copied right-aligned. A leading sign byte, or any byte beyond the
   * length, is dropped from the top; a shorter value is zero-padded on the left.
   */
  private static byte[] toLength(BigInteger value, int length) {
    byte[] bytes = value.toByteArray();
    byte[] result = new byte[length];
    int copy = Math.min(bytes.length, length);
    System.arraycopy(bytes, bytes.length - copy, result, length - copy, copy);
    return result;
  }

  private static boolean verifyPlainECDSA(PublicKey key, String digestAlgorithm, byte[] challenge, byte[] signature)
    throws GeneralSecurityException, IOException {
    if (digestAlgorithm == null) {
      throw new NoSuchAlgorithmException("No digest for ECDSA");
    }
    // r is the first half and s the rest, so with an odd length s is one byte longer.
    int half = signature.length / 2;
    ASN1EncodableVector rs = new ASN1EncodableVector();
    rs.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(signature, 0, half))));
    rs.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(signature, half, signature.length))));
    // For example, "SHA-256" gives "SHA256withECDSA".
    Signature ecdsa = Signature.getInstance(digestAlgorithm.replace("-", "") + "withECDSA", JMRTDSecurityProvider.getBouncyCastleProvider());
    ecdsa.initVerify(key);
    ecdsa.update(challenge);
    // Signature expects r and s as a DER SEQUENCE of two INTEGERs.
    return ecdsa.verify(new DERSequence(rs).getEncoded());
  }

  /**
   * Redoes the key agreement of the chip authentication with the terminal's private key and the
   * chip's public key of DG14, and checks that the chip's answer to the challenge carries a valid
   * MAC under the keys from it. Without the terminal's private key the answer cannot be checked.
   */
  @Override
  public boolean verifyEACCA(DocumentType docType, CAResult caResult, byte[] dg14Contents, VerificationStatusBuilder builder) {
    if (caResult == null || caResult.getEncryptedResponse() == null || dg14Contents == null) {
      builder.withEACCA(Verdict.PRESENT_FAILED, ReasonCode.READ_ERROR_CONFIGURATION_FAILURE, caResult);
      return false;
    }
    PrivateKey terminalKey = caResult.getPcdPrivateKey();
    if (terminalKey == null) {
      // Presence is recorded, but the answer cannot be checked without the terminal's key.
      builder.withEACCA(Verdict.PRESENT_NOT_CHECKED, ReasonCode.PRESENCE_DETECTED, caResult);
      return false;
    }
    try {
      ChipAuthenticationPublicKeyInfo keyInfo = null;
      for (SecurityInfo info : securityInfosOf(dg14Contents)) {
        // A key ID missing on either side matches the first chip authentication key info found.
        if (info instanceof ChipAuthenticationPublicKeyInfo && (caResult.getKeyId() == null
          || ((ChipAuthenticationPublicKeyInfo) info).getKeyId() == null
          || caResult.getKeyId().equals(((ChipAuthenticationPublicKeyInfo) info).getKeyId()))) {
          keyInfo = (ChipAuthenticationPublicKeyInfo) info;
          break;
        }
      }
      if (keyInfo == null) {
        builder.withEACCA(Verdict.PRESENT_FAILED, ReasonCode.READ_ERROR_CONFIGURATION_FAILURE, caResult);
        return false;
      }
      String agreement = ChipAuthenticationPublicKeyInfo.toKeyAgreementAlgorithm(keyInfo.getObjectIdentifier());
      byte[] sharedSecret = EACCAProtocol.computeSharedSecret(agreement, keyInfo.getSubjectPublicKey(), terminalKey);
      SecureMessagingWrapper wrapper = EACCAProtocol.restartSecureMessaging(caResult.getOid(), sharedSecret, 256, true);
      /* The challenge (READ BINARY of DG14) was the first command under these keys. */
      wrapper.wrap(new CommandAPDU(0x00, 0xB0, 0x8E, 0x00, 0xC8));
      // Wrapping the challenge advances the wrapper's send sequence counter, so the response is
      // unwrapped with the counter the chip used.
      int sw = wrapper.unwrap(caResult.getEncryptedResponse()).getSW();
      // Only status word 0x9000 counts as verified.
      boolean verified = sw == 0x9000;
      builder.withEACCA(verified ? Verdict.PRESENT_SUCCEEDED : Verdict.PRESENT_FAILED,
        verified ? ReasonCode.SUCCEEDED : ReasonCode.NON_MATCH_ALERT, caResult);
      return verified;
    } catch (NoSuchAlgorithmException e) {
      exceptionLogger.log(Level.WARNING, e);
      builder.withEACCA(Verdict.PRESENT_FAILED, ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE, caResult);
    } catch (Exception e) {
      /* A wrong MAC ends here too: the chip does not hold the private key. */
      exceptionLogger.log(Level.WARNING, e);
      builder.withEACCA(Verdict.PRESENT_FAILED, ReasonCode.NON_MATCH_ALERT, caResult);
    }
    return false;
  }

  /**
   * PACE with chip authentication mapping: the chip's mapping key must be its static key of the
   * card security file times the chip authentication data it sent.
   */
  @Override
  public boolean verifyPACECAM(CardSecurityFile cardSecurityFile, PACECAMResult camResult, VerificationStatusBuilder builder) {
    if (cardSecurityFile == null || camResult == null || camResult.getChipAuthenticationData() == null
      || !(camResult.getMappingResult() instanceof PACEGMMappingResult)) {
      builder.withEACCA(Verdict.PRESENT_FAILED, ReasonCode.READ_ERROR_CONFIGURATION_FAILURE, null);
      return false;
    }
    try {
      ECPublicKeyParameters mappingKey = (ECPublicKeyParameters) ECUtil.generatePublicKeyParameter(
        ((PACEGMMappingResult) camResult.getMappingResult()).getPICCMappingPublicKey());
      BigInteger caData = new BigInteger(1, camResult.getChipAuthenticationData());
      for (ChipAuthenticationPublicKeyInfo info : cardSecurityFile.getChipAuthenticationPublicKeyInfos()) {
        ECPublicKeyParameters staticKey = (ECPublicKeyParameters) ECUtil.generatePublicKeyParameter(info.getSubjectPublicKey());
        // The points are normalized so that their affine coordinates are compared, not projective
        // ones.
        if (staticKey.getQ().multiply(caData).normalize().equals(mappingKey.getQ().normalize())) {
          builder.withEACCA(Verdict.PRESENT_SUCCEEDED, ReasonCode.SUCCEEDED, null);
          return true;
        }
      }
      // No static key of the card security file gives the mapping key.
      builder.withEACCA(Verdict.PRESENT_FAILED, ReasonCode.NON_MATCH_ALERT, null);
    } catch (ClassCastException | GeneralSecurityException e) {
      exceptionLogger.log(Level.WARNING, e);
      builder.withEACCA(Verdict.PRESENT_FAILED, ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE, null);
    }
    return false;
  }

  private Collection<SecurityInfo> securityInfosOf(byte[] dg14Contents) {
    // A null or unparsable DG14 gives an empty collection; a parse error is logged.
    if (dg14Contents == null) {
      return Collections.emptyList();
    }
    try {
      return new DG14File(new ByteArrayInputStream(dg14Contents)).getSecurityInfos();
    } catch (IOException e) {
      exceptionLogger.log(Level.WARNING, e);
      return Collections.emptyList();
    }
  }
}
