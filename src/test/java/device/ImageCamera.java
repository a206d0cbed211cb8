// Stand-in for the camera device behind android.hardware.Camera, which Robolectric doesn't have:
// a shadow of Camera (registered for all tests in robolectric.properties) whose preview frames and
// pictures come from an image. Preview frames are that image in NV21, at the image's size, ten a
// second on the main looper while the preview runs; a picture is that image as a JPEG.
package device;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ImageCamera extends ShadowCamera {
    /**
     * 100 ms between frames, ten a second.
     */
    private static final long FRAME_INTERVAL_MS = 100;
    /**
     * Shared by every camera; install must run before any open, which reads its size.
     */
    private static Bitmap image;

    @RealObject private Camera camera;
    /**
     * Counts startPreview calls, so a frame loop from an earlier start stops once a newer one
     * begins.
     */
    private int previewRun;

    /** Gives the device a back camera (id 0) and a front camera (id 1) that both see {@code picture}. */
    public static void install(Bitmap picture) {
        image = picture;
        clearCameraInfo();
        addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
        addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT));
    }

    private static Camera.CameraInfo info(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 0;
        return info;
    }

    /** The image's size is the only preview and picture size the camera offers. */
    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        // The only size offered, e.g. "640x480" for the test images.
        String size = image.getWidth() + "x" + image.getHeight();
        parameters.set("preview-size-values", size);
        parameters.set("picture-size-values", size);
        parameters.setPreviewSize(image.getWidth(), image.getHeight());
        parameters.setPictureSize(image.getWidth(), image.getHeight());
        camera.setParameters(parameters);
        return camera;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        int run = ++previewRun;
        // Converted once per preview run; every frame of that run is the same bytes.
        byte[] frame = nv21(image);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The loop ends once the preview is restarted, stopped or the camera released.
                if (run != previewRun || !isPreviewing() || isReleased()) return;
                invokePreviewCallback(frame);
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        });
    }

    /** As a camera does, the preview stops while the picture is taken. */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Stopping the preview also ends the frame loop, through isPreviewing().
        stopPreview();
        if (shutter != null) shutter.onShutter();
        // The raw callback gets no data.
        if (raw != null) raw.onPictureTaken(null, camera);
        if (jpeg != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    /** Y plane, then V and U interleaved for each 2x2 block (BT.601). */
    static byte[] nv21(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        // Y for every pixel, plus one V and U pair per 2x2 block, rounding odd sizes up. A 640x480
        // image gives 307200 + 153600 = 460800 bytes.
        byte[] out = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
        int uv = w * h;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int c = argb[j * w + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Integer BT.601 with an offset of 16: white (255,255,255) gives 235, black gives
                // 16.
                out[j * w + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken from each block's top-left pixel, not averaged.
                if (j % 2 == 0 && i % 2 == 0) {
                    out[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    /**
     * Keeps the value in 0–255 before the cast to byte.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
