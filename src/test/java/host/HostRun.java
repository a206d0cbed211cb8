package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorvotec.dorvotec_dc_secure.DorvotecDcSecurePlugin;
import com.dorvotec.idscan.dorvotec_idscan.DorvotecIdscanPlugin;
import com.wellenix.mjcs.MjcsEventService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program Main starts (its name does not end in Test, so surefire leaves it): the app from the
 * manifest, a host activity, the app's plugins attached; then each call of the input file,
 * "channel method {json}" a line ('#' starts a comment), and what it answered. An activity a call
 * starts is run (and the activities it starts in turn), its screen saved as a PNG under target/,
 * and its result handed to the plugins' result listeners, as Flutter's activity does.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    /**
     * Numbers the saved screens across the whole run, so file names never collide.
     */
    private int screens;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // This is done before any plugin is attached, so a bind made during attachment finds the
        // binder.
        bindLocalService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host(activity, new DorvotecDcSecurePlugin(), new DorvotecIdscanPlugin());
        System.out.println("channels: " + String.join(" ", host.messenger.channels()));
        String input = System.getProperty("host.input", "calls.txt");
        for (String line : Files.readAllLines(Paths.get(input), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // The line splits into at most 3 parts, so JSON containing spaces stays whole. A line
            // with only a channel throws on parts[1].
            String[] parts = line.split("\\s+", 3);
            System.out.println("> " + line);
            Host.Answer answer = host.call(parts[0], parts[1], parts.length > 2 ? parts[2] : null);
            // Idling runs work posted to the main thread, including replies, before started
            // activities are looked up.
            shadowOf(Looper.getMainLooper()).idle();
            // Only an activity started for a result is run at this level. A plain start by the
            // call is not followed.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                Activity done = run(started.intent, "  ");
                if (done != null) {
                    // The result goes to the plugins' listeners as Flutter's activity passes it
                    // on. The second idle lets the reply fill the answer before it is printed.
                    host.activityBinding.onActivityResult(started.requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            System.out.println("< " + answer);
        }
    }

    /** The system's part for MjcsEventService: binding it hands out the service's own binder. */
    static void bindLocalService(Application app) {
        MjcsEventService service = Robolectric.buildService(MjcsEventService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MjcsEventService.class), service.onBind(null));
    }

    /**
     * Runs the started activity, then the ones it starts; returns it once it has finished (null
     * while it stays open or when it stopped with an exception).
     */
    @SuppressWarnings("unchecked")
    private Activity run(Intent intent, String indent) throws Exception {
        // The intent must name an explicit component; an implicit one throws NullPointerException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Throwable stop = null;
        // A failure during setup is kept, not thrown, so the screen can still be saved and
        // reported.
        try {
            controller.setup();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable t) {
            stop = t;
        }
        Activity activity = controller.get();
        String png = save(activity, type.getSimpleName());
        System.out.println(indent + "started " + type.getName() + " (screen " + png + ")");
        for (Intent next; stop == null && (next = nextStarted(activity)) != null; ) {
            Activity done = run(next, indent + "  ");
            ShadowActivity.IntentForResult forResult = lastForResult;
            if (done != null && forResult != null) {
                shadowOf(activity).receiveResult(next, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        if (stop != null) {
            Throwable cause = stop;
            while (cause.getCause() != null) cause = cause.getCause();
            System.out.println(indent + type.getSimpleName() + " stopped: " + cause);
            return null;
        }
        // An activity that is not finishing returns null, so no result is delivered for it.
        if (!activity.isFinishing()) {
            System.out.println(indent + type.getSimpleName() + " stays open");
            return null;
        }
        System.out.println(indent + type.getSimpleName() + " finished, result " + shadowOf(activity).getResultCode());
        return activity;
    }

    private ShadowActivity.IntentForResult lastForResult;

    private Intent nextStarted(Activity activity) {
        // A start for a result is taken before a plain start and is remembered in lastForResult.
        lastForResult = shadowOf(activity).getNextStartedActivityForResult();
        if (lastForResult != null) return lastForResult.intent;
        return shadowOf(activity).getNextStartedActivity();
    }

    private String save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A window that was never laid out has size 0, which createBitmap rejects, so the screen
        // falls back to 320x470.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 320, height = decor.getHeight() > 0 ? decor.getHeight() : 470;
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // FileOutputStream creates no directories, so the host.out directory must already exist.
        File out = new File(System.getProperty("host.out", "target"), "host-" + (++screens) + "-" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out.getName();
    }
}
