package nl.galtatia.iddoc.connector.data.orchestration

/**
 * Veriff result of a session: its id, status code, acceptance time and the verification.
 */
internal class VeriffResponse(
        val id: String?,
        val status: Int?,
        val acceptanceTime: String?,
        val verification: VeriffVerification?
) : OrchestrationResponse {

    /**
     * The verification decision: its id, code and status.
     */
    class VeriffVerification(
            val id: String?,
            val code: Int?,
            val status: String?
    )
}
