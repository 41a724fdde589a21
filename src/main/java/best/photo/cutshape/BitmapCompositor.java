package best.photo.cutshape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class BitmapCompositor {

    /**
     * Cuts the part of {@code image} lying under {@code template} (centred over it), keeps it
     * where the template is opaque and scales the result to faceWidth x faceHeight.
     */
    public static Bitmap composite(Bitmap image, Bitmap template, int faceWidth, int faceHeight) {
        Bitmap result = Bitmap.createBitmap(faceWidth, faceHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(template, null, new Rect(0, 0, faceWidth, faceHeight), paint);

        Matrix matrix = new Matrix();
        matrix.setTranslate(-((image.getWidth() - template.getWidth()) / 2),
                -((image.getHeight() - template.getHeight()) / 2));
        matrix.postScale((float) faceWidth / template.getWidth(),
                (float) faceHeight / template.getHeight());
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, matrix, paint);
        return result;
    }
}
