// Stand-in for the document-capture engine SmartCapture (com.elvano.idscan.stickman, not served):
// a plain image-quality checker that measures the NV21 frame it is given. On the frame's luma it
// finds the document (the bounding box of the pixels that differ clearly from the frame's border),
// then runs the four checks the SDK maps by name (the names come from the same string table the
// SDK reads them from): document fully in view (box clear of the frame's edge), resolution (box
// covers a quarter of the frame), blur (variance of the Laplacian inside the box) and glare (share
// of saturated pixels inside the box).
package com.elvano.idscan.stickman;

import android.content.Context;

import com.elvano.idscan.stickman.data.ImageQualityResult;
import com.elvano.idscan.stickman.data.SmartCaptureEnvironmentError;
import com.elvano.idscan.stickman.data.SmartCaptureInputError;
import com.elvano.idscan.stickman.data.SmartCaptureProcessingError;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

public final class SmartCapture {
    private static final int BORDER_DIFFERENCE = 40;
    private static final double MIN_DOCUMENT_SHARE = 0.10;
    private static final double MIN_RESOLUTION_SHARE = 0.25;
    private static final double MIN_SHARPNESS = 50;
    private static final int SATURATED = 250;
    private static final double MAX_GLARE_SHARE = 0.02;

    private static volatile boolean initialized;

    private SmartCapture() {
    }

    public static void init(Context context) throws SmartCaptureEnvironmentError {
        if (context == null) throw new SmartCaptureEnvironmentError("no context");
        initialized = true;
    }

    public static void dispose() {
        initialized = false;
    }

    public static ImageQualityResult processImage(byte[] frame, int width, int height)
            throws SmartCaptureInputError, SmartCaptureProcessingError {
        if (!initialized) throw new SmartCaptureProcessingError("not initialised");
        if (frame == null || width <= 0 || height <= 0 || frame.length < width * height * 3 / 2) {
            throw new SmartCaptureInputError("frame is not NV21 of " + width + "x" + height);
        }
        // background: mean luma of the frame's outer band (5% of each side)
        int bandX = Math.max(1, width / 20), bandY = Math.max(1, height / 20);
        long backgroundSum = 0, backgroundCount = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x < bandX || x >= width - bandX || y < bandY || y >= height - bandY) {
                    backgroundSum += luma(frame, width, x, y);
                    backgroundCount++;
                }
            }
        }
        int background = (int) (backgroundSum / backgroundCount);

        // document: rows and columns where at least 5% of the pixels differ from the background
        int[] rowHits = new int[height], columnHits = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs(luma(frame, width, x, y) - background) > BORDER_DIFFERENCE) {
                    rowHits[y]++;
                    columnHits[x]++;
                }
            }
        }
        int top = first(rowHits, width / 20), bottom = last(rowHits, width / 20);
        int left = first(columnHits, height / 20), right = last(columnHits, height / 20);
        boolean found = top >= 0 && left >= 0 && bottom > top && right > left;
        double share = found ? (double) (bottom - top + 1) * (right - left + 1) / ((double) width * height) : 0;
        boolean documentPresent = found && share >= MIN_DOCUMENT_SHARE;
        if (!found) {
            top = 0;
            left = 0;
            bottom = height - 1;
            right = width - 1;
        }

        boolean inView = documentPresent && top > bandY && left > bandX
                && bottom < height - 1 - bandY && right < width - 1 - bandX;
        boolean resolution = documentPresent && share >= MIN_RESOLUTION_SHARE;

        // blur and glare inside the box
        double sum = 0, sum2 = 0;
        long count = 0, saturated = 0;
        for (int y = Math.max(top, 1); y <= Math.min(bottom, height - 2); y++) {
            for (int x = Math.max(left, 1); x <= Math.min(right, width - 2); x++) {
                int c = luma(frame, width, x, y);
                double laplacian = 4 * c - luma(frame, width, x - 1, y) - luma(frame, width, x + 1, y)
                        - luma(frame, width, x, y - 1) - luma(frame, width, x, y + 1);
                sum += laplacian;
                sum2 += laplacian * laplacian;
                count++;
                if (c >= SATURATED) saturated++;
            }
        }
        double sharpness = count == 0 ? 0 : sum2 / count - (sum / count) * (sum / count);
        boolean sharp = sharpness >= MIN_SHARPNESS;
        boolean noGlare = count > 0 && (double) saturated / count <= MAX_GLARE_SHARE;

        List<String> failed = new ArrayList<>(), passed = new ArrayList<>();
        (inView ? passed : failed).add(StringDecoder.decode(28757));
        (resolution ? passed : failed).add(StringDecoder.decode(28754));
        (sharp ? passed : failed).add(StringDecoder.decode(28755));
        (noGlare ? passed : failed).add(StringDecoder.decode(28756));
        return new ImageQualityResult(failed.isEmpty(), documentPresent, failed, passed);
    }

    private static int luma(byte[] frame, int width, int x, int y) {
        return frame[y * width + x] & 0xff;
    }

    private static int first(int[] hits, int min) {
        for (int i = 0; i < hits.length; i++) if (hits[i] > min) return i;
        return -1;
    }

    private static int last(int[] hits, int min) {
        for (int i = hits.length - 1; i >= 0; i--) if (hits[i] > min) return i;
        return -1;
    }
}
