package nl.galtatia.iddoc.connector.api;

import nl.galtatia.mrtd.model.ReadIDSession;

/**
 * Receives the session a server request produced; null when the server answered without one.
 */
public interface CompletionHandler {
    /**
     * Implementations must allow for a null session.
     */
    void requestSucceeded(ReadIDSession session);
}
