package com.renvovo.idscan.bento.enterprice.listeners

import com.renvovo.idscan.bento.enterprice.response.ResponseJourney

/**
 * Callbacks of a journey retrieval.
 */
interface OnGetJourneyListener {
    /**
     * The response is nullable, so implementations must check it before use.
     */
    fun onGetJourney(response: ResponseJourney?)

    fun onError(code: Int, message: String)
}
