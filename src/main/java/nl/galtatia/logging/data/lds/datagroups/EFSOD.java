/*
 * Holds a set of byte arrays and strings in one mutable, serializable record that is filled
 * through its setters after the no-argument constructor runs. Sixteen numbered hash arrays sit
 * beside certificate bytes, algorithm names, version strings, an encrypted digest, an issuer
 * principal and raw data. Equality and hashing cover all twenty-seven fields, comparing arrays by
 * content and strings with a null check, so records built from equal inputs match even when their
 * arrays are distinct objects. The text form joins every field value with label pieces fetched
 * from StringDecoder by number, and Java runs the static block's init call when the class
 * initializes, before any instance can reach toString.
 */
package nl.galtatia.logging.data.lds.datagroups;

import java.io.Serializable;
import java.util.Arrays;

import strings.StringDecoder;

public class EFSOD implements Serializable {

    /**
     * A fixed serialVersionUID keeps the stream's class identity stable when fields are added or
     * removed, but a renamed field reads back as null from a stream written before the rename.
     */
    private static final long serialVersionUID = 0;

    /**
     * Array fields keep whatever reference a setter received, with no copy, so a caller that later
     * writes into its array also changes this record's equals, hashCode and toString results.
     */
    private byte[] docSigningCertificate;
    /**
     * Set separately from docSigningCertificate; nothing here ties the two together, so either,
     * both or neither may be null.
     */
    private String docSigningCertificateError;
    /**
     * Each dg hash stays null until set. Under equals two nulls match, hashCode counts a null
     * array as 0, and toString prints it as null.
     */
    private byte[] dg1hash;
    private byte[] dg2hash;
    private byte[] dg3hash;
    private byte[] dg4hash;
    private byte[] dg5hash;
    private byte[] dg6hash;
    private byte[] dg7hash;
    private byte[] dg8hash;
    private byte[] dg9hash;
    private byte[] dg10hash;
    private byte[] dg11hash;
    private byte[] dg12hash;
    private byte[] dg13hash;
    private byte[] dg14hash;
    private byte[] dg15hash;
    private byte[] dg16hash;
    /**
     * These string fields accept any value, null included, and are compared with String.equals, so
     * case and spacing differences make two records unequal.
     */
    private String digestAlgorithm;
    private String digestEncryptionAlgorithm;
    private String signerInfoDigestAlgorithm;
    private byte[] encryptedDigest;
    private String serialNumber;
    private String ldsVersion;
    private String unicodeVersion;
    /**
     * rawData takes part in equals, hashCode and toString like every other array, so each of these
     * costs time in proportion to its length, and a large array lengthens the text form.
     */
    private byte[] rawData;
    private byte[] issuerX500Principal;

    // Registers this class with the string decoder before its strings are used.
    static {
        StringDecoder.init(EFSOD.class, 1173);
    }

    /**
     * Returns true only when every field matches: arrays element by element via Arrays.equals,
     * strings via equals behind a null check. Checks run in alphabetical field order, so dg10hash
     * through dg16hash come before dg1hash, and the method returns false at the first mismatch.
     * Example: two records differing only in one byte of dg3hash pass the seven checks for
     * dg10hash to dg16hash, then dg1hash and dg2hash, and fail at dg3hash.
     */
    @Override
    @SuppressWarnings("all")
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof EFSOD)) return false;
        final EFSOD other = (EFSOD) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to accept only its own type; without this step, this object could equal a
        // subclass instance that does not equal it back.
        if (!other.canEqual((java.lang.Object) this)) return false;
        if (!java.util.Arrays.equals(this.dg10hash, other.dg10hash)) return false;
        if (!java.util.Arrays.equals(this.dg11hash, other.dg11hash)) return false;
        if (!java.util.Arrays.equals(this.dg12hash, other.dg12hash)) return false;
        if (!java.util.Arrays.equals(this.dg13hash, other.dg13hash)) return false;
        if (!java.util.Arrays.equals(this.dg14hash, other.dg14hash)) return false;
        if (!java.util.Arrays.equals(this.dg15hash, other.dg15hash)) return false;
        if (!java.util.Arrays.equals(this.dg16hash, other.dg16hash)) return false;
        if (!java.util.Arrays.equals(this.dg1hash, other.dg1hash)) return false;
        if (!java.util.Arrays.equals(this.dg2hash, other.dg2hash)) return false;
        if (!java.util.Arrays.equals(this.dg3hash, other.dg3hash)) return false;
        if (!java.util.Arrays.equals(this.dg4hash, other.dg4hash)) return false;
        if (!java.util.Arrays.equals(this.dg5hash, other.dg5hash)) return false;
        if (!java.util.Arrays.equals(this.dg6hash, other.dg6hash)) return false;
        if (!java.util.Arrays.equals(this.dg7hash, other.dg7hash)) return false;
        if (!java.util.Arrays.equals(this.dg8hash, other.dg8hash)) return false;
        if (!java.util.Arrays.equals(this.dg9hash, other.dg9hash)) return false;
        // Both null counts as a match and exactly one null as a mismatch; otherwise String.equals
        // decides.
        final java.lang.Object this$digestAlgorithm = this.digestAlgorithm;
        final java.lang.Object other$digestAlgorithm = other.digestAlgorithm;
        if (this$digestAlgorithm == null ? other$digestAlgorithm != null : !this$digestAlgorithm.equals(other$digestAlgorithm))
            return false;
        final java.lang.Object this$digestEncryptionAlgorithm = this.digestEncryptionAlgorithm;
        final java.lang.Object other$digestEncryptionAlgorithm = other.digestEncryptionAlgorithm;
        if (this$digestEncryptionAlgorithm == null ? other$digestEncryptionAlgorithm != null : !this$digestEncryptionAlgorithm.equals(other$digestEncryptionAlgorithm))
            return false;
        // The certificate is compared as raw bytes, so two encodings that differ in any byte are
        // unequal, even if they would decode to the same certificate.
        if (!java.util.Arrays.equals(this.docSigningCertificate, other.docSigningCertificate)) return false;
        final java.lang.Object this$docSigningCertificateError = this.docSigningCertificateError;
        final java.lang.Object other$docSigningCertificateError = other.docSigningCertificateError;
        if (this$docSigningCertificateError == null ? other$docSigningCertificateError != null : !this$docSigningCertificateError.equals(other$docSigningCertificateError))
            return false;
        if (!java.util.Arrays.equals(this.encryptedDigest, other.encryptedDigest)) return false;
        if (!java.util.Arrays.equals(this.issuerX500Principal, other.issuerX500Principal))
            return false;
        final java.lang.Object this$ldsVersion = this.ldsVersion;
        final java.lang.Object other$ldsVersion = other.ldsVersion;
        if (this$ldsVersion == null ? other$ldsVersion != null : !this$ldsVersion.equals(other$ldsVersion))
            return false;
        if (!java.util.Arrays.equals(this.rawData, other.rawData)) return false;
        final java.lang.Object this$serialNumber = this.serialNumber;
        final java.lang.Object other$serialNumber = other.serialNumber;
        if (this$serialNumber == null ? other$serialNumber != null : !this$serialNumber.equals(other$serialNumber))
            return false;
        final java.lang.Object this$signerInfoDigestAlgorithm = this.signerInfoDigestAlgorithm;
        final java.lang.Object other$signerInfoDigestAlgorithm = other.signerInfoDigestAlgorithm;
        if (this$signerInfoDigestAlgorithm == null ? other$signerInfoDigestAlgorithm != null : !this$signerInfoDigestAlgorithm.equals(other$signerInfoDigestAlgorithm))
            return false;
        final java.lang.Object this$unicodeVersion = this.unicodeVersion;
        final java.lang.Object other$unicodeVersion = other.unicodeVersion;
        if (this$unicodeVersion == null ? other$unicodeVersion != null : !this$unicodeVersion.equals(other$unicodeVersion))
            return false;
        return true;
    }

    /**
     * Returns true for any EFSOD, subclasses included. A subclass that adds fields can override it
     * to refuse plain EFSOD instances, and equals then returns false in both directions.
     */
    @SuppressWarnings("all")
    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof EFSOD;
    }

    /**
     * Folds each field into the result in the same order equals checks them, multiplying by 59
     * before adding that field's hash. Equal records therefore always get equal codes, and int
     * overflow simply wraps around.
     */
    @Override
    @SuppressWarnings("all")
    public int hashCode() {
        // Example with every field null: after dg10hash the result is 1 times 59 plus 0, which is
        // 59; after dg11hash it is 59 times 59 plus 0, which is 3481. Each null string field later
        // adds 43 after its multiply.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + java.util.Arrays.hashCode(this.dg10hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg11hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg12hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg13hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg14hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg15hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg16hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg1hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg2hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg3hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg4hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg5hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg6hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg7hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg8hash);
        result = result * PRIME + java.util.Arrays.hashCode(this.dg9hash);
        final java.lang.Object $digestAlgorithm = this.digestAlgorithm;
        // A null string adds the fixed value 43 instead of calling hashCode, which would throw on
        // null.
        result = result * PRIME + ($digestAlgorithm == null ? 43 : $digestAlgorithm.hashCode());
        final java.lang.Object $digestEncryptionAlgorithm = this.digestEncryptionAlgorithm;
        result = result * PRIME + ($digestEncryptionAlgorithm == null ? 43 : $digestEncryptionAlgorithm.hashCode());
        result = result * PRIME + java.util.Arrays.hashCode(this.docSigningCertificate);
        final java.lang.Object $docSigningCertificateError = this.docSigningCertificateError;
        result = result * PRIME + ($docSigningCertificateError == null ? 43 : $docSigningCertificateError.hashCode());
        result = result * PRIME + java.util.Arrays.hashCode(this.encryptedDigest);
        result = result * PRIME + java.util.Arrays.hashCode(this.issuerX500Principal);
        final java.lang.Object $ldsVersion = this.ldsVersion;
        result = result * PRIME + ($ldsVersion == null ? 43 : $ldsVersion.hashCode());
        result = result * PRIME + java.util.Arrays.hashCode(this.rawData);
        final java.lang.Object $serialNumber = this.serialNumber;
        result = result * PRIME + ($serialNumber == null ? 43 : $serialNumber.hashCode());
        final java.lang.Object $signerInfoDigestAlgorithm = this.signerInfoDigestAlgorithm;
        result = result * PRIME + ($signerInfoDigestAlgorithm == null ? 43 : $signerInfoDigestAlgorithm.hashCode());
        final java.lang.Object $unicodeVersion = this.unicodeVersion;
        result = result * PRIME + ($unicodeVersion == null ? 43 : $unicodeVersion.hashCode());
        // The code depends on the current array contents, so changing an array after this record
        // becomes a HashSet member or HashMap key leaves it filed under an old code, and lookups
        // can miss it.
        return result;
    }

    /**
     * Leaves every field null. A record is built by calling the setters in any order, and nothing
     * checks that a field was ever set.
     */
    @SuppressWarnings("all")
    public EFSOD() {
    }

    /**
     * Stores the reference as given. Passing null clears the field, and a later call replaces the
     * earlier value.
     */
    @SuppressWarnings("all")
    public void setDg10hash(final byte[] dg10hash) {
        this.dg10hash = dg10hash;
    }

    @SuppressWarnings("all")
    public void setDg11hash(final byte[] dg11hash) {
        this.dg11hash = dg11hash;
    }

    @SuppressWarnings("all")
    public void setDg12hash(final byte[] dg12hash) {
        this.dg12hash = dg12hash;
    }

    @SuppressWarnings("all")
    public void setDg13hash(final byte[] dg13hash) {
        this.dg13hash = dg13hash;
    }

    @SuppressWarnings("all")
    public void setDg14hash(final byte[] dg14hash) {
        this.dg14hash = dg14hash;
    }

    @SuppressWarnings("all")
    public void setDg15hash(final byte[] dg15hash) {
        this.dg15hash = dg15hash;
    }

    @SuppressWarnings("all")
    public void setDg16hash(final byte[] dg16hash) {
        this.dg16hash = dg16hash;
    }

    @SuppressWarnings("all")
    public void setDg1hash(final byte[] dg1hash) {
        this.dg1hash = dg1hash;
    }

    @SuppressWarnings("all")
    public void setDg2hash(final byte[] dg2hash) {
        this.dg2hash = dg2hash;
    }

    @SuppressWarnings("all")
    public void setDg3hash(final byte[] dg3hash) {
        this.dg3hash = dg3hash;
    }

    @SuppressWarnings("all")
    public void setDg4hash(final byte[] dg4hash) {
        this.dg4hash = dg4hash;
    }

    @SuppressWarnings("all")
    public void setDg5hash(final byte[] dg5hash) {
        this.dg5hash = dg5hash;
    }

    @SuppressWarnings("all")
    public void setDg6hash(final byte[] dg6hash) {
        this.dg6hash = dg6hash;
    }

    @SuppressWarnings("all")
    public void setDg7hash(final byte[] dg7hash) {
        this.dg7hash = dg7hash;
    }

    @SuppressWarnings("all")
    public void setDg8hash(final byte[] dg8hash) {
        this.dg8hash = dg8hash;
    }

    @SuppressWarnings("all")
    public void setDg9hash(final byte[] dg9hash) {
        this.dg9hash = dg9hash;
    }

    @SuppressWarnings("all")
    public void setDigestAlgorithm(final String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    @SuppressWarnings("all")
    public void setDigestEncryptionAlgorithm(final String digestEncryptionAlgorithm) {
        this.digestEncryptionAlgorithm = digestEncryptionAlgorithm;
    }

    /**
     * Keeps the caller's array itself, so that array must not be reused for other bytes if this
     * record is to keep its value.
     */
    @SuppressWarnings("all")
    public void setDocSigningCertificate(final byte[] docSigningCertificate) {
        this.docSigningCertificate = docSigningCertificate;
    }

    @SuppressWarnings("all")
    public void setDocSigningCertificateError(final String docSigningCertificateError) {
        this.docSigningCertificateError = docSigningCertificateError;
    }

    @SuppressWarnings("all")
    public void setEncryptedDigest(final byte[] encryptedDigest) {
        this.encryptedDigest = encryptedDigest;
    }

    @SuppressWarnings("all")
    public void setIssuerX500Principal(final byte[] issuerX500Principal) {
        this.issuerX500Principal = issuerX500Principal;
    }

    @SuppressWarnings("all")
    public void setLdsVersion(final String ldsVersion) {
        this.ldsVersion = ldsVersion;
    }

    /**
     * Nothing here checks the raw bytes against the stored hashes, algorithm names or certificate;
     * every field holds exactly what its setter received.
     */
    @SuppressWarnings("all")
    public void setRawData(final byte[] rawData) {
        this.rawData = rawData;
    }

    @SuppressWarnings("all")
    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @SuppressWarnings("all")
    public void setSignerInfoDigestAlgorithm(final String signerInfoDigestAlgorithm) {
        this.signerInfoDigestAlgorithm = signerInfoDigestAlgorithm;
    }

    @SuppressWarnings("all")
    public void setUnicodeVersion(final String unicodeVersion) {
        this.unicodeVersion = unicodeVersion;
    }

    /**
     * Builds the text by alternating 28 decoded label pieces, fetched by the consecutive ids 25933
     * to 25960, with the 27 field values, opening and closing with a label. Arrays appear in
     * Arrays.toString form, such as [1, -2] for a two-byte array or null when unset, and a null
     * string field appears as null. Field order matches equals and hashCode, starting at dg10hash,
     * and a new field would need both its value and one more label id here.
     */
    @Override
    @SuppressWarnings("all")
    public java.lang.String toString() {
        return StringDecoder.get(25933)
                + java.util.Arrays.toString(this.dg10hash)
                + StringDecoder.get(25934)
                + java.util.Arrays.toString(this.dg11hash)
                + StringDecoder.get(25935)
                + java.util.Arrays.toString(this.dg12hash)
                + StringDecoder.get(25936)
                + java.util.Arrays.toString(this.dg13hash)
                + StringDecoder.get(25937)
                + java.util.Arrays.toString(this.dg14hash)
                + StringDecoder.get(25938)
                + java.util.Arrays.toString(this.dg15hash)
                + StringDecoder.get(25939)
                + java.util.Arrays.toString(this.dg16hash)
                + StringDecoder.get(25940)
                + java.util.Arrays.toString(this.dg1hash)
                + StringDecoder.get(25941)
                + java.util.Arrays.toString(this.dg2hash)
                + StringDecoder.get(25942)
                + java.util.Arrays.toString(this.dg3hash)
                + StringDecoder.get(25943)
                + java.util.Arrays.toString(this.dg4hash)
                + StringDecoder.get(25944)
                + java.util.Arrays.toString(this.dg5hash)
                + StringDecoder.get(25945)
                + java.util.Arrays.toString(this.dg6hash)
                + StringDecoder.get(25946)
                + java.util.Arrays.toString(this.dg7hash)
                + StringDecoder.get(25947)
                + java.util.Arrays.toString(this.dg8hash)
                + StringDecoder.get(25948)
                + java.util.Arrays.toString(this.dg9hash)
                + StringDecoder.get(25949)
                + this.digestAlgorithm
                + StringDecoder.get(25950)
                + this.digestEncryptionAlgorithm
                + StringDecoder.get(25951)
                + java.util.Arrays.toString(this.docSigningCertificate)
                + StringDecoder.get(25952)
                + this.docSigningCertificateError
                + StringDecoder.get(25953)
                + java.util.Arrays.toString(this.encryptedDigest)
                + StringDecoder.get(25954)
                + java.util.Arrays.toString(this.issuerX500Principal)
                + StringDecoder.get(25955)
                + this.ldsVersion
                + StringDecoder.get(25956)
                + java.util.Arrays.toString(this.rawData)
                + StringDecoder.get(25957)
                + this.serialNumber
                + StringDecoder.get(25958)
                + this.signerInfoDigestAlgorithm
                + StringDecoder.get(25959)
                + this.unicodeVersion
                + StringDecoder.get(25960);
    }
}
