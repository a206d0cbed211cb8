/*
 * Value object holding four nullable document fields, written by Gson under the same key names and
 * Java-serializable. equals, hashCode and toString each use all four fields, so keys with the same
 * strings and the same nulls compare equal and hash alike.
 */
package nl.galtatia.iddoc.connector.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import strings.Q

/**
 * Document Access Key.
 *
 */
class DocumentAccessKey(
    /** Document code. */
    @SerializedName("documentCode") private val documentCode: String?,

    /** Issuing country. */
    @SerializedName("issuingCountry") private val issuingCountry: String?,

    /** Date of birth. */
    @SerializedName("dateOfBirth") private val dateOfBirth: String?,

    /** Date of expiry. */
    @SerializedName("dateOfExpiry") private val dateOfExpiry: String?) : Serializable {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is DocumentAccessKey) return false
        // Kotlin == on nullable strings treats two nulls as equal, so keys missing the same fields
        // still match.
        return documentCode == o.documentCode && issuingCountry == o.issuingCountry && dateOfBirth == o.dateOfBirth &&
            dateOfExpiry == o.dateOfExpiry
    }

    override fun hashCode(): Int {
        // A null field adds 0, and each later step multiplies the running total by 31 first; a key
        // with only dateOfExpiry set, hash h, gives exactly h, and an all-null key gives 0.
        var result = if (documentCode != null) documentCode.hashCode() else 0
        result = 31 * result + if (issuingCountry != null) issuingCountry.hashCode() else 0
        result = 31 * result + if (dateOfBirth != null) dateOfBirth.hashCode() else 0
        result = 31 * result + if (dateOfExpiry != null) dateOfExpiry.hashCode() else 0
        return result
    }

    override fun toString(): String {
        // Null fields print as the text null, because Kotlin string concatenation renders a null
        // that way.
        return Q.a(23371) + documentCode +
            Q.a(23372) + issuingCountry +
            Q.a(23373) + dateOfBirth +
            Q.a(23374) + dateOfExpiry +
            ")"
    }
}
