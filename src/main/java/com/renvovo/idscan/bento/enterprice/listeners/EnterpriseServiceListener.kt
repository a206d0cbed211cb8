package com.renvovo.idscan.bento.enterprice.listeners

/**
 * Callbacks of an enterprise service call that answers with a [T].
 */
interface EnterpriseServiceListener<T> {
    /**
     * Gets the parsed reply, whose type T is chosen by the call.
     */
    fun onSuccess(result: T)

    fun onError(errorCode: Int, errorMessage: String)
}
