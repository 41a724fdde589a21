/*
 * Shows one image sticker that fills its parent and draws its drawable through a Matrix; the
 * matrix maps drawable coordinates to view coordinates and holds every move, scale and turn. A
 * touch that starts on the sticker selects it and hides the frame of the other stickers in
 * Best_Photo_HomeActivity.fingerViews. A touch on the red corner handle removes the sticker from
 * its parent and from that list. Pointer changes go through track, which picks up to two pointers
 * and stores their measurement in last. Each move compares a fresh measure with last and turns the
 * difference into matrix changes.
 */
package best.edtphoto.policesuit_photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker covering its whole parent: draws its drawable through a matrix, is dragged with one
 * finger and scaled / turned with two, and only claims touches that fall on the sticker.
 */
public class Best_Photo_FingerView extends View {

    /**
     * Radius in pixels of the delete handle, used both to draw it and to hit-test it.
     */
    private static final float HANDLE_RADIUS = 20;

    private Drawable drawable;
    private final Matrix matrix = new Matrix();
    /**
     * Set once the drawable has been centred, so later size changes don't undo the user's moves.
     */
    private boolean centred;
    private boolean controlsShown;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path framePath = new Path();

    // ids of the (up to two) tracked pointers and the last {x, y, distance, angle} measured from them
    private int idA = -1, idB = -1;
    private float[] last;

    public Best_Photo_FingerView(Context context) {
        this(context, null);
    }

    public Best_Photo_FingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.RED);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Bounds at intrinsic size define the drawable's own coordinate space, which corners and
        // the touch hit test rely on.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.reset();
        // Clearing the flag lets centre place the new drawable in the middle. If the view has no
        // width yet, onSizeChanged does it later.
        centred = false;
        centre();
        invalidate();
    }

    public void showControls() {
        controlsShown = true;
        invalidate();
    }

    public void hideControls() {
        controlsShown = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre();
    }

    private void centre() {
        // Width is zero before layout, so centring waits until then. Example: a 200x100 drawable
        // in a 1000x800 view is translated to (400, 350).
        if (drawable != null && !centred && getWidth() > 0) {
            matrix.setTranslate((getWidth() - drawable.getBounds().width()) / 2f,
                    (getHeight() - drawable.getBounds().height()) / 2f);
            centred = true;
        }
    }

    /** The drawable's corners (top-left, top-right, bottom-right, bottom-left) in view coordinates. */
    private float[] corners() {
        float w = drawable.getBounds().width(), h = drawable.getBounds().height();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
        if (controlsShown) {
            float[] c = corners();
            framePath.reset();
            framePath.moveTo(c[0], c[1]);
            framePath.lineTo(c[2], c[3]);
            framePath.lineTo(c[4], c[5]);
            framePath.lineTo(c[6], c[7]);
            framePath.close();
            canvas.drawPath(framePath, framePaint);
            // The handle sits on the mapped top-right corner, so it follows scaling and rotation.
            canvas.drawCircle(c[2], c[3], HANDLE_RADIUS, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (drawable == null) {
                    return false;
                }
                float x = event.getX(), y = event.getY();
                float[] c = corners();
                if (controlsShown && Math.hypot(x - c[2], y - c[3]) <= HANDLE_RADIUS) {
                    track(event, -1); // the rest of this gesture may still be sent here
                    ((ViewGroup) getParent()).removeView(this);
                    Best_Photo_HomeActivity.fingerViews.remove(this);
                    return true;
                }
                Matrix inverse = new Matrix();
                // Mapping the touch back into drawable coordinates makes the bounds test also work
                // on a rotated or scaled sticker.
                matrix.invert(inverse);
                float[] p = {x, y};
                inverse.mapPoints(p);
                if (p[0] < 0 || p[1] < 0 || p[0] > drawable.getBounds().width()
                        || p[1] > drawable.getBounds().height()) {
                    // Returning false leaves the gesture to views beneath, since this view covers
                    // its whole parent.
                    return false;
                }
                for (Best_Photo_FingerView other : Best_Photo_HomeActivity.fingerViews) {
                    if (other != this) {
                        other.hideControls();
                    }
                }
                showControls();
                track(event, -1);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // re-pick the tracked pointers (without one going up) so nothing jumps
                track(event, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        ? event.getActionIndex() : -1);
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] m = measure(event);
                // Translation follows the tracked point or the two-finger midpoint. With two
                // fingers, the distance ratio scales and the angle change turns about the new
                // midpoint. For example, a distance going from 100 to 150 scales by 1.5, and an
                // angle going from 10 to 40 degrees turns by 30. The positive-distance check
                // avoids dividing by zero when the fingers coincide.
                matrix.postTranslate(m[0] - last[0], m[1] - last[1]);
                if (idB >= 0 && last[2] > 0 && m[2] > 0) {
                    matrix.postScale(m[2] / last[2], m[2] / last[2], m[0], m[1]);
                    matrix.postRotate(m[3] - last[3], m[0], m[1]);
                }
                last = m;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Tracks the first two pointers other than {@code skip} and measures them. */
    private void track(MotionEvent event, int skip) {
        // skip is a pointer index, not an id; passing the index of a lifting pointer keeps it out
        // of the next measure. Re-measuring here resets last, so the next move starts from the new
        // pointer set instead of jumping.
        idA = idB = -1;
        for (int i = 0; i < event.getPointerCount() && idB < 0; i++) {
            if (i == skip) {
                continue;
            }
            if (idA < 0) {
                idA = event.getPointerId(i);
            } else {
                idB = event.getPointerId(i);
            }
        }
        last = measure(event);
    }

    /** {x, y, distance, angle}: the tracked pointer, or the midpoint, distance and angle of two. */
    private float[] measure(MotionEvent event) {
        int a = event.findPointerIndex(idA);
        // With only one pointer tracked, distance and angle come back as 0, and the move step
        // treats that as no scale or turn.
        int b = idB < 0 ? -1 : event.findPointerIndex(idB);
        if (b < 0) {
            return new float[]{event.getX(a), event.getY(a), 0, 0};
        }
        float dx = event.getX(b) - event.getX(a), dy = event.getY(b) - event.getY(a);
        return new float[]{(event.getX(a) + event.getX(b)) / 2, (event.getY(a) + event.getY(b)) / 2,
                (float) Math.hypot(dx, dy), (float) Math.toDegrees(Math.atan2(dy, dx))};
    }
}
