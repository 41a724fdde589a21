/*
 * Covers the path from the editor's save to the share-and-delete screen and on to My Work, and how
 * My Work orders and opens saved pictures. folder() names the app's picture folder under external
 * storage, taken from a string resource, and both tests read and write it. waitFor() polls a
 * condition while idling the main looper and fails if the condition is still false afterwards.
 */
package best.edtphoto.policesuit_photoeditor;

import static best.edtphoto.policesuit_photoeditor.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

/** Save, share and delete, My Work. Legacy graphics: Share/Delete's BitmapFactory.decodeFile fails under NATIVE on JDK 17. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareWorkTest {

    private static File folder(android.content.Context c) {
        return new File(Environment.getExternalStorageDirectory(), c.getString(R.string.folder_name));
    }

    /**
     * Allows up to 500 rounds of 10 ms, about five seconds, and then asserts the condition once
     * more so that a timeout fails with "in time".
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("in time", done.getAsBoolean());
    }

    @Test
    public void savedPictureIsSharedThenDeletedBackToMyWork() throws Exception {
        // Robolectric's FakeMediaProvider refuses "_data" as MediaStore does for apps targeting 29+; this app targets 28
        ShadowContentResolver.registerProviderInternal("media", null);
        // After capture, the test waits until the image view is visible, so the composed picture
        // is ready to save.
        Best_Photo_HomeActivity editor = openEditor(0, 0);
        editor.findViewById(R.id.capture).performClick();
        waitFor(() -> editor.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        // Saving finishes the editor and opens the share screen with a "path" extra, which names a
        // Picture-<digits>.jpg file in the app folder.
        editor.findViewById(R.id.save).performClick();
        assertTrue(editor.isFinishing());
        Best_Photo_ShareDeleteActivity share = next(editor, Best_Photo_ShareDeleteActivity.class);
        File file = new File(share.getIntent().getStringExtra("path"));
        assertEquals(folder(editor), file.getParentFile());
        assertTrue(file.getName().matches("Picture-\\d+\\.jpg"));
        // The first media-store insert must record that file's path in the "_data" column, which
        // is why the provider registration above is needed.
        ShadowContentResolver.InsertStatement insert = shadowOf(editor.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(file.getPath(), insert.getContentValues().getAsString("_data"));
        // The picture shown on the share screen has the same pixel size as the composed
        // rl_sub_main layout.
        View composed = editor.findViewById(R.id.rl_sub_main);
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.Iv_Image)).getDrawable()).getBitmap();
        assertEquals(composed.getWidth() + "x" + composed.getHeight(), shown.getWidth() + "x" + shown.getHeight());

        share.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND + " image/* " + Uri.fromFile(file),
                send.getAction() + " " + send.getType() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete removes the file, finishes the screen and opens My Work with exactly
        // NEW_TASK|CLEAR_TOP; the grid is then empty because the folder holds no pictures.
        share.findViewById(R.id.img_delete).performClick();
        assertFalse(file.exists());
        assertTrue(share.isFinishing());
        Best_photo_MyWorkActivity work = next(share, Best_photo_MyWorkActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, work.getIntent().getFlags());
        assertEquals(0, ((GridView) work.findViewById(R.id.GridViewImage)).getCount());
    }

    @Test
    public void myWorkListsNewestFirstAndOpensShareDelete() throws Exception {
        // First the grid is empty, because the folder has no pictures yet; three files are then
        // written with their timestamps out of order.
        Best_Photo_AppFirstActivity first = launch();
        first.findViewById(R.id.btn_mywork).performClick();
        GridView grid = next(first, Best_photo_MyWorkActivity.class).findViewById(R.id.GridViewImage);
        assertEquals(0, grid.getCount());

        folder(first).mkdirs();
        for (String millis : new String[] {"1700000000001", "1700000000003", "1700000000002"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder(first), "Picture-" + millis + ".jpg"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        first.findViewById(R.id.btn_mywork).performClick();
        Best_photo_MyWorkActivity work = next(first, Best_photo_MyWorkActivity.class);
        grid = work.findViewById(R.id.GridViewImage);
        String names = "";
        // "Picture-" is 8 characters and each timestamp has 13 digits, so index 20 is the last
        // digit: 1, 3 and 2. "321" means the newest file comes first.
        for (int i = 0; i < grid.getCount(); i++) {
            names += new File((String) grid.getAdapter().getItem(i)).getName().charAt(20);
        }
        assertEquals("321", names);
        // The thumbnail for item 0 is loaded after getView returns, so the test waits for its
        // drawable.
        View item = grid.getAdapter().getView(0, null, grid);
        waitFor(() -> ((ImageView) item.findViewById(R.id.image)).getDrawable() != null);

        grid.performItemClick(item, 0, 0);
        Best_Photo_ShareDeleteActivity share = next(work, Best_Photo_ShareDeleteActivity.class);
        File newest = new File(folder(first), "Picture-1700000000003.jpg");
        assertEquals(newest.getPath(), share.getIntent().getStringExtra("path"));
        // the file went meanwhile: delete does nothing
        assertTrue(newest.delete());
        // Deleting a file that is already gone starts nothing and leaves the share screen open.
        share.findViewById(R.id.img_delete).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
        assertFalse(share.isFinishing());
    }
}
