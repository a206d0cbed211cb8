package nl.galtatia.iddoc.connector.api;

import nl.galtatia.iddoc.connector.data.VerifyToken;
import nl.galtatia.iddoc.connector.data.VerifyTokenValidation;

/**
 * Receives the results of the iProov verify-session and verify-token flows.
 */
public interface FacialCallback {
    /**
     * Each flow reports either its result or its error, through its own pair of methods.
     */
    void onVerifyTokenResult(VerifyToken verifyToken);

    void onVerifyTokenError(Throwable throwable);

    void onVerifyTokenValidationResult(VerifyTokenValidation verifyTokenValidation);

    void onVerifyTokenValidationError(Throwable throwable);
}
