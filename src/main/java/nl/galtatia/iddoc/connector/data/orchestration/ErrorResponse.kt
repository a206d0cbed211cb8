/*
 * Carries an error code, a message and the list of detailed errors.
 */
package nl.galtatia.iddoc.connector.data.orchestration

internal class ErrorResponse(
        val code: Int,
        val message: String,
        val errors: List<ErrorResponseError>
)
