package nl.galtatia.mrtd;

import java.util.logging.Level;

/** An {@link ExceptionLogger} that drops everything, for readers created without one. */
public class ExceptionLoggerAdapter implements ExceptionLogger {

    /**
     * Does nothing, so a reader always has a logger it can call.
     */
    @Override
    public void log(Level level, Throwable throwable) {
    }
}
