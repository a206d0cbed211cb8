package com.pelmelin.core.repositories

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.model.ReadIDSession

/**
 * Stores the server session a request produced (null when the server sent none) and resumes the
 * retrieval coroutine with it.
 */
internal class SessionCompletionHandler(
    private val sessionRepository: SessionRepository,
    private val continuation: Continuation<ReadIDSession?>
) : CompletionHandler {

    /**
     * Stores the session before resuming, so the resumed coroutine finds the repository already
     * updated. A null session is stored too. Call this at most once, because each call resumes the
     * continuation again.
     */
    override fun requestSucceeded(session: ReadIDSession?) {
        sessionRepository.storeReadIDSession(session)
        continuation.resume(session)
    }
}
