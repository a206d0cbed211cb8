/*
 * Sends authenticated HTTP requests for a set of session-bound lookups and caches their results
 * inside the session's internal state. Each public fetch first checks a per-session HashMap keyed
 * by the request object. Once the session is no longer UNCOMMITTED, it refuses to go to the
 * network. Otherwise it builds a JSON body, encrypts it when a transport certificate is set, adds
 * a bearer header and executes the request asynchronously. Companion callbacks record timing and
 * timeout flags in the session's API metadata, cache the result and forward it to the caller's
 * handlers, while sendLog is a separate path whose failures are only logged.
 */
package nl.galtatia.iddoc.connector.model

import android.util.Log
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.dto.DeviceInfo2
import nl.galtatia.iddoc.connector.dto.DocumentAccessKey
import nl.galtatia.iddoc.connector.dto.DocumentInfo2
import nl.galtatia.iddoc.connector.http.HttpException
import nl.galtatia.iddoc.connector.http.HttpRequest
import nl.galtatia.iddoc.connector.http.request.AnalyticsEventRequest
import nl.galtatia.iddoc.connector.http.request.JsonBodyRequest
import nl.galtatia.iddoc.connector.http.request.MimeRequestBody
import nl.galtatia.iddoc.connector.http.response.BinaryResponse
import nl.galtatia.iddoc.connector.http.response.HttpResponse
import nl.galtatia.iddoc.connector.http.response.TextResponse
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.model.API
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.api.APICall
import nl.galtatia.mrtd.model.api.Metadata
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import strings.StringDecoder
import java.io.IOException
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.security.cert.Certificate

/**
 * The configuration supplies the base URL that every request path is resolved against. When
 * transportCertificate is non-null, each body built by the three fetch methods is passed through
 * RequestEncryptor before sending. The class and createRequest are open, so a subclass can change
 * how requests are built.
 */
open class ReadIdConnector(
    private val connectorConfiguration: ConnectorConfiguration,
    private val transportCertificate: Certificate? = null
) {
    /**
     * Posts one log message with a bearer header built from the JWT. Any exception while building
     * or executing the request is caught and written to the Android log, so the caller gets
     * neither a result nor a failure.
     */
    fun sendLog(jwtToken: String, logMessage: LogMessage) {
        try {
            val request = createRequest(
                StringDecoder.decode(19370),
                AnalyticsEventRequest(logMessage),
                StringDecoder.decode(19371)
            )
            request.addHeader(StringDecoder.decode(19372), request.createBearerValue(jwtToken))
            // Nothing is attached to the returned result, so only exceptions thrown synchronously
            // reach the catch below.
            request.execute()
        } catch (e: Exception) {
            Log.e(StringDecoder.decode(19373), StringDecoder.decode(19374), e)
        }
    }

    // The cache map lives in the session's internal state under the given key.
    @Suppress("UNCHECKED_CAST")
    private fun <K : Any, V> getCacheMap(
        readIDSession: ReadIDSession,
        cacheKey: String
    ): HashMap<K, V> {
        // Anything stored under cacheKey that is not a HashMap, including an absent entry, is
        // treated as no cache and is replaced.
        val internalState = ReadIDSessionInternalStateProxy.getInternalState(readIDSession, cacheKey)
        // Generic types are erased, so only the HashMap class is checked here; K and V come from
        // the caller, and a mismatch with an earlier caller's types would surface later as a
        // ClassCastException where a value is used.
        if (internalState is HashMap<*, *>) {
            return internalState as HashMap<K, V>
        }

        // The empty map is stored in the session before it is returned, so puts through the
        // returned reference are seen by later lookups under the same cacheKey.
        return HashMap<K, V>().also { hashMap: HashMap<K, V> ->
            ReadIDSessionInternalStateProxy.setInternalState(readIDSession, cacheKey, hashMap)
        }
    }

    /**
     * Tells a key stored with a null value apart from an absent key, which getCached cannot do.
     * submitNfcLocation relies on this because a cached null location is a valid answer.
     */
    private fun <K : Any> containsCached(
        readIDSession: ReadIDSession,
        cacheKey: String,
        queryKey: K
    ): Boolean {
        val cacheMap: Map<K, Any> = getCacheMap(readIDSession, cacheKey)
        return cacheMap.containsKey(queryKey)
    }

    /**
     * Returns null both when queryKey is absent and when it was stored with null. HashMap lookup
     * uses the key's equals and hashCode, so whether a new request object hits an earlier entry
     * depends on how its type defines them.
     */
    private fun <K : Any, V> getCached(
        readIDSession: ReadIDSession,
        cacheKey: String,
        queryKey: K
    ): V? {
        val cacheMap = getCacheMap<K, V>(readIDSession, cacheKey)
        return cacheMap[queryKey]
    }

    /**
     * Accepts a null value, which is how the NFC not-found result is recorded; an existing entry
     * for queryKey is overwritten.
     */
    private fun <K : Any, V> putCached(
        readIDSession: ReadIDSession,
        cacheKey: String,
        queryKey: K,
        value: V?
    ) {
        val cacheMap = getCacheMap<K, V?>(readIDSession, cacheKey)
        cacheMap[queryKey] = value
    }

    /**
     * Get the NFC location for the device. The result is cached in the session, so a later call
     * with the same request returns the cached location without a network call. If nothing is
     * cached and the session is no longer uncommitted, the error callback is called.
     *
     * @param readIDSession   Session in which the fetch is performed and to which the result will
     * be cached.
     * @param jwtToken        JWT for authentication
     * @param request         Parameters to send to the API
     * @param successHandler  Success callback
     * @param errorHandler    Error callback
     */
    fun submitNfcLocation(
        readIDSession: ClientServerReadIDSession,
        jwtToken: String,
        request: DeviceInfo2,
        successHandler: SuccessHandler<Int?>,
        errorHandler: ErrorHandler
    ) {
        // The hit test uses containsCached rather than a null check, so a cached null (no
        // location) is delivered to successHandler without another request.
        val cacheKey = StringDecoder.decode(19380)
        if (containsCached(readIDSession, cacheKey, request)) {
            val nfcLocation = getCached<DeviceInfo2, Int?>(readIDSession, cacheKey, request)
            successHandler.onSuccess(nfcLocation)
        } else if (isCommitted(readIDSession)) {
            errorHandler.onError(IllegalStateException(StringDecoder.decode(19381)))
        } else {
            // Exceptions thrown synchronously while serialising, encrypting or building the
            // request go to errorHandler here; failures during asynchronous execution arrive
            // through onNfcLocationError instead.
            try {
                val deviceNFCLocationRequestPart: MimeRequestBody = JsonBodyRequest(request)
                // With a transport certificate, the JSON part is replaced by its encrypted form;
                // without one, it is sent unchanged.
                val encryptedRequestPart = if (transportCertificate != null) {
                    RequestEncryptor.encryptRequestPart(
                        deviceNFCLocationRequestPart,
                        transportCertificate
                    )
                } else {
                    deviceNFCLocationRequestPart
                }

                executeNfcLocation(
                    encryptedRequestPart,
                    jwtToken,
                    readIDSession,
                    successHandler,
                    errorHandler,
                    request
                )
            } catch (e: Exception) {
                errorHandler.onError(e)
            }
        }
    }

    @Throws(IOException::class)
    private fun executeNfcLocation(
        deviceNFCLocationRequestPart: MimeRequestBody,
        jwtToken: String,
        readIDSession: ClientServerReadIDSession,
        successHandler: SuccessHandler<Int?>,
        errorHandler: ErrorHandler,
        request: DeviceInfo2
    ) {
        // May throw IOException, which propagates to the catch in submitNfcLocation and is
        // reported through errorHandler.
        val httpRequest =
            createRequest(
                StringDecoder.decode(19322),
                deviceNFCLocationRequestPart,
                StringDecoder.decode(19323)
            )
        val bearer2 = httpRequest.createBearerValue(jwtToken)
        httpRequest.addHeader(StringDecoder.decode(19324), bearer2)
        // Taken after the request is set up and just before execute, so the duration written by
        // the response handler covers execution and waiting rather than request construction.
        val startTime = System.currentTimeMillis()

        // andThen takes the response handler first and the error handler second. Both receive this
        // connector and the original request, so the result can be cached under that request.
        httpRequest.execute()
            .andThen({ response ->
                onNfcLocationResponse(
                    this,
                    readIDSession,
                    startTime,
                    request,
                    successHandler,
                    errorHandler,
                    response
                )
            }) { error ->
                onNfcLocationError(this, readIDSession, request, successHandler, errorHandler, error)
            }
    }

    /**
     * Fetch the document info bytes for the given request. A non-null result that is cached in
     * the session is returned without a network call; otherwise, after a commit of the session,
     * the error callback is called.
     *
     * @param readIDSession   Session in which the fetch is performed and to which the result will
     * be cached
     * @param jwtToken        JWT for authentication
     * @param request         Parameters to send to the API
     * @param successHandler  Success callback
     * @param errorHandler    Error callback
     */
    fun fetchDocumentInfo(
        readIDSession: ClientServerReadIDSession,
        jwtToken: String,
        request: DocumentAccessKey,
        successHandler: SuccessHandler<ByteArray?>,
        errorHandler: ErrorHandler
    ) {
        val cacheKey = StringDecoder.decode(19397)
        // Here a null from getCached counts as a miss, so unlike the NFC location there is no
        // cached negative answer and every miss goes to the network.
        val bytes = getCached<DocumentAccessKey, ByteArray>(readIDSession, cacheKey, request)
        if (bytes != null) {
            successHandler.onSuccess(bytes)
        } else if (isCommitted(readIDSession)) {
            // With no cached bytes and a session past UNCOMMITTED, the caller gets an
            // IllegalStateException and no request is sent.
            errorHandler.onError(IllegalStateException(StringDecoder.decode(19398)))
        } else {
            try {
                val documentRequestPart: MimeRequestBody = JsonBodyRequest(request)
                val encryptedRequestPart = if (transportCertificate != null) {
                    RequestEncryptor.encryptRequestPart(
                        documentRequestPart,
                        transportCertificate
                    )
                } else {
                    documentRequestPart
                }

                val httpRequest =
                    createRequest(
                        StringDecoder.decode(19399),
                        encryptedRequestPart,
                        StringDecoder.decode(19400)
                    )
                // Overrides the timeouts for this call only. If the call then fails with a
                // SocketTimeoutException, onDocumentInfoError marks the document info entry in the
                // metadata as timed out.
                httpRequest.setCustomTimeout(500, 1500)
                val bearer2 = httpRequest.createBearerValue(jwtToken)
                httpRequest.addHeader(StringDecoder.decode(19401), bearer2)

                // Start time is captured just before execute, so onDocumentInfoResponse can write
                // the elapsed milliseconds into the metadata.
                val startTime = System.currentTimeMillis()
                httpRequest.execute()
                    .andThen({ response ->
                        onDocumentInfoResponse(
                            this,
                            readIDSession,
                            startTime,
                            request,
                            successHandler,
                            errorHandler,
                            response
                        )
                    }) { error ->
                        onDocumentInfoError(this, readIDSession, errorHandler, error)
                    }
            } catch (e: Exception) {
                errorHandler.onError(e)
            }
        }
    }

    /**
     * Fetch the info bytes for the given request. A non-null result that is cached in the
     * session is returned without a network call; otherwise, after a commit of the session, the
     * error callback is called. The call is recorded in the document info metadata.
     *
     * @param readIDSession   Session in which the fetch is performed and to which the result will
     * be cached
     * @param jwtToken        JWT for authentication
     * @param request         Parameters to send to the API
     * @param successHandler  Success callback
     * @param errorHandler    Error callback
     */
    fun fetchDeviceInfo(
        readIDSession: ClientServerReadIDSession,
        jwtToken: String,
        request: DocumentInfo2,
        successHandler: SuccessHandler<ByteArray?>,
        errorHandler: ErrorHandler
    ) {
        val cacheKey = StringDecoder.decode(19387)
        // The same cache pattern as fetchDocumentInfo, but under its own cache key and keyed by a
        // DocumentInfo2 request.
        val bytes = getCached<DocumentInfo2, ByteArray>(readIDSession, cacheKey, request)
        if (bytes != null) {
            successHandler.onSuccess(bytes)
        } else if (isCommitted(readIDSession)) {
            errorHandler.onError(IllegalStateException(StringDecoder.decode(19388)))
        } else {
            try {
                val deviceRequestPart: MimeRequestBody = JsonBodyRequest(request)
                val encryptedRequestPart = if (transportCertificate != null) {
                    RequestEncryptor.encryptRequestPart(
                        deviceRequestPart,
                        transportCertificate
                    )
                } else {
                    deviceRequestPart
                }

                val httpRequest =
                    createRequest(
                        StringDecoder.decode(19389),
                        encryptedRequestPart,
                        StringDecoder.decode(19390)
                    )
                // The same per-call timeout override as in fetchDocumentInfo.
                httpRequest.setCustomTimeout(500, 1500)
                val bearer2 = httpRequest.createBearerValue(jwtToken)
                httpRequest.addHeader(StringDecoder.decode(19391), bearer2)

                val startTime = System.currentTimeMillis()
                // Both outcomes are recorded in the document info APICall, the same metadata entry
                // fetchDocumentInfo writes to, so whichever call finishes last decides the stored
                // duration and timeout flag.
                httpRequest.execute()
                    .andThen({ response ->
                        onDeviceInfoResponse(
                            this,
                            readIDSession,
                            startTime,
                            request,
                            successHandler,
                            errorHandler,
                            response
                        )
                    }) { error ->
                        onDocumentInfoFailure(this, readIDSession, errorHandler, error)
                    }
            } catch (e: Exception) {
                errorHandler.onError(e)
            }
        }
    }

    /**
     * Resolves path against the base URL using java.net.URL rules. A path starting with a slash
     * replaces the base's whole path, and a relative one replaces only its last segment: with a
     * base path of /api/, the path v1/x gives /api/v1/x, while /v1/x gives /v1/x. If resolution
     * throws MalformedURLException, the error is logged and the request goes to the unmodified
     * base URL.
     */
    @Throws(IOException::class)
    protected open fun createRequest(
        path: String,
        postData: MimeRequestBody?,
        responseContentType: String
    ): HttpRequest {
        var url = connectorConfiguration.baseURL
        try {
            url = URL(url, path)
        } catch (e: MalformedURLException) {
            Log.e(StringDecoder.decode(19366), StringDecoder.decode(19367), e)
        }
        // The response content type is passed as a one-element array, so each request names
        // exactly one acceptable type.
        return HttpRequest(url, connectorConfiguration, postData, arrayOf(responseContentType))
    }

    /**
     * Creates and stores an API object on first use, so the metadata helpers below never work on a
     * null api.
     */
    private fun ClientServerReadIDSession.ensureApi(): API {
        var api = this.api
        if (api == null) {
            api = API()
            this.api = api
        }
        return api
    }

    /**
     * Calls ensureApi twice; the second call returns the instance stored by the first, so the new
     * Metadata is attached to that same API.
     */
    private fun ClientServerReadIDSession.ensureMetadata(): Metadata {
        var metadata = ensureApi().getMetadata()
        if (metadata == null) {
            metadata = Metadata()
            ensureApi().setMetadata(metadata)
        }
        return metadata
    }

    /**
     * Creates the document info entry lazily, so response and error handlers can set duration and
     * timeout without null checks; repeated calls within one session return the same entry.
     */
    private fun documentInfoCall(readIDSession: ClientServerReadIDSession): APICall {
        var getDocumentInfo = readIDSession.ensureMetadata().getGetDocumentInfo()
        if (getDocumentInfo == null) {
            getDocumentInfo = APICall()
            readIDSession.ensureMetadata().setGetDocumentInfo(getDocumentInfo)
        }
        return getDocumentInfo
    }

    /**
     * The same lazy pattern for the device info entry, which only the NFC location handlers write
     * to.
     */
    private fun deviceInfoCall(readIDSession: ClientServerReadIDSession): APICall {
        var getDeviceInfo = readIDSession.ensureMetadata().getGetDeviceInfo()
        if (getDeviceInfo == null) {
            getDeviceInfo = APICall()
            readIDSession.ensureMetadata().setGetDeviceInfo(getDeviceInfo)
        }
        return getDeviceInfo
    }

    /**
     * Any status other than UNCOMMITTED counts as committed and blocks new network fetches, while
     * cached results are still served.
     */
    private fun isCommitted(readIDSession: ClientServerReadIDSession): Boolean {
        return readIDSession.commitStatus != Committable.CommitStatus.UNCOMMITTED
    }

    companion object {
        /**
         * The companion callbacks take the connector explicitly because they are not instance
         * methods and reach its private cache and metadata helpers through it.
         */
        private fun onNfcLocationResponse(
            connector: ReadIdConnector,
            readIDSession: ClientServerReadIDSession,
            startTime: Long,
            request: DeviceInfo2,
            successHandler: SuccessHandler<Int?>,
            errorHandler: ErrorHandler,
            response: HttpResponse
        ) {
            // Duration and the false timeout flag are written before the body is checked, so a
            // parse failure still records the call as completed.
            val nfcLocationCall = connector.deviceInfoCall(readIDSession)
            nfcLocationCall.duration = System.currentTimeMillis() - startTime
            nfcLocationCall.setTimeout(false)
            if (response is TextResponse) {
                val responseContent = response.text
                try {
                    // The whole text must be a decimal integer: "3" caches and returns 3, while "3
                    // " with a trailing space throws NumberFormatException and nothing is cached.
                    val nfcLocation = responseContent.toInt()
                    connector.putCached(
                        readIDSession,
                        StringDecoder.decode(19330),
                        request,
                        nfcLocation
                    )
                    successHandler.onSuccess(nfcLocation)
                } catch (nfe: NumberFormatException) {
                    errorHandler.onError(IllegalStateException(StringDecoder.decode(19331)))
                }
            } else {
                // Any non-text response type is an error and leaves the cache untouched.
                errorHandler.onError(IllegalStateException(StringDecoder.decode(19332)))
            }
        }

        private fun onNfcLocationError(
            connector: ReadIdConnector,
            readIDSession: ClientServerReadIDSession,
            request: DeviceInfo2,
            successHandler: SuccessHandler<Int?>,
            errorHandler: ErrorHandler,
            error: Throwable?
        ) {
            // A socket timeout sets the flag that the success path sets to false; no duration is
            // written on this path.
            if (error is SocketTimeoutException) {
                connector.deviceInfoCall(readIDSession).setTimeout(true)
            }
            if (error is HttpException && error.responseCode == 404) {
                // A 404 counts as a successful lookup without a location; null is cached.
                connector.putCached(readIDSession, StringDecoder.decode(19352), request, null)
                successHandler.onSuccess(null)
            } else {
                // Every other error, including timeouts and non-404 HTTP errors, is passed on
                // unchanged with nothing cached, so a later call with the same request tries the
                // network again while the session is uncommitted.
                errorHandler.onError(error)
            }
        }

        /**
         * Handles responses to fetchDeviceInfo. Only a BinaryResponse is accepted; its bytes are
         * cached under the request and then delivered.
         */
        private fun onDeviceInfoResponse(
            connector: ReadIdConnector,
            readIDSession: ClientServerReadIDSession,
            startTime: Long,
            request: DocumentInfo2,
            successHandler: SuccessHandler<ByteArray?>,
            errorHandler: ErrorHandler,
            response: HttpResponse
        ) {
            val documentInfoCall: APICall = connector.documentInfoCall(readIDSession)
            documentInfoCall.duration = System.currentTimeMillis() - startTime
            documentInfoCall.setTimeout(false)
            if (response is BinaryResponse) {
                val documentInfo = response.content
                connector.putCached(
                    readIDSession,
                    StringDecoder.decode(19338),
                    request,
                    documentInfo
                )
                successHandler.onSuccess(documentInfo)
            } else {
                // A non-binary response caches nothing, so the next call with the same request
                // fetches again.
                errorHandler.onError(IllegalStateException(StringDecoder.decode(19339)))
            }
        }

        /**
         * Handles responses to fetchDocumentInfo, with the same timing, caching and type check as
         * onDeviceInfoResponse but keyed by the access key.
         */
        private fun onDocumentInfoResponse(
            connector: ReadIdConnector,
            readIDSession: ClientServerReadIDSession,
            startTime: Long,
            request: DocumentAccessKey,
            successHandler: SuccessHandler<ByteArray?>,
            errorHandler: ErrorHandler,
            response: HttpResponse
        ) {
            val documentInfoCall: APICall = connector.documentInfoCall(readIDSession)
            documentInfoCall.duration = System.currentTimeMillis() - startTime
            documentInfoCall.setTimeout(false)
            if (response is BinaryResponse) {
                val documentInfo = response.content
                connector.putCached(
                    readIDSession,
                    StringDecoder.decode(19345),
                    request,
                    documentInfo
                )
                successHandler.onSuccess(documentInfo)
            } else {
                errorHandler.onError(IllegalStateException(StringDecoder.decode(19346)))
            }
        }

        /**
         * Error path for fetchDeviceInfo. Unlike the NFC path there is no not-found case, so every
         * error, a 404 included, reaches errorHandler and nothing is cached.
         */
        private fun onDocumentInfoFailure(
            connector: ReadIdConnector,
            readIDSession: ClientServerReadIDSession,
            errorHandler: ErrorHandler,
            error: Throwable?
        ) {
            if (error is SocketTimeoutException) {
                connector.documentInfoCall(readIDSession).setTimeout(true)
            }
            errorHandler.onError(error)
        }

        /**
         * Error path for fetchDocumentInfo; it has the same body as onDocumentInfoFailure and
         * writes to the same metadata entry.
         */
        private fun onDocumentInfoError(
            connector: ReadIdConnector,
            readIDSession: ClientServerReadIDSession,
            errorHandler: ErrorHandler,
            error: Throwable?
        ) {
            if (error is SocketTimeoutException) {
                connector.documentInfoCall(readIDSession).setTimeout(true)
            }
            errorHandler.onError(error)
        }
    }
}
