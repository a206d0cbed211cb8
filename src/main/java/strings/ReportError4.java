package strings;

/**
 * Thrown by Reporter for code 4.
 */
public class ReportError4 extends ReportException {
    /**
     * Only the message is kept; the code 4 is carried by the class type alone.
     */
    public ReportError4(String message) {
        super(message);
    }
}
