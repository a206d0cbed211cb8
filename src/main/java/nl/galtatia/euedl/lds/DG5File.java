package nl.galtatia.euedl.lds;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sf.scuba.tlv.TLVInputStream;
import net.sf.scuba.tlv.TLVOutputStream;

/**
 * DG5 of an eDL: the holder's signature or usual mark, tag 0x67 holding the image format (0x89:
 * 0x03 JPEG, 0x04 JPEG 2000) and the image (0x5F43).
 */
public class DG5File extends DataGroup {

    public static final int IMAGE_TYPE_JPEG = 0x03;
    public static final int IMAGE_TYPE_JPEG2000 = 0x04;

    private final int imageType;
    private final byte[] image;

    public DG5File(int imageType, byte[] image) {
        this.imageType = imageType;
        // The image is copied in here and out in getImage, so no caller can change the stored
        // bytes.
        this.image = image.clone();
    }

    public DG5File(InputStream in) throws IOException {
        TLVInputStream tlvIn = in instanceof TLVInputStream ? (TLVInputStream) in : new TLVInputStream(in);
        int tag = tlvIn.readTag();
        if (tag != 0x67) {
            throw new IllegalArgumentException("Expected tag 0x67, found " + Integer.toHexString(tag));
        }
        tlvIn.readLength();
        tag = tlvIn.readTag();
        if (tag != 0x89) {
            throw new IllegalArgumentException("Expected tag 0x89, found " + Integer.toHexString(tag));
        }
        tlvIn.readLength();
        // Only the first octet of the format value is used, as 0 to 255. An empty value throws.
        imageType = tlvIn.readValue()[0] & 0xFF;
        tag = tlvIn.readTag();
        if (tag != 0x5F43) {
            throw new IllegalArgumentException("Expected tag 0x5F43, found " + Integer.toHexString(tag));
        }
        tlvIn.readLength();
        // The image bytes are taken as read, with no check against the known formats.
        image = tlvIn.readValue();
    }

    /** The MIME type of the image, or null for a format other than JPEG or JPEG 2000. */
    public String getMimeType() {
        switch (imageType) {
            case IMAGE_TYPE_JPEG: return "image/jpeg";
            case IMAGE_TYPE_JPEG2000: return "image/jp2";
            // Any other format code is still kept and written back unchanged.
            default: return null;
        }
    }

    public byte[] getImage() {
        return image.clone();
    }

    @Override
    public int getTag() {
        return 0x67;
    }

    @Override
    public void writeContent(OutputStream out) throws IOException {
        TLVOutputStream tlvOut = out instanceof TLVOutputStream ? (TLVOutputStream) out : new TLVOutputStream(out);
        tlvOut.writeTag(0x67);
        tlvOut.writeTag(0x89);
        // The format is written as one octet, so codes above 0xFF keep only their low byte.
        tlvOut.writeValue(new byte[] {(byte) imageType});
        tlvOut.writeTag(0x5F43);
        tlvOut.writeValue(image);
        tlvOut.writeValueEnd(); /* 0x67 */
        tlvOut.flush();
    }
}
