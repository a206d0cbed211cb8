package nl.galtatia.cert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.galtatia.TestPki;
import nl.galtatia.mrtd.DefaultMRTDVerifier;
import nl.galtatia.mrtd.VerificationStatusBuilder;
import nl.galtatia.mrtd.model.VerificationStatus;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.jmrtd.lds.SODFile;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MasterListAndTrustStoreTest {

    private static KeyPair cscaKeys;
    private static X509Certificate csca;
    private static X509Certificate otherCsca;

    @BeforeClass
    public static void makeCscas() throws Exception {
        cscaKeys = TestPki.rsaKeys();
        csca = TestPki.csca("C=NL,CN=Test CSCA", cscaKeys);
        otherCsca = TestPki.csca("C=BE,CN=Other CSCA", TestPki.rsaKeys());
    }

    /** An ICAO master list of the two CSCAs, signed by a master list signer under the first. */
    private static byte[] masterList() throws Exception {
        return masterList(TestPki.rsaKeys(), "SHA256withRSA");
    }

    private static byte[] masterList(KeyPair signerKeys, String signatureAlgorithm) throws Exception {
        X509Certificate signer = TestPki.certificate("C=NL,CN=Test ML signer", signerKeys, "C=NL,CN=Test CSCA",
                cscaKeys.getPrivate(), TestPki.daysFromNow(-1), TestPki.daysFromNow(365), false);
        ASN1EncodableVector list = new ASN1EncodableVector();
        list.add(new ASN1Integer(0));
        list.add(new DERSet(new org.bouncycastle.asn1.ASN1Encodable[] {
                Certificate.getInstance(csca.getEncoded()), Certificate.getInstance(otherCsca.getEncoded())}));
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder(signatureAlgorithm).build(signerKeys.getPrivate()), signer));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(signer)));
        return generator.generate(new CMSProcessableByteArray(new ASN1ObjectIdentifier("2.23.136.1.1.2"),
                new DERSequence(list).getEncoded()), true).getEncoded();
    }

    @Test
    public void masterListParsesAndVerifiesUnderItsCsca() throws Exception {
        CSCAMasterList masterList = new CSCAMasterList(new ByteArrayInputStream(masterList()));
        assertEquals(Arrays.<java.security.cert.Certificate>asList(csca, otherCsca), masterList.getCertificates());
        assertEquals(1, masterList.getEmbeddedValidationCertificates().size());
        CSCAMasterListVerifier verifier = new CSCAMasterListVerifier();
        assertTrue(verifier.checkValidity(masterList.getEContent(), masterList.getEncryptedDigest(),
                masterList.getEmbeddedValidationCertificates(), csca));

        // a signer not issued by the given CSCA, and a signature that was altered, do not verify
        assertFalse(verifier.checkValidity(masterList.getEContent(), masterList.getEncryptedDigest(),
                masterList.getEmbeddedValidationCertificates(), otherCsca));
        byte[] badSignature = masterList.getEncryptedDigest();
        badSignature[badSignature.length / 2] ^= 1;
        assertFalse(verifier.checkValidity(masterList.getEContent(), badSignature,
                masterList.getEmbeddedValidationCertificates(), csca));

        // an EC signer under the RSA CSCA, signing with another digest than its certificate's
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        ec.initialize(384);
        CSCAMasterList ecList = new CSCAMasterList(new ByteArrayInputStream(masterList(ec.generateKeyPair(), "SHA384withECDSA")));
        assertTrue(verifier.checkValidity(ecList.getEContent(), ecList.getEncryptedDigest(),
                ecList.getEmbeddedValidationCertificates(), csca));
    }

    private static SODFile sodSignedBy(X509Certificate signer, KeyPair signerKeys) throws Exception {
        Map<Integer, byte[]> hashes = new HashMap<>();
        hashes.put(1, new byte[32]);
        hashes.put(2, new byte[32]);
        return new SODFile("SHA-256", "SHA256withRSA", hashes, signerKeys.getPrivate(), signer);
    }

    private static VerificationStatus chainCheck(X509Certificate trusted, SODFile sod) throws Exception {
        CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singleton(trusted)));
        DefaultMRTDVerifier verifier = new DefaultMRTDVerifier(
                Collections.<TrustedCertStore>singletonList(new DefaultTrustedCertStore("test", certStore)), null);
        VerificationStatusBuilder builder = new VerificationStatusBuilder();
        verifier.verifyCS(sod, builder);
        return builder.build();
    }

    @Test
    public void trustStoreAnswersForTheDocumentSignersChain() throws Exception {
        KeyPair dsKeys = TestPki.rsaKeys();
        X509Certificate ds = TestPki.certificate("C=NL,CN=Test DS", dsKeys, "C=NL,CN=Test CSCA", cscaKeys.getPrivate(),
                TestPki.daysFromNow(-1), TestPki.daysFromNow(365), false);
        SODFile sod = sodSignedBy(ds, dsKeys);

        VerificationStatus status = chainCheck(csca, sod);
        assertEquals(VerificationStatus.Verdict.PRESENT_SUCCEEDED, status.getCS());
        assertEquals(VerificationStatus.ReasonCode.FOUND_A_CHAIN_SUCCEEDED, status.getCSReason());
        assertArrayEquals(new Object[] {ds, csca}, status.getCertificateChain().toArray());

        // another country's CSCA is no anchor for this signer
        status = chainCheck(otherCsca, sod);
        assertEquals(VerificationStatus.Verdict.PRESENT_FAILED, status.getCS());
        assertEquals(VerificationStatus.ReasonCode.COULD_NOT_BUILD_CHAIN_FAILURE, status.getCSReason());
    }

    @Test
    public void anExpiredDocumentSignerHasNoValidChain() throws Exception {
        KeyPair dsKeys = TestPki.rsaKeys();
        X509Certificate expired = TestPki.certificate("C=NL,CN=Old DS", dsKeys, "C=NL,CN=Test CSCA", cscaKeys.getPrivate(),
                TestPki.daysFromNow(-30), TestPki.daysFromNow(-2), false);
        VerificationStatus status = chainCheck(csca, sodSignedBy(expired, dsKeys));
        assertEquals(VerificationStatus.Verdict.PRESENT_FAILED, status.getCS());
        assertEquals(VerificationStatus.ReasonCode.CERTIFICATE_EXPIRED, status.getCSReason());
    }
}
