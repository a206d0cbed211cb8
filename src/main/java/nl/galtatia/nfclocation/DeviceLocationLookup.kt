/*
 * Resolves a phone's NFC antenna location offline from a table of keyed hashes mapped to masked
 * indexes. The constructor loads the table and builds a Mac from the version string, and every
 * later query depends on both. findLocation upper-cases the manufacturer and model into a query
 * key and first tries the exact manufacturer-and-model key. If that misses, it falls back to the
 * manufacturer alone. queryLocation MACs the key, turns the first 15 bytes into the table key and
 * uses byte 15 to unmask the stored index.
 */
package nl.galtatia.nfclocation

import android.util.Base64
import android.util.Log

import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Locale

import javax.crypto.Mac

import kotlin.experimental.xor

import nl.galtatia.nfcjmrtd.utils.CryptoHelper

import strings.Q

/**
 * Tries to lookup the NFC location in a generated table.
 */
class DeviceLocationLookup(inputStream: InputStream, version: String) {
    private val codeToIndex: Map<String, Int>
    private val mac: Mac

    init {
        try {
            // The table is loaded before the Mac is created; if Mac creation fails, the
            // constructor throws IllegalStateException and no instance exists.
            codeToIndex = loadCodeTable(inputStream)
            mac = CryptoHelper.createMac(version)
        } catch (e: GeneralSecurityException) {
            throw IllegalStateException(Q.a(26441), e)
        }

    }

    /**
     * Keys are upper-cased with the root locale, so the MAC input, and so the lookup,
     * is the same in every locale.
     */
    private fun buildQueryKey(manufacturer: String, model: String?): String {
        return if (model == null) {
            manufacturer.uppercase(Locale.ROOT)
        } else (
            manufacturer.uppercase(Locale.ROOT) + " " + model.uppercase(Locale.ROOT)
            )
    }

    fun findLocation(manufacturer: String?, model: String?): DeviceNFCLocation? {
        if (manufacturer == null) {
            // Without a manufacturer no key can be built, so the lookup ends here.
            return null
        }
        var loc: DeviceNFCLocation?
        if (model != null) {
            // Try exact match
            val queryString = buildQueryKey(manufacturer, model)
            loc = queryLocation(queryString)
            if (loc != null) {
                return loc
            }
        }
        // Try only manufacturer
        val queryString = buildQueryKey(manufacturer, null)
        // For example, "Acme" with "x1" first queries "ACME X1" and only then "ACME".
        loc = queryLocation(queryString)
        return loc
    }

    private fun queryLocation(queryString: String): DeviceNFCLocation? {
        val tag = Q.a(26447)
        var loc: DeviceNFCLocation? = null
        try {
            val data = queryString.toByteArray(StandardCharsets.UTF_8)
            // doFinal also resets the shared Mac, so each query starts from a fresh state without
            // an explicit reset.
            val hash = mac.doFinal(data)

            // Reconstruct the original key. The mask is stored in the last byte of the hash.
            if (hash == null || hash.size < 16) {
                Log.w(tag, Q.a(26451))
                return null
            }
            // Fifteen bytes encode to exactly 20 Base64 characters with no padding, and NO_WRAP
            // keeps line breaks out, so the result matches the table keys as loaded.
            val key = Base64.encodeToString(Arrays.copyOf(hash, 15), Base64.NO_WRAP)
            val mask = hash[15]

            // Lookup location
            loc = decodeLocation(key, mask.toInt())
        } catch (e: IllegalStateException) {
            Log.w(tag, Q.a(26452), e)
        }

        return loc
    }

    /**
     * Builds the hash-to-index map one line at a time; a line with a later duplicate key is
     * overwritten by it.
     */
    private fun loadCodeTable(inputStream: InputStream): Map<String, Int> {
        val tag = Q.a(26442)
        val map = HashMap<String, Int>()

        try {
            inputStream.bufferedReader().use { reader ->
                reader.lineSequence().forEach { line ->
                    val parts = line.split(Q.a(26443))
                    try {
                        // Only the first two fields are used. A line with no separator, such as an
                        // empty line, raises IndexOutOfBoundsException, and a non-numeric index
                        // raises NumberFormatException; either one is logged and that line is
                        // skipped.
                        map.put(parts[0], parts[1].toInt())
                    } catch (e: IndexOutOfBoundsException) {
                        Log.w(tag, Q.a(26445), e)
                    } catch (e: NumberFormatException) {
                        Log.w(tag, Q.a(26444), e)
                    }
                }
            }
        } catch (e: IOException) {
            // A read failure stops loading but keeps the entries read so far, so the lookup can
            // work with a partial table.
            Log.w(tag, Q.a(26446), e)
        }

        return map
    }

    private fun decodeLocation(key: String, mask_: Int): DeviceNFCLocation? {
        try {
            val encodedIndex = codeToIndex[key]
            val mask = mask_.toByte()
            if (encodedIndex != null) {
                // Both sides are cut to 8 bits before the XOR: a stored 6 with mask 3 gives index
                // 5. A result with the high bit set becomes negative after toInt.
                val index = encodedIndex.toByte() xor mask
                return DeviceNFCLocation.locationAtIndex(index.toInt())
            } else {
                return null
            }
        } catch (e: NumberFormatException) {
            Log.w(Q.a(26453), Q.a(26454), e)
        }

        return null
    }
}
