package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Arrays;

import strings.Q;

/**
 * A FID FileID and its content.
 */
public class NFCFile implements Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * These fields are package-private, so classes in this package may read and write them without
     * the accessors.
     */
    byte[] content;
    short fid;

    static {
        Q.a(NFCFile.class, 1743);
    }

    /**
     * @return Copy of this. The copy does not contain any reference to the original object.
     */
    NFCFile copy() {
        // This is a deep copy: the content array is duplicated, so changing one array never
        // affects the other.
        final NFCFile newCopy = new NFCFile();
        newCopy.setFid(getFid());

        final byte[] contentValue = this.getContent();
        // Null content stays null in the copy.
        if (contentValue != null) {
            newCopy.setContent(Arrays.copyOf(contentValue, contentValue.length));
        }
        return newCopy;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof NFCFile) {
            final NFCFile f = (NFCFile) o;
            // Equality is by fid only, and content is ignored. In a HashSet, adding a second file
            // with the same fid keeps the first one.
            return fid == f.fid;
        }
        // For anything that is not an NFCFile, this falls back to identity comparison.
        return super.equals(o);
    }

    /**
     * Gets the content, which may be null.
     *
     * @return the content, which may be null
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Gets the FID File Identifier.
     *
     * @return the FID File Identifier.
     */
    public short getFid() {
        return fid;
    }

    @Override
    public int hashCode() {
        // The hash is the fid, which matches equals. Files with equal fids always collide, and
        // negative shorts give negative hashes.
        return fid;
    }

    /**
     * Sets the content, which may be null.
     *
     * @param content the content, which may be null
     */
    public void setContent(final byte[] content) {
        this.content = content;
    }

    /**
     * Sets the FID File Identifier.
     *
     * @param fid the FID File Identifier.
     */
    public void setFid(final short fid) {
        this.fid = fid;
    }
}
