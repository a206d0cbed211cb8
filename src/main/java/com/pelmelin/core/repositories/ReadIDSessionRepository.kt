/*
 * Builds a connector configuration from a Flow and asks a session manager for a new ReadIDSession.
 * The outcome arrives only through the given completionHandler or errorHandler. A certificate
 * failure goes to errorHandler, but a malformed base URL is thrown to the caller.
 */
package com.pelmelin.core.repositories

import android.content.Context
import com.pelmelin.core.R
import com.pelmelin.core.flows.base.Flow
import nl.galtatia.iddoc.connector.MRTDConnectorConfiguration
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.http.HttpRequest
import nl.galtatia.iddoc.connector.model.MRTDSessionManager
import nl.galtatia.mrtd.util.ErrorHandler
import strings.Q
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.CertificateException

internal class ReadIDSessionRepository @JvmOverloads constructor(
    private val mrtdSessionManagerFactory: (MRTDConnectorConfiguration) -> MRTDSessionManager =
        { configuration -> MRTDSessionManager(configuration) },
) {
    fun getNewReadIDSession(
        context: Context,
        flow: Flow,
        completionHandler: CompletionHandler,
        errorHandler: ErrorHandler,
    ) {
        // Pinning is set up before any manager exists. On CertificateException the error goes to
        // errorHandler and no session is requested.
        if (flow.shouldUsePinning) {
            try {
                HttpRequest.setupPinning(context, R.raw.readid_certificates)
            } catch (e: CertificateException) {
                errorHandler.onError(e)
                return
            }
        }
        val mrtdConnectorConfiguration = MRTDConnectorConfiguration()
        // Unlike the pinning case, a bad URL is thrown as IllegalArgumentException instead of
        // reaching errorHandler.
        try {
            mrtdConnectorConfiguration.baseURL = URL(flow.baseURL)
        } catch (e: MalformedURLException) {
            throw IllegalArgumentException(Q.a(2297))
        }
        // The access key and OAuth token are set only when present, so the configuration keeps its
        // own defaults otherwise.
        flow.accessKey?.let {
            mrtdConnectorConfiguration.accessKey = it
        }
        flow.oAuthToken?.let {
            mrtdConnectorConfiguration.oAuthToken = it
        }
        // Adds each pin in list order; a null list adds none.
        flow.applicationLevelEncryptionPins?.forEach {
            mrtdConnectorConfiguration.addApplicationLevelTransportPin(it)
        }

        // A new manager is made on each call.
        val manager = mrtdSessionManagerFactory(mrtdConnectorConfiguration)
        manager.newSession(context, completionHandler, errorHandler)
    }
}
