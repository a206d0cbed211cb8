package strings;

/**
 * Thrown by Reporter for a code it does not know.
 */
public class UnrecognizedReportError extends ReportException {
    /**
     * Carries only the message; every code that Reporter does not match ends up here.
     */
    public UnrecognizedReportError(String message) {
        super(message);
    }
}
