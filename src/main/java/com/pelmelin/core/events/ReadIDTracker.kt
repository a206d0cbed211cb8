package com.pelmelin.core.events

/**
 * Set by the host on a flow to receive the events of a scan.
 */
interface ReadIDTracker {
    /**
     * Receives each event of the scan, one call per event.
     */
    fun trackEvent(event: ReadIDEvent)
}
