package nl.galtatia.euedl.lds;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sf.scuba.tlv.TLVInputStream;
import net.sf.scuba.tlv.TLVOutputStream;
import net.sf.scuba.util.Hex;

/**
 * DG1 of an eDL (ISO/IEC 18013-2): tag 0x61 holding the chip identifier (0x5F01), the holder and
 * document data (0x5F02: 0x5F03 country, 0x5F04 last name, 0x5F05 given names, 0x5F06 birth date,
 * 0x5F07 birth place, 0x5F0A issue date, 0x5F0B expiry date, 0x5F0C issuing authority, 0x5F0E
 * document number) and the driving categories (0x7F63: 0x02 count, 0x87 per category). Dates are
 * four BCD bytes, DDMMYYYY; texts are ISO 8859-1.
 */
public class DG1File extends DataGroup {

    private final String chipIdentifier;
    private final DocumentInfo documentInfo;
    private final List<CategoryInfo> categories;

    public DG1File(String chipIdentifier, DocumentInfo documentInfo, List<CategoryInfo> categories) {
        this.chipIdentifier = chipIdentifier;
        this.documentInfo = documentInfo;
        this.categories = Collections.unmodifiableList(new ArrayList<CategoryInfo>(categories));
    }

    public DG1File(InputStream in) throws IOException {
        TLVInputStream tlvIn = in instanceof TLVInputStream ? (TLVInputStream) in : new TLVInputStream(in);
        int tag = tlvIn.readTag();
        if (tag != 0x61) {
            throw new IllegalArgumentException("Expected tag 0x61, found " + Integer.toHexString(tag));
        }
        tlvIn.readLength();
        String identifier = null;
        DocumentInfo info = null;
        List<CategoryInfo> categoryList = new ArrayList<CategoryInfo>();
        // Exactly three elements are read, in any order. A fourth is never read, a repeated tag
        // overwrites the earlier one and leaves the third field null, and any other tag throws.
        for (int i = 0; i < 3; i++) {
            tag = tlvIn.readTag();
            tlvIn.readLength();
            byte[] value = tlvIn.readValue();
            switch (tag) {
                case 0x5F01: identifier = text(value); break;
                case 0x5F02: info = readDocumentInfo(value); break;
                case 0x7F63: readCategories(value, categoryList); break;
                default: throw new IllegalArgumentException("Unexpected tag " + Integer.toHexString(tag));
            }
        }
        chipIdentifier = identifier;
        documentInfo = info;
        categories = Collections.unmodifiableList(categoryList);
    }

    public String getChipIdentifier() {
        return chipIdentifier;
    }

    public DocumentInfo getDocumentInfo() {
        return documentInfo;
    }

    public List<CategoryInfo> getCategories() {
        return categories;
    }

    @Override
    public int getTag() {
        return 0x61;
    }

    @Override
    public void writeContent(OutputStream out) throws IOException {
        TLVOutputStream tlvOut = out instanceof TLVOutputStream ? (TLVOutputStream) out : new TLVOutputStream(out);
        tlvOut.writeTag(0x61);
        tlvOut.writeTag(0x5F01);
        tlvOut.writeValue(bytes(chipIdentifier));
        tlvOut.writeTag(0x5F02);
        writeText(tlvOut, 0x5F03, documentInfo.getCountryCode());
        writeText(tlvOut, 0x5F04, documentInfo.getLastName());
        writeText(tlvOut, 0x5F05, documentInfo.getGivenNames());
        tlvOut.writeTag(0x5F06);
        // The date is formatted as digits and then read as hex, giving BCD. For example, 31121980
        // becomes 0x31 0x12 0x19 0x80. Formatting uses the default time zone.
        tlvOut.writeValue(Hex.hexStringToBytes(new SimpleDateFormat("ddMMyyyy").format(documentInfo.getBirthDate())));
        writeText(tlvOut, 0x5F07, documentInfo.getBirthPlace());
        tlvOut.writeTag(0x5F0A);
        // Issue and expiry dates are already DDMMYYYY strings, so they go straight to BCD.
        tlvOut.writeValue(Hex.hexStringToBytes(documentInfo.getDOI()));
        tlvOut.writeTag(0x5F0B);
        tlvOut.writeValue(Hex.hexStringToBytes(documentInfo.getDOE()));
        writeText(tlvOut, 0x5F0C, documentInfo.getIssuer());
        writeText(tlvOut, 0x5F0E, documentInfo.getDocumentNumber());
        // Closes 0x5F02 after its nine sub-elements, writing its length.
        tlvOut.writeValueEnd(); /* 0x5F02 */
        tlvOut.writeTag(0x7F63);
        tlvOut.writeTag(0x02);
        // The count is a single byte, so more than 255 categories wrap.
        tlvOut.writeValue(new byte[] {(byte) categories.size()});
        for (CategoryInfo category : categories) {
            writeText(tlvOut, 0x87, category.toText());
        }
        tlvOut.writeValueEnd(); /* 0x7F63 */
        tlvOut.writeValueEnd(); /* 0x61 */
        tlvOut.flush();
    }

    private static DocumentInfo readDocumentInfo(byte[] encoded) throws IOException {
        String country = null, lastName = null, givenNames = null, birthPlace = null, doi = null, doe = null;
        String issuer = null, number = null;
        Date birthDate = null;
        TLVInputStream tlvIn = new TLVInputStream(new ByteArrayInputStream(encoded));
        // Sub-elements may come in any order and unknown tags are skipped. An absent field stays
        // null.
        while (tlvIn.available() > 0) {
            int tag = tlvIn.readTag();
            tlvIn.readLength();
            byte[] value = tlvIn.readValue();
            switch (tag) {
                case 0x5F03: country = text(value); break;
                case 0x5F04: lastName = text(value); break;
                case 0x5F05: givenNames = text(value); break;
                // BCD bytes read as hex give back the DDMMYYYY digits, e.g. 0x31 0x12 0x19 0x80
                // becomes "31121980". The date is parsed at midnight in the default time zone.
                case 0x5F06: birthDate = date(Hex.bytesToHexString(value)); break;
                case 0x5F07: birthPlace = text(value); break;
                case 0x5F0A: doi = Hex.bytesToHexString(value); break;
                case 0x5F0B: doe = Hex.bytesToHexString(value); break;
                case 0x5F0C: issuer = text(value); break;
                case 0x5F0E: number = text(value); break;
                default: break;
            }
        }
        return new DocumentInfo(country, lastName, givenNames, birthDate, birthPlace, doi, doe, issuer, number);
    }

    private static void readCategories(byte[] encoded, List<CategoryInfo> categories) throws IOException {
        TLVInputStream tlvIn = new TLVInputStream(new ByteArrayInputStream(encoded));
        // The 0x02 count is skipped; the categories are exactly the 0x87 entries found.
        while (tlvIn.available() > 0) {
            int tag = tlvIn.readTag();
            tlvIn.readLength();
            byte[] value = tlvIn.readValue();
            if (tag == 0x87) {
                categories.add(CategoryInfo.parse(text(value)));
            }
        }
    }

    private static Date date(String ddMMyyyy) throws IOException {
        try {
            return new SimpleDateFormat("ddMMyyyy").parse(ddMMyyyy);
        } catch (ParseException e) {
            // A bad date fails the whole read as an IOException.
            throw new IOException("Bad date " + ddMMyyyy, e);
        }
    }

    private static void writeText(TLVOutputStream tlvOut, int tag, String value) throws IOException {
        tlvOut.writeTag(tag);
        tlvOut.writeValue(bytes(value));
    }

    private static String text(byte[] value) {
        return new String(value, StandardCharsets.ISO_8859_1);
    }

    private static byte[] bytes(String value) {
        // Null is written as an empty value, so it reads back as "" rather than null.
        return (value == null ? "" : value).getBytes(StandardCharsets.ISO_8859_1);
    }
}
