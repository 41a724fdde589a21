/*
 * Follows one or more fingers and reports, on each move, how far their average position shifted
 * since the previously recorded event. A gesture starts on the first finger down and ends on the
 * last finger up or on cancel. Pointer down and up events are recorded without a callback, so the
 * next move is measured from a snapshot with the same fingers.
 */
package best.photo.cutshape;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends MultiTouchHandler {

    public static class OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return true;
        }
    }

    private final OnMoveGestureListener listener;
    /**
     * One instance is reused for every callback, so a listener that keeps the value must copy it.
     */
    private final PointF delta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStart(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_DOWN) {
            resetEvents();
            currentEvent = MotionEvent.obtain(event);
            recordEvent(event);
            inProgress = true;
        }
    }

    @Override
    protected void handleInProgress(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetEvents();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            // Recording finger changes without reporting them stops a finger joining or leaving
            // from counting as movement.
            case MotionEvent.ACTION_POINTER_UP:
                recordEvent(event);
                if (action == MotionEvent.ACTION_MOVE) {
                    PointF prev = focus(previousEvent);
                    PointF curr = focus(currentEvent);
                    delta.set(curr.x - prev.x, curr.y - prev.y);
                    listener.onMove(this);
                }
                break;
        }
    }

    /** Average position of the pointers, ignoring one that is going up. */
    private static PointF focus(MotionEvent e) {
        // On ACTION_POINTER_UP the lifting pointer is skipped. If pointer 0 lifts from (115,120)
        // while pointer 1 stays at (215,220), the focus is (215,220) rather than the midpoint, so
        // the next move shows no jump. A pointer-up event always has at least two pointers, so n
        // is at least 1.
        int skip = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1;
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i != skip) {
                x += e.getX(i);
                y += e.getY(i);
                n++;
            }
        }
        return new PointF(x / n, y / n);
    }

    /** How far the focus moved since the previous event. */
    public PointF getDelta() {
        return delta;
    }
}
