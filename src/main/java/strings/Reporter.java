/*
 * Turns a two-character hex report code into a ReportException subtype and hands it to the default
 * uncaught exception handler, logging it first on Android O and later. readReport reads report
 * text from the descriptor in fileDescriptor, up to a trailing '!'. Loading this class calls
 * Bootstrap.init, and Bootstrap's setup calls start.
 */
package strings;

import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Reporter {
    private final static String TAG = "Report";
    /**
     * Starts at -1 and must hold an open, readable descriptor before readReport runs; readReport
     * takes ownership through adoptFd and closes it, so each descriptor is read once.
     */
    static int fileDescriptor = -1;

    static {
        Bootstrap.init();
    }

    public static void start() {
        new ReporterThread().start();
    }

    public static void report(String code) {
        ReportException exception = parse(code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.e(TAG, "Exiting: ", exception);
        }
        // Passes the exception to the default handler instead of throwing it, so what happens next
        // depends on the installed handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                Thread.currentThread(),
                exception
        );
    }

    private static ReportException parse(String code) {
        // Any length other than two, null included, yields UnrecognizedReportError prefixed with
        // '!'; e.g. "abc" gives "!abc".
        if (code == null || code.isEmpty() || code.length() != 2) {
            return new UnrecognizedReportError("!" + code);
        }

        // The text is read as hex, so the labels are its decimal values: "1B" is 27, "0a" is 10,
        // and "18" (24) has no case.
        switch (Integer.parseInt(code.substring(0, 2), 16)) {
            case 27:
                return new ReportError27(code);
            case 7:
                return new ReportError7(code);
            case 29:
                return new ReportError29(code);
            case 26:
                return new ReportError26(code);
            case 8:
                return new ReportError8(code);
            case 5:
                return new ReportError5(code);
            case 1:
                return new ReportError1(code);
            case 31:
                return new ReportError31(code);
            case 0:
                return new ReportError0(code);
            case 32:
                return new ReportError32(code);
            // Some types are shared: 3 and 23 go to ReportError3, 18 and 19 to ReportError18, and
            // 9 through 17 to ReportError9.
            case 3:
            case 23:
                return new ReportError3(code);
            case 18:
            case 19:
                return new ReportError18(code);
            case 22:
                return new ReportError22(code);
            case 4:
                return new ReportError4(code);
            case 2:
                return new ReportError2(code);
            case 6:
                return new ReportError6(code);
            case 21:
                return new ReportError21(code);
            case 20:
                return new ReportError20(code);
            case 28:
                return new ReportError28(code);
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return new ReportError9(code);
            default:
                return new UnrecognizedReportError(code);
        }
    }

    static String readReport() {
        StringBuilder report = null;
        BufferedReader bufferedReader = null;
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.adoptFd(fileDescriptor);
            ParcelFileDescriptor.AutoCloseInputStream closeInputStream =
                    new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
            bufferedReader = new BufferedReader(new InputStreamReader(closeInputStream));
            report = new StringBuilder();

            char[] buffer = new char[1024];
            int read;
            while ((read = bufferedReader.read(buffer, 0, buffer.length)) > 0) {
                report.append(buffer, 0, read);

                // Only a '!' at the end of the text read so far stops reading; it is dropped, so
                // "AB!" yields "AB".
                if (report.toString().endsWith("!")) {
                    report.setLength(report.length() - 1);
                    break;
                }
            }
        } catch (Exception e) {
            // A failed read discards any partial report
            report = null;
        } finally {
            try {
                bufferedReader.close();
            } catch (Exception ignored) {
            }
        }
        // Empty reads and failed reads both give null.
        return report == null || report.length() <= 0 ? null : report.toString();
    }
}
