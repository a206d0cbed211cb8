/*
 * Built by Reporter.parse when the hex code reads 31, that is "1F".
 */
package strings;

public class ReportError31 extends ReportException {
    public ReportError31(String message) {
        super(message);
    }
}
