/*
 * Bundles what Active Authentication needs from the document: the chip's AA public key and the
 * names of the digest and signature algorithms, in the form passed to doAA. Values are set once in
 * the constructor and only read afterwards. equals and hashCode compare all three fields
 * null-safely, and toString summarizes the key through KeyUtils.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.security.PublicKey;

import nl.galtatia.mrtd.util.KeyUtils;

import strings.StringDecoder;

public class AAConfig implements Serializable {

  private static final long serialVersionUID = 0L;
  private PublicKey publicKey;
  private String digestAlgorithm;
  private String signatureAlgorithm;

  static {
    StringDecoder.init(AAConfig.class, 1318);
  }

  public AAConfig(PublicKey publicKey, String digestAlgorithm, String signatureAlgorithm) {
    this.publicKey = publicKey;
    this.digestAlgorithm = digestAlgorithm;
    this.signatureAlgorithm = signatureAlgorithm;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (this.getClass() != obj.getClass())
      return false;

    AAConfig other = (AAConfig) obj;

    if (digestAlgorithm == null) {
      if (other.digestAlgorithm != null) {
        return false;
      }
    } else if (!digestAlgorithm.equals(other.digestAlgorithm)) {
      return false;
    }

    if (publicKey == null) {
      if (other.publicKey != null) {
        return false;
      }
    } else if (!publicKey.equals(other.publicKey)) {
      return false;
    }

    if (signatureAlgorithm == null) {
      if (other.signatureAlgorithm != null) {
        return false;
      }
    } else if (!signatureAlgorithm.equals(other.signatureAlgorithm)) {
      return false;
    }

    return true;
  }

  public String getDigestAlgorithm() {
    return digestAlgorithm;
  }

  public PublicKey getPublicKey() {
    return publicKey;
  }

  public String getSignatureAlgorithm() {
    return signatureAlgorithm;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;

    // Field order matches equals, so equal configs always hash alike, including when fields are
    // null.
    result = prime * result + ((digestAlgorithm == null) ? 0 : digestAlgorithm.hashCode());
    result = prime * result + ((publicKey == null) ? 0 : publicKey.hashCode());
    result = prime * result + ((signatureAlgorithm == null) ? 0 : signatureAlgorithm.hashCode());

    return result;
  }

  @Override
  public String toString() {
    // A null key is shown with a fixed placeholder string; otherwise the key's text comes from
    // KeyUtils.getDetailedPublicKeyAlgorithm.
    return StringDecoder.decode(32523)
      + StringDecoder.decode(32524) + (publicKey == null ? StringDecoder.decode(32525) : KeyUtils.getDetailedPublicKeyAlgorithm(publicKey))
      + StringDecoder.decode(32526) + digestAlgorithm
      + StringDecoder.decode(32527) + signatureAlgorithm
      + StringDecoder.decode(32528);
  }

}
