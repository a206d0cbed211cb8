package nl.galtatia.euedl.lds;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.scuba.tlv.TLVInputStream;
import net.sf.scuba.tlv.TLVOutputStream;

import strings.StringDecoder;

/**
 * File structure for the eDL logical data structure (LDS) DG11.
 */
public class DG11File extends DataGroup {

    public static final int
            LAND_NAAM_GEB_P = 0,
            VOORN_L_GBA_CD = 0,
            GEB_PL_GBA_CD = 0,
            GESL_AAND_CD = 0,
            GBA_NAT_ISO_CD = 0,
            RYB_NAAM_GBA_CD = 0,
            VOORN_L_ICAO_CD = 0,
            RYB_NAA_ICAO_CD = 0,
            BURG_SERV_NR_CD_TAG = 0;

    /**
     * Maps each known field tag to its display name; the key set is also what getKnowTags returns,
     * so an unlisted tag is read and kept but only logged as unknown.
     */
    private static final Map<Integer, String> tagNames;

    static {
        // Must run before any decode call below, including the logger name, because every string
        // in this class goes through StringDecoder.
        StringDecoder.register(DG11File.class, 169);
        logger = Logger.getLogger(StringDecoder.decode(8044));
        tagNames = new TreeMap<>();
        tagNames.put(0x80, StringDecoder.decode(8045));
        tagNames.put(0x81, StringDecoder.decode(8046));
        tagNames.put(0x82, StringDecoder.decode(8047));
        tagNames.put(0x83, StringDecoder.decode(8048));
        tagNames.put(0x84, StringDecoder.decode(8049));
        tagNames.put(0x85, StringDecoder.decode(8050));
        tagNames.put(0x86, StringDecoder.decode(8051));
        tagNames.put(0x87, StringDecoder.decode(8052));
        tagNames.put(0x88, StringDecoder.decode(8053));
    }

    /**
     * Assigned in the static block above, which runs before any constructor or instance method can
     * use it.
     */
    private static final Logger logger;

    private Map<Integer,String> tagValues = new TreeMap<>();

    /**
     * Create a DG11 file by reading it from a stream.
     *
     * @param in an <code>InputStream</code> to read the file from
     * @throws IOException on error
     */
    public DG11File(InputStream in) throws IOException {
        TLVInputStream tlvIn;
        if(in instanceof TLVInputStream) {
            tlvIn = (TLVInputStream)in;
        } else {
            tlvIn = new TLVInputStream(in);
        }

        /* Read stream tag. */
        int tag = tlvIn.readTag();
        // Either outer tag, 0x6D or 0x62, is accepted on read, but writeContent always writes
        // 0x6D.
        if(tag != 0x6D && tag != 0x62) {
            throw new IllegalArgumentException(StringDecoder.decode(8054) + Integer.toHexString(tag));
        }
        tlvIn.readLength();

        /* Read LDS version number. */
        tag = tlvIn.readTag();
        if(tag != 0x02) {
            throw new IllegalArgumentException(StringDecoder.decode(8060) + Integer.toHexString(tag));
        }
        tlvIn.readLength();
        byte[] ldsVersionNumber = tlvIn.readValue();
        // A non-0x01 version only warns; a zero-length version value would throw
        // ArrayIndexOutOfBoundsException here.
        if(ldsVersionNumber[0] != 0x01) {
            logger.warning(StringDecoder.decode(8055) + ldsVersionNumber[0]);
        }

        /* Read the template tag holding the fields. */
        tag = tlvIn.readTag();
        // A wrong template tag only warns, and its length is still skipped so the fields can be
        // read.
        if(tag != 0x7F70) {
            logger.warning(StringDecoder.decode(8056) + tag);
        }
        tlvIn.readLength(); /* Skip the length. */
        // Fields carry no count, so reading runs until the stream ends and the EOFException is the
        // normal way out of the loop.
        try {
            /* Read fields until the end of the stream. */
            while (true) {
                tag = tlvIn.readTag();
                tlvIn.readLength();
                Charset charset;
                // The charset per tag must match writeContent, or a value read and written back
                // would change its bytes.
                if (isUtf8Tag(tag)) {
                    charset = StandardCharsets.UTF_8;
                } else {
                    charset = StandardCharsets.ISO_8859_1;
                }
                String value = new String(tlvIn.readValue(), charset);
                if (!tagNames.keySet().contains(tag)) {
                    logger.log(Level.WARNING, StringDecoder.decode(8057) + Integer.toHexString(tag) + StringDecoder.decode(8058));
                }
                // A repeated tag overwrites the earlier value, so only the last one is kept.
                tagValues.put(tag, value);
            }
        } catch (EOFException eofe) {
            logger.log(Level.FINE, StringDecoder.decode(8059), eofe);
        }
        tlvIn.close();
    }

    /**
     * Gives all the field tags known for a DG11 file.
     *
     * @return a collection of field tags
     */
    public static Set<Integer> getKnowTags() {
        return tagNames.keySet();
    }

    /**
     * Gets a name of a tag.
     *
     * @param tag the tag
     *
     * @return the name of the tag
     */
    public static String getTagName(int tag) {
        return tagNames.get(tag);
    }

    /**
     * Gets the value for a tag.
     *
     * @param tag the tag
     *
     * @return the DG11 value associated with this tag, or null when the file has no such tag
     */
    public String getTagValue(int tag) {
        // A missing tag gives null, which EDLInterpreter takes as "not on the chip".
        return tagValues.get(tag);
    }

    /**
     * Gets the tags and values.
     *
     * @return a map of tags and their values
     */
    public Map<Integer,String> getTagsAndValues() {
        // Returns a copy, so callers cannot change this file's values through it.
        return new TreeMap<>(tagValues);
    }

    /**
     * String representation of the object.
     *
     * @return a string
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(StringDecoder.decode(8062));
        int i = 1;
        for (Map.Entry<Integer, String> entry : tagValues.entrySet()) {
            // i marks the first entry, so the separator goes only between entries and never before
            // the first one.
            if (i != 0) {
                i = 0;
            } else {
                result.append(StringDecoder.decode(8063));
            }
            int key = entry.getKey();
            // For a tag outside tagNames this is null, and the text shows "null" as the name.
            String name = tagNames.get(key);
            String value = entry.getValue();
            result.append(name).append(StringDecoder.decode(8064)).append(value);
        }
        result.append(StringDecoder.decode(8065));
        return result.toString();
    }

    @Override
    public void writeContent(OutputStream out) throws IOException {
        TLVOutputStream tlvOut;
        if (out instanceof TLVOutputStream) {
            tlvOut = (TLVOutputStream)out;
        } else {
            tlvOut = new TLVOutputStream(out);
        }

        tlvOut.writeTag(0x6D);
        tlvOut.writeTag(0x02);
        // Always writes version 0x01, whatever version was read.
        tlvOut.write(0x01);
        tlvOut.writeValueEnd(); /* 0x02 */

        tlvOut.writeTag(0x7F70);
        // TreeMap iteration writes the fields in ascending tag order, not in the order they were
        // read.
        for (Map.Entry<Integer, String> entry : tagValues.entrySet()) {
            tlvOut.writeTag(entry.getKey());
            Charset charset = isUtf8Tag(entry.getKey()) ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
            tlvOut.writeValue(entry.getValue().getBytes(charset));
        }
        tlvOut.writeValueEnd(); /* 0x7F70 */
        tlvOut.writeValueEnd(); /* 0x6D */
    }

    /**
     * Tags 0x85 to 0x88 are UTF-8 and all others ISO-8859-1; reading and writing both depend on
     * this choice.
     */
    private static boolean isUtf8Tag(int tag) {
        switch (tag) {
            case 0x85:
            case 0x86:
            case 0x87:
            case 0x88:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getTag() {
        return 0x6D;
    }
}
