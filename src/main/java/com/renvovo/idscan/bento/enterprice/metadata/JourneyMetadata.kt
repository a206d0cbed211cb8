package com.renvovo.idscan.bento.enterprice.metadata

import com.renvovo.idscan.bento.enterprice.Metadata
import com.renvovo.idscan.bento.enterprice.journey.Action

/**
 * Metadata of one journey step, sent along with that step's request.
 */
interface JourneyMetadata {
    /**
     * Ties this metadata to the Action whose request carries it.
     */
    var step: Action

    fun getMetadata(): List<Metadata>
}
