package nl.galtatia.mrtd.util;

/** Something running that can be stopped. */
public interface Cancellable {

    /**
     * Completable extends this, so a pending result can be stopped.
     */
    void cancel();
}
