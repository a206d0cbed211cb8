package nl.galtatia.iddoc.connector.api

import nl.galtatia.mrtd.util.ErrorHandler

/**
 * A session that is sent to the server once; the reply becomes a new session.
 */
interface Committable {
    /**
     * Shows whether the single send has not started, is under way or is done.
     */
    val commitStatus: CommitStatus

    /**
     * The reply session goes to the completion handler, a failure to the error handler.
     */
    fun commit(completionHandler: CompletionHandler, errorHandler: ErrorHandler)

    enum class CommitStatus {
        UNCOMMITTED,
        SENDING,
        COMMITTED
    }
}
