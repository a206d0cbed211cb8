package nl.galtatia.cert;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.x509.DigestInfo;

/**
 * Checks a master list's signature: the signer must be one of the embedded certificates, issued
 * by (or being) the given certificate and valid now, and its key must verify the signature over
 * the signed bytes.
 */
public class CSCAMasterListVerifier {

  public CSCAMasterListVerifier() {
  }

  /**
   * @param eContent the signed bytes ({@link CSCAMasterList#getEContent()})
   * @param encryptedDigest the signature
   * @param embeddedCerts the certificates embedded in the master list
   * @param certificate the certificate the master list signer must be issued by
   * @return whether an embedded signer issued by {@code certificate} verifies the signature
   * @throws GeneralSecurityException when that signer's certificate is not valid now
   */
  public boolean checkValidity(byte[] eContent, byte[] encryptedDigest, Collection<? extends Certificate> embeddedCerts,
                               Certificate certificate) throws GeneralSecurityException {
    for (Certificate embedded : embeddedCerts) {
      if (!(embedded instanceof X509Certificate) || !isIssuedBy((X509Certificate) embedded, certificate)) {
        continue;
      }
      X509Certificate signer = (X509Certificate) embedded;
      signer.checkValidity();
      if (verify(signer, eContent, encryptedDigest)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isIssuedBy(X509Certificate certificate, Certificate issuer) {
    if (certificate.equals(issuer)) {
      return true;
    }
    try {
      certificate.verify(issuer.getPublicKey());
      return true;
    } catch (GeneralSecurityException e) {
      return false;
    }
  }

  /**
   * RSA signatures are opened to their DigestInfo, which names the digest; other keys (EC, DSA)
   * are checked with their own algorithm over each digest a master list may use, as the signature
   * does not name it.
   */
  private static boolean verify(X509Certificate signer, byte[] signedBytes, byte[] signature) throws GeneralSecurityException {
    PublicKey key = signer.getPublicKey();
    if ("RSA".equals(key.getAlgorithm())) {
      DigestInfo digestInfo;
      try {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        digestInfo = DigestInfo.getInstance(cipher.doFinal(signature));
      } catch (GeneralSecurityException | IllegalArgumentException e) {
        return false;
      }
      MessageDigest digest = MessageDigest.getInstance(digestInfo.getAlgorithmId().getAlgorithm().getId());
      return Arrays.equals(digest.digest(signedBytes), digestInfo.getDigest());
    }
    String keyAlgorithm = "EC".equals(key.getAlgorithm()) ? "ECDSA" : key.getAlgorithm();
    for (String digest : new String[] {"SHA256", "SHA384", "SHA512", "SHA224", "SHA1"}) {
      Signature verifier = Signature.getInstance(digest + "with" + keyAlgorithm);
      verifier.initVerify(key);
      verifier.update(signedBytes);
      try {
        if (verifier.verify(signature)) {
          return true;
        }
      } catch (GeneralSecurityException e) {
        return false;
      }
    }
    return false;
  }
}
