/*
 * Orchestration result specialised to VeriffResponse, re-exposing the protected response publicly
 * as veriffResponse, which may be null.
 */
package nl.galtatia.iddoc.connector.data.orchestration

internal class VerifyVeriffResponse(
        state: OrchestrationResult.State,
        response: VeriffResponse?,
        error: ErrorResponse?
) : OrchestrationResult<VeriffResponse>(state, response, error) {

    val veriffResponse = orchestrationResponse

}
