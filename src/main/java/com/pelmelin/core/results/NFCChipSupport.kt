package com.pelmelin.core.results

/**
 * Whether the document's chip can be read, as far as the document data tells.
 */
enum class NFCChipSupport {
    SUPPORTED,
    UNSUPPORTED,
    NO_NFC_CHIP,
    /**
     * UNKNOWN means the data does not say. It is not the same as NO_NFC_CHIP.
     */
    UNKNOWN
}
