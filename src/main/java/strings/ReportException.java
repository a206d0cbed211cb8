/*
 * Unchecked base type for the exceptions Reporter.parse builds from report codes.
 */
package strings;

public class ReportException extends RuntimeException {
    public ReportException(String message) {
        super(message);
    }
}
