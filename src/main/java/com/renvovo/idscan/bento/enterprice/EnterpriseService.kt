/*
 * Wraps a Retrofit client for the enterprise REST server. It logs in with username and password
 * when no token is held, then submits documents, liveness results, data checks and NFC skips, and
 * fetches journeys, journey definitions and the server version. Every request is enqueued
 * asynchronously and reports back through a listener, either the one passed in or one stored in a
 * field that the callback reads when it fires. The credentials field is shared state: methods may
 * replace it with credentials passed to them, and each login stores the returned token on it so
 * later calls skip the login. The API client is built only from a base URL, so network methods
 * need a service constructed with one.
 */
package com.renvovo.idscan.bento.enterprice

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log

import com.renvovo.idscan.bento.enterprice.data.Certificate
import com.renvovo.idscan.bento.enterprice.data.RequestDataChecks
import com.renvovo.idscan.bento.enterprice.data.SkipNfc
import com.renvovo.idscan.bento.enterprice.data.liveness.RequestPassiveLiveness
import com.renvovo.idscan.bento.enterprice.data.liveness.ResponsePassiveLiveness
import com.renvovo.idscan.bento.enterprice.journey.Action
import com.renvovo.idscan.bento.enterprice.listeners.EnterpriseServiceListener
import com.renvovo.idscan.bento.enterprice.listeners.OnGetJourneyListener
import com.renvovo.idscan.bento.enterprice.listeners.OnJourneyDefinitionCallback
import com.renvovo.idscan.bento.enterprice.listeners.OnServerVersionCallback
import com.renvovo.idscan.bento.enterprice.metadata.MetadataManager
import com.renvovo.idscan.bento.enterprice.response.ResponseJourney
import com.renvovo.idscan.bento.enterprice.response.data.JourneyDefinition
import com.renvovo.idscan.bento.enterprice.response.data.ResponseVersionInfo
import com.renvovo.idscan.bento.enterprice.utils.ActionDetailMapper
import com.renvovo.idscan.bento.enterprice.utils.CertificateChecker
import com.renvovo.idscan.bento.enterprice.utils.encodeBitmapToBase64
import com.renvovo.idscan.bento.enterprice.utils.MetadataMapper
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.net.CookieManager
import java.net.CookiePolicy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

import strings.Q

import okhttp3.CertificatePinner
import okhttp3.JavaNetCookieJar
import okhttp3.MultipartBody
import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Bento Enterprice Services entry point
 *
 * The [EnterpriseService] communicates directly with the Enterprice REST Services.
 *
 * The server client configuration can be created through the [Builder] and a [Credentials] object
 *
 * Basic flows of the EnterpriseService :
 * - [getPossibleJourneyDefinitions]
 * - [submitDocument]
 * - [submitLiveness]
 * - [getJourney]
 */
class EnterpriseService private constructor(
        /** app context */
        val context: Context,
        /** base address for enterprice server */
        val baseUrl: String? = null,

        var credentials: Credentials? = null,
        /** read and connect timeout of the calls, in seconds */
        var timeout: Int = DEFAULT_TIMEOUT,

        var loggingEnabled: Boolean = false,
        val certificates: List<Certificate> = emptyList(),

        ) {
    /**
     * Built once by init; the OkHttp client behind it keeps the timeout and certificate pins read
     * at that moment, so later changes to timeout have no effect on it.
     */
    private lateinit var mEnterpriseAPI: EnterpriseAPI
    /**
     * Listener fields hold only the most recent caller's listener; a second call before the first
     * answers redirects both results to the newer listener, except for document uploads, which
     * keep the listener given when they started.
     */
    private lateinit var mOnGetJourneyListener: OnGetJourneyListener
    /**
     * Set by submitDocument and read by serverCallSend when it creates the send call.
     */
    private lateinit var mOnResponseUploadListener: OnDocumentSubmittedListener
    /**
     * Set at the start of getPossibleJourneyDefinitions and read inside the login and
     * journey-definition callbacks when they fire.
     */
    private lateinit var onJourneyDefinitionCallback: OnJourneyDefinitionCallback

    /**
     * [EnterpriseService] Constructor without a base URL
     *
     * @param context app context
     */
    constructor(context: Context) : this(context, null)

    // The API client is only set up when a base URL is given
    init {
        baseUrl?.let {
            // Runs during construction, so the timeout used for the client is the constructor
            // value.
            init(baseUrl, certificates)
        }
    }

    private fun init(baseUrl: String, certificateList: List<Certificate>) {
        // Accepting every cookie and keeping them in this in-memory manager means cookies set by
        // any response are sent back on later requests through this client for as long as the
        // service lives.
        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)

        // Each certificate in the processed list becomes one hostname/hash pin; OkHttp then fails
        // a connection to a pinned host when no certificate in its chain matches a pin for that
        // host, while hosts with no pin are not checked.
        val pinner = buildCertificatePinner(CertificateChecker.certificateAppender(certificateList.toMutableList()))

        val okHttpClient = OkHttpClient.Builder()
            .certificatePinner(pinner)
            .readTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .cookieJar(JavaNetCookieJar(cookieManager))
            .build()

        // Only fields marked with Gson's Expose annotation are read or written, so model fields
        // without it are skipped in both directions; lenient parsing accepts JSON that strict mode
        // rejects, and Metadata values go through MetaDataAdapter.
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Metadata::class.java, MetaDataAdapter())
            .setLenient()
            .excludeFieldsWithoutExposeAnnotation()
            .create()

        // The base URL is normalised here as well, because the constructor can receive it directly
        // and not only through Builder.baseUrl.
        val retrofit = Retrofit.Builder()
            .baseUrl(normalisedBaseURL(baseUrl))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()

        mEnterpriseAPI = retrofit.create(EnterpriseAPI::class.java)
    }

    /**
     * Adds one pin per list entry; an empty list yields a pinner that checks no host.
     */
    private fun buildCertificatePinner(list: List<Certificate>): CertificatePinner =
        CertificatePinner.Builder().apply {
            list.forEach { add(it.hostname, it.sha) }
        }.build()

    /**
     * Bridges the callback API to a Deferred: a 2xx response completes it with the body, which may
     * be null, while a non-2xx status or a transport failure completes it exceptionally, so
     * awaiting it rethrows. With null credentials it throws a RuntimeException at once instead of
     * returning a Deferred.
     */
    internal suspend fun login(): Deferred<ResponseLogin?> =
        CompletableDeferred<ResponseLogin?>().apply {
            credentials?.run {
                mEnterpriseAPI.login(username, password, area, grantType).enqueue(object : Callback<ResponseLogin> {
                    override fun onResponse(call: Call<ResponseLogin>, response: Response<ResponseLogin>) {
                        if (!response.isSuccessful) {
                            completeExceptionally(Exception(Q.a(26678) + response.code() + Q.a(26679) + response.errorBody()))
                            return
                        }
                        complete(response.body())
                    }

                    override fun onFailure(call: Call<ResponseLogin>, t: Throwable) {
                        completeExceptionally(t)
                    }
                })
            } ?: throw RuntimeException(Q.a(3489))
        }

    /**
     * Writes to logcat under TAG only when loggingEnabled is set; every log call in this class
     * goes through here.
     */
    internal fun log(message: String) {
        if (loggingEnabled) Log.d(TAG, message)
    }

    /**
     * Submits the given [RequestDocumentSend] to the server
     * @param requestDocumentSend document to be sent to the server
     * @param onResponseUploadListener callbacks for the submit
     */
    fun submitDocument(
        requestDocumentSend: RequestDocumentSend?,
        onResponseUploadListener: OnDocumentSubmittedListener?,
        ) {
        // These checks throw IllegalArgumentException before any state changes, so a rejected call
        // leaves credentials, metadata and the listener field untouched.
        requireNotNull(requestDocumentSend) { Q.a(3510) }
        requireNotNull(onResponseUploadListener) { Q.a(3509) }
        require(requestDocumentSend.inputImages.isNotEmpty()) { Q.a(3508) }

        // Credentials carried by the request replace the service-wide credentials, so later calls
        // of every other method use them too.
        requestDocumentSend.credentials?.also { credentials = it }

        // A token alone is enough; without one a login is needed, so username and password must
        // both be non-empty. Example: token null, username set, password empty fails the second
        // require; credentials null fails the first one.
        if (credentials?.token.isNullOrEmpty()) {
            require(!credentials?.username.isNullOrEmpty()) { Q.a(3506) }
            require(!credentials?.password.isNullOrEmpty()) { Q.a(3505) }
        }

        // General metadata is attached once: after it is added the manager's copy is cleared, so
        // the next submission does not carry it again. When getMetadata returns null nothing is
        // added and the copy stays for a later call.
        MetadataManager.generalMetadata?.let { customGeneralMetadata ->
            customGeneralMetadata.getMetadata()?.let { metadataList ->
                requestDocumentSend.addMetaDataList(metadataList)
                MetadataManager.generalMetadata = null
            }
        }

        // Journey metadata is not cleared here, so it is attached to every document submitted
        // while it is set, except when its step is Liveness.
        MetadataManager.mjcsMetadata?.let { customJourneyMetadata ->
            customJourneyMetadata.getMetadata()?.let { metadataList ->
                if (MetadataManager.mjcsMetadata?.step != Action.Liveness) { // liveness requires a different api request
                    requestDocumentSend.addMetaDataList(metadataList)
                }
            }
        }

        // Stored before upload because both serverCallSend and fullPipelineUpload take the
        // listener from this field.
        mOnResponseUploadListener = onResponseUploadListener

        credentials?.let {
            // constructSendRequest runs after the metadata lists were added, so the request body
            // includes them.
            upload(it, requestDocumentSend.constructSendRequest())
        } ?: throw IllegalArgumentException(Q.a(3507))
    }

    /**
     * Retrieves journey information based on the journey ID and credentials.
     * Requires [credentials] to be provided on [EnterpriseService] instance construction
     * or presented on method call if absent
     *
     * @param journeyID ID for continuous journey
     * @param credentials alternative credentials to make the call
     * @param onGetJourneyListener for signaling [ResponseJourney] through
     * [OnGetJourneyListener.onGetJourney] or failure via
     * [OnGetJourneyListener.onError]
     */
    fun getJourney(
        journeyID: String,
        credentials: Credentials? = null,
        onGetJourneyListener: OnGetJourneyListener,
        ) {
        // Passing credentials replaces the stored ones for all later calls, not just this one.
        credentials?.let { this.credentials = it }

        // Credentials with neither a full username/password pair nor a token are rejected, as is
        // an empty journey ID; with no credentials at all the call throws
        // IllegalArgumentException.
        this.credentials?.let { userCrendentials ->
            require(!isCredentialsEmpty(userCrendentials)) { Q.a(3480) }
            require(!journeyID.isEmpty()) { Q.a(3479) }

            // Stored before the request because the callbacks of both the direct and the login
            // path report to this field.
            mOnGetJourneyListener = onGetJourneyListener
            callGetJourney(journeyID, userCrendentials)
        } ?: throw IllegalArgumentException(Q.a(3481))
    }

    /**
     * Submits a [RequestLiveness] regarding a liveness capture.
     * Requires [credentials] to be provided on [EnterpriseService] instance construction
     * or presented on method call if absent
     *
     * @param results liveness capture results
     * @param isJsonRequest if the request is sent as JSON instead of a
     * [MultipartBody] petition
     * @param credentials alternative credentials to make the call
     * @param listener for signaling [ResponseUpload] through
     * [OnDocumentSubmittedListener.onDocumentUploadedResponse] or failure via
     * [OnDocumentSubmittedListener.onError]
     */
    fun submitLiveness(
        results: RequestLiveness,
        isJsonRequest: Boolean = false,
        credentials: Credentials? = null,
        listener: OnDocumentSubmittedListener,
        ) {
        // Chooses between three paths: a stored token sends the result at once, credentials
        // without a token log in first through fullLivenessPipeline, and no credentials throws.
        // The listener travels as a parameter rather than through a field.
        log(Q.a(3513))
        credentials?.let { this.credentials = it }

        this.credentials?.token?.also { token ->
            serverCallLiveness(token, results, isJsonRequest, listener)
        } ?: this.credentials?.let { userCredentials ->
                fullLivenessPipeline(results, isJsonRequest, userCredentials, listener)
            } ?: throw IllegalArgumentException(Q.a(3514))
    }

    /**
     * Submits to [EnterpriseServiceListener] a [RequestPassiveLiveness] to run a passive liveness.
     * Requires [credentials] to be provided on [EnterpriseService] instance construction
     * to succesfully run.
     *
     * @param journeyId associated to the bento journey
     * @param image of the face (picture captured by the frontal camera)
     * @param listener for signaling result through callbacks
     */
    fun submitPassiveLiveness(
        journeyId: String,
        image: Bitmap,
        listener: EnterpriseServiceListener<ResponseUpload?>,
        ) {
        log(Q.a(3518))

        // With no token a login runs first and its token is saved; with no credentials nothing
        // is sent.
        credentials?.token?.also { token ->
            val request = RequestPassiveLiveness(journeyId, encodeBitmapToBase64(image))
            // The token is passed twice, once as is and once appended to a fixed prefix, filling
            // the two token parameters the API method takes.
            mEnterpriseAPI.passiveLiveness(token, Q.a(3520) + token, request)
                .enqueue(object : Callback<ResponsePassiveLiveness> {
                    override fun onResponse(
                        call: Call<ResponsePassiveLiveness>,
                        response: Response<ResponsePassiveLiveness>,
                        ) {
                        if (response.isSuccessful) {
                            // A 2xx response with no body yields onSuccess(null); otherwise the
                            // passive-liveness body is converted to a ResponseUpload.
                            listener.onSuccess(response.body()?.toResponseUpload())
                        } else {
                            // Non-2xx responses report the HTTP code with the status message, not
                            // the error body.
                            listener.onError(response.code(), response.message())
                            log(Q.a(24999) + response.message())
                        }
                        log(Q.a(25000))
                    }

                    override fun onFailure(call: Call<ResponsePassiveLiveness>, t: Throwable) {
                        listener.onError(getErrorNumber(t), t.localizedMessage ?: Q.a(24994))
                        log(Q.a(24995) + t.localizedMessage)
                    }
                })
        } ?: credentials?.let { userCredentials ->
            mEnterpriseAPI.login(userCredentials.username, userCredentials.password, userCredentials.area,
                    userCredentials.grantType)
                .enqueue(object : Callback<ResponseLogin?> {
                    override fun onResponse(call: Call<ResponseLogin?>, response: Response<ResponseLogin?>) {
                        // Success needs both a 2xx status and a token in the body. Example: 200
                        // with a token stores it and resubmits; 200 without one calls onError(200,
                        // ...).
                        val token = response.body()?.token
                        if (response.isSuccessful && token != null) {
                            // The token goes onto the same object the credentials field holds, so
                            // the recursive call below finds it and takes the upload branch
                            // instead of logging in again.
                            userCredentials.setToken(token)
                            submitPassiveLiveness(journeyId, image, listener)
                        } else {
                            // The error body is read as text, falling back to the HTTP status
                            // message when there is none.
                            listener.onError(response.code(), response.errorBody()?.string() ?: response.message())
                        }
                    }

                    override fun onFailure(call: Call<ResponseLogin?>, t: Throwable) {
                        listener.onError(getErrorNumber(t), t.localizedMessage ?: t.toString())
                    }
                })
        }
    }

    /**
     * Allows to skip NFC-Scan input collection when users fail to do so.
     *
     * @param reason user-input for why they failed to perform the NFC scan
     * @param journeyId associated to the bento journey
     * @param listener for signaling result through callbacks
     */
    fun skipNfc(reason: String, journeyId: String, listener: EnterpriseServiceListener<Void?>) {
        log(Q.a(3496))
        // Unlike submitPassiveLiveness there is no login fallback: without a stored token the
        // method throws IllegalArgumentException before any request.
        credentials?.token?.also { token ->
            mEnterpriseAPI.skipNfc(token, Q.a(3498) + token, SkipNfc(journeyId, reason))
                .enqueue(object : Callback<Void?> {
                    override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                        if (response.isSuccessful) {
                            // The endpoint returns no body, so success is always signalled with
                            // null.
                            listener.onSuccess(null)
                        } else {
                            listener.onError(response.code(), response.message())
                            log(Q.a(7109) + response.message())
                        }
                        log(Q.a(7110))
                    }

                    override fun onFailure(call: Call<Void?>, t: Throwable) {
                        listener.onError(getErrorNumber(t), t.localizedMessage ?: Q.a(7104))
                        log(Q.a(7105) + t.localizedMessage)
                    }
                })
        } ?: throw IllegalArgumentException(Q.a(3499))
    }

    /**
     * Submits to [EnterpriseServiceListener] a [RequestDataChecks] to complete the journey.
     *
     * @param requestDataChecks contaning all available at the moment fields
     * @param listener for signaling result through callbacks
     */
    fun submitDataChecks(requestDataChecks: RequestDataChecks, listener: EnterpriseServiceListener<ResponseUpload?>) {

        log(Q.a(3502))
        // Requires a stored token with no login fallback; unlike the other calls, this endpoint
        // receives the token only once, without the prefixed form.
        credentials?.token?.also { token ->
            mEnterpriseAPI.uploadDataChecks(token, requestDataChecks)
                .enqueue(object : Callback<ResponseUpload?> {
                    override fun onResponse(call: Call<ResponseUpload?>, response: Response<ResponseUpload?>) {
                        if (response.isSuccessful) {
                            listener.onSuccess(response.body())
                        } else {
                            listener.onError(response.code(), response.message())
                            log(Q.a(4523) + response.message())
                        }
                        log(Q.a(4524))
                    }

                    override fun onFailure(call: Call<ResponseUpload?>, t: Throwable) {
                        listener.onError(getErrorNumber(t), t.localizedMessage ?: Q.a(4518))
                        log(Q.a(4519) + t.localizedMessage)
                    }
                })
        } ?: throw IllegalArgumentException(Q.a(3504))
    }

    /**
     * Gets possible journey definitions defined in the enterprice platform service
     * Requires [credentials] to be provided or presented on method call
     *
     * @param listener for signaling on success [onSuccess] or failure [onError]
     */
    fun getPossibleJourneyDefinitions(listener: OnJourneyDefinitionCallback) {
        log(Q.a(3483))
        // Stored before branching so the callbacks of both the direct and the login path report to
        // it.
        onJourneyDefinitionCallback = listener
        log(Q.a(3484))

        // A stored token goes straight to the journey list and credentials without a token log in
        // first; with null credentials neither branch runs, no exception is thrown and the
        // callback is never called.
        credentials?.token?.let {
            log(Q.a(3485))
            serverCallJourneyDefinitions(it)
        } ?: this.credentials?.let {
            log(Q.a(3486))
            fullJourneysPipeline(it)
        }
    }

    /**
     * Submits a version request to the enterprice server
     *
     * @param callback for querying the response by calling [onSuccess] or [onError]
     */
    fun serverVersion(callback: OnServerVersionCallback) {
        log(Q.a(3491))

        // No login happens here; the version endpoint is called without a token.
        mEnterpriseAPI.version().enqueue(object : Callback<ResponseVersionInfo> {
            override fun onResponse(call: Call<ResponseVersionInfo>, response: Response<ResponseVersionInfo>) {
                if (response.isSuccessful) {
                    log(Q.a(11001))
                    // A 2xx response with an empty body is reported as an error carrying that 2xx
                    // code.
                    response.body()?.let {
                        callback.onSuccess(it)
                    } ?: callback.onError(response.code(), Q.a(11002))
                } else {
                    log(Q.a(11003) + response.code())
                    callback.onError(response.code(), response.errorBody()?.string() ?: Q.a(11004))
                }
            }

            override fun onFailure(call: Call<ResponseVersionInfo>, t: Throwable) {
                log(Q.a(10997) + t.localizedMessage)
                callback.onError(getErrorNumber(t), t.localizedMessage ?: Q.a(10998))
            }
        })
    }

    private fun serverCallJourneyDefinitions(token: String) {

        log(Q.a(3461))

        mEnterpriseAPI.journeys(token, Q.a(3463) + token, Q.a(3464))
            .enqueue(object : Callback<List<JourneyDefinition>?> {
                override fun onResponse(
                    call: Call<List<JourneyDefinition>?>,
                    response: Response<List<JourneyDefinition>?>,
                    ) {
                    if (response.isSuccessful) {
                        log(Q.a(768))
                        // A 2xx with no body becomes an empty list, so onSuccess receives a
                        // non-null list on this branch.
                        onJourneyDefinitionCallback.onSuccess(response.body() ?: emptyList())
                    } else {
                        log(Q.a(769) + response.code())
                        onJourneyDefinitionCallback.onError(
                            response.code(),
                            response.errorBody()?.string() ?: Q.a(770)
                        )
                    }
                }

                override fun onFailure(call: Call<List<JourneyDefinition>?>, t: Throwable) {
                    log(Q.a(762) + t.localizedMessage)
                    onJourneyDefinitionCallback.onError(
                        getErrorNumber(t),
                        t.localizedMessage ?: Q.a(764)
                    )
                }
            })
    }

    /**
     * Logs in, saves the returned token on the service's credentials, then fetches the journey
     * definitions; every login failure reports to onJourneyDefinitionCallback.
     */
    private fun fullJourneysPipeline(credentials: Credentials) {
        // Login action
        val call = mEnterpriseAPI.login(credentials.username, credentials.password, credentials.area,
                credentials.grantType)
        // call.request() builds the request without sending it, so the URL can be logged before
        // enqueue.
        log(Q.a(3454) + call.request().url)
        call.enqueue(object : Callback<ResponseLogin?> {
            override fun onResponse(call: Call<ResponseLogin?>, response: Response<ResponseLogin?>) {
                if (response.isSuccessful) {
                    log(Q.a(29809))
                    //  Login
                    val login = response.body()
                    val token = login?.token
                    if (token != null) {
                        // Saving the token lets the next getPossibleJourneyDefinitions or other
                        // call skip the login.
                        this@EnterpriseService.credentials?.setToken(token)
                        serverCallJourneyDefinitions(token)
                    } else forwardError(onJourneyDefinitionCallback, response)
                } else forwardError(onJourneyDefinitionCallback, response)
            }

            override fun onFailure(call: Call<ResponseLogin?>, t: Throwable) {
                log(Q.a(29803) + t.localizedMessage)
                onJourneyDefinitionCallback.onError(
                    getErrorNumber(t),
                    t.localizedMessage ?: Q.a(29805)
                )
            }
        })
    }

    /**
     * Same login-then-send sequence as fullJourneysPipeline, but errors and the final result go to
     * the listener passed in rather than to a field.
     */
    private fun fullLivenessPipeline(
        results: RequestLiveness,
        isJsonRequest: Boolean,
        credentials: Credentials,
        documentListener: OnDocumentSubmittedListener,
        ) {
        // Login action
        val call = mEnterpriseAPI.login(
            credentials.username, credentials.password, credentials.area,
            credentials.grantType)
        log(Q.a(3456) + call.request().url)
        call.enqueue(object : Callback<ResponseLogin?> {
            override fun onResponse(call: Call<ResponseLogin?>, response: Response<ResponseLogin?>) {
                if (response.isSuccessful) {
                    log(Q.a(20485))
                    //  Login
                    val login = response.body()
                    val token = login?.token
                    if (token != null) {
                        this@EnterpriseService.credentials?.setToken(token)
                        // The fresh token is used directly instead of being reread from the field.
                        serverCallLiveness(token, results, isJsonRequest, documentListener)
                    } else forwardError(documentListener, response)
                } else forwardError(documentListener, response)
            }

            override fun onFailure(call: Call<ResponseLogin?>, t: Throwable) {
                log(Q.a(20481) + t.localizedMessage)
                documentListener.onError(getErrorNumber(t), t.localizedMessage ?: Q.a(20482))
            }
        })
    }

    /**
     * Turns a failed login into onError with the HTTP code and the error body text, or a fixed
     * message when no error body exists.
     */
    private fun forwardError(listener: OnDocumentSubmittedListener, response: Response<ResponseLogin?>) {
        log(Q.a(3449) + response.code())
        listener.onError(
            response.code(),
            response.errorBody()?.string() ?: Q.a(3450)
        )
    }

    /**
     * Overload for the journey-definition callback; behaves the same as the document-listener
     * version.
     */
    private fun forwardError(listener: OnJourneyDefinitionCallback, response: Response<ResponseLogin?>) {
        log(Q.a(3451) + response.code())
        listener.onError(
            response.code(),
            response.errorBody()?.string() ?: Q.a(3452)
        )
    }

    private fun serverCallLiveness(
        token: String,
        request: RequestLiveness,
        isJsonRequest: Boolean,
        documentListener: OnDocumentSubmittedListener,
        ) {
        // JSON mode sends the whole RequestLiveness as the body; otherwise each field becomes its
        // own multipart part, with a fixed fallback value when journeyId is null and an empty list
        // used when actionDetails is null.
        val call = if (isJsonRequest) {
            mEnterpriseAPI.liveness(token, Q.a(3466) + token, request)
        } else {
            mEnterpriseAPI.liveness(
                token,
                Q.a(3466) + token,
                MultipartBody.Part.createFormData(
                    Q.a(3468),
                    request.journeyId ?: Q.a(3467)
                ),
                request.finalResult,
                request.livenessFailureReasonResult,
                ActionDetailMapper.mapToParts(request.actionDetails ?: emptyList()),
                MultipartBody.Part.createFormData(
                    Q.a(3469),
                    request.placeHolder
                ),
                MetadataMapper.mapToParts(MetadataManager.livenessMetadata?.getMetadata() ?: emptyList()))
        }
        log(Q.a(3470) + call.request().url)

        call.enqueue(object : Callback<ResponseUpload?> {
            override fun onResponse(call: Call<ResponseUpload?>, response: Response<ResponseUpload?>) {
                if (response.isSuccessful) {
                    log(Q.a(36116))
                    // The body may be null on a 2xx response and is passed on as is.
                    documentListener.onDocumentUploadedResponse(response.body())
                } else {
                    log(Q.a(36117) + response.code())
                    documentListener.onError(
                        response.code(),
                        response.errorBody()?.string() ?: Q.a(36118)
                    )
                }
            }

            override fun onFailure(call: Call<ResponseUpload?>, t: Throwable) {
                log(Q.a(36112) + t.localizedMessage)
                documentListener.onError(getErrorNumber(t), t.localizedMessage ?: Q.a(36113))
            }
        })
    }

    ///////////////////////////////////////////////////////////////////////////
    // Journey sending
    ///////////////////////////////////////////////////////////////////////////

    private fun upload(credentials: Credentials, requestSend: RequestSend) {
        // With a token the document is sent at once; without one a login runs first through
        // fullPipelineUpload.
        log(Q.a(3476))
        credentials.token?.let { token ->
            serverCallSend(token, requestSend)
        } ?: fullPipelineUpload(credentials, requestSend)
    }

    private fun fullPipelineUpload(credentials: Credentials, requestSend: RequestSend) {
        // Captured now so that this upload reports to the listener it started with, even if a
        // newer submitDocument replaces the field while the login is in flight.
        val listener = mOnResponseUploadListener
        // Login action
        val call = mEnterpriseAPI.login(credentials.username, credentials.password, credentials.area,
                credentials.grantType)
        log(Q.a(3459) + call.request().url)
        call.enqueue(object : Callback<ResponseLogin?> {
            override fun onResponse(call: Call<ResponseLogin?>, response: Response<ResponseLogin?>) {
                if (response.isSuccessful) {
                    log(Q.a(16228))
                    val login = response.body()
                    val token = login?.token
                    if (token != null) {
                        this@EnterpriseService.credentials?.setToken(token)
                        log(Q.a(16229))
                        // Restored into the field because serverCallSend reads its listener from
                        // there; without this the send result would go to whichever listener a
                        // newer submitDocument left behind.
                        mOnResponseUploadListener = listener
                        serverCallSend(token, requestSend)
                    } else {
                        forwardError(listener, response)
                    }
                } else {
                    forwardError(listener, response)
                }
            }

            override fun onFailure(call: Call<ResponseLogin?>, t: Throwable) {
                log(Q.a(16222) + t.localizedMessage)
                listener.onError(
                    getErrorNumber(t),
                    t.localizedMessage ?: Q.a(16224)
                )
            }
        })
    }

    private fun serverCallSend(token: String, requestSend: RequestSend) {

        // Captured when the call is created, so replacing the field afterwards does not redirect
        // this call's result.
        val listener = mOnResponseUploadListener
        val call = mEnterpriseAPI.send(token, Q.a(3472) + token, requestSend)
        log(Q.a(3473) + call.request().url)

        call.enqueue(object : Callback<ResponseUpload?> {
            override fun onResponse(call: Call<ResponseUpload?>, response: Response<ResponseUpload?>) {
                if (response.isSuccessful) {
                    log(Q.a(11309))
                    listener.onDocumentUploadedResponse(response.body())
                } else {
                    // Only the log line includes the HTTP status message; the listener gets the
                    // code and the error body text.
                    log(Q.a(11310) + response.code() + Q.a(11311) + response.message())
                    listener.onError(
                        response.code(),
                        response.errorBody()?.string() ?: Q.a(11312)
                    )
                }
            }

            override fun onFailure(call: Call<ResponseUpload?>, t: Throwable) {
                log(Q.a(11303) + t.localizedMessage)
                listener.onError(
                    getErrorNumber(t),
                    t.localizedMessage ?: Q.a(11305)
                )
            }
        })
    }

    private fun callGetJourney(journeyGUID: String, credentials: Credentials) {
        log(Q.a(3448))
        // With a stored token the journey is fetched at once; without one a login runs first.
        credentials.token?.let { token ->
            serverGetJourney(token, journeyGUID)
        } ?: fullPipelineJourneyGet(journeyGUID, credentials)
    }

    /**
     * Its callbacks report to mOnGetJourneyListener as it stands when they fire.
     */
    private fun fullPipelineJourneyGet(journeyGUID: String, credentials: Credentials) {
        mEnterpriseAPI.login(credentials.username, credentials.password, credentials.area,
                credentials.grantType)
            .enqueue(object : Callback<ResponseLogin?> {
                override fun onResponse(call: Call<ResponseLogin?>, response: Response<ResponseLogin?>) {
                    if (response.isSuccessful) {
                        log(Q.a(25265))
                        val login = response.body()
                        val token = login?.token
                        if (token != null) {
                            // Storing the token lets later calls skip the login.
                            this@EnterpriseService.credentials?.setToken(token)
                            serverGetJourney(token, journeyGUID)
                        } else mOnGetJourneyListener.onError(
                            response.code(),
                            response.errorBody()?.string() ?: Q.a(25263)
                        )
                    } else {
                        log(Q.a(25266) + response.code())
                        mOnGetJourneyListener.onError(
                            response.code(),
                            response.errorBody()?.string() ?: Q.a(25263)
                        )
                    }
                }

                override fun onFailure(call: Call<ResponseLogin?>, t: Throwable) {
                    log(Q.a(25258) + t.localizedMessage)
                    mOnGetJourneyListener.onError(
                        getErrorNumber(t),
                        t.localizedMessage ?: Q.a(25260)
                    )
                }
            })
    }

    private fun serverGetJourney(token: String, journeyGUID: String) {

        // The journey ID is passed straight through; getJourney has already rejected an empty one.
        mEnterpriseAPI.retrieveJourney(token, Q.a(3475) + token, journeyGUID)
            .enqueue(object : Callback<ResponseJourney?> {
                override fun onResponse(call: Call<ResponseJourney?>, response: Response<ResponseJourney?>) {
                    if (response.isSuccessful) {
                        log(Q.a(5183))
                        // The body may be null on a 2xx response and is passed on as is.
                        mOnGetJourneyListener.onGetJourney(response.body())
                    } else {
                        log(Q.a(5184) + response.code())
                        // Unlike the other calls, a non-2xx response reports the HTTP status
                        // message rather than the error body.
                        mOnGetJourneyListener.onError(response.code(), response.message())
                    }
                }

                override fun onFailure(call: Call<ResponseJourney?>, t: Throwable) {
                    log(Q.a(5177) + t.localizedMessage)
                    mOnGetJourneyListener.onError(
                        getErrorNumber(t),
                        t.localizedMessage ?: Q.a(5179)
                    )
                }
            })
    }

   /**
    * Check if the credentials lack a [username] and [password] pair
    * (not initialized or empty strings) and also lack a token
    *
    * @param credentials credentials to check
    *
    * @return true if the credentials can't be used, false otherwise
    */
   fun isCredentialsEmpty(credentials: Credentials): Boolean =
      (TextUtils.isEmpty(credentials.username) || TextUtils.isEmpty(credentials.password))
        && TextUtils.isEmpty(credentials.token)

    /**
     * Builder class for [EnterpriseService]
     *
     * Pattern example:
     * ```
     * enterpriseService = EnterpriseService.Builder(context)
     *     .baseUrl(baseUrl)
     *     .token(token)
     *     .loggingEnabled(BuildConfig.DEBUG)
     *     .build()
     * ```
     */
    data class Builder(private var context: Context) {
        // Stored already normalised by baseUrl(); init normalises it again when the service is
        // built.
        private var baseUrl: String? = null
        // credentials() and token() both write this field, so whichever is called last wins:
        // token() replaces earlier credentials, and credentials() drops an earlier token.
        private var credentials: Credentials? = null
        private var timeout: Int = DEFAULT_TIMEOUT
        private var loggingEnabled = false
        private var certificates: List<Certificate> = emptyList()

        /**
         * builder for Context
         * @param context Application Context
         */
        fun context(context: Context): Builder {
            // Replaces the context given to the Builder constructor.
            this.context = context
            return this
        }

        /**
         * builder for the baseURL
         *
         * @param baseUrl for verification's server
         */
        fun baseUrl(baseUrl: String): Builder {
            // Normalised at once, so the stored value already has its trailing slash.
            this.baseUrl = normalisedBaseURL(baseUrl)
            return this
        }

        /**
         * builder for credentials. used to autologin
         *
         * @param credentials [username], [password], [area], [grantType]
         */
        fun credentials(credentials: Credentials): Builder {
            this.credentials = credentials
            return this
        }

        /**
         * builder for user token.
         *
         * @param token user login token
         */
        fun token(token: String): Builder {
            // Builds fresh credentials that hold only this token, so no username or password is
            // available for a login.
            this.credentials = Credentials().setToken(token)
            return this
        }

        /**
         * builder for timeout, in seconds
         *
         * @param timeout server timeout (in seconds)
         */
        fun timeout(timeout:Int): Builder{
            // No range check happens here: the value goes straight to OkHttp's read and connect
            // timeouts in init, where zero means no timeout and a negative value makes OkHttp
            // throw while the client is built.
            this.timeout = timeout
            return this
        }

        /**
         * builder for app logs
         *
         * @param loggingEnabled if library log is enabled logcat
         */
        fun loggingEnabled(loggingEnabled: Boolean): Builder {
            this.loggingEnabled = loggingEnabled
            return this
        }

        /**
         * builder for certificate pinning list
         *
         * @param certificates list of [Certificate] instances
         */
        fun certificates(certificates: List<Certificate>): Builder{
            this.certificates = certificates
            return this
        }

        /**
         * build an [EnterpriseService] instance
         */
        fun build(): EnterpriseService {
            // A Builder without baseUrl produces a service with no API client.
            return EnterpriseService(context, baseUrl, credentials, timeout, loggingEnabled, certificates)
        }
    }

    companion object {
        /**
         * Kotlin runs this block before TAG's initialiser, since companion members are initialised
         * in the order they appear.
         */
        init {
            Q.a(EnterpriseService::class.java, 1147)
        }

        /**
         * Tag for every log line written through log().
         */
        private val TAG = Q.a(3446)

        /**
         * Seconds, applied to both the read and the connect timeout.
         */
        const val DEFAULT_TIMEOUT = 60
        /**
         * Codes 9997 to 9999 take the place of an HTTP status in onError; they lie outside the
         * 100-599 status range, so a listener can tell a transport failure from a server reply.
         */
        const val EXCEPTION_ERROR = 9999
        const val EXCEPTION_SERVER_UNREACHABLE = 9997
        const val EXCEPTION_TIMEOUT = 9998

        /**
         * Maps a transport failure to a code: SocketTimeoutException gives 9998; a
         * SocketException, or a message starting with the checked prefix, gives 9997; anything
         * else gives 9999. Example: a refused connection raises ConnectException, a
         * SocketException subclass, so the result is 9997.
         */
        internal fun getErrorNumber(throwable: Throwable): Int =
            when {
                throwable is SocketTimeoutException -> EXCEPTION_TIMEOUT
                throwable is SocketException || throwable.message?.startsWith(Q.a(1683)) == true -> EXCEPTION_SERVER_UNREACHABLE
                else -> EXCEPTION_ERROR
            }

        /**
         * Appends a trailing slash unless the URL already ends with the suffix checked; Retrofit's
         * Builder rejects a base URL whose path does not end in a slash.
         */
        private fun normalisedBaseURL(baseURL: String) =
            if (!baseURL.endsWith(Q.a(1684))) "$baseURL/" else baseURL
    }
}
