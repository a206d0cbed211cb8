package nl.galtatia.mrtd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.sf.scuba.data.Gender;

import nl.galtatia.TestPki;
import nl.galtatia.euedl.lds.CategoryInfo;
import nl.galtatia.euedl.lds.DG12File;
import nl.galtatia.euedl.lds.DG1File;
import nl.galtatia.euedl.lds.DG5File;
import nl.galtatia.euedl.lds.DocumentInfo;
import nl.galtatia.mrtd.model.DocumentType;
import nl.galtatia.mrtd.model.EDLDocumentContent;
import nl.galtatia.mrtd.model.ICAODocumentContent;

import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.MRZInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Document contents built from data group files as the reader parses them (CardServiceUtil). */
@RunWith(RobolectricTestRunner.class)
public class DocumentContentTest {

    @Test
    public void icaoContentFromFilesJmrtdWrites() throws Exception {
        MRZInfo mrz = MRZInfo.createTD3MRZInfo("P<", "NLD", "DE BRUIJN", "WILLEKE LISELOTTE", "SPECI2014", "NLD",
                "650310", Gender.FEMALE, "240309", "999999990");
        byte[] dg1 = new org.jmrtd.lds.icao.DG1File(mrz).getEncoded();
        // Under ICAO 9303 the COM tags 0x61 and 0x75 name DG1 and DG2, the same two groups the SOD
        // below holds hashes for.
        byte[] com = new COMFile("1.7", "4.0.0", new int[] {0x61, 0x75}).getEncoded();
        Map<Integer, byte[]> hashes = new TreeMap<>();
        // The SOD's data group numbers 1 and 2 are what the content reports; each value is 32
        // bytes, the SHA-256 digest length.
        hashes.put(1, new byte[32]);
        hashes.put(2, new byte[32]);
        KeyPair keys = TestPki.rsaKeys();
        // Self-signed: subject and issuer are the same, signed with its own key, and valid from
        // yesterday to 30 days ahead.
        X509Certificate ds = TestPki.certificate("C=NL,CN=DS", keys, "C=NL,CN=DS", keys.getPrivate(),
                TestPki.daysFromNow(-1), TestPki.daysFromNow(30), false);
        byte[] sod = new SODFile("SHA-256", "SHA256withRSA", hashes, keys.getPrivate(), ds).getEncoded();

        // interpretDataGroup returns a type chosen by document type, so each cast must match it.
        // Group 1 is jmrtd's DG1File here but the euedl DG1File for EU_EDL.
        ICAODocumentContent content = new ICAOInterpreter()
                .withCOM((COMFile) CardServiceUtil.parseCOMFile(DocumentType.ICAO_MRTD, com).getInterpretedObject())
                .withDG1((org.jmrtd.lds.icao.DG1File) CardServiceUtil.interpretDataGroup(DocumentType.ICAO_MRTD, 1, dg1))
                .withSOD(CardServiceUtil.parseSODFile(DocumentType.ICAO_MRTD, sod).getInterpretedObject())
                .interpret();

        assertEquals(DocumentType.ICAO_MRTD, content.getDocumentType());
        assertEquals("SPECI2014", content.getDocumentNumber());
        assertEquals("NLD", content.getIssuingCountry());
        // MRZ dates stay in the YYMMDD form they were given in.
        assertEquals("650310", content.getDateOfBirth());
        assertEquals("240309", content.getDateOfExpiry());
        // The "<" filler in "P<" is not part of the reported document code.
        assertEquals("P", content.getDocumentCode());
        assertEquals(Arrays.asList(1, 2), content.getDataGroupNumbers());
    }

    @Test
    public void euDrivingLicenceContentFromFilesTheEuedlClassesWrite() throws Exception {
        // The euedl classes take dates as ddMMyyyy strings.
        SimpleDateFormat ddMMyyyy = new SimpleDateFormat("ddMMyyyy");
        DocumentInfo info = new DocumentInfo("NLD", "De Bruijn", "Willeke Liselotte", ddMMyyyy.parse("10031965"), "Amsterdam",
                "01022020", "01022030", "Gemeente Amsterdam", "5000000001");
        byte[] dg1 = new DG1File("e-NLD00", info, Arrays.asList(new CategoryInfo("AM", "01022020", "01022030"),
                new CategoryInfo("B", "15061990", ""))).getEncoded();
        // Starts with the JPEG SOI marker FF D8 and ends with the EOI marker FF D9.
        byte[] signature = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        byte[] dg5 = new DG5File(DG5File.IMAGE_TYPE_JPEG, signature).getEncoded();
        byte[] dg12 = new DG12File((byte) 0x00, "D1NLD15000000001", (byte) 0x41).getEncoded();
        byte[] com = new nl.galtatia.euedl.lds.COMFile("e1.0", Arrays.asList(0x61, 0x67, 0x71)).getEncoded();

        EDLDocumentContent content = new EDLInterpreter()
                .withCOM((nl.galtatia.euedl.lds.COMFile) CardServiceUtil.parseCOMFile(DocumentType.EU_EDL, com).getInterpretedObject())
                .withDG1((DG1File) CardServiceUtil.interpretDataGroup(DocumentType.EU_EDL, 1, dg1))
                .withDG5((DG5File) CardServiceUtil.interpretDataGroup(DocumentType.EU_EDL, 5, dg5))
                .withDG12((DG12File) CardServiceUtil.interpretDataGroup(DocumentType.EU_EDL, 12, dg12))
                .interpret();

        assertEquals(DocumentType.EU_EDL, content.getDocumentType());
        assertEquals(Arrays.asList(1, 5, 12), content.getDataGroupNumbers());
        assertEquals("e1.0", content.getLDSVersion());
        assertEquals("5000000001", content.getDocumentNumber());
        assertEquals("NLD", content.getIssuingCountry());
        assertEquals("Gemeente Amsterdam", content.getIssuingAuthority());
        // Dates are reported as yyyyMMdd, so "01022020" becomes "20200201".
        assertEquals("20200201", content.getDateOfIssue());
        assertEquals("20300201", content.getDateOfExpiry());
        // Both sides parse with the same formatter and default time zone, so the Date values
        // compare equal.
        assertEquals(ddMMyyyy.parse("10031965"), content.getFullDateOfBirth());
        assertEquals("Amsterdam", content.getPlaceOfBirth());
        assertEquals(2, content.getCategories().size());
        assertEquals("AM", content.getCategories().get(0).getDrivingCategory());
        assertEquals("20200201", content.getCategories().get(0).getDateOfIssuance());
        assertEquals("19900615", content.getCategories().get(1).getDateOfIssuance());
        assertNull(content.getCategories().get(1).getFullDateOfExpiry());
        assertEquals("image/jpeg", content.getSignatureImages().get(0).getMimeType());
        assertArrayEquals(signature, content.getSignatureImages().get(0).getImageDataBytes());
        // The chip identifier is checked on a DG1 parsed afresh, not through the document content.
        assertEquals(Collections.singletonList("e-NLD00"),
                Collections.singletonList(((DG1File) CardServiceUtil.interpretDataGroup(DocumentType.EU_EDL, 1, dg1)).getChipIdentifier()));
    }
}
