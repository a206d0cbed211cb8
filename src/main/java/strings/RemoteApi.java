package strings;

/**
 * The binder GuardService hands to its clients.
 */
public abstract class RemoteApi extends Stub {
}
