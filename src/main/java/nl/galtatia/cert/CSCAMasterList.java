package nl.galtatia.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * A CSCA master list (ICAO Doc 9303 part 12): CMS signed data whose content is a SEQUENCE of a
 * version and a SET of CSCA certificates, signed by a master list signer whose certificate is
 * embedded. Parsing checks that the signed attributes (when present) carry the digest of the
 * content, so {@link #getEContent()} gives the bytes the signature covers.
 */
public class CSCAMasterList {

  /**
   * Both certificate lists are unmodifiable, and the byte arrays are copied on each get.
   */
  private final List<Certificate> certificates;
  private final List<Certificate> embeddedValidationCertificates;
  private final byte[] eContent;
  private final byte[] encryptedDigest;

  public CSCAMasterList(InputStream in) throws IOException, GeneralSecurityException {
    // Only the first ASN.1 object of the stream is read.
    ContentInfo contentInfo = ContentInfo.getInstance(new ASN1InputStream(in).readObject());
    SignedData signedData = SignedData.getInstance(contentInfo.getContent());
    byte[] content = ASN1OctetString.getInstance(signedData.getEncapContentInfo().getContent()).getOctets();
    CertificateFactory factory = CertificateFactory.getInstance("X.509");

    ASN1Sequence masterList = ASN1Sequence.getInstance(content);
    // Index 0 is the version and index 1 is the certificate set.
    ASN1Set certSet = ASN1Set.getInstance(masterList.getObjectAt(1));
    List<Certificate> cscaCertificates = new ArrayList<Certificate>(certSet.size());
    for (ASN1Encodable encodable : certSet) {
      // Each element is encoded again and parsed as X.509, so one bad certificate stops the whole
      // parse.
      cscaCertificates.add(factory.generateCertificate(new ByteArrayInputStream(encodable.toASN1Primitive().getEncoded())));
    }
    certificates = Collections.unmodifiableList(cscaCertificates);

    List<Certificate> embedded = new ArrayList<Certificate>();
    // The CMS certificates field is optional; without it the list is empty.
    if (signedData.getCertificates() != null) {
      for (ASN1Encodable encodable : signedData.getCertificates()) {
        embedded.add(factory.generateCertificate(new ByteArrayInputStream(encodable.toASN1Primitive().getEncoded())));
      }
    }
    embeddedValidationCertificates = Collections.unmodifiableList(embedded);

    // Only the first signer is used; any other signers are ignored.
    SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
    encryptedDigest = signerInfo.getEncryptedDigest().getOctets();
    ASN1Set signedAttributes = signerInfo.getAuthenticatedAttributes();
    if (signedAttributes == null) {
      eContent = content;
    } else {
      // The digest is checked before eContent is set, so a list whose content does not match is
      // never built.
      checkMessageDigest(signedAttributes, signerInfo.getDigestAlgorithm(), content);
      // DER with the SET tag, the form CMS signs, not the implicit [0] tag of the signer info.
      eContent = signedAttributes.getEncoded("DER");
    }
  }

  /** The CSCA certificates of the list. */
  public List<Certificate> getCertificates() {
    return certificates;
  }

  /** The bytes the signer signed: the DER signed attributes, or the content when there are none. */
  public byte[] getEContent() {
    return eContent.clone();
  }

  /** The signer's signature. */
  public byte[] getEncryptedDigest() {
    return encryptedDigest.clone();
  }

  /** The certificates embedded in the signed data (the master list signer's, at least). */
  public List<Certificate> getEmbeddedValidationCertificates() {
    return embeddedValidationCertificates;
  }

  private static void checkMessageDigest(ASN1Set signedAttributes, AlgorithmIdentifier digestAlgorithm, byte[] content)
          throws GeneralSecurityException {
    // The algorithm is looked up by its OID, so a provider that does not know it throws here.
    byte[] digest = MessageDigest.getInstance(digestAlgorithm.getAlgorithm().getId()).digest(content);
    for (ASN1Encodable encodable : signedAttributes) {
      Attribute attribute = Attribute.getInstance(encodable);
      // Any matching messageDigest attribute passes, and only its first value is compared.
      if (CMSAttributes.messageDigest.equals(attribute.getAttrType())) {
        byte[] signedDigest = ASN1OctetString.getInstance(attribute.getAttrValues().getObjectAt(0)).getOctets();
        if (Arrays.equals(digest, signedDigest)) {
          return;
        }
      }
    }
    // Also thrown when there is no messageDigest attribute at all.
    throw new SignatureException("master list content does not match its signed digest");
  }
}
