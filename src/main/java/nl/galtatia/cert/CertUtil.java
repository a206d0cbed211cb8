package nl.galtatia.cert;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SignatureException;
import java.security.cert.CRL;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.security.auth.x500.X500Principal;

import net.sf.scuba.data.Country;
import net.sf.scuba.util.Hex;

import nl.galtatia.mrtd.JMRTDSecurityProvider;

import strings.StringDecoder;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.jmrtd.Util;

/**
 * Utility methods for working with certificates.
 * 
 */
public final class CertUtil {

  static {
    StringDecoder.register(CertUtil.class, 677);
  }

  /** Logger instance for this class. */
  private static final Logger log = Logger.getLogger(
          StringDecoder.decode(24298));

  public static final String BASIC_CONSTRAINTS_EXTENSION_OID = null;

  public static final String KEY_USAGE_EXTENSION_OID = null;

  public static final String SUBJECT_KEY_IDENTIFIER_EXTENSION_OID = null;

  public static final String NAME_CONSTRAINTS_EXTENSION_OID = null;

  public static final String POLICY_MAPPINGS_EXTENSION_OID = null;

  public static final String PRIVATE_KEY_USAGE_EXTENSION_OID = null;

  public static final String POLICY_CONSTRAINTS_EXTENSION_OID = null;

  public static final String SUBJECT_ALTERNATIVE_NAME_EXTENSION_OID = null;

  public static final String ISSUER_ALTERNATIVE_NAME_EXTENSION_OID = null;

  /** Bouncy Castle provider used for signature verification. */
  private static final Provider bouncyCastleProvider =
    JMRTDSecurityProvider.getBouncyCastleProvider();

  public static final String ID_AT_COMMON_NAME = null;

  public static final String ID_AT_SERIAL_NUMBER = null;

  public static final String ID_AT_COUNTRY_NAME = null;

  public static final String ID_AT_LOCALITY_NAME = null;

  public static final String ID_AT_STATE_OR_PROVINCE_NAME = null;

  public static final String ID_AT_ORGANIZATION_NAME = null;

  public static final String ID_AT_ORGANIZATIONAL_UNIT_NAME = null;

  /**
   * Do not allow this class to be instantiated.
   */
  private CertUtil() {
  }

  /**
   *  A certificate selector which selects all X509 certificates.
   */
  public static final CertSelector IDENTITY_SELECTOR =
    new X509CertSelector() {
      @Override
      public boolean match(Certificate certificate) {
        return certificate instanceof X509Certificate;
      }
    };

  /** CertSelector that selects all self-signed certificates */
  public static final CertSelector SELF_SIGNED_SELECTOR =
    new X509CertSelector() {
      @Override
      public boolean match(Certificate certificate) {
        if (!(certificate instanceof X509Certificate)) {
          return false;
        }
        X509Certificate x509Certificate = (X509Certificate) certificate;
        /* check if issuer equals subject */
        if (! isIssuerEqualToSubject(x509Certificate)) {
          return false;
        }

        // issuer == subject, names match so far

        if (!isAlgorithmsConsistentWithSelfSigned(x509Certificate)) {
          return false;
        }

        // now do signature check

        Object ps =
          JMRTDSecurityProvider.beginPreferBouncyCastleProvider();
        // Bouncy Castle is preferred only for the span of the verify call; the finally block
        // restores the earlier preference even when verify throws.
        try {
          x509Certificate.verify(x509Certificate.getPublicKey(),
            bouncyCastleProvider.getName());
        } catch (SignatureException se) {
          log.log(Level.FINEST, StringDecoder.decode(32015), se);
          return false;
        } catch (GeneralSecurityException gse) {
          log.log(Level.WARNING, StringDecoder.decode(32014), gse);
          return false;
        } finally {
          JMRTDSecurityProvider.endPreferBouncyCastleProvider(ps);
        }

        return true;
      }
    };

  /** CertSelector that selects all non-self-signed certificates */
  public static final CertSelector NON_SELF_SIGNED_SELECTOR =
    new X509CertSelector() {
      @Override
      public boolean match(Certificate certificate) {
        if (!(certificate instanceof X509Certificate)) {
          return false;
        }

        X509Certificate x509Certificate = (X509Certificate) certificate;
        /*
         * Only a certificate whose issuer and subject names match
         * can be self-signed.
         */
        if (!isIssuerEqualToSubject(x509Certificate)) {
          // Differing names cannot be self-signed, so the cheaper checks run before the costly
          // signature verification.
          return true;
        }

        /*
         * A self-signed certificate must have consistent public key
         * and signature algorithms.
         */
        if (!isAlgorithmsConsistentWithSelfSigned(x509Certificate)) {
          return true;
        }

        /* now do signature check  */
        Object preference =
          JMRTDSecurityProvider.beginPreferBouncyCastleProvider();
        // Same verification as SELF_SIGNED_SELECTOR with inverted results: any failure, including
        // provider errors, counts as not self-signed.
        try {
          x509Certificate.verify(x509Certificate.getPublicKey(),
            bouncyCastleProvider.getName());
        } catch (SignatureException se) {
          log.log(Level.FINEST, StringDecoder.decode(32026), se);
          /* the certificate does not verify with its own public key */
          return true;
        } catch (GeneralSecurityException gse) {
          log.log(Level.WARNING, StringDecoder.decode(32025), gse);
          return true;
        } finally {
          JMRTDSecurityProvider.endPreferBouncyCastleProvider(preference);
        }

        /* the certificate verifies with its own public key: self-signed */
        return false;
      }
    };

  /**
   * Comparator for certificates which sorts on issuing country alphabetical
   * (Uses Alpha2 codes).
   */
  public static final Comparator<X509Certificate>
          ALPHA2_CERTIFICATE_COMPARATOR =
          new Comparator<X509Certificate>() {

            @Override
            public int compare(X509Certificate one, X509Certificate two) {
              // get country
              Country oneCountry = getCountry(one.getIssuerX500Principal());
              // Relies on getCountry never returning null; an unresolved code compares by the raw
              // code it carries.
              Country twoCountry = getCountry(two.getIssuerX500Principal());

              // compare by alpha2 code
              return oneCountry.toAlpha2Code().compareTo(
                      twoCountry.toAlpha2Code());
            }
          };

  /**
   * Filters out the certificates which match a specific certificate selector.
   *
   * @param certificates the certificates to filter
   * @param selector the certificate selector used for filtering,
   *        <code>null</code> keeps all certificates
   *
   * @return the filtered-out certificate list
   */
  public static Collection<Certificate> filterCertificates(
          final Collection<? extends Certificate> certificates,
          final CertSelector selector) {
    /* created a trimmed certificate list */
    List<Certificate> trimmedCertificateList = new ArrayList<Certificate>();
    for (Certificate certificate : certificates) {
      if (selector == null || selector.match(certificate)) {
        /* filter out the non matching certificates */
        trimmedCertificateList.add(certificate);
      }
    }
    return trimmedCertificateList;
  }

  /**
   * Gets a trusted certificate list from an input stream.
   * 
   * @param filename the file name in string
   * @param in the input stream
   * @return the trusted cert store or <code>null</code>
   *  if the type of stream is unknown
   * @throws IOException if an unexpected exception occurred
   */
  public static TrustedCertStore getAsTrustedCertStore(final String filename,
    final InputStream in) throws IOException {

    if (filename == null) {
      log.warning(StringDecoder.decode(24314));
      return null;
    }

    if (filename.toLowerCase().endsWith(StringDecoder.decode(24315))) {
      // The ".ml"-style branches strip a fixed suffix length: 3 characters here and below, 4 for
      // the last pair, so the suffix literals must keep those lengths or the store name is cut
      // wrong.
      return getTrustedCertStoreFromMasterList(
        filename.substring(0, filename.length() - 3), in);
    } else if (filename.toLowerCase().endsWith(StringDecoder.decode(24316))) {
      return CertUtil.getTrustedCertStoreFromKeyStore(
        filename.substring(0, filename.length() - 3), in);
    } else if (filename.toLowerCase().endsWith(StringDecoder.decode(24317))
      || filename.toLowerCase().endsWith(StringDecoder.decode(24318))) {
      return getTrustedCertStoreFromCertificate(
        filename.substring(0, filename.length() - 4), in);
    } else {
      return null;
    }
  }

  /**
   * Scans a zip-stream for files which contain certificates.
   *
   * @param in the given input stream
   * @return a collection of trusted cert stores
   * @throws IOException if an unexpected exception occurred
   */
  public static Collection<TrustedCertStore> 
  getTrustedCertStoresFromZip(final InputStream in) throws IOException {
    ZipInputStream zipIn = new ZipInputStream(in);
    ZipEntry zipEntry = null;
    Collection<TrustedCertStore> trustedCertStores =
      new ArrayList<TrustedCertStore>();
    while ((zipEntry = zipIn.getNextEntry()) != null) {
      String filename = zipEntry.getName();
      TrustedCertStore trustedCerts =
        CertUtil.getAsTrustedCertStore(filename, zipIn);
      if (trustedCerts == null) {
        /* unknown stream type */
        log.warning(StringDecoder.decode(24354) + filename);
        // Unrecognised entries are skipped with a warning, so one odd file does not abort the
        // whole archive.
        continue;
      }
      trustedCertStores.add(trustedCerts);
    }
    return trustedCertStores;
  }

  /**
   * Scans a zip for files which contain certificates.
   *
   * @param url the given URL
   * @return a collection of trusted cert stores
   * @throws IOException if an unexpected exception occurred
   */
  public static Collection<TrustedCertStore>
    getTrustedCertStoresFromZip(final URL url) throws IOException {
    InputStream in = null;
    try {
      in = url.openStream();
      return CertUtil.getTrustedCertStoresFromZip(in);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          log.log(Level.FINE, StringDecoder.decode(24355), e);
        }
      }
    }
  }
  
  /**
   * Gets the alternative subject names of the <code>certificate</code>.
   * The combination of a subject name and these alternative names
   * should be unique.
   *
   * @param certificate the certificate
   *
   * @return the unique list of alternative names.
   */
  public static List<String> getSubjectAlternativeNames(
          final X509Certificate certificate) {
    try {
      Collection<List<?>> names = certificate.getSubjectAlternativeNames();
      if (names == null) {
        return null;
      }

      return toNameList(names);
    } catch (CertificateParsingException cpe) {
      log.log(Level.WARNING, StringDecoder.decode(24339), cpe);
      return null;
    }
  }

  /**
   * Gets the alternative issuer names of the <code>certificate</code>.
   * The combination of a issuer name and these alternative names
   * should be unique.
   *
   * @param certificate the certificate
   *
   * @return the unique list of alternative names.
   */
  public static List<String> getIssuerAlternativeNames(
          final X509Certificate certificate) {
    try {
      Collection<List<?>> names = certificate.getIssuerAlternativeNames();
      if (names == null) {
        return null;
      }

      return toNameList(names);
    } catch (CertificateParsingException cpe) {
      log.log(Level.WARNING, StringDecoder.decode(24334), cpe);
      return null;
    }
  }

  /**
   * Transforms a compliance collection to a list with formated
   * and displayable values.
   *
   * @param names compliance collection with entries like
   *              <code>[Integer key, String/Bytes value]</code>
   *
   * @return the transformed names.
   */
  private static List<String> toNameList(final Collection<List<?>> names) {
    List<String> nameList = new ArrayList<String>();
    for (List<?> generalName : names) {
      String name = formatGeneralName(generalName);
      if (name != null) {
        nameList.add(name);
      }
    }
    return nameList;
  }

  /**
   * Gets a string with the type and the content of a general name.
   * The types are those of {@link GeneralName}.
   *
   * @param generalName compliance collection with entries like
   *                    <code>[Integer key, String/Bytes value]</code>
   *
   * @return the formated string or <code>null</code>
   *         if there could no valid type of <code>name</code> determined.
   */
  private static String formatGeneralName(final List<?> generalName) {
    /* type of the entry */
    Integer typeByte = (Integer)generalName.get(0);
    /* name of the type */
    GeneralName nameType = typeByte == null ? null :
      GeneralName.fromCode(typeByte);
    // Unknown or missing type codes drop the entry entirely; toNameList then omits it.
    if (nameType == null) {
      log.warning(StringDecoder.decode(24304) + typeByte);
      return null;
    }
    StringBuilder name = new StringBuilder();
    name.append(nameType).append(StringDecoder.decode(24305));
    try {
      Object valueObject = generalName.get(1);
      if (valueObject == null) {
        name.append(StringDecoder.decode(24306));
      } else if (valueObject instanceof String) {
        /* string can be printed */
        name.append((String) valueObject);
      } else if (valueObject instanceof byte[]) {
        /* byte array is an ANS.1 structure or DER encoded string */
        ASN1InputStream asn1InputStream =
            new ASN1InputStream((byte[]) valueObject);
        ASN1Primitive derObject = asn1InputStream.readObject();
        try {
          /* is it an tagged application object */
          while (derObject instanceof ASN1TaggedObject) {
            derObject = ((ASN1TaggedObject)derObject).getObject();
          }
          /* is it an list */
          if (derObject instanceof ASN1Sequence) {
            // Sequence elements are appended one after another with no separator.
            Iterator<ASN1Encodable> iterator = Arrays.asList(
                    ((ASN1Sequence) derObject).toArray()).iterator();
            while (iterator.hasNext()) {
              ASN1Encodable nextName = iterator.next();
              /* is it an tagged application object */
              while (nextName instanceof ASN1TaggedObject) {
                nextName = ((ASN1TaggedObject)nextName).getObject();
              }
              if (nextName instanceof DERUTF8String) {
                name.append(((DERUTF8String)nextName).getString());
              } else {
                name.append(nextName.toString());
              }
            }
          } else if (derObject instanceof DERUTF8String) {
            name.append(((DERUTF8String)derObject).getString());
          } else {
            name.append(derObject.toString());
          }
        } catch (Exception e) {
          log.log(Level.WARNING, StringDecoder.decode(24307), e);
          name.append(StringDecoder.decode(24308));
        } finally {
          try {
            asn1InputStream.close();
          } catch (IOException e) {
            log.log(Level.FINE, StringDecoder.decode(24303), e);
          }
        }
      } else {
        /* default way if nothing else match */
        name.append(valueObject.toString());
      }
    } catch (Exception e) {
      log.log(Level.WARNING, StringDecoder.decode(24309), e);
    }
    return name.toString();
  }

  /**
   * Transforms a collection of certificates to a set of trust anchors.
   * Certificates which are not X.509 certificates are skipped.
   * 
   * @param otherCertificates the certificates
   * 
   * @return a set of trust anchors
   */
  private static Set<TrustAnchor> toTrustAnchors(
    final Collection<? extends Certificate> otherCertificates) {
    // The set removes duplicate anchors; non-X.509 entries are silently dropped.
    Set<TrustAnchor> trustedMasterListCerts = new HashSet<TrustAnchor>(otherCertificates.size());
    Iterator<? extends Certificate> tmlI = otherCertificates.iterator();
    while (tmlI.hasNext()) {
      Certificate cert = tmlI.next();
      if (cert instanceof X509Certificate) {
        trustedMasterListCerts.add(new TrustAnchor((X509Certificate)cert, null));
      }
    }
    return trustedMasterListCerts;
  }

  /**
   * Gets the self-signed certificates of all given certificate stores
   * as trust anchors.
   *
   * @param certStoreList the certificate stores, may be <code>null</code>
   *
   * @return the set of trust anchors, not <code>null</code>
   */
  public static Set<TrustAnchor> getSelfSignedCertificatesAsTrustAnchors(
    final List<CertStore> certStoreList) {
    Set<TrustAnchor> selfSignedCertsAsAnchors =
      new HashSet<TrustAnchor>();
    // Null lists and null entries are tolerated and contribute nothing.
    if (certStoreList == null) {
      return selfSignedCertsAsAnchors;
    }
    for (CertStore certStore : certStoreList) {
      if (certStore == null) {
        continue;
      }
      selfSignedCertsAsAnchors.addAll(
        getSelfSignedCertificatesAsTrustAnchors(certStore));
    } 
    return selfSignedCertsAsAnchors;
  }

  /**
   * Gets the self-signed certificates of a certificate store
   * as trust anchors.
   *
   * @param certStore the certStore
   * 
   * @return the unique list of self-signed certificates found in the given
   * certificate store.
   */
  public static Set<TrustAnchor> getSelfSignedCertificatesAsTrustAnchors(
    final CertStore certStore) {
    List<Certificate> selfSignedCertificateList =
      new ArrayList<Certificate>();
    if (certStore == null) {
      return Collections.emptySet();
    }
    try {
      // A store error is logged and yields an empty set rather than propagating.
      selfSignedCertificateList.addAll(
        certStore.getCertificates(SELF_SIGNED_SELECTOR));
    } catch (CertStoreException cse) {
      log.log(Level.WARNING, StringDecoder.decode(24338), cse);
    }
    return toTrustAnchors(selfSignedCertificateList);
  }

  /**
   * Tries to find an authority key identifier from the <code>certificate</code>.
   * 
   * @param certificate the certificate
   * 
   * @return the authority key identifier value or <code>null</code>
   */
  public static byte[] getAuthorityKeyIdentifier(final Certificate certificate) {
    if (!(certificate instanceof X509Certificate)) {
      log.warning(StringDecoder.decode(24327));
      return null;
    }
    X509Certificate x509Certificate = (X509Certificate)certificate;
    byte[] encoded = x509Certificate.getExtensionValue(
      StringDecoder.decode(24328));
    if (encoded == null) {
      // no authority key identifier found
      return null;
    }

    // parsing DER content to get authority key ids
    try {
      ASN1OctetString asn1Octs = ASN1OctetString.getInstance(encoded);
      AuthorityKeyIdentifier aki = AuthorityKeyIdentifier.getInstance(asn1Octs.getOctets());
      return aki.getKeyIdentifier();
    } catch (Exception exp) {
      log.log(Level.WARNING, StringDecoder.decode(24329), exp);
    }
    // When the extension cannot be parsed, the raw extension bytes, still wrapped in their octet
    // string, are returned instead of null, so callers may get a value that is not a bare key
    // identifier.
    return encoded;
  }

  /**
   * Tries to find a subject key identifier from the <code>certificate</code>.
   *
   * @param certificate the certificate
   *
   * @return the subject key identifier value or <code>null</code>
   */
  public static byte[] getSubjectKeyIdentifier(final Certificate certificate) {
    if (!(certificate instanceof X509Certificate)) {
      return null;
    }
    X509Certificate x509Certificate = (X509Certificate)certificate;
    byte[] encoded = x509Certificate.getExtensionValue(
      StringDecoder.decode(24340));
    if (encoded == null) {
      // no subject key identifier found
      return null;
    }

    // parsing DER content to get subject key ids
    byte[] octets = null;
    try {
      ASN1OctetString ostring = ASN1OctetString.getInstance(encoded);
      octets = ostring.getOctets();
      SubjectKeyIdentifier aki = SubjectKeyIdentifier.getInstance(octets);
      return aki.getKeyIdentifier();
    } catch (Exception exp) {
      log.log(Level.WARNING, StringDecoder.decode(24341), exp);
    }
    // Falls back to the unwrapped octets if only the inner parse failed, else to the raw encoded
    // extension; null is returned only when the extension is absent.
    return octets != null ? octets : encoded;
  }

  /**
   * Builds a trusted certificate store from a certificate input stream.
   * 
   * @param filename a file name
   * @param in the certificate input stream
   * @return the trusted cert store or <code>null</code>
   * @throws IOException if an unexpected exception occurred
   */
  public static TrustedCertStore getTrustedCertStoreFromCertificate(
    final String filename, final InputStream in) throws IOException {
    try {
      CertificateFactory factory = CertificateFactory.getInstance(StringDecoder.decode(24344),
        Util.getBouncyCastleProvider());
      Certificate certificate = factory.generateCertificate(in);
      Collection<? extends Certificate> certificates = Collections.singleton(certificate);
      CertStore certStore = CertStore.getInstance(StringDecoder.decode(24345),
        (new CollectionCertStoreParameters(certificates)));
      return new DefaultTrustedCertStore(filename, certStore);
    } catch (GeneralSecurityException e) {
      log.log(Level.WARNING, StringDecoder.decode(24346), e);
    }
    return null;
  }

  /**
   * Builds a trusted certificate store from a key store input stream.
   * 
   * @param filename a file name
   * @param in the key store input stream
   * @return the trusted cert store
   * @throws IOException if an unexpected exception occurred
   */
  public static TrustedCertStore getTrustedCertStoreFromKeyStore(
    final String filename, final InputStream in) throws IOException {
    try {
      KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode(24347), Util.getBouncyCastleProvider());
      keyStore.load(in, StringDecoder.decode(24348).toCharArray());
      return getAsTrustedCertStore(filename, keyStore);
    } catch (GeneralSecurityException e) {
      log.warning(StringDecoder.decode(24349));
    }
    return null;
  }

  /**
   * Builds a trusted certificate store from a master list input stream.
   * 
   * @param filename a file name
   * @param in the master list input stream
   * @return the trusted cert store
   * @throws IOException if an unexpected exception occurred
   */
  public static TrustedCertStore getTrustedCertStoreFromMasterList(
    final String filename, final InputStream in) throws IOException {
    try {
      return getAsTrustedCertStore(filename, new CSCAMasterList(in));
    } catch (GeneralSecurityException e) {
      log.warning(StringDecoder.decode(24350));
    }
    return null;
  }

  /**
   * Builds a trusted certificate store from a master list input stream.
   *
   * @param filename a file name
   * @param masterListStream the master list stream
   * @param certificateStream a certificate stream containing a certificate for verifying the master list
   * @return the trusted cert store
   * @throws IOException if an unexpected exception occurred
   * @throws SignatureException if certificateStream could not verify the masterListStream
   */
  public static TrustedCertStore getTrustedCertStoreFromMasterList(
          final String filename, final InputStream masterListStream,
          final InputStream certificateStream) throws SignatureException, IOException {
    try {
      CertificateFactory factory = CertificateFactory.getInstance(StringDecoder.decode(24351),
        Util.getBouncyCastleProvider());
      Certificate certificate = factory.generateCertificate(certificateStream);
      CSCAMasterList masterList = new CSCAMasterList(masterListStream);
      boolean valid = new CSCAMasterListVerifier().checkValidity(
              masterList.getEContent(), masterList.getEncryptedDigest(),
              masterList.getEmbeddedValidationCertificates(), certificate);
      if (!valid) {
        // A failed check and any other security error both surface as SignatureException, so
        // callers need handle only that one type.
        throw new SignatureException(StringDecoder.decode(24352));
      }
      return getAsTrustedCertStore(filename, masterList);
    } catch (SignatureException se) {
      // Rethrown as is so it is not re-wrapped by the GeneralSecurityException branch below.
      throw se;
    } catch (GeneralSecurityException e) {
      throw new SignatureException(StringDecoder.decode(24353), e);
    }
  }

  /**
   * Builds a {@link CertStore} from a {@link KeyStore}.
   * 
   * @param keyStore a key store
   * @return the certificate store instance
   * @throws GeneralSecurityException if not all the information required by the certificate store
   * @deprecated use {@link #getAsTrustedCertStore(String, KeyStore)}
   */
  @Deprecated
  public static TrustedCertStore getAsTrustedCertStore(final KeyStore keyStore)
    throws GeneralSecurityException {
    return getAsTrustedCertStore(StringDecoder.decode(24325), keyStore);
  }

  /**
   * Builds a {@link CertStore} from a {@link KeyStore}.
   * 
   * @param filename a filename
   * @param keyStore a key store
   * @return the certificate store instance
   * @throws GeneralSecurityException if not all the information required by the certificate store
   */
  public static TrustedCertStore getAsTrustedCertStore(final String filename,
    final KeyStore keyStore) throws GeneralSecurityException {
    if (keyStore == null) {
      throw new IllegalArgumentException(StringDecoder.decode(24322));
    }
    /* filter out all the other certificates and create a certificate store */
    List<Certificate> certificates = new ArrayList<Certificate>(keyStore.size());
    List<Certificate> trustAnchorsCertificates = new ArrayList<Certificate>(keyStore.size());
    List<String> aliases = Collections.list(keyStore.aliases());
    for (String alias : aliases) {
      // Key entries are skipped, so only trusted certificate entries reach the store.
      if (!keyStore.isCertificateEntry(alias)) {
        continue;
      }
      Certificate certificate = keyStore.getCertificate(alias);
      certificates.add(certificate);
      // Aliases matching the first marker become anchors unconditionally; aliases matching the
      // second are kept in the store but never become anchors, even if self-signed. Other aliases
      // become anchors only when self-signed.
      if (alias.contains(StringDecoder.decode(24319))) {
        trustAnchorsCertificates.add(certificate);
      } else if (alias.contains(StringDecoder.decode(24320))) {
        continue;
      } else if (SELF_SIGNED_SELECTOR.match(certificate)) {
        trustAnchorsCertificates.add(certificate);
      }
    }
    CollectionCertStoreParameters params =
      new CollectionCertStoreParameters(certificates);
    CertStore certStore = CertStore.getInstance(StringDecoder.decode(24321), params);
    Set<TrustAnchor> trustAnchors = toTrustAnchors(trustAnchorsCertificates);
    return new DefaultTrustedCertStore(filename, certStore, trustAnchors);
  }

  /**
   * Builds a {@link CertStore} from a {@link CSCAMasterList}.
   * 
   * @param cscaMasterList a CSCA master list
   * @return the certificate store instance
   * @throws GeneralSecurityException if not all the information required by the certificate store
   * @throws IllegalArgumentException if <code>cscaMasterList</code> is <code>null</code>
   * @deprecated use {@link #getAsTrustedCertStore(String, CSCAMasterList)}
   */
  @Deprecated
  public static TrustedCertStore getAsTrustedCertStore(
    CSCAMasterList cscaMasterList) throws GeneralSecurityException {
    return getAsTrustedCertStore(StringDecoder.decode(24326), cscaMasterList);
  }

  /**
   * Builds a {@link CertStore} from a {@link CSCAMasterList}.
   * 
   * @param filename a file name
   * @param cscaMasterList a CSCA master list
   * @return the certificate store instance
   * @throws GeneralSecurityException if not all the information required by the certificate store
   * @throws IllegalArgumentException if <code>cscaMasterList</code> is <code>null</code>
   */
  public static TrustedCertStore getAsTrustedCertStore(final String filename,
    final CSCAMasterList cscaMasterList) throws GeneralSecurityException {
    if (cscaMasterList == null) {
      throw new IllegalArgumentException(StringDecoder.decode(24324));
    }

    /* filter out all the self-signed certificates and create a certificate store */
    List<Certificate> certificates = cscaMasterList.getCertificates();
    // Every master list certificate goes into the store for path building, but only the
    // self-signed ones become trust anchors.
    Collection<Certificate> rootCertificates = filterCertificates(certificates, SELF_SIGNED_SELECTOR);
    List<Certificate> trustAnchorsCertificates = new ArrayList<Certificate>(rootCertificates);
    CollectionCertStoreParameters params =
      new CollectionCertStoreParameters(certificates);
    CertStore certStore = CertStore.getInstance(StringDecoder.decode(24323), params);
    Set<TrustAnchor> trustAnchors = toTrustAnchors(trustAnchorsCertificates);
    return new DefaultTrustedCertStore(filename, certStore, trustAnchors);
  }

  /**
   * Parse a X500Name for extracting the content of all RDN objects. All
   * values of a certain type of RDN are collected.
   *
   * @param name the name
   *
   * @return the map with entries like <code>[RDN type key, values]</code>, not
   *         <code>null</code>
   */
  public static Map<String, Collection<String>> getRDNs(String name) {
    /* use the BC X500Name to parse the String name */
    X500Name x500Name = new X500Name(name);
    return collectRDNs(x500Name);
  }

  /**
   * Parse a X500Principal for extracting the content of all RDN objects. All
   * values of a certain type of RDN are collected.
   *
   * @param principal the X500 principal
   *
   * @return the map with entries like <code>[RDN type key, values]</code>, not
   *         <code>null</code>
   */
  public static Map<String, Collection<String>> getRDNs(X500Principal principal) {
    /* use the BC X500Name which build from the byte array */
    X500Name x500Name = X500Name.getInstance(principal.getEncoded());
    return collectRDNs(x500Name);
  }

  /**
   * Collect all the RDN objects from the X500Name.
   * <p>Note: In the case more than one value of a certain type of RDN occur,
   * all are stored.</p>
   *
   * @param x500Name the X500Name with the RDN types and values
   *
   * @return the rdn map, not <code>null</code>
   */
  private static Map<String, Collection<String>> collectRDNs(
      X500Name x500Name) {
    Map<String, Collection<String>> rdnMap =
        new HashMap<String, Collection<String>>();
    RDN[] rdns = x500Name.getRDNs();
    for (RDN rdn : rdns) {
      AttributeTypeAndValue[] typeAndValues = rdn.getTypesAndValues();
      for (AttributeTypeAndValue typeAndValue : typeAndValues) {
        String type = typeAndValue.getType().getId();
        Collection<String> values = rdnMap.get(type);
        if (values == null) {
          /* no values found so far, create new list */
          values = new ArrayList<String>();
          rdnMap.put(type, values);
        }
        ASN1Encodable value = typeAndValue.getValue();
        // The type key is already created before this check, so a type with only empty values maps
        // to an empty list.
        if (value == null) {
          /* skip empty values */
          continue;
        }
        /* add the value to the list of values */
        values.add(value.toString());
      }
    }
    return rdnMap;
  }

  /**
   * Extracts the value of a RDN by a certain RDN type key.
   * 
   * @param x500Principal the X500 name to parse
   * @param type the type of either
   * <ul>
   * <li>{@link #ID_AT_COMMON_NAME}</li>
   * <li>{@link #ID_AT_SERIAL_NUMBER}</li>
   * <li>{@link #ID_AT_COUNTRY_NAME}</li>
   * <li>{@link #ID_AT_LOCALITY_NAME}</li>
   * <li>{@link #ID_AT_STATE_OR_PROVINCE_NAME}</li>
   * <li>{@link #ID_AT_ORGANIZATION_NAME}</li>
   * <li>{@link #ID_AT_ORGANIZATIONAL_UNIT_NAME}</li>
   * </ul>
   * @return the string content of the RDN or <code>null</code>
   * if the type could not be resolved
   */
  public static String getRDN(X500Principal x500Principal, String type) {
    Map<String, Collection<String>> rdns = getRDNs(x500Principal);
    Collection<String> values = rdns.get(type);
    // Null only when the type is absent; several values of one type are joined with a separator in
    // RDN order.
    if (values == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    boolean firstIteration = true;
    for (String value : values) {
      /* add value and separator */
      if (firstIteration) {
        firstIteration = false;
      } else {
        sb.append(StringDecoder.decode(24335));
      }
      sb.append(value);
    }
    return sb.toString();
  }

  /**
   * Get the country from a given principal
   * with the form of a X509 distinguish name.
   * 
   * @param principal under valuation
   * 
   * @return the country, not <code>null</code>
   */
  public static Country getCountry(X500Principal principal) {
    String name = principal.getName(StringDecoder.decode(24330));
    // Plain text search on the formatted name; the first match is used, which may also hit inside
    // another attribute's value.
    int i = name.indexOf(StringDecoder.decode(24331));
    if (i < 0) {
      /* there is no country code in the X500 name */
      log.info(StringDecoder.decode(24332));
      return unknownCountry;
    }
    /* the value ends at the next comma or at the end of the name */
    int k = name.indexOf(',', i);
    if (k < 0) {
      k = name.length();
    }
    /* normalize the code to upper case */
    String countryCode = name.substring(i + 2, k).trim().toUpperCase();
    try {
      return Country.getInstance(countryCode);
    } catch (Exception ex) {
      // Unresolvable codes still yield a non-null placeholder country that carries the given code
      // as its alpha-2 value.
      log.log(Level.OFF, StringDecoder.decode(24333) + countryCode, ex);
      return createUnknownCountry(countryCode);
    }
  }

  // returned by getCountry when the name has no country
  private static final Country unknownCountry = createCountry(-1, StringDecoder.decode(24299),
    StringDecoder.decode(24300), StringDecoder.decode(24301), StringDecoder.decode(24302));

  // used by getCountry when a country code cannot be resolved
  private static Country createUnknownCountry(String countryCode) {
    final int number = -1;
    final String alpha2 = countryCode;
    final String alpha3 = StringDecoder.decode(24310) + countryCode;
    final String namePart1 = StringDecoder.decode(24311);
    final String namePart2 = StringDecoder.decode(24312);
    return createCountry(number, alpha2, alpha3,
      namePart1 + countryCode + namePart2, StringDecoder.decode(24313) + countryCode + namePart2);
  }

  private static Country createCountry(final int number, final String alpha2, final String alpha3,
                                       final String countryName, final String nationalityName) {
    return new Country() {
      private static final long serialVersionUID = 0L;

      @Override
      public int valueOf() {
        return number;
      }

      @Override
      public String getName() {
        return countryName;
      }

      @Override
      public String getNationality() {
        return nationalityName;
      }

      @Override
      public String toAlpha2Code() {
        return alpha2;
      }

      @Override
      public String toAlpha3Code() {
        return alpha3;
      }
    };
  }

  /**
   * Gets an empty, typed certificate list.
   */
  @SuppressWarnings("unchecked")
  public static List<Certificate> getEmptyCertificateList() {
    return Collections.emptyList();
  }

  /**
   * Gets an empty, typed CRL list.
   */
  @SuppressWarnings("unchecked")
  public static List<CRL> getEmptyCRLList() {
    return Collections.emptyList();
  }

  /**
   * Calculates a Thumbprint for a Certificate for a given algorithm.
   * Possible algorithm strings: "SHA-1", "SHA-256", "MD5", etc.
   *
   * @param algorithm the algorithm to use
   * @param cert      the certificate for fingerprinting
   *
   * @return the Thumbprint
   */
  public static byte[] getThumbPrint(final Certificate cert,
    final String algorithm) {
    try {
      MessageDigest md = MessageDigest.getInstance(algorithm);
      md.update(cert.getEncoded());
      return md.digest();
    } catch (CertificateEncodingException cee) {
      // Both checked failures become IllegalArgumentException, keeping the method free of checked
      // exceptions.
      throw new IllegalArgumentException(StringDecoder.decode(24343), cee);
    } catch (NoSuchAlgorithmException nsae) {
      throw new IllegalArgumentException(StringDecoder.decode(24342), nsae);
    }
  }

  /**
   * Calculates a SHA-1 Thumbprint for a Certificate in a
   * hex string representation.
   *
   * @param cert      the certificate for fingerprinting
   *
   * @return the Thumbprint in hex
   */
  public static String getSHA1ThumbPrintString(final Certificate cert) {
    byte[] sha1Fingerprint = CertUtil.getThumbPrint(cert, StringDecoder.decode(24336));
    // getThumbPrint throws instead of returning null, so this branch is not reached by the shown
    // code.
    if (sha1Fingerprint == null) {
      return StringDecoder.decode(24337);
    }
    return Hex.bytesToHexString(sha1Fingerprint);
  }

  /**
   * Checks if the issuer name is the same as the subject name.
   * 
   * @param x509Certificate the X.509 certificate
   * 
   * @return true of both names are consistent otherwise false
   */
  public static boolean isIssuerEqualToSubject(
      final X509Certificate x509Certificate) {
    X500Principal issuer = x509Certificate.getIssuerX500Principal();
    X500Principal subject = x509Certificate.getSubjectX500Principal();
    // Two null names count as equal so such a certificate can still pass the self-signed check.
    if (issuer == null && subject == null) {
      return true;
    } else if (issuer == null || subject == null) {
      return false;
    }
    return subject.equals(issuer);
  }

  /**
   * Checks if the "key usage" extension of the <code>x509Certificate</code>
   * matches the key cert sign usage.
   * 
   * @param x509Certificate the X.509 certificate
   * 
   * @return true of <code>x509Certificate</code> contains the key cert sign usage
   */
  public static boolean isKeyUsageKeyCertSignAllowed(
      final X509Certificate x509Certificate) {
    /* index of the keyCertSign bit in the key usage array */
    final int SIGN_CERTIFICATE_FLAG = 5;
    boolean[] keyUsages = x509Certificate.getKeyUsage();
    // Indexes come from the key usage bit string; a shorter array means the bit was not present
    // and is treated as false.
    if (keyUsages != null && keyUsages.length > SIGN_CERTIFICATE_FLAG) {
      if (keyUsages[SIGN_CERTIFICATE_FLAG]) {
        /* Certificate may be used for signing certificates */
        return true;
      }
    }
    return false;
  }

  /**
   * Checks if the algorithms used to generate
   * the X509 certificate are consistent with
   * being a self-signed certificate.
   *
   * @param x509Certificate under consideration
   *
   * @return <code>true</code> if the signature and pubic key algorithms
   *         are consistent with the certificate being self-signed
   */
  public static boolean isAlgorithmsConsistentWithSelfSigned(
      final X509Certificate x509Certificate) {
    /* get the algorithm name for signature and the public key */
    String sigAlgName = x509Certificate.getSigAlgName();
    String publicKeyAlgName = x509Certificate.getPublicKey().getAlgorithm();
    /*
     * If either the signature algorithm or public key algorithm is null
     * check if the other is also null - if so, return true.
     */
    if (sigAlgName == null && publicKeyAlgName == null) {
      return true;
    } else {
      if (sigAlgName == null || publicKeyAlgName == null) {
        return false;
      }
    }
    /* both names must either contain the algorithm family or both not */
    if (publicKeyAlgName.toUpperCase().contains(StringDecoder.decode(24356))
      && !sigAlgName.toUpperCase().contains(StringDecoder.decode(24356))
      || !publicKeyAlgName.toUpperCase().contains(StringDecoder.decode(24356))
      && sigAlgName.toUpperCase().contains(StringDecoder.decode(24356))) {
      return false;
    }
    if (publicKeyAlgName.toUpperCase().contains(StringDecoder.decode(24357))
      && !sigAlgName.toUpperCase().contains(StringDecoder.decode(24357))
      || !publicKeyAlgName.toUpperCase().contains(StringDecoder.decode(24357))
      && sigAlgName.toUpperCase().contains(StringDecoder.decode(24357))) {
      return false;
    }
    return true;
  }

  /**
   * Checks if the "Basic Constraints" extension of the <code>x509Certificate</code>
   * matches the CA flag.
   * 
   * @param x509Certificate the X.509 certificate
   * 
   * @return true of <code>x509Certificate</code> is a CA certificate
   */
  public static boolean isBasicConstraintsIsCAExtension(
          final X509Certificate x509Certificate) {
    try {
      byte[] bcExt = x509Certificate.getExtensionValue(StringDecoder.decode(24358));
      if (bcExt == null) {
        // no basic constraints extension
        return false;
      }

      /* look for a SEQUENCE tag (0x30) and decide on its length byte */
      for (int index = 0; index < bcExt.length; index++) {
        // This scans for the first SEQUENCE tag followed by a matching length byte anywhere in the
        // bytes, not at a fixed offset; length 0 means no cA flag, lengths 3 and 6 are taken as cA
        // set. Any other length keeps scanning.
        if (index > 0 && (bcExt[index - 1] == 0x30) && (bcExt[index] == 0x00)) {
          /* empty sequence: is not a CA certificate */
          return false;
        }
        if (index > 0 && (bcExt[index - 1] == 0x30) && (bcExt[index] == 0x03)) {
          /* sequence of length 3: is a CA certificate */
          return true;
        }
        if (index > 0 && (bcExt[index - 1] == 0x30) && (bcExt[index] == 0x06)) {
            /* sequence of length 6: is a CA certificate */
            return true;
        }
      }
    } catch (Exception e) {
      log.log(Level.FINE, StringDecoder.decode(24359), e);
    }

    // Also reached when no matching pattern is found or an exception is thrown, so unreadable
    // extensions count as non-CA.
    return false;
  }

  /**
   * Enumeration of possible general name types for a certificate.
   */
  private enum GeneralName {
    /** other name: [0] OtherName */
    OTHER_NAME(0),

    /** RFC822 name : [1] IA5String */
    RFC822_NAME(1),

    /** DNS name: [2] IA5String */
    DNS_DAME(2),

    /** X400 address: [3] ORAddress */
    X400_ADDRESS(3),

    /** Directory name: [4] Name */
    DIRECTORY_NAME(4),

    /** EDI party name: [5] EDIPartyName */
    EDI_PARTY_NAME(5),

    /** URI: [6] IA5String */
    URI(6),

    /** IP address: [7] OCTET STRING */
    IP_ADDRESS(7),

    /** ID : RegisteredID */
    REGISTERED_ID(8);

    /** the number of the type */
    private int code;

    /**
     * Create a general name with a given code.
     *
     * @param code the code
     */
    GeneralName(final int code) {
      this.code = code;
    }

    /**
     * Gets a general name for a given code.
     *
     * @param code the code
     *
     * @return the corresponding general name or <code>null</code> if the
     *         <code>code</code> could not be interpreted correct
     */
    public static GeneralName fromCode(final int code) {
      GeneralName[] generalNameTypes = GeneralName.values();
      for (GeneralName generalName : generalNameTypes) {
        if (code == generalName.getCode()) {
          /* valid name found */
          return generalName;
        }
      }
      return null;
    }

    /**
     * Gets the code for this general name.
     *
     * @return the code
     */
    public int getCode() {
      return this.code;
    }
  }

  /**
   * Gets a string representation of a certificate.
   *
   * @param certificatesToString certificate to string
   *
   * @return the certificate as string
   */
  public static String toString(final Certificate certificatesToString) {
    /* not an x509 certificate */
    if (!(certificatesToString instanceof X509Certificate)) {
      return StringDecoder.decode(24360);
    }
    X509Certificate x509Certificate =
      (X509Certificate) certificatesToString;
    String issuerDN = x509Certificate.getIssuerX500Principal()
      .getName(StringDecoder.decode(24361));
    String subjectDN = x509Certificate.getSubjectX500Principal()
      .getName(StringDecoder.decode(24361));
    BigInteger serialNumber = x509Certificate.getSerialNumber();
    Date notValidBefore = x509Certificate.getNotBefore();
    Date notValidAfter = x509Certificate.getNotAfter();
    DateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(24362));
    byte[] firstExtension =
      x509Certificate.getExtensionValue(StringDecoder.decode(24363));
    byte[] secondExtension =
      x509Certificate.getExtensionValue(StringDecoder.decode(24364));
    String header = StringDecoder.decode(24365);
    String issuerLabel = StringDecoder.decode(24366);
    String separator = StringDecoder.decode(24367);
    String subjectLabel = StringDecoder.decode(24368);
    // The serial is printed in decimal, not hex.
    String sNo = serialNumber.toString();
    String validation = StringDecoder.decode(24369) + dateFormat.format(notValidBefore)
      + StringDecoder.decode(24370) + dateFormat.format(notValidAfter);
    return header + issuerLabel + issuerDN + separator
      + subjectLabel + subjectDN + separator
      + sNo + separator
      + validation + separator
      + StringDecoder.decode(24371) + x509Certificate.getSigAlgName() + separator
      + StringDecoder.decode(24372) + Hex.bytesToHexString(firstExtension) + separator
      + StringDecoder.decode(24373) + Hex.bytesToHexString(secondExtension) + separator
      + StringDecoder.decode(24374) + Util.getDetailedPublicKeyAlgorithm(x509Certificate.getPublicKey())
      + StringDecoder.decode(24375);
  }
}
