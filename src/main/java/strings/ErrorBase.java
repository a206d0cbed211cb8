package strings;

/**
 * Unchecked, so callers need not declare it; it carries only a message.
 */
public class ErrorBase extends RuntimeException {

    public ErrorBase(String message) {
        super(message);
    }
}
