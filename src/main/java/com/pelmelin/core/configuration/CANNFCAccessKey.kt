/*
 * Key carrying a card access number, whose construction accepts only the four document types
 * listed below.
 */
package com.pelmelin.core.configuration

import strings.StringDecoder

/**
 * NFC access key holding a card access number (CAN).
 */
class CANNFCAccessKey(
    @get:JvmName("getCAN")
    val can: String,
    documentType: DocumentType
) : NFCAccessKey(documentType) {

    init {
        // Any other type, for example DocumentType.CNIS, makes require throw
        // IllegalArgumentException whose message ends with the type name.
        require(documentType in arrayOf(
            DocumentType.PASSPORT,
            DocumentType.IDENTITY_CARD_TD1,
            DocumentType.IDENTITY_CARD_TD2,
            DocumentType.EU_DRIVING_LICENCE
        )) { StringDecoder.decode(8496) + "$documentType" }
    }
}
