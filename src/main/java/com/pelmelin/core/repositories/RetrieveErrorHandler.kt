/*
 * Turns the connector's error callback into a coroutine failure for retrieveSession's new-session
 * request.
 */
package com.pelmelin.core.repositories

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler

internal class RetrieveErrorHandler(
    private val continuation: Continuation<ReadIDSession?>
) : ErrorHandler {

    override fun onError(throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }
}
