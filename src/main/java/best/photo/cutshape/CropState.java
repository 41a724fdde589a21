/*
 * Shares crop data through static fields: two lists that pair each Path with its Paint, four int
 * crop bounds, and three bitmap slots.
 */
package best.photo.cutshape;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import java.util.ArrayList;

public class CropState {

    public static ArrayList<Pair<Path, Paint>> allPaths = new ArrayList<Pair<Path, Paint>>();
    public static ArrayList<Pair<Path, Paint>> lastPaths = new ArrayList<Pair<Path, Paint>>();
    /**
     * All four bounds are zero until set.
     */
    public static int cropLeft, cropTop, cropRight, cropBottom;
    public static Bitmap resultBitmap;
    public static Bitmap finalBitmap;
    public static Bitmap sourceBitmap;

}
