package nl.galtatia.mrtd.util;

import strings.StringDecoder;

/**
 * Utility functions for hexadecimal encoding.
 */
public class Hex {
    /**
     * Indexed by a nibble value 0 to 15, so it must hold at least 16 characters in digit order.
     */
    protected static final char[] HEX_ARRAY = StringDecoder.a(21327).toCharArray();

    private Hex() {}

    /**
     * Returns a <tt>String</tt> containing a hexadecimal representation of
     * <tt>bytes</tt>. When <tt>bytes</tt> is <code>null</code>,
     * returns a fixed placeholder string.
     *
     * @param bytes an array of bytes to produce a hex <tt>String</tt> for.
     * @return a <tt>String</tt> representation of the given array.
     */
    public static String bytesToHexString(byte[] bytes) {
        if(bytes == null) {
            return StringDecoder.a(21328);
        }
        // Each byte becomes exactly two characters, so an empty array gives an empty string.
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking removes sign extension; e.g. byte -1 becomes 255, high nibble 15, low nibble
            // 15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }
}
