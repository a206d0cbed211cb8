package nl.galtatia.iddoc.connector.api;

/**
 * An Active Authentication challenge issued by the server for one session.
 */
public interface ActiveAuthenticationChallenge {
    /**
     * The bytes the chip is to sign for this session.
     */
    byte[] getChallenge();

    /**
     * The server session the challenge was issued for.
     */
    String getSessionId();
}
