/*
 * Exercises the erase views of the erase screen and of the editor through shared helpers, so the
 * same checks run on both. capture() opens the editor, captures, and waits for the static
 * eraseView; openErase() then crops freehand from that editor to reach the erase screen.
 * useTools() and rules() take the activity, the view, its bitmap and its display matrix, plus the
 * ids of the controls that differ between the two screens. px() reads the bitmap pixel under a
 * view point so that assertions can use screen coordinates.
 */
package best.edtphoto.policesuit_photoeditor;

import static best.edtphoto.policesuit_photoeditor.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.SeekBar;

import best.photo.cutshape.BitmapHolder;
import best.photo.cutshape.Best_Photo_CropPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Erasing on the erase screen and in the editor, and the rules their tools rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseTest {

    static Best_Photo_HomeActivity capture() throws InterruptedException {
        // eraseView is static and outlives earlier tests, so it is cleared first; otherwise the
        // loop below could stop at once on a previous capture's view.
        Best_Photo_HomeActivity.eraseView = null;
        Best_Photo_HomeActivity editor = openEditor(0, 0);
        editor.findViewById(R.id.capture).performClick();
        // Polls up to 500 times, sleeping 10 ms and idling the main looper each time, until the
        // editor sets eraseView; nothing asserts that it arrived, and the extra idle afterwards
        // lets remaining posted work run.
        for (int i = 0; i < 500 && Best_Photo_HomeActivity.eraseView == null; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return editor;
    }

    /** Capture, crop freehand, done: the erase screen that opens. */
    static Best_Photo_ErasePhotoActivity openErase(Best_Photo_HomeActivity editor) {
        editor.findViewById(R.id.crop).performClick();
        Best_Photo_CropPictureActivity crop = next(editor, Best_Photo_CropPictureActivity.class);
        crop.clickonowncrop(null);
        idle();
        // Child 2 of the crop screen's main layout is taken as the freehand outline after
        // clickonowncrop; the stroke ends back at (20, 20), closing a 180 x 280 rectangle.
        View outline = ((android.view.ViewGroup) crop.findViewById(R.id.main)).getChildAt(2);
        stroke(outline, 20, 20, 200, 20, 200, 300, 20, 300, 20, 20);
        crop.findViewById(R.id.done).performClick();
        return next(crop, Best_Photo_ErasePhotoActivity.class);
    }

    /** The pixel of {@code b}, shown through {@code m}, at view point (x, y). */
    static int px(Bitmap b, Matrix m, float x, float y) {
        // The view point is mapped back into bitmap coordinates through the inverse of the display
        // matrix and truncated to int; a point that lands outside the bitmap makes getPixel throw.
        Matrix inverse = new Matrix();
        m.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return b.getPixel((int) p[0], (int) p[1]);
    }

    /**
     * The line crosses x = 160, the column that px and rows sample.
     */
    static void line(View v, float y) {
        stroke(v, 40, y, 160, y, 280, y);
    }

    /** Which of the rows y = 60, 150, 240 are erased at x = 160. */
    static String rows(Bitmap b, Matrix m) {
        // Only y = 60, 150 and 240 are sampled, since the loop stops before 300; a pixel reading 0
        // (fully transparent) counts as erased, so "xx-" means the first two rows are gone.
        String s = "";
        for (int y = 60; y < 300; y += 90) {
            s += px(b, m, 160, y) == 0 ? "x" : "-";
        }
        return s;
    }

    /**
     * Idling after the click lets any work the click posted run before the next assertion.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Drives the tools both erase views share; {@code on} switches erasing on, the view starting in pan mode. */
    static void useTools(Activity a, View v, Bitmap b, Matrix m, int on, int size, int offset) {
        // The unchanged copy is the reference for every later comparison; the expected matrix is
        // the current one shifted up 60, matching the pan stroke from y 160 to y 100.
        Bitmap orig = b.copy(Bitmap.Config.ARGB_8888, false);
        Matrix moved = new Matrix(m);
        moved.postTranslate(0, -60);
        stroke(v, 100, 160, 100, 130, 100, 100);
        // m is the view's live matrix compared by value, so this holds only if the view changes
        // that same object while panning.
        assertEquals(moved, m);
        assertTrue("pan erases nothing", b.sameAs(orig));

        click(a, on);
        ((SeekBar) a.findViewById(size)).setProgress(80);
        ((SeekBar) a.findViewById(offset)).setProgress(50);
        // The original pixel at (160, 200) is kept so undo can be checked against it. With offset
        // 50 the line drawn at y 300 erases around y 200, with a radius of 40: y 236 lies inside
        // it and y 250 lies outside, so the pixel at 250 keeps its original value.
        int o = px(orig, m, 160, 200);
        line(v, 300); // erases y = 200 +- 40 (by default 140 px higher, +- 25)
        assertEquals(0, px(b, m, 160, 200));
        assertEquals(0, px(b, m, 160, 236));
        assertEquals(px(orig, m, 160, 250), px(b, m, 160, 250));
        click(a, R.id.undo);
        assertEquals(o, px(b, m, 160, 200));
        click(a, R.id.redo);
        assertEquals(0, px(b, m, 160, 200));

        // Repair runs from x 40 to x 160 at the same height, so x 80 gets its original colour
        // back, while x 200 lies at the far edge and stays erased from the earlier line.
        click(a, R.id.iv_repair);
        stroke(v, 40, 300, 100, 300, 160, 300);
        assertEquals(px(orig, m, 80, 200), px(b, m, 80, 200));
        assertEquals(0, px(b, m, 200, 200));
        click(a, R.id.iv_reset);
        assertTrue("reset restores", b.sameAs(orig));

        // With the zoom button back in pan mode, the same line that erased before leaves the
        // bitmap equal to the copy.
        click(a, R.id.imgZoom);
        line(v, 300);
        assertTrue("zoom button: back to pan", b.sameAs(orig));
    }

    /**
     * On the erase screen, imgZoom switches erasing on. brushRadius ends at 40, half of the size
     * progress 80. Next returns RESULT_OK and publishes the very mask bitmap, the same object,
     * through both static fields.
     */
    @Test
    public void eraseScreenToolsAndNext() throws Exception {
        Best_Photo_ErasePhotoActivity erase = openErase(capture());
        Best_Photo_ErasePhotoActivity.EraseView v = erase.editView;
        Bitmap b = v.maskBitmap;
        useTools(erase, v, b, v.imageMatrix, R.id.imgZoom, R.id.seek1, R.id.seek2);
        assertEquals(40f, v.brushRadius, 0);

        click(erase, R.id.btnNext);
        assertTrue(erase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());
        assertSame(b, Best_Photo_ErasePhotoActivity.resultBitmap);
        assertSame(b, BitmapHolder.bitmap);
    }

    /**
     * In the editor the erase switch is erasephoto, and the bitmap and matrix come from the static
     * eraseView.
     */
    @Test
    public void editorEraseTools() throws Exception {
        Best_Photo_HomeActivity editor = capture();
        Best_Photo_HomeActivity.EraseView v = Best_Photo_HomeActivity.eraseView;
        useTools(editor, v, v.drawnBitmap, v.drawMatrix, R.id.erasephoto, R.id.eraserseekbar, R.id.cursorseekbar);
        assertEquals(40f, v.brushRadius, 0);
    }

    @Test
    public void eraseScreenWithoutAPhotoShowsNoImage() {
        BitmapHolder.bitmap = null; // as after the process was recreated
        Best_Photo_ErasePhotoActivity erase = start(Best_Photo_ErasePhotoActivity.class, null);
        render(erase.editView); // the "No image" branch
        // Repair and reset must not fail when there is no image, and the mask stays null.
        click(erase, R.id.iv_repair);
        click(erase, R.id.iv_reset);
        assertNull(erase.editView.maskBitmap);
    }

    /** Undo and redo with several strokes, a new stroke drops the redo list, reset empties the history, repair's colours. */
    static void rules(Activity a, View v, Bitmap b, Matrix m, int on, int offset) {
        // With offset 0 the brush erases at the touch point itself, so each line hits just its own
        // sampled row.
        Bitmap orig = b.copy(Bitmap.Config.ARGB_8888, false);
        click(a, on);
        ((SeekBar) a.findViewById(offset)).setProgress(0);
        line(v, 60);
        line(v, 150);
        // Two lines give "xx-", two undos give "---", and one redo gives "x--". Drawing at 240
        // then drops the remaining redo, so the following redo changes nothing and leaves "x-x"
        // rather than "xxx".
        assertEquals("xx-", rows(b, m));
        click(a, R.id.undo);
        assertEquals("x--", rows(b, m));
        click(a, R.id.undo);
        assertEquals("---", rows(b, m));
        click(a, R.id.redo);
        assertEquals("x--", rows(b, m));
        line(v, 240);
        click(a, R.id.redo);
        assertEquals("x-x", rows(b, m));
        click(a, R.id.undo);
        // Undo, then reset, then redo: after reset there is nothing to redo, so the bitmap matches
        // the copy.
        click(a, R.id.iv_reset);
        click(a, R.id.redo);
        assertTrue("reset empties the history", b.sameAs(orig));

        // A vertical stroke along x = 100 covers y 100 and 340; the OR of the two pixels is 0 only
        // if both are erased.
        stroke(v, 100, 20, 100, 140, 100, 260, 100, 380, 100, 420);
        assertEquals(0, px(b, m, 100, 100) | px(b, m, 100, 340));
        click(a, R.id.iv_repair);
        stroke(v, 100, 20, 100, 140, 100, 260, 100, 380, 100, 420);
        assertEquals(px(orig, m, 100, 100), px(b, m, 100, 100));
        assertEquals(px(orig, m, 100, 340), px(b, m, 100, 340));
    }

    /**
     * The erase screen runs first; the editor then needs a fresh capture, which clears and resets
     * the static eraseView.
     */
    @Test
    public void historyAndRepairRules() throws Exception {
        Best_Photo_ErasePhotoActivity erase = openErase(capture());
        rules(erase, erase.editView, erase.editView.maskBitmap, erase.editView.imageMatrix, R.id.imgZoom, R.id.seek2);
        Best_Photo_HomeActivity editor = capture();
        Best_Photo_HomeActivity.EraseView v = Best_Photo_HomeActivity.eraseView;
        rules(editor, v, v.drawnBitmap, v.drawMatrix, R.id.erasephoto, R.id.cursorseekbar);
    }
}
