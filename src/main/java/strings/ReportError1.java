package strings;

/**
 * Thrown by Reporter for code 1.
 */
public class ReportError1 extends ReportException {
    /**
     * Only the message is kept; the code 1 is carried by the class type alone.
     */
    public ReportError1(String message) {
        super(message);
    }
}
