package nl.galtatia.nfcjmrtd

/**
 * Settings the host sets directly on a read request. Unset values leave the configuration's own:
 * a null extended-length flag keeps the attempt-based choice, a timeout of 0 keeps the default.
 */
class InternalConfiguration {
    /**
     * 0 means unset, so the configuration's own default timeout stays.
     */
    private var nfcMinimalIsoDepTimeout: Int = 0
    /**
     * Null until set; the setter takes a non-null value, so once set it can't go back to the
     * attempt-based choice.
     */
    private var extendedLengthAPDUEnabled: Boolean? = null
    /**
     * Null until set, and it can't be reset to null.
     */
    private var extendedLengthMaxBufferBlockSize: Int? = null

    fun setNfcMinimalIsoDepTimeout(nfcMinimalIsoDepTimeout: Int) {
        this.nfcMinimalIsoDepTimeout = nfcMinimalIsoDepTimeout
    }

    fun getNfcMinimalIsoDepTimeout(): Int = nfcMinimalIsoDepTimeout

    fun setExtendedLengthAPDUEnabled(extendedLengthAPDUEnabled: Boolean) {
        this.extendedLengthAPDUEnabled = extendedLengthAPDUEnabled
    }

    fun getExtendedLengthAPDUEnabled(): Boolean? = extendedLengthAPDUEnabled

    fun setExtendedLengthMaxBufferBlockSize(extendedLengthMaxBufferBlockSize: Int) {
        this.extendedLengthMaxBufferBlockSize = extendedLengthMaxBufferBlockSize
    }

    fun getExtendedLengthMaxBufferBlockSize(): Int? = extendedLengthMaxBufferBlockSize
}
