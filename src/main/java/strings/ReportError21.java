/*
 * Built by Reporter.parse when the hex code reads 21, that is "15".
 */
package strings;

public class ReportError21 extends ReportException {
    public ReportError21(String message) {
        super(message);
    }
}
