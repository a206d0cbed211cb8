package nl.galtatia.cert;

import java.security.cert.CertStore;
import java.security.cert.TrustAnchor;
import java.util.Set;

/**
 * A named set of certificates trusted for document verification: the trust anchors (CSCA roots)
 * that a document signer's chain must end in, and a store of certificates (roots, links) to build
 * the chain from.
 */
public interface TrustedCertStore {

  String getName();

  CertStore getCertStore();

  /**
   * DefaultTrustedCertStore returns an unmodifiable set, never null.
   */
  Set<TrustAnchor> getTrustAnchors();
}
