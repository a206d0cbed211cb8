package nl.galtatia.mrtd.util;

public interface ErrorHandler {

    /**
     * Gets the failure of a Completable passed to andThen.
     */
    void onError(Throwable error);
}
