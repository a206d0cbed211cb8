package strings;

/**
 * Thrown by Reporter for code 6.
 */
public class ReportError6 extends ReportException {
    /**
     * Only the message is kept; the code 6 is carried by the class type alone.
     */
    public ReportError6(String message) {
        super(message);
    }
}
