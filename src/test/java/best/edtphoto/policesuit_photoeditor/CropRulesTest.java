/*
 * Feeds synthetic touches to the rotate and move detectors and checks the deltas they report, then
 * checks the compositor's cut-out pixel by pixel.
 */
package best.edtphoto.policesuit_photoeditor;

import static best.edtphoto.policesuit_photoeditor.AppFlow.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import best.photo.cutshape.BitmapCompositor;
import best.photo.cutshape.MoveGestureDetector;
import best.photo.cutshape.RotateGestureDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The rules under the face crop: how far the fingers turned and moved since the last event, and the cut under the oval. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropRulesTest {

    @Test
    public void turnIsPreviousLessCurrentAngleAndMoveIsFocusStepWithoutJumps() {
        // Slots for the rotation delta, the move delta x and the move delta y, each holding the
        // last value its listener saw.
        final float[] got = new float[3];
        final RotateGestureDetector rotate = new RotateGestureDetector(RuntimeEnvironment.getApplication(),
                new RotateGestureDetector.OnRotateGestureListener() {
                    @Override
                    public boolean onRotate(RotateGestureDetector d) {
                        got[0] = d.getRotationDelta();
                        return true;
                    }
                });
        final MoveGestureDetector move = new MoveGestureDetector(RuntimeEnvironment.getApplication(),
                new MoveGestureDetector.OnMoveGestureListener() {
                    @Override
                    public boolean onMove(MoveGestureDetector d) {
                        got[1] = d.getDelta().x;
                        got[2] = d.getDelta().y;
                        return true;
                    }
                });
        View view = new View(RuntimeEnvironment.getApplication());
        // The non-short-circuit & sends every event to both detectors, even when the first returns
        // false.
        view.setOnTouchListener((v, e) -> rotate.onTouchEvent(e) & move.onTouchEvent(e));
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 110, 120);
        touch(view, MotionEvent.ACTION_MOVE, 115, 120);
        // The second move goes from (110,120) to (115,120), which is dx 5 and dy 0; rotation never
        // starts with one finger.
        assertArrayEquals(new float[]{0, 5, 0}, got, 1e-3f);
        // The pointer index shifted into the action marks pointer 1 as the finger that landed, so
        // the rotate detector sees two pointers and starts.
        twoFingers(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 115, 120, 215, 120);
        twoFingers(view, MotionEvent.ACTION_MOVE, 115, 120, 215, 220); // the second finger turns the line 45 degrees clockwise
        // Rotation is the earlier angle atan2(0,100) = 0 less the current angle atan2(100,100) =
        // 45, giving -45. The move focus goes from the midpoint (165,120) to (165,170), which is
        // dy 50.
        assertArrayEquals(new float[]{-45, 0, 50}, got, 1e-3f);
        // The action carries no index bits, so pointer 0 lifts; rotation ends and the move focus
        // becomes pointer 1 at (215,220).
        twoFingers(view, MotionEvent.ACTION_POINTER_UP, 115, 120, 215, 220);
        touch(view, MotionEvent.ACTION_MOVE, 215, 230);
        // From (215,220) to (215,230) is dy 10 with no jump; got[0] keeps -45 because rotation no
        // longer reports.
        assertArrayEquals(new float[]{-45, 0, 10}, got, 1e-3f);
    }

    @Test
    public void compositeKeepsTheImageUnderTheOpaqueTemplateCentredAndScaled() {
        Bitmap image = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), template = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.RED);
        canvas.clipRect(10, 10, 20, 20);
        canvas.drawColor(Color.BLUE);
        template.eraseColor(Color.WHITE);
        // Writes 50 zeros, fully transparent, into the 5 by 10 block starting at x 5, clearing the
        // template's right half.
        template.setPixels(new int[50], 0, 5, 5, 0, 5, 10); // right half clear
        // Centred on the 30 by 30 image, the 10 by 10 template covers pixels 10 to 19, exactly the
        // blue square, and the scale factor of 2 stretches that to 20 by 20.
        Bitmap cut = BitmapCompositor.composite(image, template, 20, 20);
        // In the result, the left half (x below 10) lies under opaque template pixels and is blue;
        // the right half lies under clear pixels and is 0.
        assertArrayEquals(new int[]{Color.BLUE, Color.BLUE, 0, 0},
                new int[]{cut.getPixel(3, 3), cut.getPixel(6, 16), cut.getPixel(14, 3), cut.getPixel(16, 16)});
    }
}
