/*
 * Built by Reporter.parse when the hex code reads 3 or 23 ("03", "17").
 */
package strings;

public class ReportError3 extends ReportException {
    public ReportError3(String message) {
        super(message);
    }
}
