package strings;

/**
 * Handed to native code once by Bootstrap.init(callback).
 */
public interface BootstrapCallback {
}
