package best.edtphoto.policesuit_photoeditor;

import static best.edtphoto.policesuit_photoeditor.AppFlow.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Stickers from each tab, moved, resized, turned and removed in the editor, and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {
    // each tab's first sticker, a plain 24 px square: Cap, Goggle, Smiley, Flag, Other
    static final int[] COLOURS = {0xFF00C83C, 0xFF32AA3C, 0xFF648C3C, 0xFF966E3C, 0xFFC8503C};
    /**
     * The list is static on the editor class, so it outlives one editor; the first test clears it
     * before counting.
     */
    final List<Best_Photo_FingerView> stickers = Best_Photo_HomeActivity.fingerViews;

    /**
     * Returns the newest sticker, the last one in the list.
     */
    static Best_Photo_FingerView add(Best_Photo_HomeActivity editor, int tab) {
        editor.findViewById(R.id.addemoji).performClick();
        Best_Photo_StickerGridActivity grid = next(editor, Best_Photo_StickerGridActivity.class);
        chooseItem(grid, tab, 0);
        assertTrue(near(COLOURS[tab], Best_Photo_StickerGridActivity.selectedSticker.getPixel(0, 0)));
        returnResult(editor, grid);
        return Best_Photo_HomeActivity.fingerViews.get(Best_Photo_HomeActivity.fingerViews.size() - 1);
    }

    @Test
    public void stickersFromEachTabAreMovedTurnedRemovedAndSaved() throws Exception {
        stickers.clear();
        Best_Photo_HomeActivity editor = openEditor(0, 0);
        ViewGroup photo = editor.findViewById(R.id.rl_sub_main);
        for (int tab = 0; tab < 5; tab++) {
            add(editor, tab);
        }
        assertEquals(5, stickers.size()); // all at the centre (160, 175), Other on top
        stroke(photo, 155, 182, 55, 82); // Other to (60, 75)
        // Flag, now on top at the centre: doubled, turned 45 degrees and moved to (240, 276)
        touch(photo, ACTION_DOWN, 152, 175);
        int second = 1 << ACTION_POINTER_INDEX_SHIFT;
        // The fingers start 16 px apart around (160, 175).
        twoFingers(photo, ACTION_POINTER_DOWN | second, 152, 175, 168, 175);
        // The fingers are now about 32 px apart at 45 degrees, around (240, 276): doubled, turned
        // and moved.
        twoFingers(photo, ACTION_MOVE, 228.7f, 264.7f, 251.3f, 287.3f);
        twoFingers(photo, ACTION_POINTER_UP | second, 228.7f, 264.7f, 251.3f, 287.3f);
        touch(photo, ACTION_UP, 228.7f, 264.7f);
        stroke(photo, 152, 182); // selects Smiley, the top one at the centre
        // (171, 164) is (+11, -11) from the centre, the corner of a 24 px square.
        stroke(photo, 171, 164); // its handle removes it
        assertEquals(4, stickers.size());

        Bitmap saved = save(editor);
        // Flag, now 48 px and turned, reaches about 34 px from its centre along each axis; (240,
        // 246) is 30 px above it.
        int[][] expected = {{60, 75, 4}, {160, 175, 1}, {240, 246, 3}};
        for (int[] e : expected) {
            assertTrue(e[2] + "", near(COLOURS[e[2]], saved.getPixel(e[0], e[1])));
        }
        // (-22, -22) from Flag's centre: inside a square, but 22 + 22 = 44 exceeds the turned
        // square's 34.
        assertFalse(near(COLOURS[3], saved.getPixel(218, 254))); // a corner the turn took away
    }

    @Test
    public void touchesOffAStickerReachThePhotoAndItsHandleWorksOnlyWhenShown() throws Exception {
        Best_Photo_HomeActivity editor = openEditor(0, 0);
        ViewGroup photo = editor.findViewById(R.id.rl_sub_main);
        editor.findViewById(R.id.capture).performClick();
        // Waits for up to 200 x 20 ms until the captured photo's erase view is in place.
        for (int i = 0; i < 200 && ((ViewGroup) editor.findViewById(R.id.lineareraseviewparent)).getChildCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        Best_Photo_FingerView cap = add(editor, 0); // shown with its controls
        // A copy is taken, so a later change to drawMatrix in place still shows as a difference.
        Matrix placed = new Matrix(Best_Photo_HomeActivity.eraseView.drawMatrix);
        stroke(photo, 40, 40, 70, 60); // off the sticker: drags the photo, which hides the controls
        assertNotEquals(placed, Best_Photo_HomeActivity.eraseView.drawMatrix);
        assertTrue(near(COLOURS[0], render(photo).getPixel(160, 175)));
        stroke(photo, 171, 164); // the hidden handle only shows the controls
        assertTrue(cap.getParent() == photo && stickers.contains(cap));
        stroke(photo, 171, 164);
        assertTrue(cap.getParent() == null && !stickers.contains(cap));
    }
}
