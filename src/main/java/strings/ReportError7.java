/*
 * Built by Reporter.parse when the hex code reads 7, that is "07".
 */
package strings;

public class ReportError7 extends ReportException {
    public ReportError7(String message) {
        super(message);
    }
}
