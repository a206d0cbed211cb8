package nl.galtatia.mrtd.model;

import java.io.Serializable;

import strings.StringDecoder;

/**
 * Stores serializable internal state in a ReadIDSession under a key.
 */
public class ReadIDSessionInternalStateProxy {
    // This key should not be used; new code should provide its own key when storing internal state
    private final static String LEGACY_KEY = null;

    static {
        StringDecoder.register(ReadIDSessionInternalStateProxy.class, 1252);
    }

    private ReadIDSessionInternalStateProxy() {}

    /**
     * Retrieve the internal state kept for the session.
     *
     * @param session the session with the internal state
     * @return the serializable internal state object
     */
    @Deprecated
    public static Serializable getInternalState(ReadIDSession session) {
        // Both deprecated overloads pass the same decoded key to the keyed variant, so they read
        // and write the same entry.
        return getInternalState(session, StringDecoder.decode(20835));
    }

    /**
     * Set the internal state for the session.
     *
     * State must be serializable.
     *
     * @param session the session
     * @param internalState the internal state
     */
    @Deprecated
    public static void setInternalState(ReadIDSession session, Serializable internalState) {
        setInternalState(session, StringDecoder.decode(20836), internalState);
    }

    /**
     * Retrieve the internal state kept for the session.
     *
     * @param session the session with the internal state
     * @param key the key used for the state
     * @return the serializable internal state object
     */
    public static Serializable getInternalState(ReadIDSession session, String key) {
        // Throws NullPointerException for a null session, whereas the setter silently ignores one.
        return session.internalState.get(key);
    }

    /**
     * Set the internal state for the session.
     *
     * State must be serializable.
     *
     * @param session the session
     * @param key the key for the new state
     * @param value the internal state
     */
    public static void setInternalState(ReadIDSession session, String key, Serializable value) {
        // A null session makes this a no-op; the value is dropped without any error.
        if (session == null)
            return;
        // Replaces any value stored under the same key; a null value is stored as well, since
        // HashMap accepts null.
        session.internalState.put(key, value);
    }
}
