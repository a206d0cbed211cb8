package nl.galtatia.mrtd;

import java.util.logging.Level;

/** Receives the exceptions met during a read or a verification. */
public interface ExceptionLogger {

    /**
     * Gets each exception together with the level to log it at.
     */
    void log(Level level, Throwable throwable);
}
