/*
 * Turns the connector's commit error callback into a coroutine failure by rethrowing the reported
 * throwable from the suspended commit call.
 */
package com.pelmelin.core.repositories

import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler

internal class CommitErrorHandler(
    private val continuation: Continuation<ReadIDSession?>
) : ErrorHandler {

    override fun onError(throwable: Throwable) {
        continuation.resumeWithException(throwable)
    }
}
