package nl.galtatia.iddoc.connector.api.orchestration;

import nl.galtatia.iddoc.connector.data.orchestration.IProovResult;
import nl.galtatia.iddoc.connector.data.orchestration.ValidateIProovVerifyTokenResponse;

/**
 * Receives the validation of an iProov verify token, or the error that ended the polling.
 */
public interface ValidateIProovVerifyTokenCallback {
    /**
     * The validation arrives wrapped in an IProovResult.
     */
    void onValidateIProovVerifyTokenResult(IProovResult<ValidateIProovVerifyTokenResponse> result);

    /**
     * Called instead of the result method when polling ends in failure.
     */
    void onValidateIProovVerifyTokenError(Throwable throwable);
}
