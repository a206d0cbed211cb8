/*
 * Builds and runs one HTTPS request for the connector. The constructor opens the connection and
 * sets its method, timeouts and headers from the configuration. execute() then runs RequestCall on
 * a shared cached thread pool, which writes any body and turns the reply into an HttpResponse or
 * an HttpException. The companion object holds state that every new request reads: the TLS socket
 * factory, which setupPinning can replace with one that trusts only the given certificates, and
 * the thread pool. It also installs a default CookieManager and offers a check of an OAuth token's
 * expiry.
 */
package nl.galtatia.iddoc.connector.http

import android.content.Context
import android.util.Base64
import android.util.Log
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.http.request.MimeRequestBody
import nl.galtatia.iddoc.connector.http.response.HttpResponse
import nl.galtatia.iddoc.connector.http.util.CallbackFutureTask
import strings.StringDecoder
import strings.StringDecoder.getString
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import org.json.JSONException
import org.json.JSONObject

/**
 * postData decides the request method and whether a body is written; acceptedContentTypes, when
 * given, replaces the default value of one header.
 */
@Suppress("SpellCheckingInspection")
class HttpRequest @JvmOverloads @Throws(IOException::class) constructor(requestURL: URL, config: ConnectorConfiguration, private val postData: MimeRequestBody? = null, acceptedContentTypes: Array<String>? = null) {
    // exactly 1 get or post!

    private val httpURLConnection: HttpURLConnection

    /**
     * Runs the exchange once on a pool thread; the finally block disconnects whatever the outcome,
     * so the connection is not left open after a failure.
     */
    private inner class RequestCall : Callable<HttpResponse> {

        @Throws(IOException::class)
        override fun call() = try {
            if (postData != null) {
                // doOutput must be set before outputStream is requested; use closes the stream
                // after the body is written and before responseCode is read.
                httpURLConnection.doOutput = true
                BufferedOutputStream(httpURLConnection.outputStream).use { out -> postData.writeTo(out) }
            }
            val responseCode = httpURLConnection.responseCode
            // Only 200 and 201 count as success; for example 204 or 302 ends in HttpException
            // carrying the code and the server's message.
            if (responseCode == 200 || responseCode == 201) {
                HttpResponse.create(httpURLConnection.headerFields, BufferedInputStream(httpURLConnection.inputStream))
            } else throw HttpException(responseCode, httpURLConnection.responseMessage)
        } finally {
            httpURLConnection.disconnect()
        }
    }

    /**
     * Overrides the 10000 ms connect and 30000 ms read defaults; values are in milliseconds and
     * must be set before execute starts the connection.
     */
    internal fun setCustomTimeout(connectTimeout: Int, readTimeout: Int) {
        httpURLConnection.connectTimeout = connectTimeout
        httpURLConnection.readTimeout = readTimeout
    }

    /**
     * addRequestProperty appends instead of replacing, so a key already set in init gets a second
     * value; call it before execute.
     */
    internal fun addHeader(field: String, value: String) = httpURLConnection.addRequestProperty(field, value)

    /**
     * Executes the request asynchronously on the shared thread pool.
     * @return task that completes with the response of the request.
     */
    internal fun execute(): CallbackFutureTask<HttpResponse> = CallbackFutureTask(RequestCall()).apply {
        threadPool.execute(this)
    }

    init {
        val urlConnection = requestURL.openConnection()
        // Only HTTPS connections are accepted; anything else fails with IllegalArgumentException,
        // so every request goes through the companion's socket factory.
        require(urlConnection is HttpsURLConnection) { getString(7180) }
        // Read at construction, so a later setupPinning affects only requests built after it.
        urlConnection.sslSocketFactory = socketFactory
        httpURLConnection = urlConnection as HttpURLConnection
        // standard timeouts
        httpURLConnection.connectTimeout = 10000
        httpURLConnection.readTimeout = 30000
        // choose get or post
        if (postData != null) {
            httpURLConnection.requestMethod = getString(7166)
        } else {
            httpURLConnection.requestMethod = getString(7167)
        }
        // header setup
        config.customHeaders.forEach { header -> httpURLConnection.setRequestProperty(header.key, header.value) }

        // setRequestProperty overwrites an earlier value for the same key, and headers go in this
        // order: custom headers, the auth header, the fixed headers, then postData's headers. A
        // later step therefore wins; for example, a custom header using the auth key is replaced
        // by the auth value.
        when(config.authMethod) {
            ConnectorConfiguration.AuthMethod.READY_TOKEN -> {
                httpURLConnection.setRequestProperty(getString(7172), config.readyToken)
            }
            ConnectorConfiguration.AuthMethod.ACCESSKEY -> {
                httpURLConnection.setRequestProperty(getString(7171), config.accessKey)
            }
            ConnectorConfiguration.AuthMethod.BASIC -> {
                val (user, password) = config.getBasicAuthCredentials()
                // For user u and password p this gives "u:p", which Base64 without line breaks
                // turns into "dTpw", sent after the Basic prefix.
                val up = "$user:$password".toByteArray()
                val upBase64 = Base64.encodeToString(up, Base64.NO_WRAP)
                httpURLConnection.setRequestProperty(getString(7168), "Basic $upBase64")
            }
            ConnectorConfiguration.AuthMethod.OAUTH -> {
                // OAUTH requires oAuthToken to be set, and a null token throws
                // NullPointerException here; its expiry is not checked at this point.
                val token = config.oAuthToken!!
                httpURLConnection.setRequestProperty(getString(7168), createBearerValue(token))
            }
            else -> {
                // Any other auth method aborts construction with IOException.
                throw IOException(getString(7169))
            }
        }

        // Without a list a fixed default value is sent; with types a and b, the header holds a and
        // b joined by the decoded separator.
        if (acceptedContentTypes == null) {
            httpURLConnection.setRequestProperty(getString(7173), getString(7174))
        } else {
            httpURLConnection.setRequestProperty(getString(7173), acceptedContentTypes.joinToString(getString(7175)))
        }
        httpURLConnection.setRequestProperty(getString(7176), getString(7177))
        httpURLConnection.setRequestProperty(getString(7178), getString(7179))
        // The body's own headers go last, so they override any earlier header with the same key.
        postData?.headers?.forEach { (key, value) ->
            httpURLConnection.setRequestProperty(key, value)
        }
    }

    /**
     * Prefixes the token with a decoded constant; the OAUTH branch above uses this to build its
     * header value.
     */
    internal fun createBearerValue(token: String) = getString(7182) + token

    companion object {

        /**
         * Shared by all requests and replaced by setupPinning; it stays null if the default
         * TlsSocketFactory cannot be built.
         */
        private var socketFactory: SSLSocketFactory?
        private val threadPool: ExecutorService

        init {
            StringDecoder.setup(HttpRequest::class.java, 175)

            val staticLogTag = getString(7157)
            val staticLogError = getString(7156)
            // A failure to build the default factory is logged, not thrown, so class
            // initialisation still completes with socketFactory null.
            socketFactory = try {
                TlsSocketFactory()
            } catch (e: KeyManagementException) {
                Log.e(staticLogTag, staticLogError, e)
                null
            } catch (e: NoSuchAlgorithmException) {
                Log.e(staticLogTag, staticLogError, e)
                null
            }
            // A cached pool creates threads as needed and reuses idle ones, so concurrent requests
            // do not queue behind each other.
            threadPool = Executors.newCachedThreadPool()

            // Installs a process-wide cookie store, so cookies received by one request are sent on
            // later ones that use the default handler.
            CookieManager().let { cookieManager -> CookieHandler.setDefault(cookieManager) }
        }

        @Suppress("unused")
        @JvmStatic
        @Throws(CertificateException::class)
        fun setupPinning(context: Context, certificates: Int) {
            // certificates is a raw resource id, opened as a stream and parsed by the InputStream
            // overload.
            setupPinning(context.resources.openRawResource(certificates))
        }

        @Suppress("unused")
        @JvmStatic
        @Throws(CertificateException::class)
        fun setupPinning(certificates: String) {
            // Kotlin's toByteArray encodes the text as UTF-8 before it is parsed.
            setupPinning(ByteArrayInputStream(certificates.toByteArray()))
        }

        /**
         * Parses every certificate in the stream and stores them in a new empty key store. A trust
         * manager factory is built from that store, then an SSL context using a decoded protocol
         * name, and finally socketFactory is swapped so later requests trust only these
         * certificates. Each failing step is rethrown as CertificateException with its cause; a
         * failed close of the stream is only logged.
         */
        @JvmStatic
        @Throws(CertificateException::class)
        fun setupPinning(certificatesInput: InputStream) {
            val logTag = getString(28036)
            val certificateList = CertificateFactory.getInstance(getString(28038)).generateCertificates(certificatesInput)
            try { certificatesInput.close() } catch (e: IOException) {
                Log.w(logTag, getString(28039), e)
            }
            // An empty stream is rejected, since the key store would then hold no trusted
            // certificate.
            if (certificateList.isEmpty()) {
                throw CertificateException(getString(28052))
            }
            val keyStoreType = KeyStore.getDefaultType()
            val keyStore = try {
                KeyStore.getInstance(keyStoreType)
            } catch (e: KeyStoreException) {
                Log.wtf(logTag, getString(28050), e)
                throw CertificateException(getString(28051), e)
            }
            try {
                // Loading with null creates an empty store; setCertificateEntry throws
                // KeyStoreException on a store that was never loaded.
                keyStore.load(null, null) // be explicit
            } catch (e: NoSuchAlgorithmException) {
                Log.wtf(logTag, getString(28035), e)
                throw CertificateException(getString(28034), e)
            } catch (e: IOException) {
                Log.wtf(logTag, getString(28035), e)
                throw CertificateException(getString(28034), e)
            }
            // Aliases are a decoded prefix plus the index, so three certificates get prefix0,
            // prefix1 and prefix2, and no entry replaces another.
            certificateList.forEachIndexed { index, certificate ->
                try {
                    keyStore.setCertificateEntry(getString(28042) + index, certificate)
                } catch (e: KeyStoreException) {
                    Log.wtf(logTag, getString(28035), e)
                    throw CertificateException(getString(28034), e)
                }
            }
            val trustManagerFactoryType = TrustManagerFactory.getDefaultAlgorithm()
            val trustManagerFactory = try {
                TrustManagerFactory.getInstance(trustManagerFactoryType)
            } catch (e: NoSuchAlgorithmException) {
                Log.wtf(logTag, getString(28048), e)
                throw CertificateException(getString(28049), e)
            }
            try {
                trustManagerFactory.init(keyStore);
            } catch (e: KeyStoreException) {
                Log.e(logTag, getString(28047), e)
                throw CertificateException(getString(28047), e)
            }
            val context = try {
                SSLContext.getInstance(getString(28043))
            } catch (e: NoSuchAlgorithmException) {
                Log.e(logTag, getString(28046), e)
                throw CertificateException(getString(28046), e)
            }
            try {
                // Null key managers mean no client certificate is offered; a null SecureRandom
                // selects the default source.
                context.init(null, trustManagerFactory.trustManagers, null)
            } catch (e: KeyManagementException) {
                Log.e(logTag, getString(28045), e)
                throw CertificateException(getString(28045), e)
            }
            // Assigned only after every step has succeeded, so any failure keeps the previous
            // factory.
            socketFactory = TlsSocketFactory(context)
        }

        @Suppress("unused")
        @JvmStatic
        internal fun validOAuthToken(oAuthToken: String?): Boolean {
            val logTag = getString(28055)
            val valid: Boolean
            val tokenParts: Array<String> = oAuthToken?.split(getString(28056))?.toTypedArray() ?: return false
            if (tokenParts.size != 3) return false
            val decodedJSON = try {
                val decodedToken = Base64.decode(tokenParts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
                JSONObject(String(decodedToken, StandardCharsets.UTF_8))
            } catch (e: IllegalArgumentException) {
                Log.w(logTag, getString(28065), e)
                return false
            } catch (e: JSONException) {
                Log.w(logTag, getString(28064), e)
                return false
            }
            if (decodedJSON.has(getString(28060))) {
                val expiration: Long
                try {
                    expiration = decodedJSON.getLong(getString(28060))
                } catch (e: JSONException) {
                    Log.w(logTag, getString(28063), e)
                    return false
                }
                // Compared in seconds: an expiry of 1000 with a clock of 1000500 ms gives 1000 >=
                // 1000, which is still valid; at 1001000 ms the token is no longer valid.
                valid = expiration >= System.currentTimeMillis() / 1000
                if (!valid) {
                    Log.i(logTag, getString(28062))
                }
            } else {
                Log.w(logTag, getString(28061))
                return false
            }
            return valid
        }
    }
}
