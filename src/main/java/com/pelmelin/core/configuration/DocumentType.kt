package com.pelmelin.core.configuration

/**
 * The kinds of document a flow can read.
 */
enum class DocumentType {
    /**
     * TD1 and TD2 are separate values; allowing one card format does not allow the other.
     */
    PASSPORT,
    IDENTITY_CARD_TD1,
    IDENTITY_CARD_TD2,
    CNIS,
    EU_DRIVING_LICENCE,
    DRIVING_LICENCE
}
