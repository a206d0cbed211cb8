/*
 * Built by Reporter.parse when the hex code reads 32, that is "20".
 */
package strings;

public class ReportError32 extends ReportException {
    public ReportError32(String message) {
        super(message);
    }
}
