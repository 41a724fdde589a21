/*
 * An ImageView subclass that registers itself as its own touch listener. When built from XML, it
 * also reads zoom, fling, drag and animation settings from its styleable attributes. Each
 * constructor creates the points and matrices for touch tracking before registering the listener.
 * The touch handler consumes no events, so touches fall through to the normal ImageView handling.
 */
package best.edtphoto.policesuit_photoeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class Best_Photo_ZoomView extends ImageView implements View.OnTouchListener
{
    /**
     * Views built in code skip attribute reading, since they have no AttributeSet to read.
     */
    public Best_Photo_ZoomView(Context context) {
        super(context);
        this.last = new PointF();
        this.start = new PointF();
        this.matrix = new Matrix();
        this.prevMatrix = new Matrix();
        this.setOnTouchListener(this);
    }

    public Best_Photo_ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.last = new PointF();
        this.start = new PointF();
        this.matrix = new Matrix();
        this.prevMatrix = new Matrix();
        this.setOnTouchListener(this);
        this.readAttributes(context, attrs);
    }

    public Best_Photo_ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.last = new PointF();
        this.start = new PointF();
        this.matrix = new Matrix();
        this.prevMatrix = new Matrix();
        this.setOnTouchListener(this);
        this.readAttributes(context, attrs);
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // Attributes from the XML tag are resolved against the theme. Any attribute that is not
        // set falls back to the default given in its read, e.g. 250 for the animation duration.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Best_Photo_ZoomView, 0, 0);
        try {
            final float scale = a.getFloat(R.styleable.Best_Photo_ZoomView_scale, 3.0f);
            final float maxZoom = a.getFloat(R.styleable.Best_Photo_ZoomView_maxZoom, 1.0f);
            final float minZoom = a.getFloat(R.styleable.Best_Photo_ZoomView_minZoom, 2.0f);
            final boolean flingEnabled = a.getBoolean(R.styleable.Best_Photo_ZoomView_flingEnabled, true);
            final boolean scaleEnabled = a.getBoolean(R.styleable.Best_Photo_ZoomView_scaleEnabled, true);
            final boolean doubleTapEnabled = a.getBoolean(R.styleable.Best_Photo_ZoomView_doubleTapEnabled, true);
            final boolean drag = a.getBoolean(R.styleable.Best_Photo_ZoomView_dragEnabled, true);
            final boolean overPinchable = a.getBoolean(R.styleable.Best_Photo_ZoomView_overPinchable, false);
            final boolean overZoomable = a.getBoolean(R.styleable.Best_Photo_ZoomView_overZoomable, true);
            final int duration = a.getInteger(R.styleable.Best_Photo_ZoomView_animationDuration, 250);
        }
        finally {
            // A TypedArray must be recycled after use, and the finally block does this even if a
            // read throws.
            a.recycle();
        }
    }

    private PointF last;
    private PointF start;
    Matrix matrix;
    private Matrix prevMatrix;

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still runs.
        return false;
    }

}
