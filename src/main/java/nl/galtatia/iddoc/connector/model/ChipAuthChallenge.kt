/*
 * Carries the server's chip authentication challenge (key id, OID, ephemeral public key, challenge
 * bytes) and builds the request that asks for it. createRequest posts the session id and Base64 of
 * DG14 as JSON through ChipAuthRequestBody, which RequestEncryptor encrypts when a transport
 * certificate is given. fromResponse turns the JSON reply back into a ChipAuthChallenge by
 * Base64-decoding its fields. The key id is optional and kept as a BigInteger.
 */
package nl.galtatia.iddoc.connector.model

import android.util.Base64
import android.util.Log
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.math.BigInteger
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.Certificate
import java.util.HashMap
import nl.galtatia.iddoc.connector.api.ChipAuthenticationChallenge
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.http.HttpRequest
import nl.galtatia.iddoc.connector.http.request.MimeRequestBody
import nl.galtatia.iddoc.connector.http.response.HttpResponse
import nl.galtatia.iddoc.connector.http.response.JsonResponse
import strings.Q
import org.jmrtd.Util
import org.json.JSONException
import org.json.JSONObject

internal class ChipAuthChallenge(
    private val keyId: BigInteger?,
    private val oid: String,
    private val ephemeralPublicKey: ByteArray,
    private val challenge: ByteArray
) : ChipAuthenticationChallenge {
    override fun getKeyId(): BigInteger? {
        return keyId
    }

    override fun getOid(): String {
        return oid
    }

    override fun getEphemeralPublicKey(): ByteArray {
        return ephemeralPublicKey
    }

    override fun getChallenge(): ByteArray {
        return challenge
    }

    override fun toString(): String {
        val nl = Q.a(21004)
        return Q.a(21002) + Q.a(21003) + keyId + nl +
                Q.a(21005) + oid + nl +
                Q.a(21006) + ephemeralPublicKey + nl +
                Q.a(21007) + challenge + Q.a(21008)
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun createRequest(
            connectorConfiguration: ConnectorConfiguration,
            sessionId: String?,
            dg14Contents: ByteArray?,
            transportEncryptionCertificate: Certificate?
        ): HttpRequest {
            var url: URL = connectorConfiguration.baseURL
            try {
                // If resolving the path fails, the error is logged and the request targets the
                // base URL itself.
                url = URL(url, Q.a(28977))
            } catch (exception: MalformedURLException) {
                Log.e(Q.a(28978), Q.a(28979), exception)
            }
            val requestBody = ChipAuthRequestBody(sessionId, dg14Contents)
            var encryptedBody: MimeRequestBody? = null
            // With a certificate, RequestEncryptor wraps the JSON body before it is sent.
            if (transportEncryptionCertificate != null) {
                encryptedBody = RequestEncryptor.encryptRequestPart(requestBody, transportEncryptionCertificate)
            }
            return HttpRequest(url, connectorConfiguration, encryptedBody ?: requestBody)
        }

        @JvmStatic
        fun fromResponse(response: HttpResponse): ChipAuthChallenge? {
            val KEY_KEY_ID_HEX: String = Q.a(28980)
            val KEY_CHALLENGE_BASE64: String = Q.a(28981)

            // The response must be a JsonResponse; any other type fails this cast, which sits
            // outside the try block.
            val keysObject = (response as JsonResponse).json
            try {
                var keyId: String? = keysObject.getString(Q.a(28983))
                // This particular string in the key id field means there is no key id, which
                // leaves keyIdBytes null.
                if (keyId == Q.a(28984)) {
                    keyId = null
                }
                val oid = keysObject.getString(Q.a(28985))
                val ephemeralPublicKey = keysObject.getString(KEY_CHALLENGE_BASE64)
                val challenge = keysObject.getString(KEY_KEY_ID_HEX)
                // Util.os2i reads the decoded bytes as an unsigned big-endian integer, so a
                // leading 0x80 byte still gives a positive key id.
                val keyIdBytes: BigInteger? = if (keyId != null) Util.os2i(Base64.decode(keyId, Base64.DEFAULT))
                else null
                val ephemeralPublicKeyBytes = Base64.decode(ephemeralPublicKey, Base64.DEFAULT)
                val challengeBytes = Base64.decode(challenge, Base64.DEFAULT)
                return ChipAuthChallenge(keyIdBytes, oid, ephemeralPublicKeyBytes, challengeBytes)
            } catch (exception: JSONException) {
                Log.e(Q.a(28989), Q.a(28990), exception)
            }
            return null
        }

        /**
         * Serializes the request as a single JSON object holding the session id and the DG14
         * contents.
         */
        internal class ChipAuthRequestBody(private val sessionId: String?, private val dg14Contents: ByteArray?) : MimeRequestBody {
            override val headers: Map<String, String> get() {
                val headerPart: MutableMap<String, String> = HashMap()
                headerPart[Q.a(26588)] = Q.a(26589)
                return headerPart
            }

            @Throws(IOException::class)
            override fun writeTo(outputStream: OutputStream) {
                var writer: OutputStreamWriter? = null
                try {
                    val requestObject = JSONObject()
                    // org.json drops a key whose value is null, so a null sessionId leaves that
                    // field out.
                    requestObject.put(Q.a(26591), sessionId)
                    // NO_WRAP keeps the Base64 text on one line inside the JSON string.
                    requestObject.put(Q.a(26592), Base64.encodeToString(dg14Contents, Base64.NO_WRAP))
                    writer = OutputStreamWriter(outputStream)
                    writer.write(requestObject.toString())
                    writer.flush()
                } catch (exception: JSONException) {
                    Log.e(Q.a(26593), Q.a(26594), exception)
                    // JSON failures are rethrown as IOException, the only checked exception
                    // writeTo declares.
                    throw IOException(Q.a(26595), exception)
                } finally {
                    // Closing the writer also closes outputStream, so nothing more can be written
                    // to it after the body.
                    writer?.close()
                }
            }
        }
    }
}
