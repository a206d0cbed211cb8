/*
 * Creates a ReadIDSession through two server calls made in a fixed order. newSession calls
 * requestConfig, which parses ChipReadOptions from the config reply and only then calls
 * requestChallenge. The challenges in that reply are stamped with a server clock offset taken from
 * the response headers. They then go to validatePinWithCertificate, which checks the transport
 * certificate against the configured pins and builds a ClientServerReadIDSession. Results and
 * errors reach the caller by posting to the main-thread handler.
 */
package nl.galtatia.iddoc.connector.model

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.Certificate
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.http.HttpRequest
import nl.galtatia.iddoc.connector.http.response.HttpResponse
import nl.galtatia.iddoc.connector.http.response.JsonResponse
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler
import strings.Q

internal class MRTDSessionManager(private val connectorConfiguration: ConnectorConfiguration){
    /**
     * The handler is bound to the main looper, so callers' handlers run on the main thread
     * whatever thread the HTTP callbacks use.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    @Throws(IOException::class)
    private fun createHttpRequest(requestName: String): HttpRequest {
        var url: URL = connectorConfiguration.baseURL
        try {
            url = URL(url, requestName)
        } catch (exception: MalformedURLException) {
            Log.e(Q.a(33164), Q.a(33165), exception)
        }
        return HttpRequest(url, connectorConfiguration)
    }

    @SuppressLint("SimpleDateFormat")
    private fun getServerTimeOffset(headers: Map<String, List<String>>): Long {
        if (headers.containsKey(Q.a(33166))) {
            val headersDate: List<String>? = headers[Q.a(33166)]
            if (headersDate != null && headersDate.isNotEmpty()) {
                val headerDate: String = headersDate.first()
                val serverTime: Calendar = Calendar.getInstance()
                val sdf: DateFormat = SimpleDateFormat(Q.a(33168), Locale.ROOT)
                // The header is parsed in the zone named here rather than the device default, and
                // with Locale.ROOT, so parsing does not depend on device settings.
                sdf.timeZone = TimeZone.getTimeZone(Q.a(33169))
                try {
                    serverTime.time = requireNotNull(sdf.parse(headerDate)) { Q.a(33170) }
                    return System.currentTimeMillis() - serverTime.timeInMillis
                } catch (e: ParseException) {
                    Log.w(Q.a(33167), Q.a(33171) + headerDate)
                }
            } else {
                Log.w(Q.a(33167), Q.a(33172))
            }
        } else {
            Log.w(Q.a(33167), Q.a(33173))
        }

        return 0
    }

    private fun notifyCompletionHandler(completionHandler: CompletionHandler, readIDSession: ReadIDSession) {
        handler.post { completionHandler.requestSucceeded(readIDSession) }
    }

    private fun notifyErrorHandler(errorHandler: ErrorHandler, exception: Throwable) {
        handler.post { errorHandler.onError(exception) }
    }

    private fun requestChallenge(
        context: Context,
        completionHandler: CompletionHandler,
        errorHandler: ErrorHandler,
        clientConfiguration: ChipReadOptions
    ) {
        Log.d(Q.a(33178), Q.a(33179))
        try {
            // The config must already be parsed here, since the challenges are turned into a
            // session only together with it.
            createHttpRequest(Q.a(33180))
                .execute()
                .andThen({ response: HttpResponse? ->
                    Log.d(Q.a(33187), Q.a(33188))
                    if (response is JsonResponse) {
                        val offset: Long = getServerTimeOffset(response.headers)
                        val challenges: ActiveAuthChallenges? = ActiveAuthChallenges.fromJson(response.json, offset)
                        // A reply that fails to parse or holds no challenges is an error, which
                        // also guarantees that first() in validatePinWithCertificate finds an
                        // element.
                        if (challenges == null || challenges.challenges.isEmpty()) {
                            notifyErrorHandler(errorHandler, IllegalArgumentException(Q.a(33189)))
                        } else {
                            validatePinWithCertificate(challenges, clientConfiguration, errorHandler, context, completionHandler)
                        }
                    } else {
                        notifyErrorHandler(errorHandler, IllegalArgumentException(Q.a(33189)))
                    }
                }, { throwable: Throwable ->
                    val msg = Q.a(33192) + throwable.message
                    Log.e(Q.a(33193), msg, throwable)
                    notifyErrorHandler(errorHandler, throwable)
                })
        } catch (exception: IOException) {
            // IOException here comes from creating or starting the request, before any callback
            // runs, and is reported the same way.
            Log.e(Q.a(33178), Q.a(33181) + exception.message, exception)
            notifyErrorHandler(errorHandler, exception)
        }
    }

    private fun requestConfig(context: Context, completionHandler: CompletionHandler, errorHandler: ErrorHandler) {
        Log.d(Q.a(33195), Q.a(33196))
        try {
            createHttpRequest(Q.a(33197))
                .execute()
                .andThen({ response: HttpResponse? ->
                    Log.d(Q.a(33203), Q.a(33204))
                    if (response is JsonResponse) {
                        try {
                            // An IllegalArgumentException from parsing is reported to
                            // errorHandler, and no challenge request is made.
                            val clientConfiguration: ChipReadOptions = ChipReadOptions.fromJson(response.json)
                            Log.d(Q.a(33203), Q.a(33205))
                            requestChallenge(context, completionHandler, errorHandler, clientConfiguration)
                        } catch (e: IllegalArgumentException) {
                            notifyErrorHandler(errorHandler, e)
                        }
                    } else {
                        notifyErrorHandler(errorHandler, IllegalArgumentException(Q.a(33206)))
                    }
                }, { throwable: Throwable ->
                    val msg = Q.a(33209) + throwable.message
                    Log.e(Q.a(33210), msg, throwable)
                    notifyErrorHandler(errorHandler, throwable)
                })
        } catch (exception: IOException) {
            Log.e(Q.a(33195), Q.a(33198) + exception.message, exception)
            notifyErrorHandler(errorHandler, exception)
        }
    }

    private fun validatePinWithCertificate(
        activeAuthenticationChallenges: ActiveAuthChallenges,
        clientConfiguration: ChipReadOptions,
        errorHandler: ErrorHandler,
        context: Context,
        completionHandler: CompletionHandler
    ) {
        // Only the first challenge is used for the session.
        val challenge: ActiveAuthChallenge = activeAuthenticationChallenges.challenges.first()
        Log.d(Q.a(33212), Q.a(33213))
        val certificate: Certificate? = clientConfiguration.transportCertificate
        val transportPins: Collection<String> = connectorConfiguration.applicationLevelTransportPins
        // This posts an error and returns, so no session is created without a certificate to pin.
        if (!transportPins.isEmpty() && certificate == null) return notifyErrorHandler(
            errorHandler,
            UntrustedServerException(Q.a(33214))
        )

        // RequestEncryptor.matchesPin decides whether the config's certificate fits the pins; a
        // mismatch aborts with UntrustedServerException.
        if (!RequestEncryptor.matchesPin(certificate, transportPins)) {
            notifyErrorHandler(errorHandler, UntrustedServerException(Q.a(33215)))
        } else {
            // The JWT token comes from the chosen challenge; when parsed from JSON it is an empty
            // string, not null, if absent.
            val session = ClientServerReadIDSession(context, connectorConfiguration,
                challenge, clientConfiguration, challenge.jwtToken
            )
            notifyCompletionHandler(completionHandler, session)
        }
    }

    fun newSession(
        context: Context,
        completionHandler: CompletionHandler,
        errorHandler: ErrorHandler
    ) {
        // Only the application context is passed on, so the session and pending callbacks do not
        // keep the caller's Activity alive.
        val context: Context = context.applicationContext
        requestConfig(context, completionHandler, errorHandler)
    }

    companion object {
        // Filled in by the string decoder when the class is initialized
        private val GET_CHALLENGES_REST_PATH: String? = null
        private val GET_CONFIG_REST_PATH: String? = null
        private val TAG: String? = null

        init {
            Q.a(MRTDSessionManager::class.java, 725)
        }
    }
}
