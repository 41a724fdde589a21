package best.photo.cutshape;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base for gesture detectors. It keeps private copies of the current and previous events and
 * routes each event by whether a gesture is in progress.
 */
public abstract class MultiTouchHandler {

    protected final Context context;

    protected MotionEvent currentEvent;
    protected MotionEvent previousEvent;

    protected float currentPressure;
    protected float previousPressure;

    protected boolean inProgress;

    public MultiTouchHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns both stored copies to the pool and ends the gesture.
     */
    protected void resetEvents() {
        MotionEvent c = currentEvent;
        if (c != null) {
            c.recycle();
            currentEvent = null;
        }

        MotionEvent p = previousEvent;
        if (p != null) {
            p.recycle();
            previousEvent = null;
        }

        inProgress = false;
    }

    /**
     * Passes the event to the start or in-progress handler.
     *
     * @param event MotionEvent
     * @return always true
     */
    public boolean onTouchEvent(MotionEvent event) {

        // ACTION_MASK strips the pointer index, so secondary-pointer down and up events compare
        // equal to their constants.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (inProgress) {
            // The multi touch is running
            handleInProgress(action, event);
        } else {
            // The multi touch not running, try to start it
            handleStart(action, event);
        }

        return true;
    }

    /**
     * When the multitouch is running
     *
     * @param action action
     * @param event  motion event
     */
    protected abstract void handleInProgress(int action, MotionEvent event);

    /**
     * When the multitouch is not running yet
     *
     * @param action action
     * @param event  motion event
     */
    protected abstract void handleStart(int action, MotionEvent event);


    protected void recordEvent(MotionEvent event) {
        MotionEvent c = currentEvent;
        MotionEvent p = previousEvent;

        // The old previous event is recycled before being replaced, so at most two copies are
        // held.
        if (p != null) {
            p.recycle();
            previousEvent = null;
        }

        // The current event becomes the previous one; keep a copy of this MotionEvent as the current one
        previousEvent = c;
        // A copy is kept because the event passed in may be recycled once dispatch returns.
        currentEvent = MotionEvent.obtain(event);

        event.getEventTime();
        c.getEventTime();

        currentPressure = event.getPressure(event.getActionIndex());
        previousPressure = c.getPressure(c.getActionIndex());
    }

}
