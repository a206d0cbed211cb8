package nl.galtatia.mrtd.util;

public interface SuccessHandler<T> {

    /**
     * Gets a Completable's value, typed as that Completable's T.
     */
    void onSuccess(T result);
}
