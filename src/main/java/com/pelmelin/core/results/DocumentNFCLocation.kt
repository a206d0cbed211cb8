package com.pelmelin.core.results

/**
 * Where the chip sits in the document.
 */
enum class DocumentNFCLocation {
    PASSPORT_FRONT_MIDDLE,
    /**
     * DocumentTouchPointLocation shifts the touch point down for this value only.
     */
    PASSPORT_FRONT_LOW,
    PASSPORT_INNER_BACK_MIDDLE,
    IDENTITY_CARD_MIDDLE,
    EU_DRIVING_LICENCE_MIDDLE
}
