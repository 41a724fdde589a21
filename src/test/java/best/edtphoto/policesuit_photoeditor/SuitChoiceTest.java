/*
 * openEditor(tab, item) picks a suit and opens the editor, and suitPixel() reads the bottom-centre
 * pixel of the suit image in R.id.rl so the loaded suit can be compared. In each tab item 1 is
 * s2.png from that tab's folder. The frame button reopens the choice screen; choosing there
 * finishes it without starting anything, and the editor picks up the new suit when it comes back.
 * Back from the editor finishes it and reopens the choice screen with "ftime" set to "yes".
 */
package best.edtphoto.policesuit_photoeditor;

import static best.edtphoto.policesuit_photoeditor.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Choosing a suit in each tab, replacing it from the editor, and back from the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuitChoiceTest {

    private static int suitPixel(Best_Photo_HomeActivity editor) {
        // The pixel is taken from the bottom row, at height - 1.
        Bitmap suit = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.rl)).getDrawable()).getBitmap();
        return suit.getPixel(suit.getWidth() / 2, suit.getHeight() - 1);
    }

    @Test
    public void eachTabOpensTheEditorWithItsSuit() {
        String[] folders = {"police_suit", "women_police_suit", "kids_police_suit"};
        for (int tab = 0; tab < 3; tab++) {
            Best_Photo_HomeActivity editor = openEditor(tab, 1);
            assertEquals(folders[tab], Best_Photo_HomeActivity.assetFolder);
            assertEquals("s2.png", Best_Photo_SelectAssetActivity.selectedAsset);
            assertEquals(0xFF141414, suitPixel(editor));
        }
    }

    @Test
    public void frameButtonReplacesTheSuitAndBackReturnsToChoice() {
        Best_Photo_HomeActivity editor = openEditor(0, 0);
        assertEquals(0xFF1E3CA0, suitPixel(editor));

        editor.findViewById(R.id.frame).performClick();
        Best_Photo_SelectAssetActivity select = next(editor, Best_Photo_SelectAssetActivity.class);
        // The editor is taken through leaving and coming back around the choice, as a screen
        // behind another would be.
        leave(editor);
        chooseItem(select, 2, 1);
        assertTrue(select.isFinishing());
        assertEquals(null, shadowOf(select).getNextStartedActivity());
        comeBack(editor);
        assertEquals("kids_police_suit", Best_Photo_HomeActivity.assetFolder);
        assertEquals(0xFF141414, suitPixel(editor));

        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals("yes", next(editor, Best_Photo_SelectAssetActivity.class).getIntent().getStringExtra("ftime"));
    }
}
