package strings;

/**
 * Thrown by Reporter for code 28.
 */
public class ReportError28 extends ReportException {
    /**
     * Only the message is kept; the code 28 is carried by the class type alone.
     */
    public ReportError28(String message) {
        super(message);
    }
}
