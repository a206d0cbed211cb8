package com.pelmelin.core.configuration

import strings.StringDecoder

/**
 * NFC access key built from the document number, date of birth and date of expiry.
 */
class ICAONFCAccessKey(
    val documentNumber: String,
    val dateOfBirth: String,
    val dateOfExpiry: String,
    documentType: DocumentType
) : NFCAccessKey(documentType) {

    /**
     * Only passport and TD1 or TD2 identity card types are accepted; any other type, including EU
     * driving licences, throws IllegalArgumentException.
     */
    init {
        require(documentType in arrayOf(
            DocumentType.PASSPORT,
            DocumentType.IDENTITY_CARD_TD1,
            DocumentType.IDENTITY_CARD_TD2
        )) { StringDecoder.decode(4485) + "$documentType" }
    }
}
