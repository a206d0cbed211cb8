package nl.galtatia.mrtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import device.nfc.ChipCardService;

import host.NfcRead;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.sf.scuba.data.Gender;

import nl.galtatia.TestPki;
import nl.galtatia.cert.DefaultTrustedCertStore;
import nl.galtatia.cert.TrustedCertStore;
import nl.galtatia.mrtd.model.AAConfig;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.ActiveAuthenticationResult;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.NFCPerformanceMetrics;
import nl.galtatia.mrtd.model.VerificationStatus;
import nl.galtatia.mrtd.model.VerificationStatus.ReasonCode;
import nl.galtatia.mrtd.model.VerificationStatus.Verdict;

import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.MRZInfo;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MRTDReader reading the stand-in chip as the NFC layer runs it, feeding the semantic logger; the verifier's failures. */
@RunWith(RobolectricTestRunner.class)
public class MRTDReaderTest {

    private static final MRZInfo MRZ = MRZInfo.createTD3MRZInfo("P", "NLD", "DE VRIES", "ANNA MARIA", "XN01234K5", "NLD",
            "850412", Gender.FEMALE, "320101", "");
    private static KeyPair signerKeys;
    private static X509Certificate csca;
    private static X509Certificate signer;

    @BeforeClass
    public static void makePki() throws Exception {
        KeyPair cscaKeys = TestPki.rsaKeys();
        csca = TestPki.csca("C=NLD,CN=Test CSCA", cscaKeys);
        signerKeys = TestPki.rsaKeys();
        signer = TestPki.certificate("C=NLD,CN=Test DS", signerKeys, "C=NLD,CN=Test CSCA", cscaKeys.getPrivate(),
                TestPki.daysFromNow(-1), TestPki.daysFromNow(365), false);
    }

    private static ChipCardService chip() throws Exception {
        return new ChipCardService(ChipCardService.write(MRZ, new byte[600], 90, 120, TestPki.rsaKeys().getPublic(),
                signerKeys.getPrivate(), signer));
    }

    private static NfcRead read(ChipCardService chip) throws Exception {
        return read(chip, false);
    }

    private static NfcRead read(ChipCardService chip, boolean cancelAfterAccessControl) throws Exception {
        CertStore cscas = CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singleton(csca)));
        return NfcRead.read(RuntimeEnvironment.getApplication(), chip, MRZ,
                Collections.<TrustedCertStore>singletonList(new DefaultTrustedCertStore("CSCAs", cscas)), cancelAfterAccessControl);
    }

    @Test
    public void readsADocumentEndToEndAndFeedsTheLogger() throws Exception {
        NfcRead read = read(chip());

        assertEquals(ReaderStatus.READING, read.getStatus());
        assertEquals(Arrays.asList(1, 2, 15), new ArrayList<>(read.getDataGroups().keySet()));
        assertEquals(MRZ, new DG1File(new ByteArrayInputStream(read.getDataGroups().get(1))).getMRZInfo());
        assertEquals(AccessControlStatus.Verdict.PRESENT_SUCCEEDED, read.getSession().getNFCSession().getAccessControlStatus().getBAC());
        VerificationStatus verdicts = read.getSession().getNFCSession().getVerificationStatus();
        assertEquals(ReasonCode.ALL_HASHES_MATCH, verdicts.getHTReason());
        assertEquals(Verdict.PRESENT_SUCCEEDED, verdicts.getDS());
        // the request's CSCAs go to VerifierFactory's optional verifier, found by a hidden name: none
        assertEquals(ReasonCode.NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE, verdicts.getCSReason());
        // the AA key's algorithm is matched against hidden names: no AA configuration, no challenge sent
        assertEquals(ReasonCode.READ_ERROR_CONFIGURATION_FAILURE, verdicts.getAAReason());

        JsonObject record = new Gson().toJsonTree(read.getRecord()).getAsJsonObject();
        JsonObject dg1 = record.getAsJsonObject("document").getAsJsonObject("dg1");
        assertEquals(8, dg1.get("primaryIdentifierCount").getAsInt());
        assertEquals(10, dg1.get("secondaryIdentifierCount").getAsInt());
        assertTrue(record.getAsJsonObject("document").getAsJsonObject("EFSOD").has("dg15hash"));
        assertEquals("PRESENT_SUCCEEDED", record.getAsJsonObject("chip").getAsJsonObject("verificationStatus")
                .get("HTVerdict").getAsString());
        assertTrue(record.getAsJsonObject("chip").get("chipRead").getAsBoolean());
        // the session log holds the read's phases
        NFCPerformanceMetrics steps = read.getSession().getNFC().getNfcPerformanceMetrics();
        assertTrue(steps.getLdsBuffering().getApduEventCount() > 0);
        assertEquals("READING", steps.getVerification().getReaderStatus());
        assertEquals(1, read.getSession().getNFC().getTagFoundTimestamps().size());
    }

    @Test
    public void theVerifierFindsAnAlteredDataGroupAndABadSignature() throws Exception {
        byte[] dg1 = new DG1File(MRZ).getEncoded();
        Map<Integer, byte[]> hashes = new TreeMap<>();
        hashes.put(1, java.security.MessageDigest.getInstance("SHA-256").digest(dg1));
        hashes.put(2, new byte[32]);
        DefaultMRTDVerifier verifier = new DefaultMRTDVerifier();

        VerificationStatusBuilder builder = new VerificationStatusBuilder();
        byte[] altered = dg1.clone();
        altered[altered.length - 3] ^= 1;
        verifier.verifyHT(Collections.singletonMap(1, altered),
                new SODFile("SHA-256", "SHA256withRSA", hashes, signerKeys.getPrivate(), signer), builder);
        assertEquals(Verdict.PRESENT_FAILED, builder.build().getHT());
        assertEquals(ReasonCode.HASH_MISMATCH_FAILURE, builder.build().getHTReason());

        // signed with another key than the document signer certificate's
        verifier.verifyDS(new SODFile("SHA-256", "SHA256withRSA", hashes, TestPki.rsaKeys().getPrivate(), signer), builder);
        assertEquals(Verdict.PRESENT_FAILED, builder.build().getDS());
        assertEquals(ReasonCode.SIGNATURE_FAILURE, builder.build().getDSReason());
    }

    @Test
    public void activeAuthenticationAcceptsAChipSignatureWhoseLowWordHasItsTopBitSet() throws Exception {
        KeyPair chipKeys = TestPki.rsaKeys();
        RSAPublicKey key = (RSAPublicKey) chipKeys.getPublic();
        int length = (key.getModulus().bitLength() + 7) / 8;
        byte[] message = new byte[length - 22];
        Arrays.fill(message, (byte) 0x5A);
        byte[] challenge = new byte[8];
        byte[] hash;
        do {
            challenge[7]++;
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(message);
            hash = sha1.digest(challenge);
        } while ((hash[17] & 0x80) == 0);
        // ISO/IEC 9796-2 block: header, message, SHA-1 of message and challenge, trailer
        byte[] block = new byte[length];
        block[0] = 0x6A;
        System.arraycopy(message, 0, block, 1, message.length);
        System.arraycopy(hash, 0, block, length - 21, 20);
        block[length - 1] = (byte) 0xBC;
        byte[] signature = new BigInteger(1, block)
                .modPow(((RSAPrivateKey) chipKeys.getPrivate()).getPrivateExponent(), key.getModulus()).toByteArray();

        VerificationStatusBuilder builder = new VerificationStatusBuilder();
        assertTrue(new DefaultMRTDVerifier().verifyAA(DocumentType.ICAO_MRTD,
                new ActiveAuthenticationResult(new AAConfig(key, "SHA-1", null), challenge, signature), builder));
        assertEquals(ReasonCode.SIGNATURE_CHECKED, builder.build().getAAReason());
    }

    @Test
    public void aChipThatStopsAnsweringEndsTheReadAsTagLost() throws Exception {
        ChipCardService chip = chip();
        chip.loseAfter(20);
        NfcRead read = read(chip);

        assertEquals(ReaderStatus.FAILED_FATAL, read.getStatus());
        assertEquals(ReaderStatus.ReasonCode.TAG_LOST, read.getStatus().getReason());
        assertFalse(read.getSteps().contains("verification start"));
        assertEquals(1, read.getSession().getNFC().getTagLostTimestamps().size());
        assertFalse(new Gson().toJsonTree(read.getRecord()).getAsJsonObject().getAsJsonObject("chip")
                .get("chipRead").getAsBoolean());
    }

    @Test
    public void aCancelDuringTheReadStopsIt() throws Exception {
        NfcRead read = read(chip(), true);

        assertEquals(ReaderStatus.CANCELLED, read.getStatus());
        assertFalse(read.getSteps().contains("verification start"));
    }
}
