package strings;

/**
 * Thrown by Reporter for code 0.
 */
public class ReportError0 extends ReportException {
    /**
     * Only the message is kept; the code 0 is carried by the class type alone.
     */
    public ReportError0(String message) {
        super(message);
    }
}
