/*
 * Holds one server-issued active authentication challenge parsed from JSON. It decides whether the
 * challenge is still usable by comparing an estimate of server time with its expiry minus a
 * two-minute margin.
 */
package nl.galtatia.iddoc.connector.model

import android.util.Base64
import java.io.Serializable
import nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge
import strings.Q
import org.json.JSONObject

internal class ActiveAuthChallenge private constructor(
    private val sessionId: String,
    private val challenge: ByteArray,
    private val expiryTime: Long,
    private val serverTimeOffset: Long,
    val jwtToken: String?
) : ActiveAuthenticationChallenge, Serializable {
    // Do not use challenges if they expire in less than 2 minutes from now
    private val effectiveExpiry: Long
        get() = expiryTime - 120000L

    fun isExpired(): Boolean {
        // serverTimeOffset is local minus server time, so subtracting it estimates server time;
        // e.g. expiry 1,000,000 gives 880,000, and local 900,000 with offset 50,000 gives 850,000,
        // so not expired.
        return (System.currentTimeMillis() - serverTimeOffset) >= effectiveExpiry
    }

    override fun getChallenge(): ByteArray {
        return challenge
    }

    override fun getSessionId(): String {
        return sessionId
    }

    companion object {
        @JvmStatic
        fun fromJson(challenge: JSONObject, serverTimeOffset: Long): ActiveAuthChallenge {
            val bytes = Base64.decode(challenge.optString(Q.a(26976)), Base64.DEFAULT)
            // An absent expiry becomes 0, so the challenge counts as expired at once; absent
            // strings become empty, giving an empty challenge or a non-null empty token.
            val expiryTime = challenge.optLong(Q.a(26977), 0)
            val sessionId = challenge.optString(Q.a(26978))
            val jwtToken = challenge.optString(Q.a(26979))
            return ActiveAuthChallenge(sessionId, bytes, expiryTime, serverTimeOffset, jwtToken)
        }
    }
}
