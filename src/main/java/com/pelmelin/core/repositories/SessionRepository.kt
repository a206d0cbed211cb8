/*
 * Obtains, stores and commits the current ReadIDSession, keeping it in shared ReadIDData through
 * ReadIDDataRepository. retrieveSession serialises callers with a mutex. It reuses a stored
 * session, creates a local one for non client-server flows, or requests a server session when a
 * client-server one is missing or expired. Callback-based connector calls become suspending calls
 * through suspendCoroutine with SessionCompletionHandler, RetrieveErrorHandler and
 * CommitErrorHandler.
 */
package com.pelmelin.core.repositories

import android.content.Context
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.isClientServerSession
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import nl.galtatia.iddoc.connector.api.Committable
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.model.ClientServerReadIDSession
import nl.galtatia.mrtd.model.ReadIDSession
import strings.Q
import kotlin.coroutines.suspendCoroutine

internal class SessionRepository(
    private val context: Context,
    private val nfcInfoRepository: NFCInfoRepository,
    private val readIDDataRepository: ReadIDDataRepository,
) {

    /**
     * Concurrent retrieveSession callers wait here one at a time. After the first finishes, the
     * next reads whatever it left in ReadIDData instead of starting its own request at the same
     * time.
     */
    private val retrieveMutex = Mutex()

    /**
     * Null counts as expired. Only a ClientServerReadIDSession can report expiry; any other
     * session is never treated as expired.
     */
    private val ReadIDSession?.isExpired: Boolean
        get() = when {
            this == null -> true
            this is ClientServerReadIDSession -> this.isExpired()
            else -> false
        }

    /**
     * Null clears the stored session without an NFC preload.
     */
    internal fun storeReadIDSession(readIDSession: ReadIDSession?) {
        readIDDataRepository.readIDSession = readIDSession
        readIDSession?.let { nfcInfoRepository.preloadDeviceNFCLocation(it) }
    }

    /**
     * Commits only when the flow allows it, the session is Committable and its status is
     * UNCOMMITTED. For example, an already committed session is returned unchanged without a
     * network call.
     */
    suspend fun commitSession(
        readIDSession: ReadIDSession?,
        flow: Flow
    ): ReadIDSession? = suspendCoroutine {
        if (!flow.preventSessionCommit &&
            readIDSession is Committable &&
            readIDSession.commitStatus == Committable.CommitStatus.UNCOMMITTED
        ) {
            LogUtils.i(Q.a(
                32327),
                Q.a(32328)
            )
            readIDSession.commit(
                /* completionHandler = */ object : CompletionHandler {
                    override fun requestSucceeded(committedSession: ReadIDSession?) {
                        // Stored directly, not through storeReadIDSession, so no NFC preload
                        // happens here.
                        readIDDataRepository.readIDSession = committedSession
                        it.resumeWith(Result.success(committedSession))
                    }
                },
                /* errorHandler = */ CommitErrorHandler(it)
            )
        } else {
            it.resumeWith((Result.success(readIDSession)))
        }
    }

    suspend fun retrieveSession(): ReadIDSession? =
        retrieveMutex.withLock {
            // Without a flow, the call returns null and the stored session is left alone.
            val flow: Flow = readIDDataRepository.flow ?: return@withLock null
            var readIDSession: ReadIDSession? = readIDDataRepository.readIDSession

            if (!flow.isClientServerSession()) {
                when {
                    readIDSession == null -> {
                        LogUtils.i(
                            Q.a(32330),
                            Q.a(32331)
                        )
                        // Old saved snapshots are dropped so that a later restore cannot bring
                        // back state from before this fresh session.
                        readIDDataRepository.clearReadIDSessionStates()
                        readIDSession = ReadIDSession()
                        storeReadIDSession(readIDSession)
                    }
                }
                readIDSession
            } else {
                // Only a missing or expired client-server session triggers a server request.
                if (readIDSession.isExpired) {
                    // When the flow supplies its own session, an expired stored session makes this
                    // call return null instead of requesting a new one.
                    if (flow.readIDSession == null) {
                        LogUtils.i(
                            Q.a(32330),
                            Q.a(32332)
                        )
                        // Suspends while still holding the mutex until one of the handlers resumes
                        // it. Exceptions, including the malformed-URL one, leave withLock, which
                        // releases the lock.
                        suspendCoroutine<ReadIDSession?> {
                            ReadIDSessionRepository().getNewReadIDSession(
                                /* context = */ context,
                                /* flow = */ flow,
                                /* completionHandler = */ SessionCompletionHandler(
                                    sessionRepository = this,
                                    continuation = it
                                ),
                                /* errorHandler = */ RetrieveErrorHandler(it)
                            )
                        }
                    } else {
                        null
                    }
                } else {
                    readIDSession
                }
            }
        }
}
