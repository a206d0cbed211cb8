package host;

import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import device.nfc.ChipCardService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.scuba.data.Gender;

import nl.galtatia.TestPki;
import nl.galtatia.cert.DefaultTrustedCertStore;
import nl.galtatia.cert.TrustedCertStore;
import nl.galtatia.mrtd.model.AccessControlStatus;
import nl.galtatia.mrtd.model.HashMatchResult;
import nl.galtatia.mrtd.model.VerificationStatus;

import org.jmrtd.PassportService;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.MRZInfo;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine example (under Robolectric, as the logger and reader touch Android and the hidden
 * strings): for each document of the input (-Dengine.input=FILE, blocks of key=value lines) it
 * writes the chip's files with jmrtd, signed by a document signer under a CSCA made for its
 * issuer, reads them from the stand-in chip as the NFC layer does (NfcRead: DocumentReader running
 * MRTDReader and feeding NfcReadLogger), the request given those CSCAs, and prints what came back,
 * the session log's steps and the analytics record the semantic logger produced.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRun {

    /**
     * The first argument, if given, replaces -Dengine.input. The exit code is 0 only when the run
     * passed, so scripts can test it.
     */
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("engine.input", args[0]);
        // JUnitCore runs the class through its RobolectricTestRunner, which sets up the Android
        // environment. Calling run() directly would skip that setup.
        Result result = new JUnitCore().run(Request.aClass(EngineRun.class));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The first pass makes one CSCA key pair per distinct issuer before any document is read.
        // Documents with the same issuer share one CSCA.
        Map<String, KeyPair> cscaKeys = new HashMap<>();
        List<Certificate> cscas = new ArrayList<>();
        for (Map<String, String> document : documents(System.getProperty("engine.input", "documents.txt"))) {
            String issuer = document.get("issuer");
            if (!cscaKeys.containsKey(issuer)) {
                cscaKeys.put(issuer, TestPki.rsaKeys());
                cscas.add(TestPki.csca("C=" + issuer + ",CN=CSCA " + issuer, cscaKeys.get(issuer)));
            }
        }
        // The single store holds every issuer's CSCA, and every read is handed all of them, not
        // only its own issuer's.
        Collection<TrustedCertStore> trusted = Collections.<TrustedCertStore>singletonList(new DefaultTrustedCertStore("CSCAs",
                CertStore.getInstance("Collection", new CollectionCertStoreParameters(cscas))));

        // The second pass parses the file again, which gives the same documents in the same order
        // as the first pass.
        for (Map<String, String> document : documents(System.getProperty("engine.input", "documents.txt"))) {
            String issuer = document.get("issuer");
            // Each document gets a fresh signer. Its issuer name "C=X,CN=CSCA X" must equal the
            // CSCA subject built above, or the chain does not link.
            KeyPair signerKeys = TestPki.rsaKeys();
            X509Certificate signer = TestPki.certificate("C=" + issuer + ",CN=DS " + issuer, signerKeys,
                    "C=" + issuer + ",CN=CSCA " + issuer, cscaKeys.get(issuer).getPrivate(),
                    TestPki.daysFromNow(-1), TestPki.daysFromNow(365), false);
            byte[] face = Files.readAllBytes(Paths.get(document.get("face")));
            // With inJustDecodeBounds only outWidth and outHeight are filled in. No bitmap is
            // decoded, and the face bytes are written unchanged.
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(face, 0, face.length, size);
            // Only "yes" writes an AA public key, and the private half of that pair is not kept. A
            // missing or other aa value passes null.
            Map<Short, byte[]> files = ChipCardService.write(mrz(document), face, size.outWidth, size.outHeight,
                    "yes".equals(document.get("aa")) ? TestPki.rsaKeys().getPublic() : null,
                    signerKeys.getPrivate(), signer);
            // "altered.surname=X" overrides "surname" in the copy, because "altered." is 8
            // characters long. The altered.* keys stay in both maps.
            Map<String, String> altered = new HashMap<>(document);
            for (Map.Entry<String, String> field : document.entrySet()) {
                if (field.getKey().startsWith("altered.")) altered.put(field.getKey().substring(8), field.getValue());
            }
            ChipCardService chip = new ChipCardService(files);
            // DG1 is replaced after write() signed the original, so the signed DG1 hash no longer
            // matches. When every altered value equals the original, nothing is replaced.
            if (!altered.equals(document)) chip.put(PassportService.EF_DG1, new DG1File(mrz(altered)).getEncoded());

            // The access key comes from the unaltered MRZ, the one the chip was written with.
            print(document, NfcRead.read(RuntimeEnvironment.getApplication(), chip, mrz(document), trusted));
        }
    }

    private static MRZInfo mrz(Map<String, String> d) {
        // Any sex value other than F or M, or no sex line, becomes UNSPECIFIED.
        Gender gender = "F".equals(d.get("sex")) ? Gender.FEMALE : "M".equals(d.get("sex")) ? Gender.MALE : Gender.UNSPECIFIED;
        String optional = d.getOrDefault("optional", "");
        // A code starting with "P" gives a TD3 MRZ and anything else gives TD1. A document with no
        // code line throws NullPointerException here.
        return d.get("code").startsWith("P")
                ? MRZInfo.createTD3MRZInfo(d.get("code"), d.get("issuer"), d.get("surname"), d.get("given"), d.get("number"),
                        d.get("nationality"), d.get("birth"), gender, d.get("expiry"), optional)
                : MRZInfo.createTD1MRZInfo(d.get("code"), d.get("issuer"), d.get("number"), optional, d.get("birth"), gender,
                        d.get("expiry"), d.get("nationality"), "", d.get("surname"), d.get("given"));
    }

    /**
     * Blocks are separated by blank lines. Lines starting with '#' are skipped without ending a
     * block, and repeated blank lines add no empty document.
     */
    private static List<Map<String, String>> documents(String input) throws Exception {
        List<Map<String, String>> documents = new ArrayList<>();
        Map<String, String> document = new LinkedHashMap<>();
        List<String> lines = new ArrayList<>(Files.readAllLines(Paths.get(input), StandardCharsets.UTF_8));
        // The appended blank line flushes the last block when the file does not end with one.
        lines.add("");
        for (String line : lines) {
            line = line.trim();
            if (line.startsWith("#")) continue;
            if (line.isEmpty()) {
                if (!document.isEmpty()) documents.add(document);
                document = new LinkedHashMap<>();
            } else {
                // The split is at the first '=', so "face = a=b.jpg" gives key "face" and value
                // "a=b.jpg". A line without '=' throws, and a repeated key keeps its last value.
                document.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
            }
        }
        return documents;
    }

    private static void print(Map<String, String> document, NfcRead read) throws Exception {
        // Any altered.* key marks the header, even when its value equals the original.
        System.out.println("=== " + document.get("code") + " " + document.get("issuer") + " " + document.get("number")
                + (document.keySet().stream().anyMatch(k -> k.startsWith("altered.")) ? " (DG1 altered after signing)" : ""));
        System.out.println("read: " + read.getStatus() + " " + read.getStatus().getReason() + ", "
                + read.getSession().getNFC().getNfcPerformanceMetrics().getDocument().getApduEventCount()
                + " APDUs; data groups read " + read.getDataGroups().keySet());
        if (read.getDataGroups().containsKey(1)) {
            MRZInfo mrz = new DG1File(new ByteArrayInputStream(read.getDataGroups().get(1))).getMRZInfo();
            System.out.println("document: " + read.getDocumentType() + ", code "
                    + mrz.getDocumentCode() + ", TD" + mrz.getDocumentType());
            System.out.println("MRZ: issuer " + mrz.getIssuingState() + ", number " + mrz.getDocumentNumber() + ", surname "
                    + mrz.getPrimaryIdentifier() + ", given names " + mrz.getSecondaryIdentifier().trim() + ", nationality "
                    + mrz.getNationality() + ", born " + mrz.getDateOfBirth() + ", sex " + mrz.getGender() + ", expires "
                    + mrz.getDateOfExpiry() + (mrz.getOptionalData1().replace("<", "").isEmpty() ? "" : ", optional data "
                    + mrz.getOptionalData1().replace("<", "")));
        }
        if (read.getDataGroups().containsKey(2)) {
            // Only the first image of the first face is described.
            org.jmrtd.lds.iso19794.FaceImageInfo face = new DG2File(new ByteArrayInputStream(read.getDataGroups().get(2))).getFaceInfos().get(0).getFaceImageInfos().get(0);
            System.out.println("face: " + face.getMimeType() + " " + face.getWidth() + "x" + face.getHeight() + ", "
                    + face.getImageLength() + " bytes");
        }
        AccessControlStatus a = read.getSession().getNFCSession().getAccessControlStatus();
        System.out.println("access control: BAC " + a.getBAC() + " " + a.getBACReason() + ", PACE " + a.getPACE() + " " + a.getPACEReason());
        VerificationStatus v = read.getSession().getNFCSession().getVerificationStatus();
        StringBuilder hashes = new StringBuilder();
        if (v.getHashResults() != null) {
            for (Map.Entry<Integer, HashMatchResult> hash : v.getHashResults().entrySet()) {
                // A data group counts as matching only when the stored and computed hashes are
                // equal byte for byte.
                hashes.append(" DG").append(hash.getKey()).append(java.util.Arrays.equals(hash.getValue().getStoredHash(),
                        hash.getValue().getComputedHash()) ? " matches" : " MISMATCH");
            }
        }
        System.out.println("hashes (HT): " + v.getHT() + " " + v.getHTReason() + hashes);
        System.out.println("signature (DS): " + v.getDS() + " " + v.getDSReason());
        StringBuilder chain = new StringBuilder();
        if (v.getCertificateChain() != null) {
            for (Certificate c : v.getCertificateChain()) chain.append(" <").append(((X509Certificate) c).getSubjectX500Principal()).append('>');
        }
        System.out.println("chain (CS): " + v.getCS() + " " + v.getCSReason() + chain);
        System.out.println("active authentication (AA): " + v.getAA() + " " + v.getAAReason());
        System.out.println("chip authentication (EACCA): " + v.getEACCA() + " " + v.getEACCAReason());
        System.out.println("steps: " + String.join("; ", read.getSteps()));
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        System.out.println("session log (NFC): " + shorten(gson.toJsonTree(read.getSession().getNFC())));
        System.out.println("analytics record: " + shorten(gson.toJsonTree(read.getRecord())));
        System.out.println();
    }

    /** The record with arrays of more than 8 values (hashes, raw bytes) given by their length. */
    private static JsonElement shorten(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            // An array is collapsed only when it has more than 8 entries and its first entry is a
            // primitive. A 32-byte hash becomes "[32 values]". Arrays of 8 or fewer, empty arrays
            // and arrays of objects are kept and walked.
            if (array.size() > 8 && array.get(0).isJsonPrimitive()) return new com.google.gson.JsonPrimitive("[" + array.size() + " values]");
            JsonArray out = new JsonArray();
            for (JsonElement e : array) out.add(shorten(e));
            return out;
        }
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) out.add(e.getKey(), shorten(e.getValue()));
            return out;
        }
        return element;
    }
}
