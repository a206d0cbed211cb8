package nl.galtatia.iddoc.connector.api.orchestration;

import nl.galtatia.iddoc.connector.data.orchestration.VerifyVeriffResponse;

/**
 * Receives the Veriff verification of a session, or the error that prevented it.
 */
public interface VerifyVeriffCallback {
    /**
     * Called with the response, or with the error otherwise.
     */
    void onVerifyVeriffResult(VerifyVeriffResponse response);

    void onVerifyVeriffError(Throwable throwable);
}
