/*
 * Wraps one Bitmap in a final field, set in the constructor and only read afterwards.
 */
package best.edtphoto.policesuit_photoeditor;

import android.graphics.Bitmap;

public class BitmapItem {
    private final Bitmap bitmap;

    public BitmapItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
