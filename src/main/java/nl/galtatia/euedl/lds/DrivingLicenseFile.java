package nl.galtatia.euedl.lds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file of an eDL (ISO/IEC 18013-2) chip. Data group n is file 0x000n; EF.SOD is 0x001D and
 * EF.COM 0x001E.
 */
public abstract class DrivingLicenseFile {

    public static final short EF_SOD = 0x001D;
    public static final short EF_COM = 0x001E;

    /** Writes the whole file, tag included. */
    public abstract void writeContent(OutputStream out) throws IOException;

    /**
     * writeContent's own IOException is rethrown unchecked, since writing to a byte array needs no
     * I/O that can fail.
     */
    public byte[] getEncoded() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeContent(out);
            out.flush();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static short lookupFIDByDataGroupNumber(int dataGroupNumber) {
        // Only data groups 1 to 14 map to a file. Their FID equals the number, e.g. 5 gives
        // 0x0005. Any other number throws NumberFormatException.
        if (dataGroupNumber < 1 || dataGroupNumber > 14) {
            throw new NumberFormatException("Unknown data group number " + dataGroupNumber);
        }
        return (short) dataGroupNumber;
    }
}
