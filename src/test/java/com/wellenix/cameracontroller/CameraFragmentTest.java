package com.wellenix.cameracontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.wellenix.cameracontroller.enums.FocusResult;

import device.ImageCamera;
import io.fotoapparat.exception.camera.CameraException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {
    /**
     * A small frame keeps the buffers cheap, and the sizes asserted below derive from it.
     */
    private static final int WIDTH = 160, HEIGHT = 120;

    static class Events implements Callback {
        boolean ready, captureClicked;
        final List<int[]> frames = new ArrayList<>();
        byte[] lastFrame;
        Bitmap still;
        Exception error;

        @Override public void onCameraReady() { ready = true; }
        @Override public void onFrame(byte[] frame, Integer width, Integer height) {
            // Only the sizes are kept per frame, plus the last buffer, so the list does not hold
            // every frame.
            frames.add(new int[] {width, height, frame.length});
            lastFrame = frame;
        }
        @Override public void onFocusStarted() {}
        @Override public void onFocusEnded(FocusResult focus) {}
        @Override public void onCaptureClicked() { captureClicked = true; }
        @Override public void onStill(Bitmap photo) { still = photo; }
        @Override public void onCancel() {}
        @Override public void onError(Exception exception) { error = exception; }
    }

    private final Events events = new Events();

    @Before
    public void installCamera() {
        Bitmap image = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // A white image gives a known luma and a known pixel colour to assert on.
        image.eraseColor(Color.WHITE);
        // This must run before any fragment opens the camera.
        ImageCamera.install(image);
    }

    private static String idTemplate() {
        // The first default template key, used both for building the fragment and for
        // showTemplate.
        return Constants.INSTANCE.getDEFAULT_TEMPLATE_KEYS_LIST().get(0);
    }

    private AppCompatActivity show(CameraFragment fragment) {
        fragment.registerCallback(events);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, then idle runs the camera start-up that
        // was posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void cameraScreenDeliversFramesOfTheImageAndAStillOnCapture() throws Exception {
        CameraFragment fragment = new CameraFragment.Builder()
                .setCaptureButtonVisibility(true)
                .setCancelButtonVisibility(true)
                .setInfoButtonVisibility(true)
                .setFlashButtonVisibility(true)
                .setFacingButtonVisibility(true)
                .setDefaultTemplates(idTemplate())
                .build();
        AppCompatActivity activity = show(fragment);
        assertTrue(events.ready);
        assertNull(events.error);

        // 250 ms of looper time lets the feed post at least one frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertFalse(events.frames.isEmpty());
        assertEquals(WIDTH, events.frames.get(0)[0]);
        assertEquals(HEIGHT, events.frames.get(0)[1]);
        // The size is YUV 4:2:0: 160*120 luma bytes plus half as much chroma, so 160*120*3/2 =
        // 28800.
        assertEquals(WIDTH * HEIGHT * 3 / 2, events.frames.get(0)[2]);
        assertEquals(235, events.lastFrame[0] & 0xff); // luma of white

        // the feed can be turned off
        fragment.setFrameFeedEnabled(false);
        int frames = events.frames.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // After the feed is disabled, no new frames arrive.
        assertEquals(frames, events.frames.size());

        fragment.showTemplate(idTemplate(), -1);
        fragment.showTitle("Front side", "Hold the document in the frame");
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, "camera-screen.png");

        activity.findViewById(R.id.captureButton).performClick();
        assertTrue(events.captureClicked);
        assertNotNull(events.still);
        assertEquals(WIDTH, events.still.getWidth());
        assertEquals(HEIGHT, events.still.getHeight());
        // ORing with 0x030303 accepts channel values 252 to 255, which tolerates small loss in
        // conversion.
        assertEquals(Color.WHITE, events.still.getPixel(WIDTH / 2, HEIGHT / 2) | 0x030303);
    }

    @Test
    public void aCameraThatCantBeFoundReachesOnError() {
        // With no camera info, opening fails, so onError is called and onCameraReady never is.
        ShadowCamera.clearCameraInfo();
        show(new CameraFragment.Builder().build());
        assertFalse(events.ready);
        assertTrue(events.error instanceof CameraException);
    }

    @Test
    public void builderOptionsReachTheScreen() {
        CameraFragment fragment = new CameraFragment.Builder()
                .setCancelButtonVisibility(false)
                .setCaptureButtonVisibility(true)
                .setInfoButtonVisibility(true)
                .setFlashButtonVisibility(false)
                .setFacingButtonVisibility(true)
                .setDefaultFacing(1)
                .build();
        AppCompatActivity activity = show(fragment);
        assertEquals(View.GONE, activity.findViewById(R.id.cancelButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.captureButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.flashButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facingButton).getVisibility());
        // the default facing opened the front camera; the facing button turns to the back one
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The facing button switches to camera 0 and updates getCurrentFacing to match.
        activity.findViewById(R.id.facingButton).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(0, fragment.getCurrentFacing());
    }

    private static void save(AppCompatActivity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The output directory comes from host.out and defaults to target; it is not created here,
        // so it must already exist.
        File out = new File(System.getProperty("host.out", "target"), name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
