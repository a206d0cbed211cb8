package com.pelmelin.core.utils

/**
 * The session step that failed when a read is routed to the session error handling.
 */
enum class SessionError {
    /**
     * Names only the step that failed, not the cause.
     */
    RETRIEVE,
    COMMIT,
    DOWNLOAD_IMAGES
}
