/*
 * Orchestration result whose response is an IProovResponse subtype, exposed publicly as
 * iproovResponse, which may be null.
 */
package nl.galtatia.iddoc.connector.data.orchestration

internal class IProovResult<T : IProovResponse>(
        state: OrchestrationResult.State,
        response: T?,
        error: ErrorResponse?
) : OrchestrationResult<T>(state, response, error) {

    val iproovResponse = orchestrationResponse

}
