/*
 * Draws a dashed freehand outline over the picture and records each stroke and its bounding box in
 * the shared CropState fields for the crop screen. Touch down clears CropState.allPaths, restarts
 * the path and starts the box at the touch point. Each move extends the path with a quadratic
 * curve, widens the box and refreshes a round magnifier from a capture of the container. Touch up
 * ends the stroke, publishes CropState.lastPaths, enables the action button and hides the
 * magnifier. setActionButton, setZoom and setMain must be called before the first touch, since
 * onTouch and updateZoomPreview use their views.
 */
package best.photo.cutshape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class FreehandCropView extends View implements View.OnTouchListener {

    /**
     * When true, startPath turns the shared paint white at width 6 and keeps earlier paths;
     * otherwise earlier paths are dropped so only one outline shows.
     */
    public static boolean eraseMode = false;

    private Canvas drawCanvas;

    /**
     * Static and shared by every pair in paths and in CropState; each new view's initPaint
     * replaces it.
     */
    static Paint strokePaint;

    private Path drawPath;

    ArrayList<Pair<Path, Paint>> paths = new ArrayList<Pair<Path, Paint>>();

    Bitmap cropBitmap;
    ImageView zoomView, actionButton;
    FrameLayout containerLayout;

    /**
     * Sized w by h and centred in its FrameLayout; it handles its own touches.
     */
    @SuppressLint("NewApi")
    public FreehandCropView(Context c, int w, int h) {
        super(c);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOnTouchListener(this);
        this.setDrawingCacheEnabled(true);

        initPaint();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = Gravity.CENTER;
        this.setLayoutParams(params);
    }

    /**
     * RGB_565 has no alpha; the capture only feeds the magnifier.
     */
    public static Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * offsetX/offsetY hold the stroke's start point; offsetPath repeats drawPath relative to that
     * start.
     */
    private float lastX, lastY;
    private float offsetX, offsetY;
    private Path offsetPath;

    /**
     * With 0, the absolute-difference test always passes, so every move extends the path.
     */
    private static final float TOUCH_TOLERANCE = 0;

    /**
     * Curves to the midpoint, using the previous point as the control point: from (100,100) a
     * touch at (110,120) ends the curve at (105,110). Each call adds another pair holding the same
     * drawPath object to CropState.allPaths.
     */
    private void extendPath(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            drawPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            offsetPath
                    .quadTo(lastX - offsetX, lastY - offsetY,
                            (x - offsetX + lastX - offsetX) / 2,
                            (y - offsetY + lastY - offsetY) / 2);
            lastX = x;
            lastY = y;

            CropState.allPaths.add(new Pair<Path, Paint>(drawPath, strokePaint));
        }
    }

    private void startPath(float x, float y) {
        if (eraseMode == true) {
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStrokeWidth(6.0f);
            paths.add(new Pair<Path, Paint>(drawPath, strokePaint));
        } else {
            paths.removeAll(paths);
            paths.add(new Pair<Path, Paint>(drawPath, strokePaint));
            CropState.allPaths.add(new Pair<Path, Paint>(drawPath, strokePaint));
        }
        // The pairs just added hold this Path object itself, so after the reset they draw the new
        // stroke.
        drawPath.reset();
        offsetPath.reset();
        drawPath.moveTo(x, y);
        offsetPath.moveTo(0, 0);
        offsetX = x;
        offsetY = y;

        lastX = x;
        lastY = y;
    }

    /**
     * lastPaths and allPaths now point to the same list, so the clear on the next touch down
     * empties both. A new Path is made so the next stroke does not reset the object that lastPaths
     * still holds.
     */
    private void finishPath() {

        CropState.lastPaths = CropState.allPaths;
        drawPath.lineTo(lastX, lastY);
        drawCanvas.drawPath(drawPath, strokePaint);

        // start a fresh path for the next stroke
        drawPath = new Path();
        paths.add(new Pair<Path, Paint>(drawPath, strokePaint));
    }

    /**
     * Cuts a 200x200 window near the touch from a container capture. The second pair of checks
     * tests against 100, so any value under 100 becomes 0. For a 1080x1500 container, a touch at
     * (50,700) gives cx -50 and then 0, and cy 600, so the window covers x 0 to 200 and y 600 to
     * 800.
     */
    public void updateZoomPreview(float x, float y) {

        int cx = (int) x;
        int cy = (int) y;

        if (cx + 100 > containerLayout.getWidth()) {
            cx = containerLayout.getWidth() - 100;
        }
        if (cy + 100 > containerLayout.getHeight()) {
            cy = containerLayout.getHeight() - 100;
        }

        cx -= 100;
        cy -= 100;

        if (cx - 100 < 0) {
            cx = 0;
        }
        if (cy - 100 < 0) {
            cy = 0;
        }

        cropBitmap = captureView(containerLayout);

        cropBitmap = Bitmap.createBitmap(cropBitmap, cx, cy, 200, 200);
        Bitmap circleBit = Bitmap.createBitmap(cropBitmap.getWidth(),
                cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(cropBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The shader fills a disc of radius 100 with the window, so the corners stay transparent.
        Canvas circleCanvas = new Canvas(circleBit);
        circleCanvas.drawCircle(cropBitmap.getWidth() / 2,
                cropBitmap.getHeight() / 2, cropBitmap.getWidth() / 2, paint);
        zoomView.setImageBitmap(circleBit);

    }

    /**
     * Dashes are 10 pixels on and 10 off, with a width of 5 and round joins.
     */
    public void initPaint() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);

        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(5);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        strokePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        drawCanvas = new Canvas();

        drawPath = new Path();
        offsetPath = new Path();
        // Now add paint to the existing paths
        paths.add(new Pair<Path, Paint>(drawPath, strokePaint));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Pair<Path, Paint> pl : paths)
            canvas.drawPath(pl.first, pl.second);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * getAction is not masked, so actions for a second pointer match none of the cases and are
     * ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int cx = (int) x;
        int cy = (int) y;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                finishPath();
                invalidate();
                actionButton.setEnabled(true);
                cropBitmap = null;
                zoomView.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_DOWN:
                CropState.allPaths.clear();
                startPath(x, y);
                // The bounding box starts as the single touch point; ACTION_MOVE then only ever
                // widens it.
                CropState.cropLeft = CropState.cropRight = cx;
                CropState.cropBottom = CropState.cropTop = cy;
                zoomView.setVisibility(View.VISIBLE);

                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:
                extendPath(x, y);

                if (cx < CropState.cropLeft) {
                    CropState.cropLeft = cx;
                }
                if (cx > CropState.cropRight) {
                    CropState.cropRight = cx;
                }
                if (cy < CropState.cropTop) {
                    CropState.cropTop = cy;
                }
                if (cy > CropState.cropBottom) {
                    CropState.cropBottom = cy;
                }
                invalidate();

                updateZoomPreview(x, y);

                break;
        }
        return true;
    }

    public void setActionButton(ImageView button) {
        this.actionButton = button;
    }

    public void setMain(FrameLayout layout) {
        this.containerLayout = layout;
    }

    public void setZoom(ImageView img) {
        this.zoomView = img;
    }

}
