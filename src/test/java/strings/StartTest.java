package strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;

import com.dorvotec.dorvotec_dc_secure.DCSecureConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartLoadsTheRuntimeThatAnswersTokensAndFillsClasses() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProtectedApplication);
        // Under the runtime used here, a hidden string decodes to its token: "s" followed by its
        // number.
        assertEquals("s13432", StringDecoder.decode(13432));
        assertEquals("s7905", Q.a(7905));
        // the fill sets every null static String field, in declaration order
        assertEquals("s265_0", DCSecureConstants.TAG);
        assertEquals("s265_1", DCSecureConstants.STATIC_VECTOR);
    }

    @Test
    public void windowHelperSetsAndClearsFlags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int secure = WindowManager.LayoutParams.FLAG_SECURE;
        // With three arguments, the flags under the mask are set.
        WindowHelper.a(activity.getWindow(), secure, secure);
        assertEquals(secure, activity.getWindow().getAttributes().flags & secure);
        // With two arguments, the flags are cleared again.
        WindowHelper.a(activity.getWindow(), secure);
        assertEquals(0, activity.getWindow().getAttributes().flags & secure);
    }

    @Test
    public void reporterMapsCodesToErrors() {
        AtomicReference<Throwable> reported = new AtomicReference<>();
        // Errors are caught through the default handler, which is put back in finally so that
        // later tests keep the usual one.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reported.set(e));
        try {
            String[][] cases = {{"1b", "ReportError27"}, {"0d", "ReportError9"}, {"17", "ReportError3"},
                    {"13", "ReportError18"}, {"00", "ReportError0"}, {"ff", "UnrecognizedReportError"}};
            for (String[] c : cases) {
                Reporter.report(c[0]);
                assertEquals(c[0], c[1], reported.get().getClass().getSimpleName());
                // Codes are hex digits, and the error's message is the code exactly as given.
                assertEquals(c[0], reported.get().getMessage());
            }
            Reporter.report("abc");
            // "abc" still parses as hex, yet its message gets a leading "!".
            assertEquals("!abc", reported.get().getMessage());
            assertTrue(reported.get() instanceof UnrecognizedReportError);
            reported.set(null);
            // A code that is not hex throws to the caller and reports nothing.
            assertThrows(NumberFormatException.class, () -> Reporter.report("zz"));
            assertNull(reported.get());
        } finally {
            // Restored even when an assertion fails, since the handler is global to the JVM.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
