/*
 * Built by Reporter.parse when the hex code reads 27, that is "1B".
 */
package strings;

public class ReportError27 extends ReportException {
    public ReportError27(String message) {
        super(message);
    }
}
