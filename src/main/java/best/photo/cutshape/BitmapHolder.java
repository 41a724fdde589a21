/*
 * Keeps two process-wide static bitmap references, which stay null until some code assigns them.
 */
package best.photo.cutshape;

import android.graphics.Bitmap;

public class BitmapHolder {

    public static Bitmap bitmap;
    public static Bitmap fallbackBitmap;


}
