package strings;

/**
 * Thrown by Reporter for code 22.
 */
public class ReportError22 extends ReportException {
    /**
     * Only the message is kept; the code 22 is carried by the class type alone.
     */
    public ReportError22(String message) {
        super(message);
    }
}
