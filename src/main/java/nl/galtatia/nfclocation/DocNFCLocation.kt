package nl.galtatia.nfclocation

/**
 * Where a document's chip is, from the document metadata's read location.
 */
enum class DocNFCLocation {
    PASSPORT_FRONT_MIDDLE,
    PASSPORT_FRONT_LOW,
    PASSPORT_INNER_BACK_MIDDLE,
    ID_CARD,
    EDL
}
