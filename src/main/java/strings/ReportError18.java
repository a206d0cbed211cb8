/*
 * Built by Reporter.parse when the hex code reads 18 or 19 ("12", "13").
 */
package strings;

public class ReportError18 extends ReportException {
    public ReportError18(String message) {
        super(message);
    }
}
