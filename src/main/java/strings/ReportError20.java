package strings;

/**
 * Thrown by Reporter for code 20.
 */
public class ReportError20 extends ReportException {
    /**
     * Only the message is kept; the code 20 is carried by the class type alone.
     */
    public ReportError20(String message) {
        super(message);
    }
}
