/*
 * Built by Reporter.parse for hex codes 9 through 17 ("09" to "11").
 */
package strings;

public class ReportError9 extends ReportException {
    public ReportError9(String message) {
        super(message);
    }
}
