/*
 * iProov validation outcome: the token and attempts left, plus flags for frame availability,
 * passing and checking, and an optional reason.
 */
package nl.galtatia.iddoc.connector.data.orchestration

internal class ValidateIProovVerifyTokenResponse(
        verifyToken: String,
        attemptsLeft: Int,
        val isFrameAvailable: Boolean,
        val isPassed: Boolean,
        val isChecked: Boolean,
        val reason: String?
) : IProovResponse(verifyToken, attemptsLeft)
