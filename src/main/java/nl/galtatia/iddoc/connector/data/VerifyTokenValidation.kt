package nl.galtatia.iddoc.connector.data

/**
 * The server's validation of an iProov verify token.
 */
class VerifyTokenValidation(
    val riskProfile: String,
    val attemptsLeft: Int,
    val pass: Boolean,
    val checked: Boolean,
    val reason: String
)
