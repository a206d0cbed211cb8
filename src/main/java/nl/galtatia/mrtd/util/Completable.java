package nl.galtatia.mrtd.util;

/** A result that comes later: the success handler gets the value, the error handler the failure. */
public interface Completable<T> extends Cancellable {

    void andThen(SuccessHandler<T> successHandler, ErrorHandler errorHandler);
}
