/*
 * Holds one error entry: a reason paired with its message text.
 */
package nl.galtatia.iddoc.connector.data.orchestration

internal class ErrorResponseError(
        val reason: String,
        val message: String
)
