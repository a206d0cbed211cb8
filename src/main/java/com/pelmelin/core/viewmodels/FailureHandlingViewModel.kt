/*
 * Turns errors raised during a reading session into FailureReason values and records them in the
 * failure repository, and can also wipe the session data. Both repositories default to
 * ServiceLocator instances, so the failure state and session data this view model reads and writes
 * are shared with other components. A caller usually classifies an error with mapFailureReason or
 * resolveTimeoutReason, then stores the result with reportFailure or reportFailureAndReset.
 * clearFailure and clearUserCancelledFailure remove a stored failure.
 */
package com.pelmelin.core.viewmodels

import androidx.lifecycle.ViewModel

import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen

import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertificateException

import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLProtocolException

import nl.galtatia.iddoc.connector.http.HttpException
import nl.galtatia.iddoc.connector.model.ClientServerReadIDSession

internal class FailureHandlingViewModel(
    private val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository,
    private val failureRepository: FailureRepository = ServiceLocator.failureRepository,
) : ViewModel() {

    /**
     * A missing session counts as expired. An existing session counts as expired only when it is a
     * ClientServerReadIDSession whose isExpired returns true; any other session type is treated as
     * live.
     */
    private fun isSessionExpired() =
        readIDDataRepository.readIDSession.let {
            it == null || ((it as? ClientServerReadIDSession)?.isExpired() ?: false)
        }

    /**
     * This is evaluated once, when the view model is built. Later changes to the repository's flow
     * do not update it, and a null flow gives default UIResources.
     */
    val uiResources = readIDDataRepository.flow?.uiResources ?: UIResources()

    /**
     * With no flow, this returns SESSION_EXPIRED. Otherwise it returns BACKGROUND_TIMEOUT only
     * when both the background timestamp and the timeout are positive and the elapsed time is
     * strictly greater than the timeout. For example, with background at 1000 and timeout 500, a
     * current time of 1501 gives BACKGROUND_TIMEOUT and 1500 gives null.
     */
    fun resolveTimeoutReason(currentTime: Long, wentToBackgroundTime: Long): FailureReason? {
        val flow = readIDDataRepository.flow ?: return FailureReason.SESSION_EXPIRED
        return when {
            wentToBackgroundTime > 0 && flow.backgroundTimeout > 0 && currentTime > wentToBackgroundTime + flow.backgroundTimeout -> {
                FailureReason.BACKGROUND_TIMEOUT
            }

            else -> null
        }
    }

    /**
     * A stored failure is removed only when it is USER_CANCELLED; any other stored failure is left
     * in place.
     */
    fun clearUserCancelledFailure() {
        failureRepository.getFailure()?.let {
            if (it.failureReason == FailureReason.USER_CANCELLED) {
                failureRepository.clearFailure()
            }
        }
    }

    fun startFailureScreen() {
        failureRepository.startScreen()
    }

    fun reportFailure(
        failureReason: FailureReason,
        screen: Screen,
        didUserSkip: Boolean,
        nfcAttempts: Int
    ) {
        failureRepository.updateFailure(failureReason, screen, nfcAttempts, didUserSkip)
    }

    fun clearFailure() {
        failureRepository.clearFailure()
    }

    /**
     * The failure is always recorded with didUserSkip set to false. When clearData is true, the
     * session is dropped and the data is reset with clearFailure = false, so the failure just
     * recorded survives while the selected internal document types are cleared.
     */
    fun reportFailureAndReset(
        failureReason: FailureReason,
        clearData: Boolean,
        screen: Screen,
        nfcAttempts: Int
    ) {
        failureRepository.updateFailure(failureReason, screen, nfcAttempts, didUserSkip = false)
        if (clearData) {
            readIDDataRepository.readIDSession = null
            readIDDataRepository.resetData(clearFailure = false, clearSelectedInternalDocumentTypes = true)
        }
    }

    /**
     * The order of checks decides the result. SSL and certificate errors win even when offline.
     * Next, having no connection turns every other error into CONNECTION_ERROR. Only when
     * connected are errors told apart: a SocketTimeoutException gives CONNECTION_ERROR offline and
     * SERVER_SESSION_ERROR online.
     */
    fun mapFailureReason(
        throwable: Throwable,
        skipSessionChecks: Boolean,
        isConnected: Boolean
    ): FailureReason {
        return when (throwable) {
            is SSLHandshakeException,
            is SSLProtocolException,
            is CertificateException -> FailureReason.SSL_ERROR

            else -> if (!isConnected) {
                FailureReason.CONNECTION_ERROR
            } else {
                when (throwable) {
                    is UnknownHostException,
                    is SocketTimeoutException,
                    is IllegalArgumentException -> FailureReason.SERVER_SESSION_ERROR

                    is HttpException -> when (throwable.responseCode) {
                        // A 401 response maps to AUTHORISATION_ERROR, and any HTTP code other than
                        // 401 or 429 maps to SERVER_SESSION_ERROR.
                        HttpURLConnection.HTTP_UNAUTHORIZED -> FailureReason.AUTHORISATION_ERROR
                        // 429 Too Many Requests
                        429 -> FailureReason.TOO_MANY_REQUESTS
                        else -> FailureReason.SERVER_SESSION_ERROR
                    }

                    else -> {
                        // For any other throwable, session expiry is checked only when
                        // skipSessionChecks is false. With skipSessionChecks set, the result is
                        // always SERVER_SESSION_ERROR.
                        if (skipSessionChecks || !isSessionExpired()) {
                            FailureReason.SERVER_SESSION_ERROR
                        } else {
                            FailureReason.SESSION_EXPIRED
                        }
                    }
                }
            }
        }
    }
}
