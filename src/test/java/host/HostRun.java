package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorvotec.dorvotec_dc_secure.DorvotecDcSecurePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program Main starts (its name does not end in Test, so surefire leaves it): the app from the
 * manifest, a host activity, the app's plugins attached; then each call of the input file,
 * "channel method {json}" a line ('#' starts a comment), and what it answered.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    @Test
    public void run() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host(activity, new DorvotecDcSecurePlugin());
        System.out.println("channels: " + String.join(" ", host.messenger.channels()));
        String input = System.getProperty("host.input", "calls.txt");
        for (String line : Files.readAllLines(Paths.get(input), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+", 3);
            System.out.println("> " + line);
            Host.Answer answer = host.call(parts[0], parts[1], parts.length > 2 ? parts[2] : null);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("< " + answer);
        }
    }
}
