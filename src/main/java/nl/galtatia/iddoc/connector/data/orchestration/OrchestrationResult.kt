/*
 * Pairs a processing state with an optional typed response and an optional error. Subclasses
 * re-expose the protected response under their own public name.
 */
package nl.galtatia.iddoc.connector.data.orchestration

internal abstract class OrchestrationResult<T : OrchestrationResponse>(
        val state: State,
        protected val orchestrationResponse: T?,
        val orchestrationError: ErrorResponse?
) {

    enum class State {
        INIT,
        IN_PROGRESS,
        AWAITING_RESULT,
        COMPLETE,
        ERROR
    }

}
