/*
 * Adds text stickers through the text screen and edits one by double-tapping it. The saved picture
 * is then checked for each colour inside a square region. write() fills the text screen and
 * presses done, and returnResult hands its result to the editor. Editing sends the sticker's
 * placement to the text screen, and the result must carry that placement back unchanged, together
 * with the old text. A second test checks what a new text screen returns.
 */
package best.edtphoto.policesuit_photoeditor;

import static best.edtphoto.policesuit_photoeditor.AppFlow.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Set;

/** Text stickers added, edited after a double tap (or the edit given up), and saved; the text screen's result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {
    static final int RED = 0xFFF44336, GREEN = 0xFF4CAF50, BLUE = 0xFF2196F3; // R.array.colors 2, 5, 6

    /**
     * The item's view comes from the adapter, and both the position and the id passed are the item
     * index.
     */
    static void pick(Activity screen, int grid, int item) {
        AdapterView<?> view = screen.findViewById(grid);
        view.performItemClick(view.getAdapter().getView(item, null, view), item, item);
    }

    /** Types {@code text}, picks font {@code font} and colour {@code colour}, then done. */
    static Activity write(Activity screen, String text, int font, int colour) {
        ((EditText) screen.findViewById(R.id.text_input)).setText(text);
        pick(screen, R.id.font_grid, font);
        pick(screen, R.id.color_grid, colour);
        screen.findViewById(R.id.done_button).performClick();
        return screen;
    }

    static Activity addText(Best_Photo_HomeActivity editor) {
        editor.findViewById(R.id.addtext).performClick();
        return next(editor, Best_Photo_AddTextActivity.class);
    }

    /**
     * Two down-up pairs at (50, 50), with 100 ms of looper time after each, so the editor sees a
     * double tap on whatever lies at that point.
     */
    static void doubleTap(ViewGroup photo) {
        for (int i = 0; i < 2; i++) {
            touch(photo, ACTION_DOWN, 50, 50);
            touch(photo, ACTION_UP, 50, 50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Scans a size x size square from (left, top) and returns true at the first pixel near the
     * colour.
     */
    static boolean shows(Bitmap picture, int colour, int left, int top, int size) {
        for (int x = left; x < left + size; x++) {
            for (int y = top; y < top + size; y++) {
                if (near(colour, picture.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void textsAreAddedEditedAfterADoubleTapAndSaved() throws Exception {
        Best_Photo_HomeActivity editor = openEditor(0, 0);
        ViewGroup photo = editor.findViewById(R.id.rl_sub_main);
        // "One" is written with font 0 and colour index 2, red.
        returnResult(editor, write(addText(editor), "One", 0, 2));
        doubleTap(photo);
        Activity edit = next(editor, Best_Photo_AddTextActivity.class);
        edit.onBackPressed(); // an edit given up: the next text is a new one
        returnResult(editor, edit);
        // "Two" is written with font 1 and colour index 5, green.
        returnResult(editor, write(addText(editor), "Two", 1, 5)); // both 100 px squares at (0, 0)
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.textstickerfrm)).getChildCount());
        stroke(photo, 50, 50, 200, 250); // Two, on top, to (150, 200)
        // Two has moved away, so (50, 50) now hits One; the edit turns it into "Uno" in colour
        // index 6, blue.
        doubleTap(photo); // on One
        edit = write(next(editor, Best_Photo_AddTextActivity.class), "Uno", 1, 6);
        Bundle sent = edit.getIntent().getExtras(), back = shadowOf(edit).getResultIntent().getExtras();
        assertEquals("One", back.getString("oldtext"));
        // Placement, size, rotation, alpha and shadow travel to the text screen and must come back
        // equal, so the edited sticker keeps its place.
        for (String key : new String[]{"X", "Y", "wi", "he", "rotation", "tAlpha", "shadowProg"}) {
            assertEquals(key, sent.get(key), back.get(key));
        }
        returnResult(editor, edit);

        Bitmap saved = save(editor);
        // Blue must appear in One's square at (0, 0) and green in Two's square at (150, 200),
        // while no red pixel may remain anywhere in the 320 x 320 scan.
        assertTrue(shows(saved, BLUE, 0, 0, 100) && shows(saved, GREEN, 150, 200, 100));
        assertFalse(shows(saved, RED, 0, 0, 320));
    }

    @Test
    public void newTextScreenReturnsOnlyATypedTextAndWhatWasChosen() {
        // Text that is only a space makes done do nothing: the screen stays open with no result.
        Activity screen = addText(openEditor(0, 0));
        ((EditText) screen.findViewById(R.id.text_input)).setText(" ");
        screen.findViewById(R.id.done_button).performClick();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());

        // Each colour pick goes to the target chosen just before it: colour 1 to the shadow and
        // colour 3 to the background.
        screen.findViewById(R.id.target_shadow).performClick();
        pick(screen, R.id.color_grid, 1);
        screen.findViewById(R.id.target_bg).performClick();
        pick(screen, R.id.color_grid, 3);
        ((EditText) screen.findViewById(R.id.text_input)).setText("Hi");
        screen.findViewById(R.id.done_button).performClick();
        Bundle back = shadowOf(screen).getResultIntent().getExtras();
        // The result holds only the text and the two colours that were chosen.
        assertEquals(Set.of("text", "shadowColor", "bgColor"), back.keySet());
        assertEquals(0xFF000000, back.getInt("shadowColor"));
        assertEquals(0xFFFF9800, back.getInt("bgColor"));
    }
}
