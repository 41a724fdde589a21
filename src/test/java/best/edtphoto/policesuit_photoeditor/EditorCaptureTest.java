package best.edtphoto.policesuit_photoeditor;

import static best.edtphoto.policesuit_photoeditor.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Capture puts the camera's picture, turned to portrait and fitted, into the suit; help shows once; toggle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCaptureTest {

    /** Captures; once the erase view is in, checks its size and the one help dialog; returns its reds (/100) a quarter and three quarters down. */
    private static int[] capture(Best_Photo_HomeActivity editor) throws Exception {
        editor.findViewById(R.id.capture).performClick();
        ViewGroup parent = editor.findViewById(R.id.lineareraseviewparent), sub = editor.findViewById(R.id.rl_sub_main);
        // Capture finishes asynchronously. This waits up to 1000 × 10 ms, idling the main looper
        // each round so posted results run.
        for (int i = 0; i < 1000 && parent.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(parent.getChildCount() == 1 && parent.getChildAt(0) == Best_Photo_HomeActivity.eraseView);
        Bitmap b = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals(sub.getWidth() + "x" + sub.getHeight(), b.getWidth() + "x" + b.getHeight());
        int help = 0;
        // The help dialog is the one with a close button. It must have been shown exactly once
        // across captures.
        for (Dialog d : ShadowDialog.getShownDialogs()) help += d.findViewById(R.id.iv_close) != null ? 1 : 0;
        assertEquals(1, help);
        // Dividing by 100 sorts reds into 0 (dark), 1 or 2 (light), which absorbs camera and
        // scaling noise.
        return new int[]{Color.red(b.getPixel(b.getWidth() / 2, b.getHeight() / 4)) / 100, Color.red(b.getPixel(b.getWidth() / 2, b.getHeight() * 3 / 4)) / 100};
    }

    @Test
    public void captureIsTurnedFittedMirroredOnlyFromTheFrontAndHelpShowsOnce() throws Exception {
        Best_Photo_HomeActivity editor = openEditor(0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // the app turns to the front camera
        // the camera's landscape frame (light left, dark right) is turned upright: light on top, or below when mirrored
        assertArrayEquals(new int[]{0, 2}, capture(editor));
        editor.findViewById(R.id.capture).performClick(); // back to the camera
        editor.findViewById(R.id.toggleButton1).performClick();
        // With the front camera toggled off, nothing is mirrored, so the light half is on top.
        assertArrayEquals(new int[]{2, 0}, capture(editor));
    }
}
