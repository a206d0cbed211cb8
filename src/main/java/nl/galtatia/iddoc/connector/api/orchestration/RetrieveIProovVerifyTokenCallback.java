package nl.galtatia.iddoc.connector.api.orchestration;

import nl.galtatia.iddoc.connector.data.orchestration.IProovResult;
import nl.galtatia.iddoc.connector.data.orchestration.RetrieveIProovVerifyTokenResponse;

/**
 * Receives the iProov verify token of a session, or the error that ended the polling.
 */
public interface RetrieveIProovVerifyTokenCallback {
    /**
     * The token arrives wrapped in an IProovResult.
     */
    void onRetrieveIProovVerifyTokenResult(IProovResult<RetrieveIProovVerifyTokenResponse> result);

    /**
     * Called instead of the result method when polling ends in failure.
     */
    void onRetrieveIProovVerifyTokenError(Throwable throwable);
}
