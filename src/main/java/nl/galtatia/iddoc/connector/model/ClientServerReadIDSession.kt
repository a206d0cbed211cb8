/*
 * Builds a document-reading session on the device, uploads it to a server as one encrypted
 * multipart request, and rebuilds a session from the server's reply. The public constructor
 * collects identifiers from the Android context and creates a ChipSession. commit then serializes
 * the session as JSON, adds the captured images as extra parts, encrypts the whole body with the
 * transport certificate and posts it. readContent turns the server's multipart answer into a new
 * instance built through the private constructor. commitStatus makes sure only one upload can
 * start from UNCOMMITTED, and the JWT-based lookups and analytics share one lazily created
 * ReadIdConnector.
 */
package nl.galtatia.iddoc.connector.model

import android.content.Context
import android.provider.Settings
import android.util.Log

import com.google.gson.Gson

import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.UUID

import nl.galtatia.iddoc.connector.api.ActiveAuthenticationChallenge
import nl.galtatia.iddoc.connector.api.AnalyticsSender
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.api.FacialCallback
import nl.galtatia.iddoc.connector.api.MetadataRetriever
import nl.galtatia.iddoc.connector.api.VerifyOnfidoCallback
import nl.galtatia.iddoc.connector.api.orchestration.RetrieveIProovVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.orchestration.ValidateIProovVerifyTokenCallback
import nl.galtatia.iddoc.connector.api.orchestration.VerifyVeriffCallback
import nl.galtatia.iddoc.connector.data.VerifyToken
import nl.galtatia.iddoc.connector.dto.DeviceInfo2
import nl.galtatia.iddoc.connector.dto.DocumentAccessKey
import nl.galtatia.iddoc.connector.dto.DocumentInfo2
import nl.galtatia.iddoc.connector.http.HttpException
import nl.galtatia.iddoc.connector.http.HttpRequest
import nl.galtatia.iddoc.connector.http.request.MimeRequestBody
import nl.galtatia.iddoc.connector.http.request.MultipartRequest
import nl.galtatia.iddoc.connector.http.request.RawRequest
import nl.galtatia.iddoc.connector.http.request.StreamRequest
import nl.galtatia.iddoc.connector.http.response.HttpResponse
import nl.galtatia.iddoc.connector.http.response.JsonResponse
import nl.galtatia.iddoc.connector.http.response.MultipartResponse
import nl.galtatia.iddoc.connector.http.response.StatusLineResponse
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.SessionType
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

import strings.Q

import org.json.JSONException
import org.json.JSONObject

/**
 * Session that can be committed to the server, can send analytics and can look up device or
 * document metadata, all with the same connector and client configuration.
 */
class ClientServerReadIDSession : ReadIDSession, Committable, AnalyticsSender, MetadataRetriever {
    private val connectorConfiguration: ConnectorConfiguration
    private val clientConfiguration: ChipReadOptions
    /**
     * Nullable bearer token. The metadata lookups report an error through their handler when it is
     * null, and sendAnalytics then sends nothing. Because the connector field below is transient,
     * it is null after Java deserialization, and getSessionService creates it again.
     */
    private val jwtToken: String?
    @Transient
    private var sessionService: ReadIdConnector? = null
    /**
     * Readable from outside but written only here: it moves from UNCOMMITTED to SENDING in commit,
     * then to COMMITTED on a transport success or back to UNCOMMITTED on any failure.
     */
    override var commitStatus: Committable.CommitStatus
        private set

    /**
     * Creates a session for a new chip read: the ChipSession built here supplies the session id
     * and becomes the NFC session.
     */
    constructor(
        context: Context,
        connectorConfiguration: ConnectorConfiguration,
        activeAuthenticationChallenge: ActiveAuthenticationChallenge,
        clientConfiguration: ChipReadOptions,
        jwtToken: String?
    ) {
        commitStatus = Committable.CommitStatus.UNCOMMITTED
        val transportCertificate = clientConfiguration.transportCertificate
        // The data-group filter and transport certificate given to the chip session are the same
        // values used later for icaoDgsFilter and for request encryption.
        val cs = ChipSession(
            activeAuthenticationChallenge,
            connectorConfiguration,
            clientConfiguration.dataGroups,
            transportCertificate
        )
        this.connectorConfiguration = connectorConfiguration
        this.clientConfiguration = clientConfiguration
        this.jwtToken = jwtToken
        // The session id comes from the chip session, so the JSON part and every image part title
        // carry the same id.
        sessionId = cs.sessionId
        // A per-install id that stays the same across sessions, read from private preferences (see
        // readInstanceId).
        instanceId = readInstanceId(context)
        clientId = context.applicationContext.packageName
        deviceId = readAndroidId(context)
        nfcSession = cs
        sessionType = clientConfiguration.sessionType
        icaoDgsFilter = clientConfiguration.dataGroups
    }

    /**
     * Used only by readContent. It does not fill any session fields; readContent sets those from
     * the server JSON. The connector is created at once rather than lazily.
     */
    private constructor(
        configuration: ConnectorConfiguration,
        chipReadOptions: ChipReadOptions,
        jwtToken: String?,
        commitStatus: Committable.CommitStatus
    ) {
        this.commitStatus = Committable.CommitStatus.UNCOMMITTED
        connectorConfiguration = configuration
        clientConfiguration = chipReadOptions
        // The UNCOMMITTED assignment above only gives the property a starting value; the value
        // passed in is the one that stays.
        this.commitStatus = commitStatus
        this.jwtToken = jwtToken
        sessionService = ReadIdConnector(connectorConfiguration)
    }

    /**
     * Resolves the sub-path against the configured base URL; if the result is malformed, the error
     * is logged and the request goes to the base URL itself.
     */
    @Throws(IOException::class)
    private fun createHttpRequest(postData: MimeRequestBody): HttpRequest {
        var subURL = connectorConfiguration.baseURL
        try {
            subURL = URL(subURL, Q.a(2519))
        } catch (ex: MalformedURLException) {
            Log.e(Q.a(2520), Q.a(2521), ex)
        }
        return HttpRequest(subURL, connectorConfiguration, postData)
    }

    /**
     * Puts the session JSON first, then adds the image parts that the flags and the available data
     * allow. The finished multipart body is encrypted as a whole, so the server receives a single
     * encrypted part.
     */
    private fun createMultipartMimeRequest(): MimeRequestBody {
        val request = MultipartRequest()

        // Session serialized as JSON
        request.addPart(
            RawRequest(
                Q.a(2522),
                Q.a(2523),
                object : MimeRequestBody {

                    // The header map is built again on each access; it holds a single fixed entry.
                    override val headers: Map<String, String> get() {
                        return mapOf(Q.a(10797) to Q.a(10798))
                    }

                    // The JSON is produced only when the body is written, so it reflects the
                    // session state at send time, not at build time.
                    @Throws(IOException::class)
                    override fun writeTo(outputStream: OutputStream) {
                        try {
                            val writer = OutputStreamWriter(outputStream)
                            writer.write(
                                SessionJsonSerializer.readIdSessionToJson(
                                    this@ClientServerReadIDSession,
                                    clientConfiguration,
                                    connectorConfiguration
                                ).toString()
                            )
                            // The writer is flushed but not closed, because closing an
                            // OutputStreamWriter also closes the underlying stream that later
                            // parts still need.
                            writer.flush()
                        } catch (ex: JSONException) {
                            Log.e(Q.a(10800), Q.a(10801), ex)
                            // A JSON failure is wrapped in IOException so it fits the writeTo
                            // contract, and callers need to handle only one exception type.
                            throw IOException(Q.a(10802), ex)
                        }
                    }
                })
        )
        // VIZ and VIZ-image parts are sent only when PACE is enabled. The MRZ image further down
        // depends on BAC instead, so the two groups are independent of each other.
        if (clientConfiguration.paceEnabled) {
            // The id is read once here, so every image part title in this block uses the same
            // value.
            val id = sessionId

            // Send VIZ (front + back)
            vizSession?.let { vizSession ->
                vizSession.frontImage?.let { image ->
                    image.imageData?.let {
                        // The part title is a template; its placeholder is replaced by the session
                        // id so the server can match the image to the session.
                        val partTitle = Q.a(2527)
                        request.addPart(
                            RawRequest(
                                Q.a(2524),
                                partTitle.replace(Q.a(2528), id),
                                StreamRequest(it)
                            )
                        )
                    }
                }
                // Each side is optional. A missing image or missing image data leaves out only
                // that part, and the request is still sent.
                vizSession.backImage?.let { image ->
                    image.imageData?.let {
                        val partTitle = Q.a(2529)
                        request.addPart(
                            RawRequest(
                                Q.a(2524),
                                partTitle.replace(Q.a(2530), id),
                                StreamRequest(it)
                            )
                        )
                    }
                }
            }

            // Send VIZ images (front + back + custom)
            vizImages?.let { vizImages ->
                vizImages.frontVizImage?.image?.imageData?.let {
                    val partTitle = Q.a(2531)
                    request.addPart(
                        RawRequest(
                            Q.a(2524),
                            partTitle.replace(Q.a(2532), id),
                            StreamRequest(it)
                        )
                    )
                }
                vizImages.backVizImage?.image?.imageData?.let {
                    val partTitle = Q.a(2533)
                    request.addPart(
                        RawRequest(
                            Q.a(2524),
                            partTitle.replace(Q.a(2534), id),
                            StreamRequest(it)
                        )
                    )
                }
                vizImages.customVizImage?.image?.imageData?.let {
                    val partTitle = Q.a(2535)
                    request.addPart(
                        RawRequest(
                            Q.a(2524),
                            partTitle.replace(Q.a(2536), id),
                            StreamRequest(it)
                        )
                    )
                }
            }
        }
        // The MRZ image is added only when an OCR session exists, BAC is enabled and the image has
        // data.
        ocrSession?.let { ocrSession ->
            if (clientConfiguration.bacEnabled) {
                ocrSession.mrzImage?.let { image ->
                    image.imageData?.let {
                        val partTitle = Q.a(2537)
                        request.addPart(RawRequest(Q.a(2524), partTitle.replace(Q.a(2538), sessionId), StreamRequest(it)))
                    }
                }
            }
        }
        // The encryption covers every part, including the JSON; without a usable transport
        // certificate, nothing can be sent in readable form.
        return RequestEncryptor.encryptRequestPart(request, clientConfiguration.transportCertificate)
    }

    /**
     * Returns the cached connector, or creates and caches one if the field is null, for example
     * after deserialization.
     */
    private fun getSessionService(): ReadIdConnector {
        var sessionService = this.sessionService
        if (sessionService == null) {
            sessionService = ReadIdConnector(connectorConfiguration)
            this.sessionService = sessionService
        }
        return sessionService
    }

    /**
     * Only the first part of the multipart reply is examined. A 201 with no body succeeds with
     * null, and a JSON body is parsed into a new session whatever the status code. Any other body,
     * such as a 200 with no body or a 400 with text, gives an HttpException with that status. A
     * reply that is not multipart, has no parts or does not start with a status line goes to
     * errorHandler as IllegalArgumentException.
     */
    private fun processMultipartMimeResponse(result: HttpResponse, completionHandler: CompletionHandler, errorHandler: ErrorHandler) {
        if (result is MultipartResponse) {
            val parts = result.parts
            if (parts.isNotEmpty()) {
                val headResponse = parts[0]
                if (headResponse is StatusLineResponse) {
                    val status = headResponse
                    val body = status.body
                    if (body == null && status.statusCode == HttpURLConnection.HTTP_CREATED) {
                        completionHandler.requestSucceeded(null)
                    } else if (body is JsonResponse) {
                        try {
                            val sessionResponse = readContent(body.json)
                            completionHandler.requestSucceeded(sessionResponse)
                        } catch (ex: JSONException) {
                            Log.e(Q.a(2539), Q.a(2540) + ex.message, ex)
                            errorHandler.onError(ex)
                        } catch (ex: IllegalArgumentException) {
                            Log.e(Q.a(2539), Q.a(2540) + ex.message, ex)
                            errorHandler.onError(ex)
                        }
                    } else {
                        errorHandler.onError(HttpException(status.statusCode, status.statusMessage))
                    }
                } else {
                    errorHandler.onError(IllegalArgumentException(Q.a(2541)))
                }
            } else {
                errorHandler.onError(IllegalArgumentException(Q.a(2542)))
            }
        } else {
            errorHandler.onError(IllegalArgumentException(Q.a(2543)))
        }
    }

    /**
     * Creates a new session populated with the values from the passed JSON object.
     */
    private fun readContent(json: JSONObject): ClientServerReadIDSession {
        val session = ClientServerReadIDSession(
            connectorConfiguration,
            clientConfiguration,
            jwtToken,
            commitStatus
        )
        session.sessionId = IddocJsonMapper.getNullableString(json, Q.a(2544))
        session.instanceId = IddocJsonMapper.getNullableString(json, Q.a(2545))
        session.clientId = IddocJsonMapper.getNullableString(json, Q.a(2546))
        session.deviceId = IddocJsonMapper.getNullableString(json, Q.a(2547))
        session.opaqueId = IddocJsonMapper.getNullableString(json, Q.a(2548))
        session.customerApplicationReference =
            IddocJsonMapper.getNullableString(json, Q.a(2549))
        // A missing or unknown type falls back to STANDARD: a value such as "FOO" makes valueOf
        // throw IllegalArgumentException, which is caught.
        session.sessionType = try {
            val sessionType = IddocJsonMapper.getNullableString(json, Q.a(2550))
            if (sessionType != null) SessionType.valueOf(sessionType) else SessionType.STANDARD
        } catch (ex: IllegalArgumentException) {
            SessionType.STANDARD
        } catch (ex: NullPointerException) {
            SessionType.STANDARD
        }
        // optBoolean returns false when the key is missing, so the data-group filter is parsed
        // only when the server sets the flag to true.
        if (json.optBoolean(Q.a(2551))) {
            session.icaoDgsFilter = JsonHelper.parseDataGroups(json, Q.a(2552))
        }
        // If parseDate returns null, the new session keeps its default date.
        val creationDate = JsonHelper.parseDate(json, Q.a(2553))
        if (creationDate != null) {
            session.creationDate = creationDate
        }
        val expiryDate = JsonHelper.parseDate(json, Q.a(2554))
        if (expiryDate != null) {
            session.expiryDate = expiryDate
        }

        // Load the object graph...

        // Document content
        json.optJSONObject(Q.a(2555))?.let {
            session.documentContent =
                IddocJsonMapper.parseDocumentContent(session.connectorConfiguration, it)
        }

        // Consolidated identity data
        json.optJSONObject(Q.a(2557))?.let {
            session.consolidatedIdentityData =
                IddocJsonMapper.parseConsolidatedIdentityData(it)
        }

        // VIZ, OCR and VIZ images
        json.optJSONObject(Q.a(2559))?.let {
            session.vizSession =
                IddocJsonMapper.parseVIZSession(session.connectorConfiguration, session.sessionId!!, it)
        }
        json.optJSONObject(Q.a(2561))?.let {
            session.ocrSession =
                IddocJsonMapper.parseOCRSession(session.connectorConfiguration, session.sessionId!!, it)
        }
        json.optJSONObject(Q.a(2563))?.let {
            session.vizImages =
                IddocJsonMapper.parseVIZImages(session.connectorConfiguration, session.sessionId!!, it)
        }

        // NFC
        json.optJSONObject(Q.a(2565))?.let {
            session.nfcSession =
                IddocJsonMapper.parseNFCSession(it)
        }

        // App, chip, device and library information
        json.optJSONObject(Q.a(2567))?.let {
            session.app = IddocJsonMapper.parseApp(it)
        }
        json.optJSONObject(Q.a(2569))?.let {
            session.chip = IddocJsonMapper.parseChip(it)
        }
        json.optJSONObject(Q.a(2571))?.let {
            session.deviceInfo = IddocJsonMapper.parseDeviceInfo(it)
        }
        json.optJSONObject(Q.a(2573))?.let {
            session.lib = IddocJsonMapper.parseLib(it)
        }
        return session
    }

    /**
     * Can start only from UNCOMMITTED. A second call while SENDING or after COMMITTED throws
     * IllegalStateException instead of reporting through the handler.
     */
    override fun commit(completionHandler: CompletionHandler, errorHandler: ErrorHandler) {
        if (commitStatus != Committable.CommitStatus.UNCOMMITTED) {
            throw IllegalStateException(Q.a(2577))
        }
        // SENDING is set before the request is built, so a call that comes back into commit during
        // building or execution is rejected.
        commitStatus = Committable.CommitStatus.SENDING
        try {
            val request = createHttpRequest(createMultipartMimeRequest())
            // On a transport success the status becomes COMMITTED before the reply is parsed, so
            // it stays COMMITTED even if parsing then reports an error. A transport failure resets
            // it to UNCOMMITTED so commit can be called again.
            request.execute().andThen({
                commitStatus = Committable.CommitStatus.COMMITTED
                processMultipartMimeResponse(it, completionHandler, errorHandler)
            }, {
                commitStatus = Committable.CommitStatus.UNCOMMITTED
                errorHandler.onError(it)
            })
        } catch (ex: IOException) {
            commitStatus = Committable.CommitStatus.UNCOMMITTED
            errorHandler.onError(ex)
        }
    }

    /**
     * Asks the server for the NFC position of a given device model. Without a token, no request is
     * made and the handler gets a NullPointerException.
     */
    override fun getDeviceNFCLocation(
        manufacturer: String,
        deviceModel: String,
        successHandler: SuccessHandler<Int?>,
        errorHandler: ErrorHandler
    ) {
        if (jwtToken == null) {
            errorHandler.onError(NullPointerException(Q.a(2582)))
            return
        }
        getSessionService().submitNfcLocation(
            this,
            jwtToken,
            DeviceInfo2(manufacturer, deviceModel),
            successHandler,
            errorHandler
        )
    }

    /**
     * Sends the document code, country and EDL version with the token through the connector; the
     * raw bytes reach successHandler. Without a token, the handler gets an error instead.
     */
    override fun getEDLDocumentInfo(
        documentCode: String?,
        issuingCountry: String?,
        edlVersion: String?,
        successHandler: SuccessHandler<ByteArray?>,
        errorHandler: ErrorHandler
    ) {
        if (jwtToken == null) {
            errorHandler.onError(NullPointerException(Q.a(2585)))
            return
        }
        getSessionService().fetchDeviceInfo(
            this,
            jwtToken,
            DocumentInfo2(documentCode, issuingCountry, edlVersion),
            successHandler,
            errorHandler
        )
    }

    /**
     * Sends the four access-key values with the token through the connector and returns raw bytes.
     * As with the other lookups, a missing token ends at errorHandler without a request.
     */
    override fun getICAODocumentInfo(
        documentCode: String?,
        issuingCountry: String?,
        dateOfBirth: String?,
        dateOfExpiry: String?,
        successHandler: SuccessHandler<ByteArray?>,
        errorHandler: ErrorHandler
    ) {
        if (jwtToken == null) {
            errorHandler.onError(NullPointerException(Q.a(2588)))
            return
        }
        getSessionService().fetchDocumentInfo(
            this,
            jwtToken,
            DocumentAccessKey(documentCode, issuingCountry, dateOfBirth, dateOfExpiry),
            successHandler,
            errorHandler
        )
    }

    /**
     * True when the NFC session is not a ChipSession (this includes null), when the session has
     * been committed, or when the chip session reports usesAaChallenge. Only an uncommitted
     * ChipSession for which usesAaChallenge returns false counts as not expired.
     */
    fun isExpired(): Boolean {
        val nfcSession = nfcSession
        return nfcSession !is ChipSession ||
            commitStatus == Committable.CommitStatus.COMMITTED ||
            nfcSession.usesAaChallenge()
    }

    /**
     * Passes this session and the configuration to VerificationDispatcher, which reports through
     * the callback.
     */
    fun verifyOnfido(callback: VerifyOnfidoCallback) {
        VerificationDispatcher.verifyOnfido(
            callback,
            this,
            connectorConfiguration
        )
    }

    /**
     * Same delegation as verifyOnfido, with the other callback type.
     */
    fun verifyVeriff(callback: VerifyVeriffCallback) {
        VerificationDispatcher.verifyVeriff(
            callback,
            this,
            connectorConfiguration
        )
    }

    /**
     * Checks a token object on its own: unlike the other verification calls, this session is not
     * passed on.
     */
    @Deprecated("Use {@link #validateIProovVerifyToken(ValidateIProovVerifyTokenCallback, String)}.")
    fun validateVerifyToken(callback: FacialCallback, verifyToken: VerifyToken) {
        IProovVerifyClient.verifyToken(
            callback,
            verifyToken,
            connectorConfiguration
        )
    }

    /**
     * Validates a token string against this session through IProovVerifyClient.
     */
    fun validateIProovVerifyToken(
        callback: ValidateIProovVerifyTokenCallback,
        verifyToken: String
    ) {
        IProovVerifyClient.validateSession(
            callback,
            this,
            verifyToken,
            connectorConfiguration
        )
    }

    /**
     * Asks IProovVerifyClient for a token for this session with the older callback type.
     */
    @Deprecated("Use {@link #retrieveIProovVerifyToken(RetrieveIProovVerifyTokenCallback)}.")
    fun retrieveVerifyToken(callback: FacialCallback) {
        IProovVerifyClient.verifySession(
            callback,
            this,
            connectorConfiguration
        )
    }

    /**
     * Same request as retrieveVerifyToken, reported through the newer callback type.
     */
    fun retrieveIProovVerifyToken(callback: RetrieveIProovVerifyTokenCallback) {
        IProovVerifyClient.retrieveSession(
            callback,
            this,
            connectorConfiguration
        )
    }

    /**
     * Sends only when EAC is enabled and a token exists; otherwise the message is dropped and no
     * error is reported.
     */
    override fun sendAnalytics(logMessage: LogMessage) {
        if (clientConfiguration.eacEnabled && jwtToken != null) {
            var _logMessage = logMessage
            if (clientConfiguration.activeAuthEnabled) {
                // Gson serializes and parses the message again, producing a separate object graph,
                // so the stripping below does not change the caller's LogMessage.
                val gson = Gson()
                val json = gson.toJson(_logMessage)
                _logMessage = gson.fromJson(json, LogMessage::class.java)
                analyticsExcludeVizAndDataGroupsData(_logMessage)
            }
            getSessionService().sendLog(jwtToken, _logMessage)
        }
    }

    /**
     * Clears the MRZ OCR, the OCR results of the front, back and custom VIZ sides, the listed data
     * groups and the EF.SOD content. It changes the message in place, so the caller must pass a
     * copy.
     */
    private fun analyticsExcludeVizAndDataGroupsData(logMessage: LogMessage) {
        logMessage.setMRZOCR(null)
        // Each side, and its result, is checked for null before its OCR result is cleared, since
        // any of them can be missing.
        if (logMessage.viz != null) {
            val viz = logMessage.viz
            if (viz!!.front != null && viz!!.front.result != null) {
                viz!!.front.result.ocrResult = null
            }
            if (viz!!.back != null && viz!!.back.result != null) {
                viz!!.back.result.ocrResult = null
            }
            if (viz!!.custom != null && viz!!.custom.result != null) {
                viz!!.custom.result.ocrResult = null
            }
        }
        if (logMessage.document != null) {
            val document = logMessage.document
            document.dg1 = null
            document.setDg2(null)
            document.setDg7(null)
            document.setDg11(null)
            document.setDg12(null)
            document.setDg14(null)
            document.setDg15(null)
            document.setEdldg1(null)
            document.setEdldg5(null)
            document.setEdldg11(null)
            document.setEdldg12(null)
            // All sixteen data-group hashes and the raw SOD data are cleared, but only when EF.SOD
            // is present.
            if (document.efsod != null) {
                document.efsod.setDg1hash(null)
                document.efsod.setDg2hash(null)
                document.efsod.setDg3hash(null)
                document.efsod.setDg4hash(null)
                document.efsod.setDg5hash(null)
                document.efsod.setDg6hash(null)
                document.efsod.setDg7hash(null)
                document.efsod.setDg8hash(null)
                document.efsod.setDg9hash(null)
                document.efsod.setDg10hash(null)
                document.efsod.setDg11hash(null)
                document.efsod.setDg12hash(null)
                document.efsod.setDg13hash(null)
                document.efsod.setDg14hash(null)
                document.efsod.setDg15hash(null)
                document.efsod.setDg16hash(null)
                document.efsod.setRawData(null)
            }
        }
    }

    companion object {
        /**
         * Reads a string from Settings.Secure through the context's resolver; the result can be
         * null and is stored as deviceId.
         */
        private fun readAndroidId(context: Context): String? {
            return Settings.Secure.getString(
                context.contentResolver,
                Q.a(11110)
            )
        }

        /**
         * Creates a random UUID on the first call and stores it in private preferences, then
         * returns that stored value on every later call. apply writes to disk in the background,
         * but the in-memory preferences are updated at once, so the getString below already sees
         * the new id.
         */
        private fun readInstanceId(context: Context): String? {
            val prefsName = Q.a(11111)
            val keyName = Q.a(11112)
            val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            if (!prefs.contains(keyName)) {
                val editor = prefs.edit()
                val newId = UUID.randomUUID().toString()
                editor.putString(keyName, newId)
                editor.apply()
            }
            return prefs.getString(keyName, null)
        }

        private val TAG: String? = null
        private val NEW_SESSION_ACTION_PATH: String? = null
        @JvmField
        val VIZ_FRONT_PATH: String? = null
        @JvmField
        val VIZ_BACK_PATH: String? = null
        @JvmField
        val VIZ_IMAGES_FRONT_PATH: String? = null
        @JvmField
        val VIZ_IMAGES_BACK_PATH: String? = null
        @JvmField
        val VIZ_IMAGES_CUSTOM_PATH: String? = null
        @JvmField
        val OCR_PATH: String? = null
        private val ODATA_BATCH_PATH: String? = null

        /**
         * Serialization version id; a deserialized instance has no connector until
         * getSessionService creates one.
         */
        private const val serialVersionUID = 0L

        init {
            Q.a(ClientServerReadIDSession::class.java, 581)
        }
    }
}
