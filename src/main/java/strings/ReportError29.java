/*
 * Built by Reporter.parse when the hex code reads 29, that is "1D".
 */
package strings;

public class ReportError29 extends ReportException {
    public ReportError29(String message) {
        super(message);
    }
}
