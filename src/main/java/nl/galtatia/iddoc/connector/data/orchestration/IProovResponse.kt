/*
 * Base for iProov responses carrying a verify token and the count of attempts left.
 */
package nl.galtatia.iddoc.connector.data.orchestration

internal abstract class IProovResponse(
        val verifyToken: String,
        val attemptsLeft: Int
) : OrchestrationResponse
