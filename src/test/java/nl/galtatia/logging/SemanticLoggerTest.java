package nl.galtatia.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.data.Gender;

import nl.galtatia.logging.data.LogMessage;
import nl.galtatia.logging.data.lds.datagroups.icao.ICAODG1;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.AccessControlStatus.AccessCredentialType;
import nl.galtatia.mrtd.model.AccessControlStatus.ReasonCode;
import nl.galtatia.mrtd.model.AccessControlStatus.Verdict;
import nl.galtatia.mrtd.model.AccessControlLimitation;
import nl.galtatia.mrtd.model.ChipType;
import nl.galtatia.mrtd.model.DocumentMetadata;
import nl.galtatia.mrtd.model.MRTDConfiguration;
import nl.galtatia.mrtd.model.NFCAttempt;
import nl.galtatia.mrtd.model.NFCReadLocation;
import nl.galtatia.mrtd.model.QualityCriteria;
import nl.galtatia.mrtd.model.QualityCriterion;
import nl.galtatia.mrtd.model.ReadIDSession;
import nl.galtatia.mrtd.model.VIZCapture;
import nl.galtatia.mrtd.model.VIZCaptureRequest;
import nl.galtatia.mrtd.model.VIZImage;
import nl.galtatia.mrtd.model.VIZOCRSession;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jmrtd.lds.PACEInfo;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.MRZInfo;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import strings.StringDecoder;

/**
 * The semantic logger on files jmrtd writes (decoded back as a chip would serve them) and on the
 * session's model objects: what lands in the analytics record (read as the JSON it is sent as).
 */
@RunWith(RobolectricTestRunner.class)
public class SemanticLoggerTest {

    /**
     * Document number, birth date 850412 and expiry 300101 are fixed; only the names, states and
     * gender vary.
     */
    private static MRZInfo mrz(String surname, String givenNames, String issuer, String nationality, Gender gender) {
        return new MRZInfo("P", issuer, surname, givenNames, "X12345678", nationality, "850412", gender, "300101", "");
    }

    /**
     * Reads the message as Gson serializes it, so assertions use serialized field names, and
     * fields left null are absent because Gson omits nulls by default.
     */
    private static JsonObject record(SemanticLogger logger) {
        return new Gson().toJsonTree(logger.getLogMessage()).getAsJsonObject();
    }

    @Test
    public void dg1FlagsAndCountsFollowEachDocument() throws IOException {
        MRZInfo first = mrz("SMITH", "JOHN", "NLD", "NLD", Gender.MALE);
        MRZInfo second = mrz("VAN DER BERG", "ANNA MARIA", "BEL", "NLD", Gender.UNSPECIFIED);

        ICAODG1[] dg1s = new ICAODG1[2];
        MRZInfo[] infos = {first, second};
        for (int i = 0; i < 2; i++) {
            // A fresh logger per document, so nothing from the first carries over to the second.
            SemanticLogger logger = new SemanticLogger(new LogMessage(), new ReadIDSession());
            // Encoded and parsed back so the logger sees a DG1 as read from a chip.
            DG1File read = new DG1File(new ByteArrayInputStream(new DG1File(infos[i]).getEncoded()));
            // The cast selects the overload that takes a String.
            logger.log(read, (String) null);
            dg1s[i] = logger.getLogMessage().getDocument().getDg1();
        }

        assertEquals("P", dg1s[0].getDocumentCode());
        assertEquals("NLD", dg1s[0].getIssuingStateOrOrganization());
        assertEquals(Boolean.TRUE, dg1s[0].getIssuingStateOrOrganizationEqualsNationality());
        assertEquals(Boolean.TRUE, dg1s[0].getPrimaryIdentifierPresent());
        // SMITH is 5 letters, JOHN 4.
        assertEquals(Integer.valueOf(5), dg1s[0].getPrimaryIdentifierCount());
        assertEquals(Integer.valueOf(4), dg1s[0].getSecondaryIdentifierCount());
        assertEquals("BASIC_LATIN", dg1s[0].getPrimaryIdentifierUnicodeBlocks());
        assertEquals(Boolean.TRUE, dg1s[0].getGenderPresent());
        assertEquals(Boolean.FALSE, dg1s[0].getGenderUnspecified());
        // Only the two-digit year of 850412 is kept, not the full birth date.
        assertEquals("85", dg1s[0].getYearOfBirth());
        assertEquals("300101", dg1s[0].getDateOfExpiry());

        assertEquals("BEL", dg1s[1].getIssuingStateOrOrganization());
        assertEquals(Boolean.FALSE, dg1s[1].getIssuingStateOrOrganizationEqualsNationality());
        // The counts include the spaces: 12 for VAN DER BERG, 10 for ANNA MARIA.
        assertEquals(Integer.valueOf("VAN DER BERG".length()), dg1s[1].getPrimaryIdentifierCount());
        assertEquals(Integer.valueOf("ANNA MARIA".length()), dg1s[1].getSecondaryIdentifierCount());
        assertEquals(Boolean.FALSE, dg1s[1].getGenderPresent());
        // an unspecified gender is written as a filler, which jmrtd reads back as unknown
        assertEquals(Boolean.TRUE, dg1s[1].getGenderUnknown());
        // nothing of the name itself is kept
        assertFalse(new Gson().toJson(dg1s[1]).contains("BERG"));
    }

    @Test
    public void mrzReadFromAnImageIsComparedPositionByPosition() {
        MRZInfo info = mrz("SMITH", "JOHN", "NLD", "NLD", Gender.MALE);
        String text = info.toString().trim();
        // O is swapped in unless position 5 already holds O, so the image text always differs at
        // exactly one position.
        char wrong = text.charAt(5) == 'O' ? '0' : 'O';
        String image = text.substring(0, 5) + wrong + text.substring(6);
        SemanticLogger logger = new SemanticLogger(new LogMessage(), null);

        // Back gets the exact MRZ, front the text with one wrong character.
        logger.log(new DG1File(info), ImageType.BACK, text);
        logger.log(new DG1File(info), ImageType.FRONT, image);

        ICAODG1 dg1 = logger.getLogMessage().getDocument().getDg1();
        assertEquals(Integer.valueOf(text.length()), dg1.getMrzLength());
        char[] expected = new char[text.length()];
        Arrays.fill(expected, '1');
        // One '0' per mismatched position, '1' elsewhere: here a single '0' at index 5.
        expected[5] = '0';
        assertEquals(new String(expected), dg1.getMrzBitStringFront());
        assertEquals(String.valueOf(wrong), dg1.getOcrSubstitutions().getRecognized());
        assertEquals(String.valueOf(text.charAt(5)), dg1.getOcrSubstitutions().getCorrect());
        assertFalse(dg1.getMrzBitStringBack().contains("0"));
        assertNull(dg1.getMrzBitString());
    }

    @Test
    public void characterStatisticsWithAndWithoutFillerAndDiacritics() {
        // The MRZ filler the statistics look for is a hidden string: the runtime gives its token.
        String filler = StringDecoder.decode(21230).substring(0, 1);
        String plain = "SMITH JOHN";
        // Two filler characters take the place of the space: 5 + 2 + 4 = 11.
        String withFiller = "SMITH" + filler + filler + "JOHN";
        // U+00DC lies outside ASCII in Latin-1 Supplement; MÜLLER HANS is 6 + 1 + 4 = 11
        // characters.
        String withDiacritics = "M\u00dcLLER HANS";
        SemanticLogger logger = new SemanticLogger(new LogMessage(), null);
        DG1File dg1 = new DG1File(mrz("SMITH", "JOHN", "NLD", "NLD", Gender.MALE));

        JsonObject[] dg11s = new JsonObject[3];
        String[] names = {plain, withFiller, withDiacritics};
        for (int i = 0; i < 3; i++) {
            // Two other names; JOHN from DG1 is contained in JOHNNY.
            DG11File dg11 = new DG11File(names[i], Arrays.asList("JOHNNY", "J"), null, (String) null,
                    null, null, null, null, null, null, null, null, null);
            // One logger for all three names; each record is read right after logging, before the
            // next name overwrites it.
            logger.log(dg11, dg1);
            dg11s[i] = record(logger).getAsJsonObject("document").getAsJsonObject("dg11");
        }

        // SMITH JOHN is 10 characters including the space.
        assertEquals(10, dg11s[0].get("nameOfHolderCount").getAsInt());
        assertTrue(dg11s[0].get("nameOfHolderContainsWhitespace").getAsBoolean());
        assertFalse(dg11s[0].get("nameOfHolderContainsMRZFiller").getAsBoolean());
        assertTrue(dg11s[0].get("nameOfHolderContainsAllASCII").getAsBoolean());
        assertTrue(dg11s[0].get("nameOfHolderAllLetterCharactersAreUpperCase").getAsBoolean());
        assertEquals("BASIC_LATIN", dg11s[0].get("nameOfHolderUnicodeBlocks").getAsString());
        assertTrue(dg11s[0].get("primaryIdentifierIsPrefixOfNameOfHolder").getAsBoolean());
        assertEquals(2, dg11s[0].get("otherNamesPartsCount").getAsInt());
        assertTrue(dg11s[0].get("secondaryIdentifierIsContainedInOtherNames").getAsBoolean());

        assertTrue(dg11s[1].get("nameOfHolderContainsMRZFiller").getAsBoolean());
        assertFalse(dg11s[1].get("nameOfHolderContainsWhitespace").getAsBoolean());
        assertEquals(11, dg11s[1].get("nameOfHolderCount").getAsInt());

        assertFalse(dg11s[2].get("nameOfHolderContainsAllASCII").getAsBoolean());
        assertFalse(dg11s[2].get("nameOfHolderContainsMRZFiller").getAsBoolean());
        assertTrue(dg11s[2].get("nameOfHolderAllAlphaNummeric").getAsBoolean());
        assertEquals(11, dg11s[2].get("nameOfHolderCount").getAsInt());
        assertTrue(dg11s[2].get("nameOfHolderUnicodeBlocks").getAsString().contains("LATIN_1_SUPPLEMENT"));
        // SMITH from DG1 does not occur in MÜLLER HANS.
        assertFalse(dg11s[2].get("primaryIdentifierIsContainedInNameOfHolder").getAsBoolean());
    }

    @Test
    public void faceRecordsOfDg2KeepOnlyPresenceAndImageProperties() throws IOException {
        // 321 zero bytes; the record asserts only their length and declared type.
        byte[] jpeg = new byte[321];
        FaceImageInfo.FeaturePoint[] points = {new FaceImageInfo.FeaturePoint(1, 12, 1, 100, 120)};
        // Hair colour unknown makes hairColorPresent false and hairColorUnknown true; the first
        // array {10, 20, 30} is read back as yaw, pitch, roll.
        FaceImageInfo image = new FaceImageInfo(Gender.FEMALE, FaceImageInfo.EyeColor.BLUE, 0,
                FaceImageInfo.HAIR_COLOR_UNKNOWN, 0, new int[] {10, 20, 30}, new int[] {1, 2, 3},
                FaceImageInfo.FACE_IMAGE_TYPE_FULL_FRONTAL, FaceImageInfo.IMAGE_COLOR_SPACE_RGB24, 0, 0, 0, points,
                480, 640, new ByteArrayInputStream(jpeg), jpeg.length, FaceImageInfo.IMAGE_DATA_TYPE_JPEG);
        DG2File written = new DG2File(Collections.singletonList(new FaceInfo(Collections.singletonList(image))));
        DG2File read = new DG2File(new ByteArrayInputStream(written.getEncoded()));
        // Tags 0x61 and 0x75 are 97 and 117 in decimal, which the tag list string begins and ends
        // with.
        COMFile com = new COMFile(new ByteArrayInputStream(new COMFile("1.7", "4.0.0", new int[] {0x61, 0x75}).getEncoded()));
        SemanticLogger logger = new SemanticLogger(new LogMessage(), null);

        // log returns the logger, so calls chain.
        logger.log(read).log(com);

        JsonObject document = record(logger).getAsJsonObject("document");
        JsonArray faceInfos = document.getAsJsonObject("dg2").getAsJsonArray("faceInfos");
        assertEquals(1, faceInfos.size());
        JsonObject face = faceInfos.get(0).getAsJsonObject().getAsJsonArray("faceImageInfos").get(0).getAsJsonObject();
        assertTrue(face.get("genderPresent").getAsBoolean());
        assertTrue(face.get("eyeColorPresent").getAsBoolean());
        assertFalse(face.get("hairColorPresent").getAsBoolean());
        assertTrue(face.get("hairColorUnknown").getAsBoolean());
        assertEquals(480, face.get("width").getAsInt());
        assertEquals(640, face.get("height").getAsInt());
        assertEquals(jpeg.length, face.get("imageLength").getAsInt());
        assertEquals("image/jpeg", face.get("mimeType").getAsString());
        // stored yaw, pitch, roll
        assertEquals(10, face.getAsJsonObject("poseAngle").get("yaw").getAsInt());
        assertEquals(20, face.getAsJsonObject("poseAngle").get("pitch").getAsInt());
        assertEquals(100, face.getAsJsonArray("featurePoints").get(0).getAsJsonObject().get("x").getAsInt());
        // Eye colour is recorded only as present; its value must not appear.
        assertFalse(face.toString().contains("BLUE"));

        JsonObject efcom = document.getAsJsonObject("EFCOM");
        assertEquals(com.getLDSVersion(), efcom.get("LDSVersion").getAsString());
        assertTrue(efcom.get("tagList").getAsString().startsWith("97"));
        assertTrue(efcom.get("tagList").getAsString().endsWith("117"));
    }

    @Test
    public void sodHashesAreKeptExceptForOmittedGroups() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Test DS, C=NL");
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(7), new Date(0), new Date(4102444800000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        Map<Integer, byte[]> hashes = new HashMap<>();
        hashes.put(1, sha256.digest(new byte[] {1}));
        hashes.put(2, sha256.digest(new byte[] {2}));
        // Parsed back from its encoding, with raw the exact bytes it came from.
        byte[] raw = new SODFile("SHA-256", "SHA256withRSA", hashes, keys.getPrivate(), certificate).getEncoded();
        SODFile sod = new SODFile(new ByteArrayInputStream(raw));

        SemanticLogger all = new SemanticLogger(new LogMessage(), null);
        all.log(sod, raw);
        SemanticLogger omitting = new SemanticLogger(new LogMessage(), null);
        // Omitting data group 2 drops its hash and the raw bytes while the dg1 hash stays.
        omitting.log(sod, Collections.singleton(StringDecoder.decode(26973) + 2), raw);

        JsonObject full = record(all).getAsJsonObject("document").getAsJsonObject("EFSOD");
        // SHA-256 digests are 32 bytes, and Gson writes byte arrays as JSON arrays of numbers.
        assertEquals(32, full.getAsJsonArray("dg1hash").size());
        assertEquals(32, full.getAsJsonArray("dg2hash").size());
        assertEquals(raw.length, full.getAsJsonArray("rawData").size());
        // Serial 7 of the certificate above, written as a decimal string.
        assertEquals("7", full.get("serialNumber").getAsString());
        assertEquals(certificate.getEncoded().length, full.getAsJsonArray("docSigningCertificate").size());
        JsonObject reduced = record(omitting).getAsJsonObject("document").getAsJsonObject("EFSOD");
        assertTrue(reduced.has("dg1hash"));
        assertFalse(reduced.has("dg2hash"));
        assertFalse(reduced.has("rawData"));
    }

    @Test
    public void accessControlVerdictsAndTheUsedPaceAlgorithm() {
        String oid = PACEInfo.ID_PACE_ECDH_GM_AES_CBC_CMAC_128;
        AccessControlStatus paceUsed = new AccessControlStatus();
        // PACE version 2 with domain parameter ID 13, which the record must carry when PACE was
        // used.
        paceUsed.setPACE(Verdict.PRESENT_SUCCEEDED, ReasonCode.SUCCEEDED, null, new PACEInfo(oid, 2, 13), null);
        paceUsed.setBAC(Verdict.PRESENT_NOT_PERFORMED, ReasonCode.USING_ALTERNATIVE_CONTROL, null, null);
        paceUsed.setCredentialTypesUsed(Collections.singletonList(AccessCredentialType.CAN));
        AccessControlStatus paceOffered = new AccessControlStatus();
        paceOffered.setPACE(Verdict.PRESENT_NOT_PERFORMED, ReasonCode.NOT_SUPPORTED, null, new PACEInfo(oid, 2, 13), null);
        paceOffered.setBAC(Verdict.PRESENT_SUCCEEDED, ReasonCode.SUCCEEDED, null, null);

        SemanticLogger used = new SemanticLogger(new LogMessage(), null);
        used.log(paceUsed);
        SemanticLogger offered = new SemanticLogger(new LogMessage(), null);
        offered.log(paceOffered);

        JsonObject first = record(used).getAsJsonObject("chip").getAsJsonObject("accessControlStatus");
        assertEquals("PRESENT_SUCCEEDED", first.get("PACEVerdict").getAsString());
        assertEquals("USING_ALTERNATIVE_CONTROL", first.get("BACReason").getAsString());
        assertEquals(oid, first.get("usedPACEAlgorithmOID").getAsString());
        assertEquals(13, first.get("usedPACEDomainParametersID").getAsInt());
        assertEquals("CAN", first.getAsJsonArray("credentialTypesUsed").get(0).getAsString());
        JsonObject second = record(offered).getAsJsonObject("chip").getAsJsonObject("accessControlStatus");
        assertEquals("PRESENT_SUCCEEDED", second.get("BACVerdict").getAsString());
        // PACE that was offered but not performed records neither algorithm nor credential types.
        assertFalse(second.has("usedPACEAlgorithmOID"));
        assertFalse(second.has("credentialTypesUsed"));
    }

    @Test
    public void sessionModelObjectsProjectOntoTheAnalyticsRecord() {
        ReadIDSession session = new ReadIDSession();
        SemanticLogger logger = new SemanticLogger(new LogMessage(), session);
        nl.galtatia.mrtd.model.App app = new nl.galtatia.mrtd.model.App();
        app.setPackageName("com.example.reader");
        app.setAppVersion("2.1");
        DocumentMetadata metadata = new DocumentMetadata();
        metadata.setNfcReadLocation(NFCReadLocation.ID_MIDDLE);
        metadata.setAccessControlLimitation(AccessControlLimitation.NO_BAC);
        metadata.setSource(DocumentMetadata.Source.SERVER);
        nl.galtatia.mrtd.model.NFC nfc = new nl.galtatia.mrtd.model.NFC();
        nfc.getAttempts().add(NFCAttempt.of(MRTDConfiguration.AccessControlPriority.PACE_BAC, Boolean.TRUE, 5L));
        nfc.getAttempts().add(NFCAttempt.of(MRTDConfiguration.AccessControlPriority.BAC, Boolean.FALSE, 9L));
        nfc.getTagTechnology().add("android.nfc.tech.IsoDep");
        nfc.getNfcCommunicationStatusCodeCounts().getDocument()
                .add(nl.galtatia.mrtd.model.NFCCommunicationStatusCodeCount.of("6A82", 3));
        nfc.setReadTime(1234L);

        // Logged as IsoDep then NfcA, yet the record lists NFC_A first: the chip type assertions
        // do not follow input order.
        logger.log(app).log(metadata).log(nfc).log(new ChipType[] {ChipType.IsoDep, ChipType.NfcA});

        JsonObject record = record(logger);
        assertEquals("com.example.reader", record.getAsJsonObject("app").get("packageName").getAsString());
        assertEquals("ID_MIDDLE", record.getAsJsonObject("documentMetadata").get("nfcReadLocation").getAsString());
        assertEquals("NO_BAC", record.getAsJsonObject("documentMetadata").get("accessControlLimitation").getAsString());
        assertEquals("SERVER", record.getAsJsonObject("documentMetadata").get("source").getAsString());
        JsonObject nfcRecord = record.getAsJsonObject("NFC");
        JsonArray attempts = nfcRecord.getAsJsonArray("attempts");
        assertEquals(2, attempts.size());
        assertEquals("PACE_BAC", attempts.get(0).getAsJsonObject().get("accessControlPriority").getAsString());
        assertEquals(1234L, nfcRecord.get("readTime").getAsLong());
        JsonObject count = nfcRecord.getAsJsonObject("nfcCommunicationStatusCodeCounts").getAsJsonArray("document")
                .get(0).getAsJsonObject();
        assertEquals("6A82", count.get("statusCode").getAsString());
        assertEquals(3, count.get("count").getAsInt());
        JsonArray chipTypes = record.getAsJsonObject("chip").getAsJsonArray("chipTypes");
        assertEquals("NFC_A", chipTypes.get(0).getAsString());
        assertEquals("ISO_DEP", chipTypes.get(1).getAsString());
        // the model objects themselves are kept in the session
        assertEquals(app, session.getApp());
        assertEquals(nfc, session.getNFC());
    }

    @Test
    public void vizCaptureOfASideWithItsOcrQualityAndFastCaptureMode() {
        MRZInfo info = mrz("SMITH", "JOHN", "NLD", "NLD", Gender.MALE);
        VIZCaptureRequest request = new VIZCaptureRequest();
        request.setRequireMRZ(Boolean.TRUE);
        request.setMrzValidation(VIZCaptureRequest.MRZValidation.FULL);
        VIZCapture capture = new VIZCapture(request, Arrays.asList("passport"), null, VIZCapture.Completion.SUCCESS,
                null, null);
        // values()[0] avoids naming a result constant; the first criterion appears as noGlare.
        QualityCriteria quality = new QualityCriteria(new QualityCriterion(true, QualityCriterion.Result.values()[0]),
                null, null);
        VIZImage image = new VIZImage("front", null, quality, null, null,
                new VIZOCRSession(null, info.toString().replace("\n", "")), null);
        SemanticLogger logger = new SemanticLogger(new LogMessage(), null);

        // The last argument is recorded as fastCaptureMode in the request.
        logger.logFront(capture, image, true);

        JsonObject front = record(logger).getAsJsonObject("viz").getAsJsonObject("front");
        assertEquals("SUCCESS", front.get("completion").getAsString());
        assertEquals("passport", front.getAsJsonArray("allowedPageConfigurations").get(0).getAsString());
        assertTrue(front.getAsJsonObject("request").get("requireMRZ").getAsBoolean());
        assertEquals("FULL", front.getAsJsonObject("request").get("mrzValidation").getAsString());
        assertTrue(front.getAsJsonObject("request").get("fastCaptureMode").getAsBoolean());
        JsonObject result = front.getAsJsonObject("result");
        assertEquals(QualityCriterion.Result.values()[0].name(),
                result.getAsJsonObject("qualityCriteria").getAsJsonObject("noGlare").get("result").getAsString());
        JsonObject ocr = result.getAsJsonObject("ocrResult");
        assertEquals(1, ocr.get("mrzLineCount").getAsInt());
        assertEquals(5, ocr.get("primaryIdentifierCount").getAsInt());
        assertTrue(ocr.get("genderPresent").getAsBoolean());
    }

    @Test
    public void exceptionsAreRecordedOnlyWhileLoggingIsSwitchedOn() {
        ReadIDSession session = new ReadIDSession();
        SemanticLogger logger = new SemanticLogger(new LogMessage(), session);
        logger.log(Level.SEVERE, new IllegalStateException("first"));
        assertEquals(1, logger.getLogMessage().getExceptionLogItems().size());
        assertEquals(1, session.getExceptions().size());
        assertEquals("first", session.getExceptions().get(0).getMessage());

        // A logger of its own at level OFF, so nothing at any level is loggable.
        Logger off = Logger.getLogger(SemanticLoggerTest.class.getName() + ".off");
        off.setLevel(Level.OFF);
        // Only entries made after the switch are affected; the first exception stays recorded.
        logger.setLogger(off);
        assertFalse(logger.isLoggable(Level.SEVERE));
        logger.log(Level.SEVERE, new IllegalStateException("second"));
        // Both exception overloads are suppressed while logging is off.
        logger.log(Level.WARNING, "step", new IllegalStateException("third"));

        assertEquals(1, logger.getLogMessage().getExceptionLogItems().size());
        assertEquals(1, session.getExceptions().size());
        // what is not an exception is still logged
        logger.logNFCReadTime(99L);
        assertEquals(99L, record(logger).getAsJsonObject("NFC").get("readTime").getAsLong());
    }
}
