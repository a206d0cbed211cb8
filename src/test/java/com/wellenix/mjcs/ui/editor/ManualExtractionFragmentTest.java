package com.wellenix.mjcs.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.wellenix.mjcs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManualExtractionFragmentTest {
    @Test
    public void turnedImageIsHandedOnWithinTheLongestEdge() {
        Bundle args = new Bundle();
        args.putInt(ManualExtractionArguments.EXTRA_ROTATION, 0);
        // Rotation starts at 0, and the result must fit within 100 px on its longest side.
        args.putInt(ManualExtractionArguments.EXTRA_MAX_IMAGE_LONGEST_EDGE_LENGHT, 100);
        ManualExtractionFragment fragment = ManualExtractionFragment.createInstance(args);
        // A 400x200 source, so the turn and the scaling are easy to see in the output size.
        fragment.setMemoryBitmap(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        Object[] result = new Object[3];
        fragment.setBoundsEditorFragmentListener((f, image, rotation) -> {
            result[0] = f;
            result[1] = image;
            result[2] = rotation;
        });
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow, so the views exist before the clicks below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // One turn adds 90 degrees. The 400x200 image becomes 200x400, then scales so its longest
        // edge is 100: 50x100.
        activity.findViewById(R.id.rotateButton).performClick();
        activity.findViewById(R.id.doneButton).performClick();
        assertSame(fragment, result[0]);
        assertEquals(90, result[2]);
        assertEquals(50, ((Bitmap) result[1]).getWidth());
        assertEquals(100, ((Bitmap) result[1]).getHeight());
    }
}
