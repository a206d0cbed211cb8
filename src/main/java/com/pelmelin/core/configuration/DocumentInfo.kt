package com.pelmelin.core.configuration

import java.io.Serializable

/**
 * A class containing information about the document.
 *
 * @property documentCode A string representation of the document code.
 * @property issuingCountry A string representing the country that issued the document.
 * @property dateOfBirth A date string representing the document's date of birth, if known.
 * @property dateOfExpiry A date string representing the document's date of expiry, if known.
 */
class DocumentInfo(
    val documentCode: String,
    val issuingCountry: String,
    val dateOfBirth: String?,
    val dateOfExpiry: String?
) : Serializable {

    /**
     * @property edlVersion A string representing the version of the EU Driving License document.
     */
    @get:JvmName("getEDLVersion")
    var edlVersion: String? = null
        /**
         * Outside this class the version can be read but not changed, so it stays fixed after
         * construction.
         */
        private set

    /**
     * Driving licence form: date of birth and date of expiry are always null, and only this
     * constructor sets edlVersion.
     */
    constructor(documentCode: String, issuingCountry: String, edlVersion: String?) : this(
        documentCode,
        issuingCountry,
        null,
        null
    ) {
        this.edlVersion = edlVersion
    }
}
