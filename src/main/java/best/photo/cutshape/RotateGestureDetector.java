/*
 * Reports, on each move while exactly two fingers are down, how far the line between them turned
 * since the previously recorded event. The gesture begins only when a second finger lands and ends
 * as soon as any finger lifts or the stream is cancelled.
 */
package best.photo.cutshape;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector extends MultiTouchHandler {

    public static class OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return true;
        }
    }

    private final OnRotateGestureListener listener;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStart(int action, MotionEvent event) {
        // A third finger landing does not start a gesture, because the pointer count must be
        // exactly two.
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            resetEvents();
            currentEvent = MotionEvent.obtain(event);
            recordEvent(event);
            inProgress = true;
        }
    }

    @Override
    protected void handleInProgress(int action, MotionEvent event) {
        switch (action) {
            // Lifting either finger ends the gesture, so no rotation is reported with one finger
            // down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetEvents();
                break;
            case MotionEvent.ACTION_MOVE:
                recordEvent(event);
                listener.onRotate(this);
                break;
        }
    }

    private static double angle(MotionEvent e) {
        // Angle of the line from pointer 0 to pointer 1, between -180 and 180 degrees; screen y
        // grows downward, so a positive angle is clockwise on screen.
        return Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    /** Previous angle of the line between the two fingers less its current angle, in degrees. */
    public float getRotationDelta() {
        return (float) (angle(previousEvent) - angle(currentEvent));
    }
}
