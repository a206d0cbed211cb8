/*
 * iProov token response that adds an optional riskProfile and pod to the token and attempts left.
 */
package nl.galtatia.iddoc.connector.data.orchestration

internal class RetrieveIProovVerifyTokenResponse(
        verifyToken: String,
        attemptsLeft: Int,
        val riskProfile: String?,
        val pod: String?
) : IProovResponse(verifyToken, attemptsLeft)
