/*
 * Value object describing a document by three nullable fields, written by Gson under the same key
 * names and Java-serializable. equals and hashCode both cover all three fields, keeping equal
 * objects' hashes equal; toString joins them in order.
 */
package nl.galtatia.iddoc.connector.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import strings.Q

/**
 * Information about a document.
 *
 */
class DocumentInfo2(
    /** Document code. */
    @SerializedName("documentCode") private val documentCode: String?,

    /** Issuing country. */
    @SerializedName("issuingCountry") private val issuingCountry: String?,

    /** EDL version. */
    @SerializedName("edlVersion") private val edlVersion: String?) : Serializable {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is DocumentInfo2) return false
        // Two nulls in the same field count as equal, since Kotlin == on nullable values handles
        // null on both sides.
        return documentCode == o.documentCode && issuingCountry == o.issuingCountry && edlVersion == o.edlVersion
    }

    override fun hashCode(): Int {
        // Null fields add 0, so documentCode hash a and issuingCountry hash b with no edlVersion
        // give (31 * a + b) * 31.
        var result = if (documentCode != null) documentCode.hashCode() else 0
        result = 31 * result + if (issuingCountry != null) issuingCountry.hashCode() else 0
        result = 31 * result + if (edlVersion != null) edlVersion.hashCode() else 0
        return result
    }

    override fun toString(): String {
        // Null fields appear as the text null within the joined result, which ends with a closing
        // parenthesis.
        return Q.a(23413) + documentCode +
            Q.a(23414) + issuingCountry +
            Q.a(23415) + edlVersion +
            ")"
    }
}
