package com.renvovo.idscan.bento.enterprice.listeners

import com.renvovo.idscan.bento.enterprice.response.data.JourneyDefinition

/**
 * Callbacks of the journey definitions request.
 */
interface OnJourneyDefinitionCallback {
    /**
     * The list may hold several definitions; MultiJourneyDefinitionListener picks among them.
     */
    fun onSuccess(journeys: List<JourneyDefinition>)

    fun onError(code: Int, message: String)
}
