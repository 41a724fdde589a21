/*
 * A photo eraser screen: it takes the bitmap left in BitmapHolder, shows it in a custom view, and
 * lets the user erase pixels or paint them back from the untouched source. EraseView keeps an
 * editable copy (the mask) and switches between drawing mode, where a finger stroke is stamped
 * into the mask, and pan/zoom/rotate mode, where gestures only change the display matrix. Each
 * finished stroke is stored with its paint and matrix in the activity's strokes list, so undo,
 * redo and reset can rebuild the mask by replaying the list onto a fresh copy of the source. After
 * any pan or zoom, the inverse display matrix must be refreshed before drawing so strokes land on
 * the right bitmap pixels. Next publishes the mask as the result.
 */
package best.edtphoto.policesuit_photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import best.photo.cutshape.BitmapHolder;

import java.util.ArrayList;


public class Best_Photo_ErasePhotoActivity extends Activity {
    boolean confirmed = false;
    boolean repairMode;
    /**
     * Set to the edited mask when Next is pressed, so the next screen can read it after this
     * activity finishes.
     */
    public static Bitmap resultBitmap;
    /**
     * Undo stack of finished strokes; the last element is the most recent and is the first one
     * undo removes.
     */
    ArrayList<StrokeState> strokes = new ArrayList<StrokeState>();
    /**
     * Strokes taken off by undo, in the order they can be redone; a new stroke clears it, so redo
     * only follows an unbroken run of undos.
     */
    ArrayList<StrokeState> redoStrokes = new ArrayList<StrokeState>();
    LinearLayout sliderLayout;
    private Bitmap sourceBitmap;
    private ImageView backButton;
    private ImageView resetButton;
    private ImageView repairButton;
    private ImageView undoButton;
    private ImageView redoButton;
    private ImageView zoomButton;
    private ImageView nextButton;
    private SeekBar sizeSeekBar;
    private SeekBar offsetSeekBar;
    /**
     * True while the zoom button has put the view in eraser drawing mode; the next zoom click
     * switches it back to pan mode.
     */
    boolean eraserActive = false;
    EraseView editView;
    LinearLayout editorLayout;
    class ZoomClickListener implements OnClickListener {
        ZoomClickListener() {
        }

        /**
         * Any zoom click leaves repair mode. Because eraserActive starts false and the view starts
         * in pan mode, the first click turns the eraser on.
         */
        public void onClick(View v) {

			Best_Photo_ErasePhotoActivity.this.repairButton.setImageResource(R.drawable.icon6_unpresed);
			Best_Photo_ErasePhotoActivity.this.repairMode = false;
			if (eraserActive) {
				Best_Photo_ErasePhotoActivity.this.zoomButton.setImageResource(R.drawable.eraser1_unpress);
				Best_Photo_ErasePhotoActivity.this.eraserActive = false;
				sliderLayout.setVisibility(View.GONE);

				Best_Photo_ErasePhotoActivity.this.editView.exitDrawMode();
			}
			else {
				Best_Photo_ErasePhotoActivity.this.zoomButton.setImageResource(R.drawable.zoomicon_unpress);
				Best_Photo_ErasePhotoActivity.this.eraserActive = true;
                sliderLayout.setVisibility(View.VISIBLE);
                editView.enableEraser();
                if(editView.isDrawing()) {
                    if(editView.maskBitmap!=null) {
                        // Refreshes the view-to-bitmap matrix so that strokes made after a pan or
                        // zoom map onto the bitmap pixels now under the finger.
                        editView.imageMatrix.invert(editView.inverseMatrix);
                    }
                }
			}
		}
	}
    /**
     * Shows the mask through imageMatrix and routes touches either into stroke drawing or into
     * pan, pinch zoom and rotation, depending on the drawing flag.
     */
    public class EraseView extends View {
        private int viewWidth;
        private int viewHeight;
        /**
         * Editable ARGB copy of the source; erase strokes clear its pixels and repair strokes
         * paint source pixels back.
         */
        public Bitmap maskBitmap;
        /**
         * Kept unchanged so redrawAll can restore the mask and repair strokes can sample from it.
         */
        private Bitmap originalBitmap;
        private Bitmap sourceBitmap;
        private Bitmap cursorBitmap;
        Canvas maskCanvas;
        private Shader shader;
        private Matrix cursorMatrix;
        /**
         * Maps bitmap coordinates to view coordinates; inverseMatrix must be kept as its inverse
         * for strokes to hit the right pixels.
         */
        public Matrix imageMatrix;


        Paint strokePaint;
        Path strokePath;
        float brushRadius;
        private float lastX;
        private float lastY;
        boolean drawing;
        Paint cursorPaint;
        float cursorX;
        float cursorY;
        /**
         * View-to-bitmap mapping applied to maskCanvas while a stroke is stamped, and stored with
         * each stroke for replay.
         */
        Matrix inverseMatrix;
        float iconScale;
        float touchX;
        float touchY;
        /**
         * Copy of imageMatrix taken when a pan or pinch starts; each move rebuilds from it, so
         * changes do not compound across events.
         */
        public Matrix savedMatrix = new Matrix();
        /**
         * 1 means a one-finger pan, 2 means a pinch started with pointers more than 10 px apart.
         */
        int touchMode = 0;
        PointF panStart = new PointF();
        PointF pinchCenter = new PointF();
        float pinchDistance;
        float pinchStartDistance = 1.0f;
        /**
         * Only tested for null in ACTION_MOVE; once a second pointer has gone down it is non-null
         * and rotation is applied.
         */
        float[] pointerCoords = null;
        float startRotation = 0.0f;
        float currentRotation = 0.0f;

        /**
         * Vertical gap in pixels between the finger and the brush, so the user can see what the
         * brush covers; 140 matches the offset slider's start value of 70 times 2.
         */
        int cursorOffset = 140;
        final Best_Photo_ErasePhotoActivity owner;

        /**
         * CLEAR turns every pixel the stroke covers fully transparent; the shader is dropped so
         * repair sampling no longer applies.
         */
        public void enableEraser() {
            setToggle(true);
            strokePaint.setColor(Color.TRANSPARENT);
            strokePaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
            strokePaint.setShader(null);
        }

        /**
         * Starts in drawing mode with a 25 px brush radius, so stroke width is 50; the activity
         * switches to pan mode right after creating it.
         */
        public EraseView(Best_Photo_ErasePhotoActivity owner, Context context, Bitmap sourceBitmap) {
            super(context);
            this.owner = owner;
            this.drawing = true;
            this.imageMatrix = new Matrix();
            this.brushRadius = 25;
            this.sourceBitmap = sourceBitmap;
            this.iconScale = 0;
            touchX = 50;
            touchY = 100;
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Style.STROKE);
            strokePaint.setColor(context.getResources().getColor(R.color.themecolor));
            strokePaint.setDither(true);
            strokePaint.setStrokeJoin(Join.ROUND);
            strokePaint.setStrokeWidth(brushRadius * 2);
            strokePaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
            cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cursorPaint.setStyle(Style.FILL);
            cursorPaint.setStrokeWidth(5.0F);
            cursorPaint.setColor(context.getResources().getColor(R.color.themecolor));
            strokePath = new Path();
            cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point);
            cursorMatrix = new Matrix();
        }

        /**
         * Distance between the first two pointers. If reading the second pointer throws, the last
         * stored spacing is returned instead.
         */
        @SuppressLint("FloatMath")
        private float pointerSpacing(MotionEvent event) {
            try {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                pinchDistance = (float) Math.sqrt(x * x + y * y);
                return pinchDistance = (float) Math.sqrt(x * x + y * y);
            } catch (Exception e) {
                return pinchDistance;
            }
        }

        /**
         * Starts a new path at the offset touch point; later moves extend it from lastX and lastY.
         */
        private void startStroke(float x, float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }


        /**
         * Midpoint of the first two pointers, used as the fixed point of pinch scaling.
         */
        private void pointerMidpoint(PointF point, MotionEvent event) {
            float x = (event.getX(0) + event.getX(1)) / 2;
            float y = (event.getY(0) + event.getY(1)) / 2;
            point.set(x, y);
        }

        float rotationDegrees;

        /**
         * Angle in degrees of the line from pointer 1 to pointer 0, from -180 to 180; pointer 0 at
         * (100,100) and pointer 1 at (0,0) give 45. On failure the last angle is returned.
         */
        private float pointerAngle(MotionEvent event) {
            try {
                rotationDegrees=(float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
            }catch (Exception e){
                return rotationDegrees;
            }

        }

        /**
         * Ignores moves under 4 px on both axes. From (10,10) to (16,12), dx is 6, so a curve is
         * added with control (10,10) and end (13,11).
         */
        private void extendStroke(float x, float y) {
            // Check if significant movement has occurred
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= 4 || dy >= 4) {
                /* Create bezier segment.
                 * The previous coordinates are the control point and the midpoint
                 * between the previous and current coordinates is the end point,
                 * which gives a smoother curve than joining the raw points.
				 */
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                // Store coordinates
                lastX = x;
                lastY = y;
            }
        }

        /**
         * Called on finger up in drawing mode; the stroke is stored with the current inverse
         * matrix and paint, which redrawAll uses to replay it.
         */
        private void finishStroke() {
            // End the path at the last recorded point
            strokePath.lineTo(lastX, lastY);
            // Add an undo entry to the stroke history
            owner.strokes.add(new StrokeState(strokePath, inverseMatrix, strokePaint));
            // Must reset for the next stroke
            strokePath.reset();
        }

        /**
         * Runs from onSizeChanged, because the fit scale needs the view size. A null bitmap leaves
         * no mask, and onDraw then shows placeholder text.
         */
        private void setBitmap(Bitmap newBitmap) {
            originalBitmap = newBitmap;
            if (newBitmap == null) {
                return;
            }

            // Same size as the source, so mask pixel coordinates equal source pixel coordinates.
            maskBitmap = Bitmap.createBitmap(newBitmap.getWidth(), newBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            final float widthRatio = (float) viewWidth / newBitmap.getWidth();
            final float heightRatio = (float) viewHeight / newBitmap.getHeight();
            // Takes the larger ratio, so the image covers the view and may be cropped. View
            // 1080x1920 with bitmap 540x1280 gives ratios 2 and 1.5, so the scale is 2.
            float renderRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
            imageMatrix.setScale(renderRatio, renderRatio);


            maskCanvas = new Canvas(maskBitmap);
            inverseMatrix = new Matrix();
            // The inverse is taken only here and in the activity's listeners; panning alone does
            // not refresh it.
            imageMatrix.invert(inverseMatrix);
            maskCanvas.drawBitmap(newBitmap, 0, 0, null);
            // Local matrix equal to imageMatrix, so after the canvas applies inverseMatrix, source
            // pixel (u,v) lands back on mask pixel (u,v).
            shader = new BitmapShader(newBitmap, TileMode.CLAMP, TileMode.CLAMP);
            shader.setLocalMatrix(new Matrix(imageMatrix));
            // A new mask makes earlier strokes meaningless, so both histories are emptied.
            owner.strokes.clear();
            owner.redoStrokes.clear();
            invalidate();
        }

        public boolean isDrawing() {
            return this.drawing;
        }

        /**
         * Rebuilds the mask from scratch. The identity matrix is set first so the source is copied
         * 1:1; each stroke then uses its own saved matrix.
         */
        public void redrawAll() {
            if (maskBitmap == null) {
                return;
            }
            maskCanvas.setMatrix(new Matrix());
            maskCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            maskCanvas.drawBitmap(originalBitmap, 0, 0, null);
            for (StrokeState stroke : owner.strokes) {
                maskCanvas.setMatrix(stroke.getMatrix());
                maskCanvas.drawPath(stroke.getPath(), stroke.getPaint());
            }
        }

        /**
         * Moves the most recent undone stroke back onto the undo stack and rebuilds; it does
         * nothing when there is nothing to redo.
         */
        public void redo() {
            if (!owner.redoStrokes.isEmpty()) {
                owner.strokes.add(owner.redoStrokes.remove(owner.redoStrokes.size() - 1));
                redrawAll();
                invalidate();
            }

        }

        /**
         * Repair paints with a shader over the original bitmap, in normal source-over mode, so
         * covered pixels show the source again. It sets drawing on even when there is no mask.
         */
        public void enableRepair() {
            setToggle(true);
            if (maskBitmap == null) {
                return;
            }
            shader = new BitmapShader(originalBitmap, TileMode.CLAMP, TileMode.CLAMP);
            shader.setLocalMatrix(new Matrix(imageMatrix));
            strokePaint.setShader(shader);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setXfermode(null);
        }

        /**
         * The activity's lists are the same ones the owner field refers to, because initViews
         * passes this activity as the owner.
         */
        public void reset() {
            redoStrokes.clear();
            strokes.clear();
            redrawAll();
            invalidate();
            Toast.makeText(Best_Photo_ErasePhotoActivity.this, "Reset Successfully", Toast.LENGTH_SHORT).show();
        }

        /**
         * Moves the newest stroke to the redo stack and replays the rest onto a fresh copy of the
         * source.
         */
        public void undo() {
            if (!owner.strokes.isEmpty()) {
                owner.redoStrokes.add(owner.strokes.remove(owner.strokes.size() - 1));
                redrawAll();
                invalidate();
            }
        }

        /**
         * Drawing true routes touches to strokes and shows the brush cursor; false routes them to
         * pan, zoom and rotate.
         */
        public void setToggle(boolean newToggle) {
            this.drawing = newToggle;
            invalidate();
        }

        public void exitDrawMode() {
            setToggle(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (maskBitmap != null) {
                canvas.drawBitmap(maskBitmap, imageMatrix, null);
                if (drawing) {
                    // The cursor is drawn cursorOffset above the finger, at the same point
                    // onTouchEvent uses for the stroke.
                    cursorX = touchX;
                    cursorY = touchY - cursorOffset;
                    // Scales the cursor image to the brush diameter; a radius of 25 and an image
                    // 100 px wide give a scale of 0.5.
                    iconScale = brushRadius * 2 / cursorBitmap.getWidth();
                    cursorMatrix.setScale(iconScale, iconScale);
                    cursorMatrix.postTranslate(cursorX - brushRadius, cursorY - brushRadius);

                    canvas.drawCircle(cursorX, cursorY, brushRadius, cursorPaint);
                    canvas.drawBitmap(cursorBitmap, cursorMatrix, null);

                    // Marks the real finger position with a dot of radius viewWidth/40 in integer
                    // pixels, 27 for a 1080 px wide view.
                    canvas.drawCircle(touchX, touchY, viewWidth / 40, cursorPaint);

                    // The path is redrawn into the mask on every frame as it grows. The result
                    // shows on the next frame, after the mask has already been drawn above.
                    maskCanvas.setMatrix(inverseMatrix);
                    maskCanvas.drawPath(strokePath, strokePaint);
                }

            } else {
                // Placeholder shown when there is no mask, drawn with the stroke paint.
                strokePaint.setTextSize(50);
                canvas.drawText("No image", viewWidth / 4, viewHeight / 2, strokePaint);

            }
        }

        /**
         * Each size change rebuilds the mask from the source and clears both stroke histories.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            viewHeight = h;
            setBitmap(this.sourceBitmap);
        }

        /**
         * Always returns true so all later events of the gesture arrive here, and invalidates
         * after every event so the cursor and stroke stay in view.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();

            float eventX = touchX;
            // Stroke points use the same offset as the cursor, so drawing happens under the
            // visible brush, not under the finger.
            float eventY = touchY - cursorOffset;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (!drawing) {
                        savedMatrix.set(imageMatrix);
                        panStart.set(event.getX(), event.getY());
                        touchMode = 1;
                        break;
                    }

                    // Starting a new stroke ends any redo chain.
                    if (!owner.redoStrokes.isEmpty()) {
                        owner.redoStrokes.clear();
                    }

                    startStroke(eventX, eventY);

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (!drawing) {
                        // A pinch starts only when the pointers are more than 10 px apart, so a
                        // tiny spacing never becomes the divisor in ACTION_MOVE.
                        pinchStartDistance = pointerSpacing(event);

                        if (pinchStartDistance > 10f) {
                            savedMatrix.set(imageMatrix);
                            pointerMidpoint(pinchCenter, event);
                            touchMode = 2;
                        }
                        // Holds the two pointers' coordinates; the code afterwards only checks
                        // that it is non-null.
                        pointerCoords = new float[4];
                        pointerCoords[0] = event.getX(0);
                        pointerCoords[1] = event.getX(1);
                        pointerCoords[2] = event.getY(0);
                        pointerCoords[3] = event.getY(1);
                        // Code for rotation
                        startRotation = pointerAngle(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!drawing) {
                        if (touchMode == 1) {
                            // Pans by the finger's total movement since ACTION_DOWN, applied to
                            // the saved matrix.
                            imageMatrix.set(savedMatrix);
                            imageMatrix.postTranslate(event.getX() - panStart.x, event.getY() - panStart.y);

                        } else if (touchMode == 2) {
                            float nextDistance = pointerSpacing(event);
                            Log.d("TAG", "onTouchEvent: " + nextDistance);
                            if (nextDistance > 10f) {
                                imageMatrix.set(savedMatrix);
                                // Scale is relative to the spacing at pinch start; spacing 200
                                // growing to 300 gives 1.5 about the pinch midpoint.
                                float renderedScale = nextDistance / pinchStartDistance;
                                imageMatrix.postScale(renderedScale, renderedScale, pinchCenter.x, pinchCenter.y);
                            }
                            if (pointerCoords != null) {
                                currentRotation = pointerAngle(event);
                                // Rotates by the change in pointer angle about the view's center,
                                // not about the pinch midpoint.
                                imageMatrix.postRotate(currentRotation - startRotation, (getMeasuredWidth() / 2), (getMeasuredHeight() / 2));
                            } else {

                                imageMatrix.set(savedMatrix);
                                imageMatrix.postTranslate(event.getX() - panStart.x, event.getY() - panStart.y);
                            }
                        } else {
                            // With touchMode 0 the move is treated as a pan from the saved matrix.
                            imageMatrix.set(savedMatrix);
                            imageMatrix.postTranslate(event.getX() - panStart.x, event.getY() - panStart.y);

                        }
                    } else {

                        // In drawing mode only the path grows here; onDraw stamps it into the
                        // mask.
                        extendStroke(eventX, eventY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (drawing) {
                        // Nothing is stored for touches made in pan mode.
                        finishStroke();
                    }
                    break;

            }
            invalidate();
            return true;
        }
    }


    class OffsetSeekListener implements OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 70 gives an offset of 140 px.
            Best_Photo_ErasePhotoActivity.this.editView.cursorOffset = progress * 2;
            Best_Photo_ErasePhotoActivity.this.editView.invalidate();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Shows the pressed icon for 100 ms, re-applies the last undone stroke and refreshes the
     * inverse matrix.
     */
    class RedoClickListener implements OnClickListener {
        RedoClickListener() {
        }

        public void onClick(View v) {
            redoButton.setImageResource(R.drawable.icon4_presed);
            sliderLayout.setVisibility(View.GONE);

            editView.redo();
            if(editView.isDrawing()) {
                if(editView.maskBitmap!=null) {
                    editView.imageMatrix.invert(editView.inverseMatrix);
                }
            }
            // The handler is created on the UI thread, so the icon is restored there after the
            // delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    redoButton.setImageResource(R.drawable.icon4_unpresed);

                }
            }, 100);
        }
    }

    class RepairClickListener implements OnClickListener {
        RepairClickListener() {
        }

        /**
         * Toggles between repair and erase; the size slider is shown only while erasing.
         */
        public void onClick(View v) {
            if (!repairMode) {
                repairMode = true;
                repairButton.setImageResource(R.drawable.icon6_presed);
                sliderLayout.setVisibility(View.GONE);

                // Samples the source through imageMatrix as it is now, so the inverse matrix is
                // refreshed right after to keep the two aligned.
                editView.enableRepair();
                if(editView.isDrawing()) {
                    if(editView.maskBitmap!=null) {
                        editView.imageMatrix.invert(editView.inverseMatrix);
                    }
                }
                Toast.makeText(Best_Photo_ErasePhotoActivity.this, "Draw on Image to Repair", Toast.LENGTH_SHORT).show();
            } else {
                repairMode = false;
                repairButton.setImageResource(R.drawable.icon6_unpresed);
                sliderLayout.setVisibility(View.VISIBLE);

                editView.enableEraser();
                if(editView.isDrawing()) {
                    if(editView.maskBitmap!=null) {
                        editView.imageMatrix.invert(editView.inverseMatrix);
                    }
                }
            }
        }
    }

    /**
     * Only values above 25 change the brush: progress 60 gives stroke width 60 and radius 30.
     * Dragging to 25 or below keeps the last width used.
     */
    class ThicknessSeekListener implements OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(progress>25)
            {
                Best_Photo_ErasePhotoActivity.this.editView.strokePaint.setStrokeWidth(progress);
                Best_Photo_ErasePhotoActivity.this.editView.brushRadius = (float) progress / 2;

            }
            Best_Photo_ErasePhotoActivity.this.editView.invalidate();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Shows the pressed icon for 100 ms, removes the newest stroke and refreshes the inverse
     * matrix.
     */
    class UndoClickListener implements OnClickListener {
        UndoClickListener() {
        }

        public void onClick(View v) {
            undoButton.setImageResource(R.drawable.icon3_presed);
            sliderLayout.setVisibility(View.GONE);

            editView.undo();
            if(editView.isDrawing()) {
                if(editView.maskBitmap!=null) {
                    editView.imageMatrix.invert(editView.inverseMatrix);
                }
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    undoButton.setImageResource(R.drawable.icon3_unpresed);

                }
            }, 100);
        }
    }

    /**
     * Must run after initViews, which looks up the widgets these listeners are attached to.
     */
    private void bindListeners() {
        undoButton.setOnClickListener(new UndoClickListener());
        redoButton.setOnClickListener(new RedoClickListener());
        zoomButton.setOnClickListener(new ZoomClickListener());
        repairButton.setOnClickListener(new RepairClickListener());
        sizeSeekBar.setOnSeekBarChangeListener(new ThicknessSeekListener());
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener());
    }

    /**
     * Reads the input bitmap from BitmapHolder, looks up the widgets and inserts the edit view
     * into the layout.
     */
    private void initViews() {
        sourceBitmap = BitmapHolder.bitmap;
        redoButton = (ImageView) findViewById(R.id.redo);
        undoButton = (ImageView) findViewById(R.id.undo);
        zoomButton = (ImageView) findViewById(R.id.imgZoom);
        backButton = (ImageView) findViewById(R.id.btnBack);
        resetButton = (ImageView) findViewById(R.id.iv_reset);
        repairButton = (ImageView) findViewById(R.id.iv_repair);
        nextButton = (ImageView) findViewById(R.id.btnNext);
        sizeSeekBar = (SeekBar) findViewById(R.id.seek1);
        offsetSeekBar = (SeekBar) findViewById(R.id.seek2);
        sliderLayout=(LinearLayout)findViewById(R.id.slider);
        // Set before any listener is attached and before editView exists, so these start values do
        // not change the brush or the offset.
        sizeSeekBar.setProgress(25);
        offsetSeekBar.setProgress(70);
        editorLayout = (LinearLayout) findViewById(R.id.ln1);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editView = new EraseView(this, getApplicationContext(), sourceBitmap);
        editorLayout.addView(editView, mainParams);
        // Starts in pan/zoom mode; the zoom button turns the eraser on.
        editView.exitDrawMode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The result code depends on confirmed, which only the Next button sets.
        setResult(confirmed ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_erase_photo);
        initViews();
        bindListeners();
        // Back finishes without setting a result, so the caller gets RESULT_CANCELED.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        // Clears all strokes, restores the source, and leaves the view in eraser mode with repair
        // off and the slider shown.
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setImageResource(R.drawable.icon5_presed);
                sliderLayout.setVisibility(View.GONE);
                editView.reset();

               repairMode = false;
                repairButton.setImageResource(R.drawable.icon6_unpresed);
                sliderLayout.setVisibility(View.VISIBLE);

                editView.enableEraser();
                if(editView.isDrawing()) {
                    if(editView.maskBitmap!=null) {
                        editView.imageMatrix.invert(editView.inverseMatrix);
                    }
                }
                // Keeps the zoom button state in step with the eraser mode just set, so its next
                // click switches to pan.
                zoomButton.setImageResource(R.drawable.zoomicon_unpress);
                eraserActive = true;



                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setImageResource(R.drawable.icon5_unpresed);

                    }
                }, 100);
            }
        });
        // Publishes the edited mask itself, not a copy, through both the static field and
        // BitmapHolder, and reports RESULT_OK.
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resultBitmap= BitmapHolder.bitmap=editView.maskBitmap;
                confirmed = true;
                setResult(RESULT_OK);
                finish();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
