/*
 * Reads, holds and writes a DG12 data group as a TLV structure: an outer tag 0x71 containing tag
 * 0x82, whose value is a type byte followed by an ISO-8859-1 string, then tag 0x81, whose first
 * value byte is the method byte. Either constructor fills the three fields, from arguments or by
 * parsing a stream, and writeContent emits the same nesting and order back. describeType,
 * formatValue and describeMethod turn the fields into text for getSAIString, getMethod and
 * toString.
 */
package nl.galtatia.euedl.lds;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.sf.scuba.tlv.TLVInputStream;
import net.sf.scuba.tlv.TLVOutputStream;

import strings.StringDecoder;

/**
 * File structure for the DG12 eDL LDS.
 */
public class DG12File extends DataGroup {

    /**
     * typeByte selects how value is formatted, and only 0x00 or 0x01 get past either constructor;
     * methodByte packs two 4-bit fields that describeMethod splits.
     */
    private byte
            typeByte,
            methodByte;
    /**
     * Text part of the 0x82 element, without its leading type byte.
     */
    private String
            value;

    /**
     * Create a DG12 file based on an in-memory representation.
     *
     * @param typeByte the type byte (0x00 or 0x01)
     * @param value the value
     * @param methodByte the method byte
     */
    public DG12File(byte typeByte, String value, byte methodByte) {
        // Same check as the stream constructor, so every instance has type 0x00 or 0x01; the 0xFF
        // mask prints a negative byte as two hex digits, e.g. (byte)0xFF as "ff", not "ffffffff".
        if (typeByte != 0x00 && typeByte != 0x01) {
            throw new IllegalArgumentException(StringDecoder.decode(10458) + Integer.toHexString(typeByte & 0xFF));
        }
        this.typeByte = typeByte;
        this.value = value;
        this.methodByte = methodByte;
    }

    /**
     * Create a DG12 file by reading it from a stream.
     *
     * @param in an input stream
     * @throws IOException on error
     */
    public DG12File(InputStream in) throws IOException {
        // A stream that is already a TLVInputStream is used as is rather than wrapped again.
        TLVInputStream tlvIn;
        if (in instanceof TLVInputStream) {
            tlvIn = (TLVInputStream)in;
        } else {
            tlvIn = new TLVInputStream(in);
        }
        // Elements must come in the fixed order 0x71, 0x82, 0x81; any other tag at a step throws
        // IllegalArgumentException, not IOException.
        int tag = tlvIn.readTag();
        if (tag != 0x71) {
            throw new IllegalArgumentException(StringDecoder.decode(10462)
                    + Integer.toHexString(tag));
        }
        tlvIn.readLength();
        tag = tlvIn.readTag();
        if (tag != 0x82) {
            throw new IllegalArgumentException(StringDecoder.decode(10461)
                    + Integer.toHexString(tag));
        }
        tlvIn.readLength();
        // readValue reads as many bytes as the length just read; an empty value makes typeValue[0]
        // throw ArrayIndexOutOfBoundsException.
        byte[] typeValue = tlvIn.readValue();
        typeByte = typeValue[0];
        if (typeByte != 0x00 && typeByte != 0x01) {
            throw new IllegalArgumentException(StringDecoder.decode(10459)
                    + Integer.toHexString(typeByte & 0xFF));
        }
        // ISO-8859-1 maps each byte to one char, so the bytes 01 41 42 43 give type 0x01 and value
        // "ABC".
        value = new String(typeValue, 1, typeValue.length - 1, StandardCharsets.ISO_8859_1);
        tag = tlvIn.readTag();
        if (tag != 0x81) {
            throw new IllegalArgumentException(StringDecoder.decode(10460)
                    + Integer.toHexString(tag));
        }
        tlvIn.readLength();
        byte[] methodValue = tlvIn.readValue();
        // Only the first byte of the 0x81 value is kept; any further bytes are dropped.
        methodByte = methodValue[0];
        // When the caller passed a TLVInputStream, that same stream is closed here.
        tlvIn.close();
    }

    @Override
    public int getTag() {
        return 0x71;
    }

    @Override
    public void writeContent(OutputStream out) throws IOException {
        TLVOutputStream tlvOut;
        if (out instanceof TLVOutputStream) {
            tlvOut = (TLVOutputStream)out;
        } else {
            tlvOut = new TLVOutputStream(out);
        }
        // Each writeTag opens an element whose length is filled in by its matching writeValueEnd,
        // so the three calls below close 0x82, 0x81 and 0x71 in reverse order of nesting.
        tlvOut.writeTag(0x71);
        tlvOut.writeTag(0x82);
        // Type byte first, then the value bytes, mirroring the split made when parsing.
        tlvOut.write(typeByte);
        tlvOut.write(value.getBytes(StandardCharsets.ISO_8859_1));
        tlvOut.writeValueEnd(); /* 0x82 */
        tlvOut.writeTag(0x81);
        tlvOut.write(methodByte);
        tlvOut.writeValueEnd(); /* 0x81 */
        tlvOut.writeValueEnd(); /* 0x71 */
    }

    private String describeMethod() {
        /* low nibble: version, high nibble: meta model */
        int version = methodByte & 0x0f;
        // The mask after the shift strips sign extension of a negative byte, so 0x9A gives meta
        // model 9 and version 10.
        int metaModel = (methodByte >> 4) & 0x0f;
        // Both start from the same fallback text, kept when no case matches, e.g. meta model 3 or
        // a version above 2.
        String method = StringDecoder.decode(10463);
        String versionDescription = StringDecoder.decode(10463);
        switch (version) {
            case 0x00: versionDescription = StringDecoder.decode(10466); break;
            case 0x01: versionDescription = StringDecoder.decode(10465); break;
            case 0x02: versionDescription = StringDecoder.decode(10464); break;
            default: break;
        }
        switch (metaModel) {
            case 0x00: method = StringDecoder.decode(10469); break;
            case 0x01: method = StringDecoder.decode(10468); break;
            case 0x02: method = StringDecoder.decode(10464); break;
            case 0x04: method = StringDecoder.decode(10467); break;
            default: break;
        }
        return method + StringDecoder.decode(10470) + versionDescription;
    }

    public String getMethod() {
        return describeMethod();
    }

    private String describeType() {
        switch (typeByte) {
        case 0x00:
            return StringDecoder.decode(10474);
        case 0x01:
            return StringDecoder.decode(10473);
        default:
            return StringDecoder.decode(10472);
        }
    }

    /**
     * Type 0x00 returns value unchanged; type 0x01 formats the characters at index 0 and 2, so
     * "A-B" gives 'A' and 'B'; a value shorter than three characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String formatValue() {
        switch (typeByte) {
        case 0x00:
            return value;
        case 0x01:
        default:
            return String.format(StringDecoder.decode(10471), value.substring(0, 1), value.substring(2, 3));
        }
    }

    /**
     * Type description and formatted value joined by a separator, without the method.
     */
    public String getSAIString() {
        return describeType() + StringDecoder.decode(10475) + formatValue();
    }

    @Override
    public String toString() {
        // One separator string is reused between the three labelled parts.
        String separator = StringDecoder.decode(10478);
        return StringDecoder.decode(10476)
               + StringDecoder.decode(10477) + describeType()
               + separator + StringDecoder.decode(10479) + formatValue()
               + separator + StringDecoder.decode(10480) + describeMethod()
               + StringDecoder.decode(10481);
    }
}
