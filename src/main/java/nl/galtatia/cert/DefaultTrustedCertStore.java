package nl.galtatia.cert;

import java.security.cert.CertStore;
import java.security.cert.TrustAnchor;
import java.util.Collections;
import java.util.Set;

/** A {@link TrustedCertStore} over a {@link CertStore}. */
public class DefaultTrustedCertStore implements TrustedCertStore {

  private final String name;
  private final CertStore certStore;
  private final Set<TrustAnchor> trustAnchors;

  /** Trusts the self-signed certificates of the store. */
  public DefaultTrustedCertStore(String name, CertStore certStore) {
    // The trust anchors are taken from the store once, here.
    this(name, certStore, CertUtil.getSelfSignedCertificatesAsTrustAnchors(certStore));
  }

  public DefaultTrustedCertStore(String name, CertStore certStore, Set<TrustAnchor> trustAnchors) {
    this.name = name;
    this.certStore = certStore;
    // A null set becomes empty, so getTrustAnchors never returns null. The set is wrapped, not
    // copied, so later changes to the passed set still show through.
    this.trustAnchors = trustAnchors == null ? Collections.<TrustAnchor>emptySet() : Collections.unmodifiableSet(trustAnchors);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public CertStore getCertStore() {
    return certStore;
  }

  @Override
  public Set<TrustAnchor> getTrustAnchors() {
    return trustAnchors;
  }
}
