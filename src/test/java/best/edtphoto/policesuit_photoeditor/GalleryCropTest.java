package best.edtphoto.policesuit_photoeditor;

import static best.edtphoto.policesuit_photoeditor.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import best.photo.cutshape.Best_Photo_CropPictureActivity;
import best.photo.cutshape.BitmapHolder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** A gallery photo, decoded at screen size, cropped (freehand or face) and erased, comes into the suit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryCropTest {
    /**
     * The two halves' colours; the pixels of each cut are compared with these exactly.
     */
    static final int LIGHT = 0xFFE6BEA0, DARK = 0xFF28285A;
    /**
     * JUnit makes a new instance for each test, so each test starts from a new editor.
     */
    Best_Photo_HomeActivity editor = openEditor(0, 0);

    /** The gallery button, answered with a w x h photo (light top half, dark bottom half): the crop screen (for 503). */
    Best_Photo_CropPictureActivity pick(int w, int h, int button) throws Exception {
        editor.findViewById(R.id.gallary).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // Cleared so that the crop screen is the next started activity, not this pick intent.
        shadowOf(editor).clearNextStartedActivities();
        // Strings are joined, so this checks both values: the action must be ACTION_PICK and the
        // request code 1.
        assertEquals(Intent.ACTION_PICK + 1, pick.intent.getAction() + pick.requestCode);
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(DARK);
        // Only the top h / 2 rows are drawn light; the bottom stays dark.
        canvas.clipRect(0, 0, w, h / 2);
        canvas.drawColor(LIGHT);
        File file = new File(editor.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // 1280 x 1880 comes back as 320 x 470, a quarter on each side.
        assertEquals(w / 4, BitmapHolder.bitmap.getWidth()); // larger than the 320x470 screen: sampled down
        Best_Photo_CropPictureActivity crop = next(editor, Best_Photo_CropPictureActivity.class);
        ((ViewGroup) crop.findViewById(R.id.cropimage)).getChildAt(button).performClick();
        idle();
        return crop;
    }

    /** Done on the crop screen, then next on the erase screen; checks the editor shows the result and a new erase view. */
    Bitmap finish(Best_Photo_CropPictureActivity crop) throws Exception {
        crop.findViewById(R.id.done).performClick();
        // The looper is idled for up to 1000 x 10 ms, about 10 s of real time, until the erase
        // screen has been started.
        for (int i = 0; i < 1000 && shadowOf(crop).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        Best_Photo_ErasePhotoActivity erase = next(crop, Best_Photo_ErasePhotoActivity.class);
        erase.findViewById(R.id.btnNext).performClick();
        // Erase returns to crop before crop returns to the editor, in the order the screens were
        // opened.
        returnResult(crop, erase);
        returnResult(editor, crop);
        View erasing = ((ViewGroup) editor.findViewById(R.id.lineareraseviewparent)).getChildAt(0);
        assertTrue(erasing != null && erasing == Best_Photo_HomeActivity.eraseView);
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    @Test
    public void freehandCutComesBackIntoTheSuit() throws Exception {
        Best_Photo_CropPictureActivity crop = pick(1280, 1880, 0);
        ViewGroup main = crop.findViewById(R.id.main);
        // the photo is shown at 0.8: 256 x 376, light above y = 188; draw a diamond around (128, 188)
        stroke(main.getChildAt(main.getChildCount() - 1), 128, 110, 176, 188, 128, 266, 80, 188, 128, 110);
        Bitmap cut = finish(crop);
        // The diamond spans x 80..176 and y 110..266, so 96 x 156. (48, 58) is y 168, above 188,
        // so light. (48, 98) is y 208, so dark. The corner lies outside the outline, so it is
        // transparent.
        assertArrayEquals(new int[]{96, 156, LIGHT, DARK, 0},
                new int[]{cut.getWidth(), cut.getHeight(), cut.getPixel(48, 58), cut.getPixel(48, 98), cut.getPixel(2, 2)});
    }

    @Test
    public void flatFreehandOutlineAsksForABiggerCrop() throws Exception {
        Best_Photo_CropPictureActivity crop = pick(1280, 1880, 0);
        ViewGroup main = crop.findViewById(R.id.main);
        // All points lie on y = 188, so the outline has no height.
        stroke(main.getChildAt(main.getChildCount() - 1), 40, 188, 128, 188, 216, 188);
        crop.findViewById(R.id.done).performClick();
        assertEquals("CROP BIGGER", ShadowToast.getTextOfLatestToast());
        // No erase screen follows the toast.
        assertNull(shadowOf(crop).peekNextStartedActivity());
    }

    @Test
    public void faceCutFollowsDragPinchAndTurn() throws Exception {
        // 1280 x 960 comes back as 320 x 240 and is shown at 256 x 192, with its centre at (128,
        // 96).
        Best_Photo_CropPictureActivity crop = pick(1280, 960, 1);
        View photo = crop.findViewById(R.id.cp_img), oval = crop.findViewById(R.id.cp_face_template);
        float cx = oval.getLeft() + oval.getWidth() / 2f, cy = oval.getTop() + oval.getHeight() / 2f;
        // drag the photo's centre (128, 96) under the oval's centre
        stroke(photo, 100, 100, 100 + (cx - 128) / 2, 100 + (cy - 96) / 2, 100 + cx - 128, 100 + cy - 96);
        // a second finger lands; both turn a quarter clockwise about the oval's centre while closing in
        touch(photo, MotionEvent.ACTION_DOWN, cx - 240, cy);
        for (int i = 0; i <= 6; i++) {
            // Over 7 steps the angle goes from 0 to 90 degrees and the radius from 240 to 90. At i
            // = 6 the fingers are at (cx, cy - 90) and (cx, cy + 90), where they are lifted below.
            double a = Math.toRadians(15 * i), r = 240 - 25 * i;
            float dx = (float) (r * Math.cos(a)), dy = (float) (r * Math.sin(a));
            // The first step adds pointer index 1; later steps move both fingers.
            twoFingers(photo, i == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT
                    : MotionEvent.ACTION_MOVE, cx - dx, cy - dy, cx + dx, cy + dy);
        }
        twoFingers(photo, MotionEvent.ACTION_POINTER_UP, cx, cy - 90, cx, cy + 90);
        touch(photo, MotionEvent.ACTION_UP, cx, cy + 90);
        Bitmap cut = finish(crop);
        // the light top half now lies right; shrunk to 0.33, the photo no longer reaches the oval's sides
        assertArrayEquals(new int[]{120, 160, 0, DARK, LIGHT, 0},
                new int[]{cut.getWidth(), cut.getHeight(), cut.getPixel(3, 80), cut.getPixel(30, 80), cut.getPixel(90, 80), cut.getPixel(2, 2)});
    }
}
