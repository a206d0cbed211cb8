/*
 * Reads typed values out of org.json objects (certificates, sets of data group constants, dates,
 * nullable numbers and strings) and writes non-null values back into them. The put helpers return
 * the object they were given, or null when that object is null, so calls can be chained. They skip
 * null values and reject an empty key with IllegalArgumentException. The two emptiness checks at
 * the end decide whether the "IfNotEmpty" variants write anything at all.
 */
package nl.galtatia.iddoc.connector.model

import android.util.Base64
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nl.galtatia.mrtd.model.DGsEnum
import org.jmrtd.Util
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

object JsonHelper {

    /**
     * Returns null when the field is missing or JSON null, and also when reading the field or
     * building the certificate fails; those failures are logged at info level, not thrown.
     */
    fun parseCertificate(jsonObject: JSONObject, fieldName: String): Certificate? {
        // Parse a certificate from the Base64 encoded value of the given field
        val logTag = StringDecoder.decode(20509)
        var certificate: Certificate? = null
        try {
            // isNull is true both for an absent key and for an explicit JSON null, so getString
            // below only runs on a present value.
            if (!jsonObject.isNull(fieldName)) {
                val certificateFactory: CertificateFactory = Util.getCertificateFactory(StringDecoder.decode(20512))
                val certificateArray =
                    Base64.decode(jsonObject.getString(fieldName), Base64.DEFAULT)
                val certificateStream: InputStream = ByteArrayInputStream(certificateArray)
                certificate = certificateFactory.generateCertificate(certificateStream)
            }
        } catch (e: JSONException) {
            Log.i(logTag, StringDecoder.decode(20514), e)
        } catch (e: GeneralSecurityException) {
            Log.i(logTag, StringDecoder.decode(20513), e)
        }
        return certificate
    }

    /**
     * Parse a list of data group labels
     *
     * @param jsonObject json object
     * @param fieldName  property name that contains the list of data groups
     * @return set of parsed data groups
     * @throws JSONException if an expected field is not present in the JSON document
     */
    @Throws(JSONException::class)
    fun parseDataGroups(jsonObject: JSONObject, fieldName: String): Set<DGsEnum> {
        // A missing or non-array field throws JSONException to the caller instead of giving an
        // empty set.
        val jsonArray = jsonObject.getJSONArray(fieldName)
        // A set collapses duplicates, so ["dg1", "DG1"] yields a single constant.
        val dataGroupSet: MutableSet<DGsEnum> = HashSet()
        for (i in 0 until jsonArray.length()) {
            val dataGroup = jsonArray.getString(i) ?: run {
                Log.i(StringDecoder.decode(20531), StringDecoder.decode(20532))
                continue
            }
            // Upper-casing lets lower-case labels match the enum constant names.
            val normalizedDataGroup = dataGroup.uppercase(Locale.getDefault())
            // Labels without the required prefix are logged and dropped before valueOf is tried.
            if (!normalizedDataGroup.startsWith(StringDecoder.decode(20536))) {
                Log.i(StringDecoder.decode(20531),
                    StringDecoder.decode(20537) + normalizedDataGroup)
                continue
            }
            // valueOf throws for a name with no matching constant; that entry is logged and
            // skipped, so the result holds only recognised constants and may be empty.
            try {
                dataGroupSet.add(DGsEnum.valueOf(normalizedDataGroup))
            } catch (e: IllegalArgumentException) {
                Log.i(StringDecoder.decode(20531),
                    StringDecoder.decode(20538) + normalizedDataGroup, e)
            }
        }
        return dataGroupSet
    }

    @Throws(JSONException::class)
    fun parseDate(jsonObject: JSONObject, fieldName: String): Date? {
        // optString gives an empty string for an absent key, so an absent, null or empty field all
        // return null.
        var dateString = jsonObject.optString(fieldName)
        if (jsonObject.isNull(fieldName) || dateString.isEmpty()) {
            return null
        }
        // Normalise the value before parsing it with the fixed date pattern
        dateString = dateString.replace(StringDecoder.decode(20545), StringDecoder.decode(20546))
        // When the marker is missing, decoded text is inserted after the first 19 characters; a
        // 25-character value becomes characters 0 to 18, then the insert, then the last 6. A value
        // shorter than 19 characters makes substring throw, which is rethrown as JSONException.
        if (!dateString.contains(StringDecoder.decode(20547))) {
            try {
                val dateStringBuilder = StringBuilder()
                dateStringBuilder.append(dateString.substring(0, 19))
                dateStringBuilder.append(StringDecoder.decode(20550))
                dateStringBuilder.append(dateString.substring(19))
                dateString = dateStringBuilder.toString()
            } catch (e: IndexOutOfBoundsException) {
                throw JSONException(StringDecoder.decode(20548) + dateString)
            }
        }
        try {
            // A new SimpleDateFormat is built on each call because instances of that class hold
            // parse state and must not be shared between threads.
            val dateFormat = SimpleDateFormat(StringDecoder.decode(20552), Locale.getDefault())
            return dateFormat.parse(dateString)
        } catch (e: ParseException) {
            throw JSONException(StringDecoder.decode(20548) + dateString)
        }
    }

    /**
     * Null for an absent or JSON null key; otherwise optInt returns 0 when the value cannot be
     * read as a number, so "abc" gives 0.
     */
    fun optInteger(jsonObject: JSONObject, key: String): Int? {
        return if (jsonObject.isNull(key)) {
            null
        } else {
            jsonObject.optInt(key)
        }
    }

    /**
     * Checking isNull first means a JSON null gives null instead of the text that optString would
     * produce for it.
     */
    fun optString(jsonObject: JSONObject, key: String): String? {
        return if (jsonObject.isNull(key)) {
            null
        } else {
            jsonObject.optString(key)
        }
    }

    /**
     * A null collection gives null, and null elements are skipped, so [1, null, 2] becomes [1,2].
     */
    fun <T> toJsonArray(values: Collection<T>?): JSONArray? {
        if (values == null) {
            return null
        }
        val jsonArray = JSONArray()
        for (value in values) {
            if (value != null) {
                jsonArray.put(value)
            }
        }
        return jsonArray
    }

    @Throws(JSONException::class)
    fun putArrayIfNotEmpty(jsonObject: JSONObject?, key: String, jsonArray: JSONArray?): JSONObject? {
        // Writes only a non-null array with at least one element; otherwise the input object is
        // returned as it is, which includes a null object.
        return if (!isEmptyArray(jsonArray)) {
            putArray(jsonObject, key, jsonArray)
        } else jsonObject
        // JSONObject instance unchanged
    }

    @Throws(JSONException::class)
    fun putObject(jsonObject: JSONObject?, key: String, value: JSONObject?): JSONObject? {
        // A null target gives null before the key is checked, so an empty key with a null object
        // does not throw.
        if (jsonObject == null) {
            return null
        }
        if (key.isEmpty()) {
            throw IllegalArgumentException(StringDecoder.decode(20528))
        }
        if (value != null) {
            jsonObject.put(key, value)
        }
        return jsonObject
    }

    @Throws(JSONException::class)
    fun putObjectIfNotEmpty(jsonObject: JSONObject?, key: String, value: JSONObject?): JSONObject? {
        // The key is checked before anything else, so an empty key throws even when the target
        // object is null.
        if (key.isEmpty()) {
            throw IllegalArgumentException(StringDecoder.decode(20541))
        }
        return if (!isEmptyObject(value)) {
            // JSONObject.put returns the same instance, so the caller gets back the object it
            // passed in.
            jsonObject?.put(key, value)
        } else jsonObject
    }

    @Throws(JSONException::class)
    fun <T> putAsString(jsonObject: JSONObject?, key: String, value: T?): JSONObject? {
        // Unlike the other put helpers, a null value makes this return null rather than the
        // unchanged object.
        if (jsonObject == null || value == null) {
            return null
        }
        if (key.isEmpty()) {
            throw IllegalArgumentException(StringDecoder.decode(20522))
        }
        // The value is stored as its toString() text, not as a JSON number or boolean.
        return jsonObject.put(key, value.toString())
    }

    @Throws(JSONException::class)
    fun putArray(jsonObject: JSONObject?, key: String, value: JSONArray?): JSONObject? {
        // Same pattern as putObject: a null object gives null, an empty key throws, and a null
        // value leaves the object unchanged.
        if (jsonObject == null) {
            return null
        }
        if (key.isEmpty()) {
            throw IllegalArgumentException(StringDecoder.decode(20526))
        }
        if (value != null) {
            jsonObject.put(key, value)
        }
        return jsonObject
    }

    @Throws(JSONException::class)
    fun putLong(jsonObject: JSONObject?, key: String, value: Long?): JSONObject? {
        if (jsonObject == null) {
            return null
        }
        if (key.isEmpty()) {
            throw IllegalArgumentException(StringDecoder.decode(20520))
        }
        if (value != null) {
            jsonObject.put(key, value)
        }
        return jsonObject
    }

    @Throws(JSONException::class)
    fun putInt(jsonObject: JSONObject?, key: String, value: Int?): JSONObject? {
        if (jsonObject == null) {
            return null
        }
        if (key.isEmpty()) {
            throw IllegalArgumentException(StringDecoder.decode(20518))
        }
        if (value != null) {
            jsonObject.put(key, value)
        }
        return jsonObject
    }

    @Throws(JSONException::class)
    fun putBoolean(jsonObject: JSONObject?, key: String, value: Boolean?): JSONObject? {
        if (jsonObject == null) {
            return null
        }
        if (key.isEmpty()) {
            throw IllegalArgumentException(StringDecoder.decode(20516))
        }
        if (value != null) {
            jsonObject.put(key, value)
        }
        return jsonObject
    }

    @Throws(JSONException::class)
    fun putString(jsonObject: JSONObject?, key: String, value: String?): JSONObject? {
        if (jsonObject == null) {
            return null
        }
        if (key.isEmpty()) {
            throw IllegalArgumentException(StringDecoder.decode(20524))
        }
        if (value != null) {
            jsonObject.put(key, value)
        }
        return jsonObject
    }

    fun isEmptyArray(jsonArray: JSONArray?): Boolean {
        return jsonArray == null || jsonArray.length() == 0
    }

    /**
     * An object counts as empty when it is null or every key maps to JSON null, so {"a":null} is
     * empty but {"a":0} is not.
     */
    fun isEmptyObject(jsonObject: JSONObject?): Boolean {
        if (jsonObject == null) {
            return true
        }
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            // The scan returns on the first key that holds a non-null value, without visiting the
            // remaining keys.
            if (!jsonObject.isNull(keys.next())) {
                return false
            }
        }
        return true
    }
}
