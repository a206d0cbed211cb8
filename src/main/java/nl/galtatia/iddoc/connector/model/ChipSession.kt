/*
 * Holds the state of one NFC read of an identity chip and writes its results as JSON for a remote
 * server. The session carries an active-authentication challenge, whose session id identifies it,
 * and the connector configuration used to fetch a chip-authentication challenge over HTTP.
 * requestCAChallenge starts that request and getCAChallenge waits for it, so calling the first one
 * early lets the request overlap with chip reading. writeJson collects access-control status,
 * verification results, the files read (filtered by file id) and features into a JSON object the
 * caller supplies.
 */
package nl.galtatia.iddoc.connector.model

import android.util.Base64
import android.util.Log
import java.io.IOException
import java.math.BigInteger
import java.security.cert.Certificate
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge
import nl.galtatia.iddoc.connector.api.ChipAuthenticationChallenge
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.data.ActiveAuthenticationChallengeProvider
import nl.galtatia.iddoc.connector.data.ChipAuthenticationChallengeProvider
import nl.galtatia.iddoc.connector.http.response.HttpResponse
import nl.galtatia.mrtd.model.DGsEnum
import nl.galtatia.mrtd.model.DocumentType
import nl.galtatia.mrtd.model.NFCFile
import nl.galtatia.mrtd.model.NFCSession
import nl.galtatia.mrtd.model.VerificationStatus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

class ChipSession : NFCSession, ActiveAuthenticationChallengeProvider, ChipAuthenticationChallengeProvider {
    private val aaChallenge: ActiveAuthenticationChallenge
    private val connectorConfig: ConnectorConfiguration
    /**
     * The future shared by requestCAChallenge and getCAChallenge. It is transient, so Java
     * serialization leaves it out, and a copy starts with it null.
     */
    @Transient
    private var pendingCaRequest: FutureTask<HttpResponse>?
    private val icaoFilter: HashSet<Short>?
    private val transportCertificate: Certificate?

    /**
     * Returns whether this session was created with an active authentication challenge provided by a
     * service provider or self-generated
     */
    fun usesAaChallenge(): Boolean {
        return aaChallenge !is ActiveAuthChallenge || aaChallenge.isExpired()
    }

    /**
     * The copy shares the challenge, configuration and certificate and gets its own filter set.
     * Passing super.copy() makes the private constructor keep the copied NFC data instead of
     * resetting it.
     */
    override fun copy(): NFCSession {
        return ChipSession(
            aaChallenge,
            connectorConfig,
            icaoFilter,
            transportCertificate,
            super.copy()
        )
    }

    /**
     * An Active Authentication challenge that SHOULD be signed by the Implementation
     * and returned to the EA Server
     *
     * @return the AA challenge
     */
    override fun getAAChallenge(): ByteArray {
        return aaChallenge.getChallenge()
    }

    val sessionId: String
        get() = aaChallenge.getSessionId()

    /**
     * Request a Chip Authentication Challenge from the EA Server,
     * supplying the Chip's DG14, needed to perform Chip Authentication.
     *
     * @param dg14Contents the contents of the Chip's DG14.
     */
    override fun requestCAChallenge(dg14Contents: ByteArray) {
        // A new request is sent only when there is none yet or the earlier one failed with
        // ExecutionException. A request that is still running, one that succeeded, or one whose
        // get was interrupted counts as having a response and is kept.
        val pendingRequest = pendingCaRequest
        if (pendingRequest != null) {
            var hasResponse = true
            if (pendingRequest.isDone) {
                try {
                    pendingRequest.get()
                } catch (e: ExecutionException) {
                    hasResponse = false
                } catch (e: InterruptedException) {
                }
            }
            if (hasResponse) {
                Log.d(StringDecoder.decode(19727), StringDecoder.decode(19728))
                return
            }
        }
        try {
            // If creating or sending the request throws IOException, pendingCaRequest keeps its
            // previous value, and getCAChallenge then ends with null.
            pendingCaRequest = ChipAuthChallenge.createRequest(
                connectorConfig,
                sessionId,
                dg14Contents,
                transportCertificate
            ).execute()
        } catch (e: IOException) {
            // If something went wrong before the request could be made
            Log.d(StringDecoder.decode(19727), StringDecoder.decode(19729))
        }
    }

    override fun getCAChallenge(dg14Contents: ByteArray): ChipAuthenticationChallenge? {
        // A request is started only when none exists, so dg14Contents is ignored if one is already
        // stored. The call then blocks for at most 2000 ms. Interruption, timeout or a failed
        // request is logged and gives null, and the future stays stored, so a later call can wait
        // on a slow request again.
        var pendingRequest = pendingCaRequest
        if (pendingRequest == null) {
            requestCAChallenge(dg14Contents)
            pendingRequest = pendingCaRequest
        }
        var challenge: ChipAuthChallenge? = null
        if (pendingRequest != null) {
            try {
                val response = pendingRequest.get(REQUEST_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                challenge = ChipAuthChallenge.fromResponse(response)
            } catch (e: InterruptedException) {
                Log.w(StringDecoder.decode(19713), StringDecoder.decode(19718), e)
            } catch (e: TimeoutException) {
                Log.w(StringDecoder.decode(19713), StringDecoder.decode(19717), e)
            } catch (e: ExecutionException) {
                Log.w(StringDecoder.decode(19713), StringDecoder.decode(19716), e)
            }
        }
        return challenge
    }

    /**
     * A null filter means every file is written. Otherwise the data groups become file ids. No NFC
     * session is passed, so the new session starts with reset data and features.
     */
    constructor(
        aaChallenge: ActiveAuthenticationChallenge,
        connectorConfiguration: ConnectorConfiguration,
        icaoDGsFilter: Set<DGsEnum>?,
        transportEncryptionCertificate: Certificate?
    ) : this(
        aaChallenge, connectorConfiguration,
        if (icaoDGsFilter == null) null else DGsEnum.convertToIdSet(icaoDGsFilter), transportEncryptionCertificate, null
    ) {
    }

    private constructor(
        aaChallenge: ActiveAuthenticationChallenge,
        connectorConfiguration: ConnectorConfiguration,
        icaoDGsFilter: Set<Short>?,
        transportCertificate: Certificate?,
        nfcSession: NFCSession?
    ) : super(nfcSession) {
        this.aaChallenge = aaChallenge
        connectorConfig = connectorConfiguration
        this.transportCertificate = transportCertificate
        pendingCaRequest = null
        // Copied into a new HashSet, so later changes to the caller's set do not change filtering.
        icaoFilter = if (icaoDGsFilter == null) null else HashSet(icaoDGsFilter)
        // Only a fresh session resets its NFC data and features (NFCSession(null) leaves both
        // null); a copy keeps those it was built from.
        if (nfcSession == null) {
            resetNFCSessionData()
            setFeatures(null)
        }
    }

    @Throws(JSONException::class)
    private fun accessControlToJson(): JSONObject {
        val json = JSONObject()
        val status = getAccessControlStatus()
        if (status != null) {
            val bacStatus = status.getBAC()
            json.putOpt(StringDecoder.decode(19683), bacStatus?.name)
            val bacReason = status.getBACReason()
            json.putOpt(StringDecoder.decode(19684), bacReason?.name)
            val paceStatus = status.getPACE()
            json.putOpt(StringDecoder.decode(19685), paceStatus?.name)
            val paceReason = status.getPACEReason()
            json.putOpt(StringDecoder.decode(19686), paceReason?.name)
            val eactaStatus = status.getEACTA()
            json.putOpt(StringDecoder.decode(19687), eactaStatus?.name)
            val eactaReason = status.getEACTAReason()
            json.putOpt(StringDecoder.decode(19688), eactaReason)
            val paceInfo = status.getPACEInfo()
            if (paceInfo != null) {
                val oid = paceInfo.getObjectIdentifier()
                if ((oid != null) && oid.isNotEmpty()) {
                    json.put(StringDecoder.decode(19689), oid)
                }
                val parameterId = paceInfo.getParameterId()
                // Only ids strictly below Int.MAX_VALUE are written, so toInt cannot overflow. For
                // example, an id of 2 is written as 2, while an id of 2^31 or more leaves the key
                // out.
                if (parameterId < BigInteger.valueOf(Int.MAX_VALUE.toLong())) {
                    val id = parameterId.toInt()
                    json.put(StringDecoder.decode(19691), id)
                }
            }
            val credentialTypesUsed = status.getCredentialTypesUsed()
            // Null entries are skipped. If the list is non-empty but every entry is null, an empty
            // array is still added.
            if ((credentialTypesUsed != null) && !credentialTypesUsed.isEmpty()) {
                val creds = JSONArray()
                for (c in credentialTypesUsed) {
                    if (c != null) {
                        creds.put(c.toString())
                    }
                }
                json.put(StringDecoder.decode(19692), creds)
            }
        }
        return json
    }

    @Throws(JSONException::class)
    private fun filesToJson(): JSONArray {
        val dgsJson = JSONArray()
        for (file in data) {
            if (shouldIncludeFile(file)) {
                val dgJson = JSONObject()
                dgJson.put(StringDecoder.decode(19696), file.getFid())
                dgJson.put(StringDecoder.decode(19695), Base64.encodeToString(file.getContent(), Base64.NO_WRAP))
                dgsJson.put(dgJson)
            }
        }
        return dgsJson
    }

    @Throws(JSONException::class)
    private fun verificationToJson(): JSONObject {
        val verification = JSONObject()
        val status = getVerificationStatus()
        if (status != null) {
            verification.put(StringDecoder.decode(19703), status.getAA().name)
            verification.put(StringDecoder.decode(19704), status.getAAReason().name)
            verification.put(StringDecoder.decode(19705), status.getDS().name)
            verification.put(StringDecoder.decode(19706), status.getDSReason().name)
            verification.put(StringDecoder.decode(19707), status.getCS().name)
            verification.put(StringDecoder.decode(19708), status.getCSReason().name)
            verification.put(StringDecoder.decode(19709), status.getHT().name)
            verification.put(StringDecoder.decode(19710), status.getHTReason().name)
            verification.put(StringDecoder.decode(19711), aaResultToJson(status))
            verification.put(StringDecoder.decode(19712), caResultToJson(status))
        }
        return verification
    }

    @Throws(JSONException::class)
    fun writeJson(data: JSONObject) {
        val ctype = StringDecoder.decode(19720)
        when (documentType) {
            DocumentType.ICAO_MRTD -> data.put(ctype, StringDecoder.decode(19722))
            DocumentType.EU_EDL -> data.put(ctype, StringDecoder.decode(19721))
            else -> {}
        }
        val ac = accessControlToJson()
        data.put(StringDecoder.decode(19723), ac)
        val verification = verificationToJson()
        data.put(StringDecoder.decode(19724), verification)
        data.put(StringDecoder.decode(19719), filesToJson())
        val features = getFeatures()
        if (features != null) {
            val elementsJson = JSONArray()
            for (elem in features) {
                elementsJson.put(elem)
            }
            data.put(StringDecoder.decode(19725), elementsJson)
        }
    }

    @Throws(JSONException::class)
    private fun aaResultToJson(status: VerificationStatus): JSONObject {
        val aa = JSONObject()
        val aaResult = status.getAAResult()
        if (aaResult != null) {
            val data = aaResult.getResponse()
            if (data != null) {
                aa.put(StringDecoder.decode(19694), Base64.encodeToString(data, Base64.NO_WRAP))
            }
        }
        return aa
    }

    @Throws(JSONException::class)
    private fun caResultToJson(status: VerificationStatus): JSONObject {
        // JSONObject.put with a null value removes the key, so each field is simply absent when
        // its source is null. keyId is reused for all three encoded values and reset to null
        // before each one.
        val ca = JSONObject()
        val caResult = status.getEACCAResult()
        if (caResult != null) {
            var keyId: String? = null
            val caKeyId = caResult.getKeyId()
            if (caKeyId != null) {
                keyId = Base64.encodeToString(caKeyId.toByteArray(), Base64.NO_WRAP)
            }
            ca.put(StringDecoder.decode(19698), keyId)
            keyId = null
            val key = caResult.getPcdPublicKey()
            if (key != null) {
                keyId = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)
            }
            ca.put(StringDecoder.decode(19699), keyId)
            ca.put(StringDecoder.decode(19700), caResult.getOid())
            keyId = null
            val encryptedResponse = caResult.getEncryptedResponse()
            if (encryptedResponse != null) {
                keyId = Base64.encodeToString(encryptedResponse.getBytes(), Base64.NO_WRAP)
            }
            ca.put(StringDecoder.decode(19701), keyId)
        }
        return ca
    }

    /**
     * A null file, or one with null content, is never written. Ids 0x011e, 0x011d, 0x010e and
     * 0x010f pass whatever the filter holds. Any other id passes only when there is no filter or
     * the filter contains it.
     */
    private fun shouldIncludeFile(file: NFCFile?): Boolean {
        if (file == null || file.getContent() == null) {
            return false
        }
        val fid = file.getFid()
        if ((fid == 0x011e.toShort()) || (fid == 0x011d.toShort())
            || (fid == 0x010e.toShort()) || (fid == 0x010f.toShort())
        ) {
            // these files are always included, regardless of the filter
        } else if ((icaoFilter != null) && !icaoFilter.contains(fid)) {
            return false
        }
        return true
    }

    companion object {
        /**
         * The longest time getCAChallenge blocks while waiting for the challenge response.
         */
        private const val REQUEST_TIMEOUT_MILLIS = 2000L
    }
}
