/*
 * Built by Reporter.parse when the hex code reads 2, that is "02".
 */
package strings;

public class ReportError2 extends ReportException {
    public ReportError2(String message) {
        super(message);
    }
}
