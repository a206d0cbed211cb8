package com.wellenix.mjcs

import com.renvovo.idscan.bento.enterprice.response.data.JourneyDefinition

/**
 * Chooses the journey definition to run when the server offers several.
 */
interface MultiJourneyDefinitionListener {
    /**
     * Returns the id of the chosen definition.
     */
    fun onList(journeys: List<JourneyDefinition>): String
}
