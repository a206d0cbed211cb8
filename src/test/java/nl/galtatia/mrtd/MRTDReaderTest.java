package nl.galtatia.mrtd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import device.nfc.ChipCardService;

import host.ReaderHost;

import java.security.KeyPair;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.sf.scuba.data.Gender;

import nl.galtatia.TestPki;
import nl.galtatia.cert.DefaultTrustedCertStore;
import nl.galtatia.cert.TrustedCertStore;
import nl.galtatia.logging.SemanticLogger;
import nl.galtatia.logging.data.LogMessage;
import nl.galtatia.mrtd.model.NFCPerformanceMetrics;
import nl.galtatia.mrtd.model.ReadIDSession;
import nl.galtatia.mrtd.model.VerificationStatus;
import nl.galtatia.mrtd.model.VerificationStatus.ReasonCode;
import nl.galtatia.mrtd.model.VerificationStatus.Verdict;

import org.jmrtd.BACKey;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.MRZInfo;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MRTDReader reading the stand-in chip, feeding the semantic logger; the verifier's failures. */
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

    private static ReaderHost read(ChipCardService chip, ReadIDSession session) throws Exception {
        ReaderHost host = new ReaderHost(new SemanticLogger(new LogMessage(), session));
        CertStore cscas = CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singleton(csca)));
        MRTDReader reader = new MRTDReader(new DefaultMRTDVerifier(
                Collections.<TrustedCertStore>singletonList(new DefaultTrustedCertStore("CSCAs", cscas)), null), null);
        reader.read(chip, new BACKey("XN01234K5", "850412", "320101"), new ReaderConfigBuilder().build(),
                new VerifierConfigBuilder().build(), null, host, null, null);
        return host;
    }

    @Test
    public void readsADocumentEndToEndAndFeedsTheLogger() throws Exception {
        ReadIDSession session = new ReadIDSession();
        ReaderHost host = read(chip(), session);

        assertEquals(ReaderStatus.READING, host.readerStatus.getReaderStatus());
        assertEquals(Arrays.asList(1, 2, 15), Arrays.asList(host.result.keySet().toArray()));
        assertEquals(MRZ, ((DG1File) host.dataGroups.get(1)).getMRZInfo());
        VerificationStatus verdicts = host.verificationStatus;
        assertEquals(ReasonCode.ALL_HASHES_MATCH, verdicts.getHTReason());
        assertEquals(Verdict.PRESENT_SUCCEEDED, verdicts.getDS());
        assertEquals(Verdict.PRESENT_SUCCEEDED, verdicts.getCS());
        assertArrayEquals(new Object[] {signer, csca}, verdicts.getCertificateChain().toArray());
        // the AA key's algorithm is matched against hidden names: no AA configuration, no challenge sent
        assertEquals(ReasonCode.READ_ERROR_CONFIGURATION_FAILURE, verdicts.getAAReason());

        JsonObject record = new Gson().toJsonTree(host.logger.getLogMessage()).getAsJsonObject();
        JsonObject dg1 = record.getAsJsonObject("document").getAsJsonObject("dg1");
        assertEquals(8, dg1.get("primaryIdentifierCount").getAsInt());
        assertEquals(10, dg1.get("secondaryIdentifierCount").getAsInt());
        assertTrue(record.getAsJsonObject("document").getAsJsonObject("EFSOD").has("dg15hash"));
        assertEquals("PRESENT_SUCCEEDED", record.getAsJsonObject("chip").getAsJsonObject("verificationStatus")
                .get("HTVerdict").getAsString());
        assertTrue(record.getAsJsonObject("chip").get("chipRead").getAsBoolean());
        // the session log holds the read's phases
        NFCPerformanceMetrics steps = session.getNFC().getNfcPerformanceMetrics();
        assertEquals(host.readerStatus.getApduEventCount(), (int) steps.getDocument().getApduEventCount());
        assertTrue(steps.getLdsBuffering().getApduEventCount() > 0);
        assertEquals("READING", steps.getVerification().getReaderStatus());
        assertEquals(1, session.getNFC().getTagFoundTimestamps().size());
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
    public void aChipThatStopsAnsweringEndsTheReadAsTagLost() throws Exception {
        ChipCardService chip = chip();
        chip.loseAfter(20);
        ReadIDSession session = new ReadIDSession();
        ReaderHost host = read(chip, session);

        assertEquals(ReaderStatus.FAILED_FATAL, host.readerStatus.getReaderStatus());
        assertEquals(ReaderStatus.ReasonCode.TAG_LOST, host.readerStatus.getReaderStatus().getReason());
        assertFalse(host.events.contains("verification start"));
        assertEquals(1, session.getNFC().getTagLostTimestamps().size());
        assertFalse(new Gson().toJsonTree(host.logger.getLogMessage()).getAsJsonObject().getAsJsonObject("chip")
                .get("chipRead").getAsBoolean());
    }
}
