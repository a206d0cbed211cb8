/*
 * Built by Reporter.parse when the hex code reads 26, that is "1A".
 */
package strings;

public class ReportError26 extends ReportException {
    public ReportError26(String message) {
        super(message);
    }
}
