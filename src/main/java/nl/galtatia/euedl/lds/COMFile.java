package nl.galtatia.euedl.lds;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.scuba.tlv.TLVInputStream;
import net.sf.scuba.tlv.TLVOutputStream;

/**
 * EF.COM of an eDL: tag 0x60 holding the LDS version (0x5F01) and the list of data group tags
 * present (0x5C).
 */
public class COMFile extends DrivingLicenseFile {

    private final String version;
    private final List<Integer> tagList;

    public COMFile(String version, List<Integer> tagList) {
        this.version = version;
        this.tagList = Collections.unmodifiableList(new ArrayList<Integer>(tagList));
    }

    public COMFile(InputStream in) throws IOException {
        // An existing TLVInputStream is reused so the read continues at its current position.
        TLVInputStream tlvIn = in instanceof TLVInputStream ? (TLVInputStream) in : new TLVInputStream(in);
        int tag = tlvIn.readTag();
        if (tag != 0x60) {
            throw new IllegalArgumentException("Expected tag 0x60, found " + Integer.toHexString(tag));
        }
        // Lengths are not checked; each value is read by its own length, in the fixed order 0x5F01
        // then 0x5C.
        tlvIn.readLength();
        tag = tlvIn.readTag();
        if (tag != 0x5F01) {
            throw new IllegalArgumentException("Expected tag 0x5F01, found " + Integer.toHexString(tag));
        }
        tlvIn.readLength();
        version = new String(tlvIn.readValue(), StandardCharsets.ISO_8859_1);
        tag = tlvIn.readTag();
        if (tag != 0x5C) {
            throw new IllegalArgumentException("Expected tag 0x5C, found " + Integer.toHexString(tag));
        }
        tlvIn.readLength();
        List<Integer> tags = new ArrayList<Integer>();
        for (byte b : tlvIn.readValue()) {
            // Each tag list byte is one tag, masked to 0 to 255.
            tags.add(b & 0xFF);
        }
        tagList = Collections.unmodifiableList(tags);
    }

    public String getVersion() {
        return version;
    }

    /** The tags of the data groups present. */
    public List<Integer> getTagList() {
        return tagList;
    }

    /** The numbers of the data groups present; tags of no known data group are left out. */
    public List<Integer> getDGNumbers() {
        List<Integer> numbers = new ArrayList<Integer>(tagList.size());
        for (int tag : tagList) {
            int number = DataGroup.lookupDataGroupNumberByTag(tag);
            // Tags with no data group, where lookup gives -1, are skipped, so this list can be
            // shorter than getTagList.
            if (number > 0) {
                numbers.add(number);
            }
        }
        return numbers;
    }

    @Override
    public void writeContent(OutputStream out) throws IOException {
        TLVOutputStream tlvOut = out instanceof TLVOutputStream ? (TLVOutputStream) out : new TLVOutputStream(out);
        tlvOut.writeTag(0x60);
        tlvOut.writeTag(0x5F01);
        tlvOut.writeValue(version.getBytes(StandardCharsets.ISO_8859_1));
        tlvOut.writeTag(0x5C);
        byte[] tags = new byte[tagList.size()];
        for (int i = 0; i < tags.length; i++) {
            // Each tag is written as one byte, so a tag above 0xFF would be cut to its low byte.
            tags[i] = (byte) tagList.get(i).intValue();
        }
        tlvOut.writeValue(tags);
        // Closes the 0x60 opened above, after the two inner values; the length of 0x60 is written
        // here.
        tlvOut.writeValueEnd(); /* 0x60 */
        tlvOut.flush();
    }
}
