/*
 * Lets the user place a source picture and cut a region out of it in one of two modes, then passes
 * the cut bitmap to the erase screen. The picture comes from BitmapHolder.bitmap in onCreate. A
 * matrix places it, and onTouch rebuilds that matrix from scale, rotation and translation, which
 * three gesture listeners update. In freehand mode layoutCropView lays a FreehandCropView over the
 * picture; its strokes and bounding box land in CropState, and the done listener masks a capture
 * of the container with those strokes and crops it to that box. In template mode a face oval is
 * shown, and startCrop hands both views' drawing caches to a background CropWorker, whose result
 * comes back through ResultHandler as message 3. Either way the bitmap goes into
 * BitmapHolder.bitmap and the erase activity starts with request 101.
 */
package best.photo.cutshape;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import best.edtphoto.policesuit_photoeditor.Best_Photo_ErasePhotoActivity;
import best.edtphoto.policesuit_photoeditor.R;

import java.lang.ref.WeakReference;

public class Best_Photo_CropPictureActivity extends Activity implements
        View.OnTouchListener {

    private ImageView imageView;
    private ImageView backButton, doneButton;
    private ImageView faceTemplateView;
    ImageView cropButton,zoomView;
    /**
     * Static so that startCrop can show the spinner and ResultHandler can dismiss it when message
     * 3 arrives.
     */
    private static ProgressDialog pd;

    private int screenWidth, screenHeight;
    private int imageWidth, imageHeight;
    /**
     * Used in onCreate for the first matrix; ScaleListener keeps it between 0.1 and 10.
     */
    private float scale = 0.8f;
    private float rotation = 0.0f;
    /**
     * translateX/translateY give where the centre of the scaled image sits in the view. onCreate
     * starts them at half the scaled size, so the picture's top-left corner is at the origin: a
     * 1000x800 image at 0.8 gives 400 and 320, and onTouch then translates by 400-400 = 0.
     */
    private float translateX = 0.0f;
    private float translateY = 0.0f;

    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private MoveGestureDetector moveDetector;

    /**
     * Draws v into a new ARGB_8888 bitmap the size of the view, so v must already be laid out; a
     * zero width or height makes createBitmap throw.
     */
    public static Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    private Matrix imageMatrix = new Matrix();
    /**
     * measureContainer fills the container size, then layoutCropView overwrites one side to match
     * the capture's aspect ratio; cropWidth/cropHeight are the size given to FreehandCropView.
     */
    int cropHeight, cropWidth, containerHeight = 0,
            containerWidth = 0;
    FreehandCropView cropView;
    /**
     * ownCropMode picks what the done button does: true masks the freehand strokes, false runs the
     * template crop. cropDone becomes true once the erase screen returns OK, and it decides the
     * result that onBackPressed sets.
     */
    boolean ownCropMode = true, cropDone = false;

    FrameLayout mainLayout, cropContainer;
    private ResultHandler resultHandler;

    /**
     * Switches to template mode: shows the face template and the info text, hides the crop
     * choices, disables imageButton2 and loads face_oval. Its pixel size is kept in
     * faceWidth/faceHeight, which CropWorker later passes to the compositor.
     */
    public void clickondocrop(View v) {
        // chage done icon visibility
        ownCropMode = false;
        findViewById(R.id.cp_face_template).setVisibility(View.VISIBLE);
        findViewById(R.id.cropout).setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
        findViewById(R.id.imageButton2).setEnabled(false);
        findViewById(R.id.cropimage).setVisibility(View.GONE);
        findViewById(R.id.fcp_info_text).setVisibility(View.VISIBLE);
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.face_oval);
        faceWidth = bitmap.getWidth();
        faceHeight = bitmap.getHeight();

        // Only an exact 320x480 display gets the fixed 218x300 oval, so the recorded size still
        // matches the image shown; every other size keeps the resource's own pixels.
        if (screenWidth == 320 && screenHeight == 480) {
            faceWidth = 218;
            faceHeight = 300;
            bitmap = Bitmap.createScaledBitmap(bitmap, faceWidth, faceHeight,
                    true);
        }
        faceTemplateView.setImageBitmap(bitmap);
    }

    /**
     * Freehand mode; layoutCropView reads the container's size, so this has to run after layout.
     */
    public void clickonowncrop(View v) {
        ownCropMode = true;
        doneButton.setVisibility(View.VISIBLE);
        findViewById(R.id.cropimage).setVisibility(View.GONE);
        findViewById(R.id.cropout).setVisibility(View.GONE);
        findViewById(R.id.imageButton2).setEnabled(false);
        Toast.makeText(getApplicationContext(), "CROP IMAGE",
                Toast.LENGTH_LONG).show();
        layoutCropView();
    }

    Drawable cropDrawable;

    /**
     * Captures the container and fits a box with the capture's aspect ratio to one side of the
     * container, then resizes imageView and a new FreehandCropView to that box. The arithmetic is
     * integer and truncates: height 1501 with a drawable of 1080x1500 gives a width of
     * 1501*1080/1500 = 1080.
     */
    public void layoutCropView() {
        {
            // start crop
            measureContainer();
            FrameLayout.LayoutParams lp;

            final Bitmap mask = captureView(cropContainer);

            cropDrawable = new BitmapDrawable(this.getResources(), mask);

            // For a taller capture the container height is kept and the width is scaled; otherwise
            // the width is kept and the height is scaled.
            if (cropDrawable.getIntrinsicHeight() > cropDrawable
                    .getIntrinsicWidth()) {
                lp = new FrameLayout.LayoutParams(containerHeight
                        * cropDrawable.getIntrinsicWidth()
                        / cropDrawable.getIntrinsicHeight(), containerHeight);

                lp.gravity = Gravity.CENTER;
                imageView.setLayoutParams(lp);

                containerWidth = containerHeight
                        * cropDrawable.getIntrinsicWidth()
                        / cropDrawable.getIntrinsicHeight();

                cropWidth = containerHeight * cropDrawable.getIntrinsicWidth()
                        / cropDrawable.getIntrinsicHeight();
                cropHeight = containerHeight;

            } else {
                lp = new FrameLayout.LayoutParams(containerWidth,
                        containerWidth * cropDrawable.getIntrinsicHeight()
                                / cropDrawable.getIntrinsicWidth());

                lp.gravity = Gravity.CENTER;
                imageView.setLayoutParams(lp);

                containerHeight = containerWidth
                        * cropDrawable.getIntrinsicHeight()
                        / cropDrawable.getIntrinsicWidth();

                cropWidth = containerWidth;
                cropHeight = containerWidth * cropDrawable.getIntrinsicHeight()
                        / cropDrawable.getIntrinsicWidth();
            }

            // mainLayout and cropContainer both come from R.id.main, so the overlay is added to
            // the same layout that was just captured.
            mainLayout = (FrameLayout) findViewById(R.id.main);
            cropButton = (ImageView) findViewById(R.id.imageButton2);
            // A new overlay is built on each call. It gets the crop button to enable after a
            // stroke, the zoom image for the magnifier, and the container it samples for that
            // magnifier.
            cropView = new FreehandCropView(getApplicationContext(), cropWidth,
                    cropHeight);
            cropView.setActionButton(cropButton);
            cropView.setZoom(zoomView);
            cropView.setMain(cropContainer);
            mainLayout.removeView(cropView);
            mainLayout.addView(cropView);
        }
    }

    protected void measureContainer() {
        this.containerHeight = cropContainer.getHeight();
        this.containerWidth = cropContainer.getWidth();
    }

    /**
     * Handles the done button. Freehand mode cuts the stroke area here on the UI thread; template
     * mode hands off to startCrop.
     */
    class DoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.e("isdraw", ownCropMode + "-");
            if (ownCropMode) {
                // strokePaint is shared by every stored path pair, so making it transparent hides
                // the dashed outline in the capture. captureView draws at once, so the change
                // applies even before the invalidate runs.
                FreehandCropView.strokePaint.setColor(Color.TRANSPARENT);
                cropView.invalidate();

                Bitmap croppedBitmap = captureView(cropContainer);

                // A fresh Paint fills by default, so each recorded path adds its enclosed area as
                // opaque pixels. Drawing the capture with SRC_IN then keeps only the pixels inside
                // those areas and leaves the rest transparent.
                Bitmap maskedBitmap = Bitmap.createBitmap(croppedBitmap.getWidth(),
                        croppedBitmap.getHeight(), croppedBitmap.getConfig());
                Canvas canvas = new Canvas(maskedBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                for (Pair<Path, Paint> p : CropState.lastPaths) {
                    canvas.drawPath(p.first, paint);
                }
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(croppedBitmap, 0, 0, paint);

                Matrix mx = new Matrix();
                mx.postScale(1, 1);

                // The bounding box comes from raw touch points, which can leave the view while
                // dragging; it is clamped into the masked bitmap before cropping.
                if (CropState.cropLeft < 0) {
                    CropState.cropLeft = 0;
                }
                if (CropState.cropTop < 0) {
                    CropState.cropTop = 0;
                }
                if (CropState.cropBottom > maskedBitmap.getHeight()) {
                    CropState.cropBottom = maskedBitmap.getHeight();
                }
                if (CropState.cropRight > maskedBitmap.getWidth()) {
                    CropState.cropRight = maskedBitmap.getWidth();
                }
                // Both sides must be over 5 pixels: a box from x 3 to 7 is only 4 wide and gets
                // the toast instead.
                if (CropState.cropRight - CropState.cropLeft > 5
                        && CropState.cropBottom - CropState.cropTop > 5) {

                    // The matrix scales by 1, so this copies the box unchanged; the same bitmap is
                    // stored in both CropState fields.
                    CropState.resultBitmap = CropState.finalBitmap = Bitmap
                            .createBitmap(
                                    maskedBitmap,
                                    CropState.cropLeft,
                                    CropState.cropTop,
                                    CropState.cropRight - CropState.cropLeft,
                                    CropState.cropBottom - CropState.cropTop,
                                    mx, true);

                    // The overlay is removed before the erase screen starts. The buttons are then
                    // reset to the crop-choice state, which is what the user sees on coming back.
                    mainLayout.removeView(cropView);
                    BitmapHolder.bitmap = CropState.resultBitmap;

                    startActivityForResult(new Intent(getApplicationContext(),
                            Best_Photo_ErasePhotoActivity.class), 101);

                    findViewById(R.id.imageButton2).setEnabled(false);
                    doneButton.setVisibility(View.GONE);
                    findViewById(R.id.cropimage).setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "CROP BIGGER",
                            Toast.LENGTH_LONG).show();
                }

            } else {
                // CROP DOC

                startCrop();
            }
        }

    }

    /**
     * Shows a spinner that cannot be cancelled and builds the views' drawing caches. CropWorker's
     * field initializers copy those caches while it is built on this thread, so it has to be built
     * after the caches are enabled and before they are disabled. The thread then composites the
     * copies, and ResultHandler dismisses pd.
     */
    public void startCrop() {

        pd = new ProgressDialog(this, R.style.AppDialogTheme);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Cropping Image\nPlease Wait.....");

        pd.show();

        imageView.buildDrawingCache(true);
        imageView.setDrawingCacheEnabled(true);
        faceTemplateView.buildDrawingCache(true);
        faceTemplateView.setDrawingCacheEnabled(true);
        CropWorker worker = new CropWorker();
        imageView.setDrawingCacheEnabled(false);
        faceTemplateView.setDrawingCacheEnabled(false);
        new Thread(worker).start();

    }

    /**
     * Created in onCreate on the main thread, so handleMessage runs where the views and
     * startActivityForResult can be used. Only message 3, sent by CropWorker with the bitmap in
     * obj, is handled.
     */
    private class ResultHandler extends Handler {
        WeakReference<Best_Photo_CropPictureActivity> ref;

        ResultHandler(Best_Photo_CropPictureActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 3:
                    pd.dismiss();
                    BitmapHolder.bitmap = (Bitmap) msg.obj;

                    startActivityForResult(new Intent(getApplicationContext(),
                            Best_Photo_ErasePhotoActivity.class), 101);
                    break;
            }

        }
    }

    private int faceHeight, faceWidth;

    /**
     * Request 2 reloads the face oval the same way clickondocrop does. Request 101 is the erase
     * screen: an OK there marks cropDone and finishes this screen with OK. Other codes and non-OK
     * results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 2) {

            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.face_oval);
            if (bitmap != null) {
                faceWidth = bitmap.getWidth();
                faceHeight = bitmap.getHeight();
            }

            if (screenWidth == 320 && screenHeight == 480) {
                faceWidth = 218;
                faceHeight = 300;
                bitmap = Bitmap.createScaledBitmap(bitmap, faceWidth,
                        faceHeight, true);
            }
            faceTemplateView.setImageBitmap(bitmap);
        }
        // after editing image,
        else if (resultCode == RESULT_OK && requestCode == 101) {
            cropDone = true;
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Goes back one stage at a time. If a crop mode's done button shows, it returns to the crop
     * choice; if cropout shows, it hides it; only when the choice screen shows does it leave, with
     * OK if a crop has already reached the erase screen. Each press also resets ownCropMode to
     * true.
     */
    @Override
    public void onBackPressed() {
        ownCropMode = true;
        findViewById(R.id.fcp_info_text).setVisibility(View.GONE);
        cropContainer.removeView(cropView);
        findViewById(R.id.cp_face_template).setVisibility(View.GONE);
        if (doneButton.getVisibility() == View.VISIBLE) {
            doneButton.setVisibility(View.GONE);
            findViewById(R.id.cropimage).setVisibility(View.VISIBLE);
        } else if (findViewById(R.id.cropout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.cropimage).setVisibility(View.VISIBLE);
            findViewById(R.id.cropout).setVisibility(View.GONE);
        } else if (findViewById(R.id.cropimage).getVisibility() == View.VISIBLE) {
            if (cropDone == false) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }

    public void onChangeTemplateButton(View v) {
    }

    /**
     * Reads the source from BitmapHolder into CropState.sourceBitmap and shows it scaled only. If
     * it is null, the image stays empty but the listeners are still wired. The screen size is read
     * for the 320x480 checks.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_crop_picture);

        this.zoomView=(ImageView) findViewById(R.id.zoom);
        imageView = (ImageView) findViewById(R.id.cp_img);
        cropContainer = (FrameLayout) findViewById(R.id.main);
        faceTemplateView = (ImageView) findViewById(R.id.cp_face_template);
        backButton = (ImageView) findViewById(R.id.back);
        doneButton = (ImageView) findViewById(R.id.done);

        CropState.sourceBitmap = BitmapHolder.bitmap;

        Bitmap source = CropState.sourceBitmap;
        if (source != null) {
            Log.e("cro bit wi", source.getWidth() + "-");
            Log.e("cro bit hei", source.getHeight() + "-");

            imageHeight = source.getHeight();
            imageWidth = source.getWidth();

            imageView.setImageBitmap(source);

            imageMatrix.postScale(scale, scale);
            translateX = imageWidth * scale / 2;
            translateY = imageHeight * scale / 2;

            imageView.setImageMatrix(imageMatrix);
        }
        imageView.setOnTouchListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        scaleDetector = new ScaleGestureDetector(getApplicationContext(),
                new ScaleListener());
        rotateDetector = new RotateGestureDetector(getApplicationContext(),
                new RotateListener());
        moveDetector = new MoveGestureDetector(getApplicationContext(),
                new MoveListener());
        resultHandler = new ResultHandler(this);

        doneButton.setOnClickListener(new DoneClickListener());
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

    }

    /**
     * Every event goes to all three detectors, whose listeners update scale, rotation and
     * translation. The matrix is then rebuilt from scratch: scale, rotate about the scaled centre,
     * then translate so that centre lands on (translateX, translateY). For a 1000x800 image at 0.8
     * the centre is (400,320), so translateX 500 shifts the picture 100 pixels right. Returning
     * true keeps the rest of the gesture coming here.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        rotateDetector.onTouchEvent(ev);
        moveDetector.onTouchEvent(ev);

        float scaledImageCenterX = imageWidth * scale / 2;
        float scaledImageCenterY = imageHeight * scale / 2;

        imageMatrix.reset();

        imageMatrix.postScale(scale, scale);
        imageMatrix.postRotate(rotation, scaledImageCenterX,
                scaledImageCenterY);
        imageMatrix.postTranslate(translateX - scaledImageCenterX, translateY
                - scaledImageCenterY);

        ((ImageView) view).setImageMatrix(imageMatrix);
        return true;
    }

    /**
     * Its fields are set up when startCrop builds it on the UI thread, as immutable ARGB_8888
     * copies of the caches, so run works only on those copies. run stores the composite in
     * CropState.resultBitmap and posts it as message 3.
     */
    class CropWorker implements Runnable {
        // copies of the views' drawing caches, taken on the UI thread
        final Bitmap imageCache = imageView.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
        final Bitmap templateCache = faceTemplateView.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);

        @Override
        public void run() {
            Bitmap result = CropState.resultBitmap = BitmapCompositor.composite(imageCache,
                    templateCache, faceWidth, faceHeight);

            resultHandler.obtainMessage(3, -1, -1, result).sendToTarget();

        }
    }

    /**
     * Multiplies by the pinch factor and clamps: 0.8*1.5 gives 1.2, while 8*1.5 = 12 is cut to 10.
     */
    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            scale = Math.max(0.1f, Math.min(scale, 10.0f));
            return true;
        }
    }

    /**
     * Subtracts the detector's delta, so the picture turns opposite to the sign that the delta
     * reports.
     */
    private class RotateListener extends
            RotateGestureDetector.OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            rotation -= detector.getRotationDelta();
            return true;
        }
    }

    /**
     * Adds each finger movement to the centre position that onTouch translates to.
     */
    private class MoveListener extends
            MoveGestureDetector.OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getDelta();
            translateX += d.x;
            translateY += d.y;
            return true;
        }
    }
}
