/*
 * Built by Reporter.parse when the hex code reads 5, that is "05".
 */
package strings;

public class ReportError5 extends ReportException {
    public ReportError5(String message) {
        super(message);
    }
}
