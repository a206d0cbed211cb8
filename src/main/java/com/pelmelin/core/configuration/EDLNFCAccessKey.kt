package com.pelmelin.core.configuration

/**
 * NFC access key holding the EU Driving Licence document MRZ.
 */
class EDLNFCAccessKey(
    @get:JvmName("getMRZ")
    val mrz: String
) : NFCAccessKey(DocumentType.EU_DRIVING_LICENCE)
