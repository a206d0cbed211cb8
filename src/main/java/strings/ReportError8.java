package strings;

/**
 * Thrown by Reporter for code 8.
 */
public class ReportError8 extends ReportException {
    /**
     * Only the message is kept; the code 8 is carried by the class type alone.
     */
    public ReportError8(String message) {
        super(message);
    }
}
