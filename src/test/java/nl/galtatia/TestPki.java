package nl.galtatia;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Keys and certificates made for the tests with BouncyCastle. */
public final class TestPki {

    /**
     * Serials start at 1 and are shared by every certificate made in the run, so no two test
     * certificates carry the same serial under one issuer.
     */
    private static final AtomicLong SERIAL = new AtomicLong(1);

    private TestPki() {
    }

    public static KeyPair rsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * The long factor widens the day count before multiplying: 3285 days is 283,824,000,000 ms,
     * far past the int range.
     */
    public static Date daysFromNow(int days) {
        return new Date(System.currentTimeMillis() + days * 86_400_000L);
    }

    /** A certificate for the subject's key, signed with the issuer's key (self-signed when they are the same name and key). */
    public static X509Certificate certificate(String subject, KeyPair subjectKeys, String issuer, PrivateKey issuerKey,
                                              Date notBefore, Date notAfter, boolean ca) throws Exception {
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(SERIAL.getAndIncrement()), notBefore, notAfter, new X500Name(subject), subjectKeys.getPublic());
        // Basic constraints are marked critical, and ca decides whether the certificate may issue
        // others.
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
    }

    /** A self-signed CA certificate, valid from a year ago for ten years. */
    public static X509Certificate csca(String name, KeyPair keys) throws Exception {
        // From -365 to +3285 days is 3650 days, ten years.
        return certificate(name, keys, name, keys.getPrivate(), daysFromNow(-365), daysFromNow(3285), true);
    }
}
