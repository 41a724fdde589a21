/*
 * Runs a camera screen that places a live preview or a still photo over a background image read
 * from the assets, then lets the user brush parts of the photo away or back, add emoji and text
 * stickers, crop, and save the composed screen as a JPEG. A capture goes through
 * processCapturedBytes on a background thread, which decodes, scales, mirrors, rotates and fits
 * the picture, and the result becomes a new EraseView. A gallery pick goes to the crop screen
 * (request 503), and that result also becomes a new EraseView. Static fields (eraseView, strokes,
 * redoStrokes, fingerViews, textStickerLayout, editingText) are shared between the activity, its
 * inner classes and the listener callbacks. Saving snapshots subMainLayout's drawing cache, writes
 * it to external storage, registers it with MediaStore and hands the path to the share screen.
 */
package best.edtphoto.policesuit_photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import best.photo.cutshape.BitmapHolder;
import best.photo.cutshape.Best_Photo_CropPictureActivity;

import com.google.android.cameraview.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Handles every toolbar button through onClick, switching on the view id, and receives touch and
 * double-tap callbacks from text stickers through TextSticker.StickerListener.
 */
public class Best_Photo_HomeActivity extends Activity
    implements View.OnClickListener, TextSticker.StickerListener {

  /**
   * Supplies both the live preview and the still captures. It is stopped and hidden whenever a
   * still image, sticker or crop result takes over the screen.
   */
  private CameraView cameraView;

  Best_Photo_HomeActivity homeRef;
  LinearLayout eraseOptionLayout, sliderLayout;
  ImageView captureButton;
  ImageView capturedImage;
  ImageView addTextButton;
  ImageView addEmojiButton;
  ImageView cropButton;
  /**
   * True while a captured still is on screen, so the capture button takes a picture when this is
   * false and returns to the live preview when it is true.
   */
  boolean hasCapture;
  boolean imageCleared;
  /**
   * Emoji sticker views added from request 501. Each one is tagged with the list size at the
   * moment it was added, which is its index in this list.
   */
  public static ArrayList<Best_Photo_FingerView> fingerViews = new ArrayList<>();
  /**
   * The erase view currently on screen. It stays null until the first capture or crop result, so
   * the tool listeners either check for null or swallow the exception.
   */
  public static EraseView eraseView;
  Button toggleButton;
  LinearLayout eraseViewParent;
  Best_Photo_FingerView currentFingerView;
  BitmapFactory.Options sampleOptions;
  SeekBar eraserSeekBar, cursorSeekBar;
  ImageView eraseButton, redoIcon, undoIcon, zoomIcon, repairIcon, resetIcon;
  RelativeLayout subMainLayout;
  Best_Photo_ZoomView zoomView;
  /**
   * Undo and redo histories for EraseView. Both are static and are replaced by the constructor and
   * by onCreate, so each new activity instance or rebuild starts with empty histories.
   */
  public static ArrayList<StrokeState> strokes, redoStrokes;
  SharedPreferences prefs;
  /**
   * When true, the next onResume clears this flag and runs onCreate again once.
   */
  public static boolean recreateOnResume = false;
  String folderName;
  Bitmap outputBitmap, screenBitmap;
  Canvas outputCanvas;
  Matrix saveMatrix = new Matrix();
  Matrix resetMatrix = new Matrix();
  /**
   * Path prefix inside the assets for the background image; onCreate and onResume append the name
   * chosen in the asset selection screen.
   */
  public static String assetFolder = "police_suit";
  int screenHeight;
  private com.google.android.gms.ads.InterstitialAd interstitialAd;
  boolean compositorReady = false;
  PowerManager.WakeLock wakeLock;
  boolean cropAvailable = false;
  /**
   * Holds the TextSticker children. The code treats its last child as the sticker that a double
   * tap edits.
   */
  public static FrameLayout textStickerLayout;
  /**
   * Set just before the text editor is opened from a double tap. When result 502 arrives, a true
   * value updates the existing matching stickers and a false value adds a new one.
   */
  public static boolean editingText = false;
  public static int pendingIndex;

  /**
   * Because the history lists are static, creating any new instance of this activity drops the
   * undo and redo history of the previous one.
   */
  public Best_Photo_HomeActivity() {
    strokes = new ArrayList<>();
    redoStrokes = new ArrayList<>();
  }

  @Override
  public void onDoubleTap() {
    Log.e("onDoubleTap", "onDoubleTap");
    editingText = true;
    View lastSticker = textStickerLayout.getChildAt(textStickerLayout.getChildCount() - 1);
    TextInfo textInfo = ((TextSticker) lastSticker).getTextInfo();
    Intent intent = new Intent(this, Best_Photo_AddTextActivity.class);
    Bundle bundle = new Bundle();
    bundle.putInt("X", (int) textInfo.getX());
    bundle.putInt("Y", (int) textInfo.getY());
    bundle.putInt("wi", textInfo.getWidth());
    bundle.putInt("he", textInfo.getHeight());
    bundle.putString("text", textInfo.getText());
    bundle.putString("fontName", textInfo.getFontName());
    bundle.putInt("tColor", textInfo.getTextColor());
    bundle.putInt("tAlpha", textInfo.getTextAlpha());
    bundle.putInt("shadowColor", textInfo.getShadowColor());
    bundle.putInt("shadowProg", textInfo.getShadowProg());
    bundle.putString("bgDrawable", textInfo.getBgDrawable());
    bundle.putInt("bgColor", textInfo.getBgColor());
    bundle.putInt("bgAlpha", textInfo.getBgAlpha());
    bundle.putFloat("rotation", textInfo.getRotation());
    bundle.putString("isnew", "no");
    intent.putExtras(bundle);
    startActivityForResult(intent, 502);
  }

  @Override
  public void onTouchUp2() {
  }

  /**
   * Shows the photo through drawMatrix and bakes brush strokes into a bitmap that has the photo's
   * own resolution. In drawing mode each touch paints through a cursor placed above the finger,
   * using inverseMatrix to map view coordinates back onto the bitmap. Outside drawing mode, one
   * finger pans the image, and two fingers scale it and rotate it.
   */
  public class EraseView extends View {

    /**
     * Same size as the source bitmap. It holds the photo with every stroke applied, and onDraw
     * shows it through drawMatrix.
     */
    public Bitmap drawnBitmap;
    boolean drawing;
    /**
     * drawMatrix maps bitmap pixels to view pixels; savedMatrix is a snapshot taken when a gesture
     * starts, and each move is applied on top of that snapshot.
     */
    public Matrix drawMatrix, savedMatrix;
    /**
     * 1 means a one-finger drag and 2 means a two-finger pinch. The touch handler never sets it
     * back to 0, and a pinch stays in mode 2 until the next ACTION_DOWN.
     */
    int touchMode;
    PointF startPoint, midPoint;
    float oldDist;
    private int viewWidth;
    private int viewHeight;
    final Best_Photo_HomeActivity home;
    /**
     * Stays null until the first two-finger touch outside drawing mode. Once it is set, every
     * pinch move also applies rotation.
     */
    float[] pointers;
    float oldAngle, newAngle;
    Paint strokePaint;
    Path currentPath;
    float lastX, lastY;
    Canvas strokeCanvas;
    /**
     * The inverse of drawMatrix as it was last inverted. Strokes are painted onto strokeCanvas
     * through it and recorded with it, so each stroke lands in bitmap coordinates.
     */
    Matrix inverseMatrix;
    private Bitmap initialBitmap;
    float angle;
    private Matrix cursorMatrix;
    private Bitmap cursorBitmap;
    float touchX;
    float touchY;
    float cursorScale;
    /**
     * Vertical distance in pixels between the finger and the brush centre. CursorSeekListener sets
     * it to twice the slider value, so the starting slider value of 70 gives this default of 140.
     */
    int cursorOffset = 140;
    /**
     * Half the stroke width. The default of 25 gives a stroke 50 px wide and a cursor circle 50 px
     * across.
     */
    float brushRadius = 25;
    float lastSpacing;
    Shader brushShader;
    private Bitmap sourceBitmap;
    float cursorX;
    float cursorY;
    Paint cursorPaint;

    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
      try {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        float squared = dx * dx + dy * dy;
        lastSpacing = (float) Math.sqrt(squared);
        return (float) Math.sqrt(squared);
      } catch (Exception e) {
        return lastSpacing;
      }
    }

    /**
     * Starts a new path at the cursor point and remembers that point as the anchor for smoothing.
     */
    private void startStroke(float x, float y) {
      currentPath.reset();
      currentPath.moveTo(x, y);
      lastX = x;
      lastY = y;
    }

    /**
     * Stores the point halfway between the first two pointers; a pinch scales around this point.
     */
    private void midPoint(PointF point, MotionEvent e) {
      float sumX = e.getX(0) + e.getX(1);
      float sumY = e.getY(0) + e.getY(1);
      point.set(sumX / 2.0F, sumY / 2.0F);
    }

    /**
     * Returns the angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0.
     * The value is cached in angle so that a one-pointer event can fall back to it.
     */
    private float rotation(MotionEvent event) {
      try {
        angle = (float) Math.toDegrees(
            Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
        return (float) Math.toDegrees(
            Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
      } catch (Exception ex) {
        return angle;
      }
    }

    /**
     * Ignores moves smaller than 4 px on both axes. Each accepted move adds a quadratic curve
     * whose control point is the previous point and whose end is the midpoint to the new point:
     * from (100,100) to (110,102) the curve ends at (105,101).
     */
    private void continueStroke(float toX, float toY) {

      Log.d("TAG", "onTouchEvent:X " + toX + " Y" + toY);

      float dx = Math.abs(toX - lastX);
      float dy = Math.abs(toY - lastY);
      if (dx >= 4 || dy >= 4) {
        currentPath.quadTo(lastX, lastY, (toX + lastX) / 2, (toY + lastY) / 2);
        lastX = toX;
        lastY = toY;
      }
    }

    /**
     * The stroke was already painted onto the bitmap frame by frame in onDraw, so this only closes
     * the path and records it with its matrix and paint for redrawStrokes. The record is pushed
     * before the path is reset.
     */
    private void finishStroke() {
      currentPath.lineTo(lastX, lastY);
      strokes.add(new StrokeState(currentPath, inverseMatrix, strokePaint));
      currentPath.reset();
    }

    /**
     * Scales by the larger of the two view/bitmap ratios, so the image covers the whole view and
     * its overflow is cut off. For a 1080x1920 view and a 540x1200 bitmap, scaleX is 2.0 and
     * scaleY is 1.6, so 2.0 is used. Both histories are cleared, so strokes made against an
     * earlier bitmap or view size are never replayed.
     */
    private void setBitmap(Bitmap originalBitmap) {
      sourceBitmap = originalBitmap;
      drawnBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
          Bitmap.Config.ARGB_8888);
      float scaleX = (viewWidth * 1.0f) / originalBitmap.getWidth();
      float scaleY = (viewHeight * 1.0f) / originalBitmap.getHeight();
      float scaleFactor = (scaleX > scaleY) ? scaleX : scaleY;

      drawMatrix.setScale(scaleFactor, scaleFactor);

      strokeCanvas = new Canvas(drawnBitmap);
      inverseMatrix = new Matrix();
      this.drawMatrix.invert(inverseMatrix);
      strokeCanvas.drawBitmap(originalBitmap, 0, 0, null);
      brushShader =
          new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      brushShader.setLocalMatrix(new Matrix(drawMatrix));
      strokes.clear();
      redoStrokes.clear();
      invalidate();
    }

    /**
     * The CLEAR transfer mode makes every pixel under the stroke transparent. The shader is
     * removed so no restore pattern is left on the paint.
     */
    public void startErasing() {
      setToggle(true);
      strokePaint.setColor(Color.TRANSPARENT);
      strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      strokePaint.setShader(null);
    }

    public boolean isDrawing() {
      return drawing;
    }

    /**
     * Rebuilds the bitmap from the untouched source and then replays every recorded stroke in
     * order, each with its own matrix and paint. The identity matrix is set first so that the
     * clear and the source copy are drawn unscaled.
     */
    public void redrawStrokes() {


      strokeCanvas.setMatrix(new Matrix());
      strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      strokeCanvas.drawBitmap(sourceBitmap, 0, 0, null);
      for (StrokeState state : strokes) {
        strokeCanvas.setMatrix(state.getMatrix());
        Paint paint = state.getPaint();
        strokeCanvas.drawPath(state.getPath(), paint);
      }


    }

    /**
     * Moves the most recently undone stroke back onto the history and rebuilds the bitmap from it.
     */
    public void redo() {
      if (!redoStrokes.isEmpty()) {
        strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
        redrawStrokes();
        invalidate();
      }
    }

    /**
     * Paints with a shader of the original photo whose local matrix is drawMatrix. Because
     * strokeCanvas draws through inverseMatrix, the two matrices cancel out, so each restored
     * pixel comes from the same place in the source, as long as drawMatrix has not moved since.
     * The opaque colour keeps the shader fully visible.
     */
    public void startRestoring() {
      setToggle(true);
      brushShader =
          new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      brushShader.setLocalMatrix(new Matrix(drawMatrix));
      strokePaint.setShader(brushShader);
      strokePaint.setColor(Color.WHITE);
      strokePaint.setXfermode(null);
    }

    /**
     * Empties both histories, so the result is the plain source photo and nothing can be redone.
     */
    public void reset() {
      redoStrokes.clear();
      strokes.clear();
      redrawStrokes();
      invalidate();
      Toast.makeText(Best_Photo_HomeActivity.this, "Reset Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Moves the last stroke onto the redo list and rebuilds the bitmap without it; nothing happens
     * when the history is empty.
     */
    public void undo() {
      if (!strokes.isEmpty()) {
        redoStrokes.add(strokes.remove(strokes.size() - 1));
        redrawStrokes();
        invalidate();
      }
    }

    /**
     * Turns painting off, so touches pan, zoom and rotate the image instead.
     */
    public void stopDrawing() {
      setToggle(false);
    }

    /**
     * The view starts in drawing mode, but every caller in this activity calls stopDrawing right
     * after adding it. The cursor starts at (500,500) until the first touch, and the stroke width
     * is set to twice brushRadius.
     */
    public EraseView(Best_Photo_HomeActivity home, Context context, Bitmap initialBitmap) {
      super(context);
      drawing = true;
      drawMatrix = new Matrix();
      savedMatrix = new Matrix();
      touchMode = 0;
      startPoint = new PointF();
      midPoint = new PointF();
      oldDist = 1.0f;
      pointers = null;
      oldAngle = 0.0F;
      newAngle = 0.0F;
      this.home = home;
      this.initialBitmap = initialBitmap;
      cursorScale = 0;
      touchX = 500;
      touchY = 500;
      strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setColor(context.getResources().getColor(R.color.themecolor));
      strokePaint.setDither(true);
      strokePaint.setStrokeJoin(Paint.Join.ROUND);
      strokePaint.setStrokeWidth(brushRadius * 2);
      strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

      cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      cursorPaint.setStyle(Paint.Style.FILL);
      cursorPaint.setStrokeWidth(5);
      cursorPaint.setColor(context.getResources().getColor(R.color.themecolor));

      currentPath = new Path();
      cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.point);
      cursorMatrix = new Matrix();
    }

    /**
     * Switches between painting and moving the image, and redraws so the cursor appears or
     * disappears.
     */
    public void setToggle(boolean val) {
      drawing = val;
      invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      if (drawnBitmap != null) {
        canvas.drawBitmap(drawnBitmap, drawMatrix, null);

        if (drawing) {
          // The cursor is drawn above the finger by cursorOffset
          cursorX = touchX;
          cursorY = touchY - cursorOffset;
          cursorScale = (2 * brushRadius) / cursorBitmap.getWidth();
          cursorMatrix.setScale(cursorScale, cursorScale);
          cursorMatrix.postTranslate(cursorX - brushRadius, cursorY - brushRadius);

          canvas.drawCircle(cursorX, cursorY, brushRadius, cursorPaint);
          canvas.drawBitmap(cursorBitmap, cursorMatrix, null);

          canvas.drawCircle(touchX, touchY, viewWidth / 40, cursorPaint);

          strokeCanvas.setMatrix(inverseMatrix);
          strokeCanvas.drawPath(currentPath, strokePaint);

        }
      } else {
        strokePaint.setTextSize(50.f);
        canvas.drawText("No image", viewWidth / 4, viewHeight / 2, strokePaint);
      }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (recropPending) {
        recropPending = false;
        viewWidth = w / 2;
        viewHeight = h / 2;
      } else {
        viewWidth = w;
        viewHeight = h;
      }
      setBitmap(initialBitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

      touchX = event.getX();
      touchY = event.getY();
      try {
        int childCount = textStickerLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
          View childView = textStickerLayout.getChildAt(i);
          if (childView instanceof TextSticker) {
            TextSticker childStickerView = (TextSticker) childView;
            childStickerView.setBorderVisibility(false);
          }
        }
      } catch (Exception e) {
      }

      try {
        if (currentFingerView != null && fingerViews.size() > 0) {
          for (int i = 0; i < fingerViews.size(); i++) {
            Best_Photo_FingerView fingerView = fingerViews.get(i);
            fingerView.hideControls();
            currentFingerView.hideControls();
          }
        }
      } catch (Exception e) {
      }

      float drawX = touchX, drawY = touchY - cursorOffset;

      switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          if (drawing) {
            // Starting a new stroke throws away whatever could have been redone.
            if (!redoStrokes.isEmpty()) {
              redoStrokes.clear();
            }
            startStroke(drawX, drawY);
          } else {
            // Snapshots the matrix and the touch point, so every move is applied as an offset from
            // where the drag started.
            savedMatrix.set(drawMatrix);
            startPoint.set(event.getX(), event.getY());
            touchMode = 1;
          }
          break;
        case MotionEvent.ACTION_MOVE:
          if (drawing) {
            continueStroke(drawX, drawY);
          } else if (touchMode == 1) {
            drawMatrix.set(savedMatrix);
            drawMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
          } else if (touchMode == 2) {
            float newDist = spacing(event);
            Log.d("TAG", "onTouchEvent: " + newDist);
            if (newDist > 10f) {
              drawMatrix.set(savedMatrix);
              float scale = newDist / oldDist;
              drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            }
            if (pointers != null) {
              newAngle = rotation(event);
              drawMatrix.postRotate(newAngle - oldAngle,
                  (getMeasuredWidth() / 2),
                  (getMeasuredHeight() / 2));
            } else {
              drawMatrix.set(savedMatrix);
              drawMatrix.postTranslate(event.getX() - startPoint.x,
                  event.getY() - startPoint.y);
            }
          } else {
            drawMatrix.set(savedMatrix);
            drawMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
          }
          break;

        // Only a drawing gesture records a stroke; releasing a pan or pinch leaves the history
        // unchanged.
        case MotionEvent.ACTION_UP:
          if (drawing) {
            finishStroke();
          }
          break;

        case MotionEvent.ACTION_POINTER_UP:
          break;

        // A pinch starts only if the two fingers are more than 10 px apart, which avoids dividing
        // by a near-zero distance later. The pointer positions and the start angle are recorded in
        // either case.
        case MotionEvent.ACTION_POINTER_DOWN:
          if (!drawing) {
            oldDist = spacing(event);
            if (oldDist > 10f) {
              savedMatrix.set(drawMatrix);
              midPoint(midPoint, event);
              touchMode = 2;
            }
            pointers = new float[4];
            pointers[0] = event.getX(0);
            pointers[1] = event.getX(1);
            pointers[2] = event.getY(0);
            pointers[3] = event.getY(1);

            oldAngle = rotation(event);
          }
          break;
      }

      // Redraws after every event and consumes all touches, so views underneath this one never
      // receive them.
      invalidate();
      return true;
    }
  }

  /**
   * Decodes an image from the assets. If the file cannot be opened, the error is logged and the
   * decode gets a null stream; the stream is closed after decoding whenever it was opened.
   */
  private Bitmap loadAssetBitmap(String assetName) {
    AssetManager assetManager = getAssets();
    InputStream istr = null;
    try {
      istr = assetManager.open(assetName);
    } catch (IOException e) {
      e.printStackTrace();
    }
    Bitmap bitmap = BitmapFactory.decodeStream(istr);
    try {
      if (istr != null) {
        istr.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Forwards the JPEG bytes of each capture to processCapturedBytes. Garbage collection is
   * requested first, before the large decode.
   */
  private CameraView.Callback createCaptureCallback() {
    return new CameraView.Callback() {
      @Override
      public void onPictureTaken(CameraView cameraView, final byte[] data) {
        super.onPictureTaken(cameraView, data);
        System.gc();

        processCapturedBytes(data);
      }
    };
  }

  /**
   * Stops drawing so the brush cursor is not in the snapshot, then copies subMainLayout's drawing
   * cache at the layout's size. The caller must enable that cache first. The image is drawn over
   * white because JPEG has no alpha, so erased areas come out white. After the file is written and
   * registered with MediaStore, the share screen opens with the file path and this activity
   * finishes.
   */
  private void saveImage() {

    if (eraseView != null) {
      eraseView.stopDrawing();
      if (eraseView.isDrawing()) {
        if (eraseView.drawnBitmap != null) {
          eraseView.drawMatrix.invert(eraseView.inverseMatrix);
        }
      }
    }

    screenBitmap = Bitmap.createScaledBitmap(subMainLayout.getDrawingCache(),
        subMainLayout.getWidth(), subMainLayout.getHeight(), false);

    String root = Environment.getExternalStorageDirectory().toString();
    File myDir = new File(root + "/" + folderName);
    myDir.mkdirs();
    // The file name uses the current time in milliseconds, so saves made at different moments
    // never share a name.
    String pic_name = "Picture-" + System.currentTimeMillis() + ".jpg";
    File file = new File(myDir, pic_name);
    if (file.exists()) {
      file.delete();
    }

    FileOutputStream out = null;
    try {
      outputBitmap =
          Bitmap.createBitmap(screenBitmap.getWidth(), screenBitmap.getHeight(),
              Bitmap.Config.ARGB_8888);
      outputCanvas = new Canvas(outputBitmap);
      saveMatrix.postTranslate(0, 20);
      outputCanvas.drawColor(Color.WHITE);
      outputCanvas.drawBitmap(screenBitmap, 0, 0, null);

      out = new FileOutputStream(file);
      outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
      Toast.makeText(getApplicationContext(), "Your Image saved Successfully", Toast.LENGTH_LONG)
          .show();
      ContentValues v = new ContentValues();

      v.put(MediaStore.Images.Media.TITLE, "Grouper");
      v.put(MediaStore.MediaColumns.DISPLAY_NAME, pic_name);
      v.put(MediaStore.Images.Media.DESCRIPTION, "App Image");
      v.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
      v.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
      v.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
      File f = new File(file.getParent());
      // The bucket id is the hash of the lower-cased folder path, and the bucket name is the
      // lower-cased folder name.
      v.put(MediaStore.Images.ImageColumns.BUCKET_ID, f.toString().toLowerCase().hashCode());
      v.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
          f.getName().toLowerCase());
      v.put("_size", file.length());
      v.put("_data", file.getAbsolutePath());
      getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
      subMainLayout.setDrawingCacheEnabled(false);
      Intent shareIntent = new Intent(this.getApplicationContext(),
          Best_Photo_ShareDeleteActivity.class);
      shareIntent.putExtra("path", file.getAbsolutePath());
      this.startActivity(shareIntent);
      this.finish();
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
      if (out != null) {
        try {
          out.close();
        } catch (IOException closeError) {
          closeError.printStackTrace();
        }
      }
    }
  }

  /**
   * onPreExecute shows a dialog that cannot be cancelled. In the background the photo is decoded,
   * its longer side is scaled to the screen height, it is mirrored if the front camera took it,
   * and it is turned 90° if it is landscape. It is then fitted to subMainLayout. Any exception
   * returns null, which leads to the "Capturing failed" toast.
   */
  @SuppressLint("StaticFieldLeak")
  private void processCapturedBytes(final byte[] data) {
    new AsyncTask<Void, Void, Bitmap>() {
      ProgressDialog progressDialog;

      @Override
      protected Bitmap doInBackground(Void... voids) {
        try {
          Log.e("in", "handler");
          Bitmap pictureBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
          Bitmap scaledProcessed = scaleKeepRatio(pictureBitmap, screenHeight);
          Bitmap flipped = mirrorIfFront(scaledProcessed);
          // The angle is worked out from scaledProcessed, which has the same size as flipped, so
          // the portrait check sees the same shape.
          int angle = rotationFor(scaledProcessed, true);
          Bitmap result = rotateBitmap(flipped, angle);
          return fitCenter(result, subMainLayout.getHeight(), subMainLayout.getWidth());
        } catch (Exception ex) {
          Log.e("cap err", ex.getMessage() + "-");
          return null;
        }
      }

      @Override
      protected void onPostExecute(Bitmap captured) {
        // The dialog is dismissed first on every path. If a still is already shown it is just
        // hidden. Otherwise the result is shown, stored in BitmapHolder for the crop screen, and
        // wrapped in a new EraseView that starts in pan mode.
        progressDialog.dismiss();
        if (captured != null) {
          try {
            cameraView.stop();
            cameraView.setVisibility(View.INVISIBLE);
            if (hasCapture) {
              capturedImage.setVisibility(View.GONE);
              hasCapture = false;
              imageCleared = true;
            } else {
              try {
                capturedImage.setScaleType(ImageView.ScaleType.FIT_XY);
                capturedImage.setVisibility(View.VISIBLE);
                BitmapHolder.bitmap = captured;
                cropAvailable = true;
                capturedImage.setImageBitmap(captured);
                eraseViewParent.removeAllViews();
                LinearLayout.LayoutParams eraseViewParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                eraseViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
                eraseView =
                    new EraseView(Best_Photo_HomeActivity.this, getApplicationContext(), captured);
                eraseViewParent.addView(eraseView, eraseViewParams);
                eraseView.stopDrawing();
                resetMatrix.reset();
                subMainLayout.setBackgroundColor(Color.WHITE);
                hasCapture = true;
              } catch (Exception e) {
              }
            }

            // The help dialog is shown only the first time
            try {
              SharedPreferences prefs =
                  getSharedPreferences("dialogpref", Context.MODE_PRIVATE);
              if (prefs.getString("digpref", null) == null) {
                SharedPreferences.Editor spEditor = prefs.edit();
                spEditor.putString("digpref", "yes");
                spEditor.commit();
                final Dialog dialog = new Dialog(Best_Photo_HomeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.best_photo_help_dialog);
                ImageView closeButton = (ImageView) dialog.findViewById(R.id.iv_close);
                closeButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    dialog.dismiss();
                  }
                });
                dialog.show();
              }
            } catch (NullPointerException ex) {
            } catch (OutOfMemoryError o) {
            } catch (Exception ex) {
            }
          } catch (NullPointerException e) {
          } catch (OutOfMemoryError o) {
          } catch (Exception e) {
          }
        } else {
          Toast.makeText(Best_Photo_HomeActivity.this, "Capturing failed", Toast.LENGTH_SHORT)
              .show();
        }
      }

      @Override
      protected void onPreExecute() {
        progressDialog = new ProgressDialog(Best_Photo_HomeActivity.this);
        progressDialog.setMessage("Capturing");
        progressDialog.setCancelable(false);
        progressDialog.show();
      }
    }.execute();
  }

  /**
   * Decodes in two passes: the first reads only the bounds, and the second decodes with
   * inSampleSize. A wide or square image wider than w uses the whole-number ratio, so 4000x3000
   * with w 1080 gives 3. A tall image taller than h uses the power of two nearest the ratio, so
   * 3000x4000 with h 1920 gives log2(2.08), which rounds to 1, giving 2. Any exception returns
   * null.
   */
  public static Bitmap decodeFromIntent(Context context, Intent intent, int w, int h) {
    Bitmap bitmap = null;

    BitmapFactory.Options originalBounds = new BitmapFactory.Options();
    originalBounds.inJustDecodeBounds = true;
    try {
      InputStream in =
          context.getContentResolver().openInputStream(intent.getData());
      bitmap = BitmapFactory.decodeStream(in, null, originalBounds);
      if (in != null) in.close();
      int samplingScaleW = 1, samplingScaleH = 1;
      if (originalBounds.outWidth >= originalBounds.outHeight
          && originalBounds.outWidth > w) samplingScaleW = originalBounds.outWidth / w;
      if (originalBounds.outHeight > originalBounds.outWidth && originalBounds.outHeight > h)
        samplingScaleH =
            (int) Math.pow(2, (int) Math.round(Math.log(h / (double) originalBounds.outHeight) / Math.log(0.5)));
      int scaleFactor = (samplingScaleW > samplingScaleH ? samplingScaleW : samplingScaleH);
      BitmapFactory.Options filteredBounds = new BitmapFactory.Options();
      filteredBounds.inSampleSize = scaleFactor;
      InputStream sampledIn =
          context.getContentResolver().openInputStream(intent.getData());
      bitmap = BitmapFactory.decodeStream(sampledIn, null, filteredBounds);
      if (sampledIn != null) sampledIn.close();
    } catch (Exception error) {
      bitmap = null;
    }
    return bitmap;
  }

  @SuppressLint("NewApi")
  private Bitmap loadBitmapFromIntent(Intent intent) {
    Display display = getWindowManager().getDefaultDisplay();
    Point screenSize = new Point();
    display.getSize(screenSize);
    Bitmap decoded =
        decodeFromIntent(Best_Photo_HomeActivity.this, intent, screenSize.x, screenSize.y);
    if (decoded != null) {
      try {
        Uri imageUri = intent.getData();
        String imagePath = getRealPath(imageUri);
        if (imagePath == null) imagePath = imageUri.getPath();
        if (imagePath != null) {
          int exifOrientation = readExifRotation(imagePath);
          if (exifOrientation != 0) {
            Matrix transform = new Matrix();
            transform.postRotate(exifOrientation);
            decoded = Bitmap.createBitmap(
                decoded,
                0,
                0,
                decoded.getWidth(),
                decoded.getHeight(),
                transform,
                true);
          }
        }
      } catch (Exception orientationError) {
        orientationError.printStackTrace();
      }
    }
    return decoded;
  }

  // The EXIF orientation is read but not used; this always reports no rotation.
  public static int readExifRotation(String imagePath) {
    try {
      ExifInterface exifAttributes = new ExifInterface(imagePath);
      int orientationValue = exifAttributes.getAttributeInt(
          ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
    } catch (IOException rotationError) {
      rotationError.printStackTrace();
    }
    return 0;
  }

  /**
   * Reads the _data column of the first row. A null cursor returns null, and a missing column
   * throws from getColumnIndexOrThrow, which the caller catches. The cursor is closed in every
   * case.
   */
  public String getRealPath(Uri uri) {
    Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
    if (cursor == null) {
      return null;
    }
    try {
      int columnIndex = cursor.getColumnIndexOrThrow("_data");
      cursor.moveToFirst();
      return cursor.getString(columnIndex);
    } finally {
      cursor.close();
    }
  }

  @Override
  public void onStickerEdited(View view, String text) {
  }

  @Override
  public void onBackPressed() {
    Intent selectIntent = new Intent(Best_Photo_HomeActivity.this,
        Best_Photo_SelectAssetActivity.class);
    selectIntent.putExtra("ftime", "yes");
    startActivity(selectIntent);
    finish();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    switch (id) {
      case R.id.save:
        // Hides the emoji handles and the text borders before the snapshot, so they do not appear
        // in the saved image.
        try {
          if (currentFingerView != null && fingerViews.size() > 0) {
            for (int i = 0; i < fingerViews.size(); i++) {
              Best_Photo_FingerView fingerView = fingerViews.get(i);
              fingerView.hideControls();
              currentFingerView.hideControls();
            }
          }
        } catch (Exception e) {
        }

        try {
          int childCount = textStickerLayout.getChildCount();
          for (int i = 0; i < childCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextSticker) {
              TextSticker childStickerView = (TextSticker) childView;
              childStickerView.setBorderVisibility(false);
            }
          }
        } catch (Exception e) {
        }


        subMainLayout.setDrawingCacheEnabled(true);
        // saveImage calls finish on success, so the interstitial is shown on top of the share
        // screen it started.
        saveImage();
        if (interstitialAd.isLoaded()) {
          interstitialAd.show();
        }
        return;

      case R.id.frame:
        // onResume restarts the camera only when keepCamera is false. While an image is available
        // to crop, coming back from the next screen therefore leaves the still image on screen.
        if (cropAvailable)
          keepCamera = true;
        else {
          keepCamera = false;
        }
        if (eraseOptionLayout.getVisibility() == View.VISIBLE) {
          if (eraseView != null) {
            eraseView.stopDrawing();
          }
          eraseOptionLayout.setVisibility(View.INVISIBLE);
          eraseButton.setImageResource(R.drawable.eraser1_unpress);
          sliderLayout.setVisibility(View.GONE);
        }
        Intent selectIntent = new Intent(Best_Photo_HomeActivity.this,
            Best_Photo_SelectAssetActivity.class);
        selectIntent.putExtra("ftime", "no");
        startActivity(selectIntent);
        if (interstitialAd.isLoaded()) {
          interstitialAd.show();
        }
        return;

      case R.id.toggleButton1:
        // Switches between the back and front cameras.
        cameraView.setFacing(cameraView.getFacing() == CameraView.FACING_BACK ?
            CameraView.FACING_FRONT : CameraView.FACING_BACK);
        return;

      case R.id.addtext:
        if (cropAvailable)
          keepCamera = true;
        else {
          keepCamera = false;
        }
        if (eraseOptionLayout.getVisibility() == View.VISIBLE) {
          if (eraseView != null) {
            eraseView.stopDrawing();
          }
          eraseOptionLayout.setVisibility(View.INVISIBLE);
          eraseButton.setImageResource(R.drawable.eraser1_unpress);
          sliderLayout.setVisibility(View.GONE);
        }
        editingText = false; // a new text, even after an edit was given up
        Intent txtintent = new Intent(Best_Photo_HomeActivity.this, Best_Photo_AddTextActivity.class);
        startActivityForResult(txtintent, 502);
        if (interstitialAd.isLoaded()) {
          interstitialAd.show();
        }
        return;

      case R.id.addemoji:
        if (cropAvailable)
          keepCamera = true;
        else {
          keepCamera = false;
        }
        if (eraseOptionLayout.getVisibility() == View.VISIBLE) {
          if (eraseView != null) {
            eraseView.stopDrawing();
          }
          eraseOptionLayout.setVisibility(View.INVISIBLE);
          eraseButton.setImageResource(R.drawable.eraser1_unpress);
          sliderLayout.setVisibility(View.GONE);
        }
        Intent emojiintent = new Intent(Best_Photo_HomeActivity.this,
            Best_Photo_StickerGridActivity.class);
        startActivityForResult(emojiintent, 501);
        if (interstitialAd.isLoaded()) {
          interstitialAd.show();
        }
        return;

      case R.id.crop:
        if (cropAvailable) {
          keepCamera = true;
        } else {
          keepCamera = false;
        }
        if (eraseOptionLayout.getVisibility() == View.VISIBLE) {
          if (eraseView != null) {
            eraseView.stopDrawing();
          }
          eraseOptionLayout.setVisibility(View.INVISIBLE);
          eraseButton.setImageResource(R.drawable.eraser1_unpress);
          sliderLayout.setVisibility(View.GONE);
        }
        // Clears cropAvailable before starting the crop, so another crop needs a new capture or
        // crop result. The crop result comes back as request 503.
        if (cropAvailable) {
          cropAvailable = false;
          Intent cropintent = new Intent(Best_Photo_HomeActivity.this,
              Best_Photo_CropPictureActivity.class);
          startActivityForResult(cropintent, 503);
        } else
          Toast.makeText(this, "Capture Image First", Toast.LENGTH_SHORT).show();
        return;

      case R.id.gallary:
        if (cropAvailable)
          keepCamera = true;
        else {
          keepCamera = false;
        }
        // Stops the preview before the gallery picker opens; the pick comes back as request 1.
        cameraView.setVisibility(View.INVISIBLE);
        cameraView.stop();
        if (eraseOptionLayout.getVisibility() == View.VISIBLE) {
          if (eraseView != null) {
            eraseView.stopDrawing();
          }
          eraseOptionLayout.setVisibility(View.INVISIBLE);
          eraseButton.setImageResource(R.drawable.eraser1_unpress);
          sliderLayout.setVisibility(View.GONE);
        }
        Intent galintent = new Intent(Intent.ACTION_PICK,
            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galintent, 1);
        return;

      case R.id.capture:
        // Each press toggles the camera-switch button and removes the erase view. With no still on
        // screen it takes a picture, and the callback carries on the flow. Otherwise it drops the
        // still and restarts the live preview.
        if (toggleButton.getVisibility() == View.VISIBLE) {
          toggleButton.setVisibility(View.GONE);
        } else {
          toggleButton.setVisibility(View.VISIBLE);
        }
        sliderLayout.setVisibility(View.GONE);
        eraseOptionLayout.setVisibility(View.INVISIBLE);
        eraseButton.setImageResource(R.drawable.eraser1_unpress);
        eraseViewParent.removeAllViews();
        subMainLayout.setBackgroundColor(Color.TRANSPARENT);
        if (!hasCapture)
          cameraView.takePicture();
        else {
          capturedImage.setVisibility(View.GONE);
          subMainLayout.setBackgroundColor(Color.TRANSPARENT);
          hasCapture = false;
          cameraView.start();
          cameraView.setVisibility(View.VISIBLE);
        }
        return;

      case R.id.erasephoto:
        // Opens or closes the eraser panel. Opening it puts the view into erase mode and resets
        // every tool icon to its unpressed state.
        if (!(eraseView == null)) {
          if (eraseOptionLayout.getVisibility() == View.VISIBLE) {
            eraseOptionLayout.setVisibility(View.INVISIBLE);
            eraseView.stopDrawing();
            sliderLayout.setVisibility(View.GONE);
            eraseButton.setImageResource(R.drawable.eraser1_unpress);
          } else {
            sliderLayout.setVisibility(View.VISIBLE);
            eraseView.startErasing();
            eraseOptionLayout.setVisibility(View.VISIBLE);
            eraseButton.setImageResource(R.drawable.eraser1_press);
            zoomIcon.setImageResource(R.drawable.zoomicon_unpress);
            undoIcon.setImageResource(R.drawable.icon3_unpresed);
            resetIcon.setImageResource(R.drawable.icon5_unpresed);
            redoIcon.setImageResource(R.drawable.icon4_unpresed);
            repairIcon.setImageResource(R.drawable.icon6_unpresed);
          }
          if (eraseView.isDrawing()) {
            if ((eraseView.drawnBitmap != null)) {
              eraseView.drawMatrix.invert(eraseView.inverseMatrix);
            }
          }
        } else
          Toast.makeText(this, "Capture Image First", Toast.LENGTH_SHORT).show();
        return;
    }
  }

  /**
   * Multiplies by the system display density, so 100 dp at density 3.0 gives 300 px. The context
   * argument is not used.
   */
  int dpToPx(Context context, int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  @Override
  protected void onActivityResult(int reqCode, int resultCode, Intent data) {
    super.onActivityResult(reqCode, resultCode, data);
    Log.e("onActivityResult", "onActivityResult");
    if (reqCode == 1) {
      // The picked bitmap goes into both BitmapHolder fields, and the capture button is disabled.
      // The crop screen starts only when the decode succeeded. A cancelled pick with no capture on
      // screen runs onCreate again to rebuild the screen.
      if (resultCode == RESULT_OK && data != null) {
        Bitmap b = loadBitmapFromIntent(data);
        BitmapHolder.bitmap = b;
        BitmapHolder.fallbackBitmap = b;
        capturedImage.setVisibility(View.VISIBLE);
        subMainLayout.setBackgroundColor(Color.WHITE);
        cameraView.setVisibility(View.INVISIBLE);
        cameraView.stop();
        capturedImage.setScaleType(ImageView.ScaleType.MATRIX);
        capturedImage.setImageBitmap(b);
        captureButton.setClickable(false);
        if (BitmapHolder.fallbackBitmap != null) {
          Intent cropintent = new Intent(Best_Photo_HomeActivity.this,
              Best_Photo_CropPictureActivity.class);
          startActivityForResult(cropintent, 503);
        }
      } else if (!hasCapture) {
        onCreate(null);
      }
    } else if (reqCode == 501 && resultCode == RESULT_OK) {
      // Inflating into subMainLayout attaches the sticker layout there, so the new FingerView is
      // the last child. All other stickers' controls are hidden, only the new one shows them, and
      // the text layer is raised so text stays above emoji.
      ViewGroup rootView = ((RelativeLayout) LayoutInflater.from(
          Best_Photo_HomeActivity.this)
          .inflate(R.layout.best_photo_raw_image_sticker, subMainLayout));

      currentFingerView = (Best_Photo_FingerView) rootView.getChildAt(rootView.getChildCount() - 1);
      currentFingerView.setTag(Integer.valueOf(fingerViews.size()));
      fingerViews.add(currentFingerView);
      currentFingerView.setDrawable(new BitmapDrawable(Best_Photo_StickerGridActivity.selectedSticker));
      for (int i = 0; i < fingerViews.size(); i++) {
        Best_Photo_FingerView fingerView = fingerViews.get(i);
        fingerView.hideControls();
      }

      if (currentFingerView != null) {
        currentFingerView.hideControls();
      }
      currentFingerView.showControls();
      try {
        textStickerLayout.bringToFront();
      } catch (Exception e) {
      }
      try {
        cameraView.setVisibility(View.INVISIBLE);
        cameraView.stop();
      } catch (Exception e) {
        Log.e("501 err", e.getMessage() + "-");
      }
    } else if (reqCode == 502 && resultCode == RESULT_OK) {
      try {
        // Missing keys fall back to defaults: position 0,0, size 100 dp, empty text, alpha 100 for
        // text and 255 for the background.
        Bundle bundle = data.getExtras();
        TextInfo newTextInfo = new TextInfo();
        newTextInfo.setX(bundle.getInt("X", 0));
        newTextInfo.setY(bundle.getInt("Y", 0));
        newTextInfo.setWidth(bundle.getInt("wi", dpToPx(this, 100)));
        newTextInfo.setHeight(bundle.getInt("he", dpToPx(this, 100)));
        newTextInfo.setText(bundle.getString("text", ""));
        Log.e("rcv tx", bundle.getString("text", "") + "-");
        newTextInfo.setFontName(bundle.getString("fontName", ""));
        newTextInfo.setTextColor(bundle.getInt("tColor", Color.parseColor("#4149b6")));
        newTextInfo.setTextAlpha(bundle.getInt("tAlpha", 100));
        newTextInfo.setShadowColor(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
        newTextInfo.setShadowProg(bundle.getInt("shadowProg", 5));
        newTextInfo.setBgColor(bundle.getInt("bgColor", 0));
        newTextInfo.setBgDrawable(bundle.getString("bgDrawable", "0"));
        newTextInfo.setBgAlpha(bundle.getInt("bgAlpha", 255));
        newTextInfo.setRotation(bundle.getFloat("rotation", 0));

        // Every sticker whose text matches "oldtext", ignoring case, gets the new values. A child
        // that is not a TextSticker fails the cast and is skipped.
        if (editingText) {
          String oldTxt = data.getStringExtra("oldtext");

          int childCount = textStickerLayout.getChildCount();
          for (int i = 0; i < childCount; i++) {

            try {
              TextSticker ts = (TextSticker) textStickerLayout.getChildAt(i);
              if (ts.getText().equalsIgnoreCase(oldTxt)) {
                ts.setEditedTextInfo(newTextInfo);
              }
            } catch (Exception e) {
            }
          }
          editingText = false;
        } else {
          TextSticker textStickerView = new TextSticker(Best_Photo_HomeActivity.this);
          textStickerLayout.addView(textStickerView);
          textStickerView.setTextInfo(newTextInfo);
          textStickerView.setStickerListener(Best_Photo_HomeActivity.this);
          textStickerView.setBorderVisibility(true);
        }

        try {
          textStickerLayout.bringToFront();
        } catch (Exception e) {
        }
      } catch (Exception e) {
        Log.e("err", e.getMessage() + "-");
      }

      try {
        cameraView.setVisibility(View.INVISIBLE);
        cameraView.stop();
      } catch (Exception e) {
        Log.e("502err", e.getMessage() + "-");
      }
    } else if (reqCode == 503 && resultCode == RESULT_OK) {
      // Setting recropPending makes the new EraseView's first onSizeChanged use half the view
      // size. The view is built from Best_Photo_ErasePhotoActivity.resultBitmap and starts in pan
      // mode.
      recropPending = true;
      capturedImage.setImageBitmap(null);
      capturedImage.setImageBitmap(BitmapHolder.bitmap);
      eraseViewParent.removeAllViews();
      LinearLayout.LayoutParams eraseViewParams =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      eraseViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
      eraseView = new EraseView(Best_Photo_HomeActivity.this, getApplicationContext(),
          Best_Photo_ErasePhotoActivity.resultBitmap);
      eraseViewParent.addView(eraseView, eraseViewParams);
      eraseView.stopDrawing();
      cameraView.setVisibility(View.INVISIBLE);
      cameraView.stop();
    }
  }

  /**
   * Set by a crop result and cleared by the next EraseView size change.
   */
  boolean recropPending;
  /**
   * True while the restore brush is active; the repair button and the reset button switch it.
   */
  boolean repairMode;
  boolean zoomActive;

  /**
   * Flips the picture horizontally around its centre only when the front camera is active, so a
   * front-camera photo appears as the preview did.
   */
  Bitmap mirrorIfFront(Bitmap source) {
    int w = source.getWidth(), h = source.getHeight();
    Matrix mx = new Matrix();
    if (cameraView.getFacing() == CameraView.FACING_FRONT) {
      mx.postScale(-1, 1, w / 2f, h / 2f);
    }
    return Bitmap.createBitmap(source, 0, 0, w, h, mx, true);
  }

  /**
   * For a portrait target, a landscape bitmap needs a 90° turn, so 1920x1080 gives 90 and
   * 1080x1920 gives 0. For a landscape target the test is reversed.
   */
  int rotationFor(Bitmap bmp, boolean isPortrait) {
    if (isPortrait) {
      return (bmp.getWidth() > bmp.getHeight()) ? 90 : 0;
    } else {
      return (bmp.getWidth() < bmp.getHeight()) ? 90 : 0;
    }
  }

  /**
   * Rotates clockwise by deg around the origin with filtering. createBitmap moves the result back
   * into positive coordinates.
   */
  Bitmap rotateBitmap(Bitmap source, float deg) {
    Matrix m = new Matrix();
    m.postRotate(deg);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
  }

  /**
   * Scales so the longer side equals target and keeps the aspect ratio. For 4000x3000 with a
   * target of 1920, the ratio is 1.33, which gives 1920x1440; a square image goes through the else
   * branch and becomes target by target.
   */
  Bitmap scaleKeepRatio(Bitmap source, int target) {
    float ratio = source.getWidth() / (float) source.getHeight();
    int hh, ww;
    if (ratio > 1) {
      hh = (int) (target / ratio);
      ww = target;
    } else {
      ww = (int) (target * ratio);
      hh = target;
    }
    return Bitmap.createScaledBitmap(source, ww, hh, true);
  }

  /**
   * Scales by the larger ratio, so the picture covers the whole target, drawn from the top-left
   * corner; the overflow on the right or bottom is cut. For a 1080x1920 source and a 1080-wide by
   * 1600-high target, the scales are 1.0 and 0.83, so 1.0 is used and the bottom 320 px are
   * dropped. Note that the height comes before the width in the parameter list.
   */
  Bitmap fitCenter(Bitmap src, int targetH, int targetW) {
    int srcW = src.getWidth(), srcH = src.getHeight();
    float scale = Math.max(targetW / (float) srcW, targetH / (float) srcH);
    android.graphics.RectF dst = new android.graphics.RectF(0, 0, srcW * scale, srcH * scale);
    Bitmap out = Bitmap.createBitmap(targetW, targetH, src.getConfig());
    Canvas c = new Canvas(out);
    c.drawBitmap(src, null, dst, null);
    return out;
  }

  /**
   * When true, onResume leaves the camera stopped so a captured still stays on screen. It is set
   * from cropAvailable before leaving the screen and in onStop.
   */
  boolean keepCamera = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.best_photo_activity_home);
    com.google.android.gms.ads.MobileAds.initialize(this, getString(R.string.app_id));
    interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.full));
    com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
    interstitialAd.loadAd(adRequest);
    cameraView = (CameraView) findViewById(R.id.cameraview);
    cameraView.addCallback(createCaptureCallback());

    textStickerLayout = (FrameLayout) findViewById(R.id.textstickerfrm);
    folderName = getResources().getString(R.string.folder_name);

    hasCapture = false;

    sampleOptions = new BitmapFactory.Options();
    sampleOptions.inSampleSize = 5;

    ((ImageView) findViewById(R.id.frame)).setOnClickListener(this);
    captureButton = (ImageView) findViewById(R.id.capture);
    addTextButton = (ImageView) findViewById(R.id.addtext);
    addEmojiButton = (ImageView) findViewById(R.id.addemoji);
    cropButton = (ImageView) findViewById(R.id.crop);
    eraseButton = (ImageView) findViewById(R.id.erasephoto);
    redoIcon = (ImageView) findViewById(R.id.redo);
    undoIcon = (ImageView) findViewById(R.id.undo);
    zoomIcon = (ImageView) findViewById(R.id.imgZoom);
    resetIcon = (ImageView) findViewById(R.id.iv_reset);
    repairIcon = (ImageView) findViewById(R.id.iv_repair);

    eraserSeekBar = (SeekBar) findViewById(R.id.eraserseekbar);
    cursorSeekBar = (SeekBar) findViewById(R.id.cursorseekbar);
    // Both values are set before the listeners are attached, so no callback fires. They match the
    // view defaults: a brush width of 50 and a cursor offset of 2×70 = 140.
    eraserSeekBar.setProgress(25);
    cursorSeekBar.setProgress(70);
    sliderLayout = (LinearLayout) findViewById(R.id.linearseekbar);
    eraseOptionLayout = (LinearLayout) findViewById(R.id.eraseoptionlay);
    eraseViewParent = (LinearLayout) findViewById(R.id.lineareraseviewparent);
    strokes = new ArrayList<StrokeState>();
    redoStrokes = new ArrayList<StrokeState>();

    captureButton.setOnClickListener(this);
    addTextButton.setOnClickListener(this);
    addEmojiButton.setOnClickListener(this);
    captureButton.setClickable(true);
    cropButton.setOnClickListener(this);
    eraseButton.setOnClickListener(this);

    undoIcon.setOnClickListener(new UndoClickListener());
    redoIcon.setOnClickListener(new RedoClickListener());
    zoomIcon.setOnClickListener(new ZoomClickListener());
    // Clears all strokes and returns to erase mode with the panel visible. The reset icon shows as
    // pressed for 100 ms as feedback.
    resetIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          zoomIcon.setImageResource(R.drawable.zoomicon_unpress);
          undoIcon.setImageResource(R.drawable.icon3_unpresed);
          resetIcon.setImageResource(R.drawable.icon5_presed);
          redoIcon.setImageResource(R.drawable.icon4_unpresed);
          repairIcon.setImageResource(R.drawable.icon6_unpresed);
          repairMode = false;
          eraseView.reset();
          sliderLayout.setVisibility(View.VISIBLE);
          eraseView.startErasing();
          eraseOptionLayout.setVisibility(View.VISIBLE);
          if ((eraseView.isDrawing()) && (eraseView.drawnBitmap != null)) {
            eraseView.drawMatrix.invert(eraseView.inverseMatrix);
          }
          new Handler().postDelayed(new Runnable() {
            public void run() {
              resetIcon.setImageResource(R.drawable.icon5_unpresed);
            }
          }, 100);
        } catch (Exception e) {
        }
      }
    });

    repairIcon.setOnClickListener(new RepairClickListener());
    eraserSeekBar.setOnSeekBarChangeListener(new EraserWidthListener());
    cursorSeekBar.setOnSeekBarChangeListener(new CursorSeekListener());
    toggleButton = (Button) findViewById(R.id.toggleButton1);
    toggleButton.setOnClickListener(this);
    subMainLayout = (RelativeLayout) findViewById(R.id.rl_sub_main);
    // Tapping an empty part of the canvas deselects every sticker by hiding text borders and emoji
    // controls.
    subMainLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          int childCount = textStickerLayout.getChildCount();
          for (int i = 0; i < childCount; i++) {
            View childView = textStickerLayout.getChildAt(i);
            if (childView instanceof TextSticker) {
              TextSticker childStickerView = (TextSticker) childView;
              childStickerView.setBorderVisibility(false);
            }
          }
        } catch (Exception e) {
        }

        try {
          for (int i = 0; i < fingerViews.size(); i++) {
            Best_Photo_FingerView fingerView = fingerViews.get(i);
            fingerView.hideControls();
          }
        } catch (Exception e) {
        }
      }
    });

    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    ((ImageView) findViewById(R.id.gallary)).setOnClickListener(this);
    ((ImageView) findViewById(R.id.save)).setOnClickListener(this);
    DisplayMetrics displayMetrics = new DisplayMetrics();

    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    // The full screen height in pixels; the captured photo's longer side is scaled to this value.
    screenHeight = displayMetrics.heightPixels;

    zoomView = (Best_Photo_ZoomView) findViewById(R.id.rl);
    String bgImgName = assetFolder + "/" + Best_Photo_SelectAssetActivity.selectedAsset;
    Bitmap bmp = loadAssetBitmap(bgImgName);
    zoomView.setImageBitmap(bmp);
    capturedImage = (ImageView) findViewById(R.id.image);
  }

  @Override
  protected void onPause() {

    super.onPause();
    captureButton.setClickable(true);
    wakeLock.release();

    if (screenBitmap != null) {
      screenBitmap.recycle();
    }
    if (outputBitmap != null) {
      outputBitmap.recycle();
    }
  }

  @Override
  @SuppressLint("InvalidWakeLockTag")
  protected void onResume() {
    super.onResume();
    Log.e("ttts", "onresume");

    PowerManager powerManager = ((PowerManager) getSystemService(POWER_SERVICE));

    this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
    wakeLock.acquire();

    if (recreateOnResume) {
      recreateOnResume = false;
      onCreate(new Bundle());
      Log.e("onCreate", "call");
    }
    if (!keepCamera) {
      cameraView.setVisibility(View.VISIBLE);
      cameraView.start();
      if (!facingFixed) {
        facingFixed = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          cameraView.setFacing(CameraView.FACING_BACK);
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              cameraView.setFacing(CameraView.FACING_FRONT);
            }
          }, 150);
        }
      }
    }
    if (zoomView != null) {
      prefs.getString("name", "s0");

      Log.e("ttts", "rl enteredddd................");
      String bgImgName = assetFolder + "/" + Best_Photo_SelectAssetActivity.selectedAsset;
      Bitmap bmp = loadAssetBitmap(bgImgName);
      zoomView.setImageBitmap(bmp);
      Log.e("ttts", "bg police_suit");
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    try {

      if (cropAvailable)
        keepCamera = true;
      else {
        keepCamera = false;
      }
      cameraView.stop();
    } catch (NullPointerException e) {
      Log.e("onstop_err", e.getMessage() + "-");
    } catch (Exception e) {
      Log.e("onstop_err", e.getMessage() + "-");
    }
  }

  /**
   * Moves the cursor further above the finger as the slider grows, at twice the slider value: 50
   * gives a 100 px offset. Exceptions while no erase view exists are ignored.
   */
  class CursorSeekListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      try {
        eraseView.cursorOffset = (2 * progress);
        eraseView.invalidate();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Slider values of 25 or below leave the brush unchanged. Above that, the value becomes the
   * stroke width and half of it the radius, so 40 gives a 40 px stroke with a radius of 20.
   */
  class EraserWidthListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      try {
        if (progress > 25) {
          eraseView.strokePaint.setStrokeWidth(progress);
          eraseView.brushRadius = ((progress * 1.0f) / 2);
        }
        eraseView.invalidate();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Switches between the restore brush, which paints the original pixels back, and the erase
   * brush. It shows the eraser panel again when returning to erase mode.
   */
  class RepairClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      try {
        if (!repairMode) {
          repairMode = true;
          repairIcon.setImageResource(R.drawable.icon6_presed);
          eraseView.startRestoring();
          if ((eraseView.isDrawing()) && (eraseView.drawnBitmap != null)) {
            eraseView.drawMatrix.invert(eraseView.inverseMatrix);
          }
        } else {
          repairMode = false;
          repairIcon.setImageResource(R.drawable.icon6_unpresed);
          sliderLayout.setVisibility(View.VISIBLE);
          eraseView.startErasing();
          eraseOptionLayout.setVisibility(View.VISIBLE);
          if ((eraseView.isDrawing()) && (eraseView.drawnBitmap != null)) {
            eraseView.drawMatrix.invert(eraseView.inverseMatrix);
          }
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Leaves drawing mode so touches pan, zoom and rotate the photo, and closes the eraser panel
   * with all tool icons unpressed.
   */
  class ZoomClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      try {
        zoomActive = true;
        eraseOptionLayout.setVisibility(View.INVISIBLE);
        eraseButton.setImageResource(R.drawable.eraser1_unpress);
        sliderLayout.setVisibility(View.GONE);
        zoomIcon.setImageResource(R.drawable.zoomicon_unpress);
        undoIcon.setImageResource(R.drawable.icon3_unpresed);
        resetIcon.setImageResource(R.drawable.icon5_unpresed);
        redoIcon.setImageResource(R.drawable.icon4_unpresed);
        repairIcon.setImageResource(R.drawable.icon6_unpresed);
        eraseView.stopDrawing();
        if ((eraseView.isDrawing()) && (eraseView.drawnBitmap != null)) {
          eraseView.drawMatrix.invert(eraseView.inverseMatrix);
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Undoes the last stroke and shows the undo icon as pressed for 100 ms.
   */
  class UndoClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      try {
        zoomIcon.setImageResource(R.drawable.zoomicon_unpress);
        undoIcon.setImageResource(R.drawable.icon3_presed);
        resetIcon.setImageResource(R.drawable.icon5_unpresed);
        redoIcon.setImageResource(R.drawable.icon4_unpresed);
        eraseView.undo();
        if ((eraseView.isDrawing()) && (eraseView.drawnBitmap != null)) {
          eraseView.drawMatrix.invert(eraseView.inverseMatrix);
        }
        new Handler().postDelayed(new Runnable() {
          public void run() {
            undoIcon.setImageResource(R.drawable.icon3_unpresed);
          }
        }, 100);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Redoes the last undone stroke and shows the redo icon as pressed for 100 ms.
   */
  class RedoClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      try {
        zoomIcon.setImageResource(R.drawable.zoomicon_unpress);
        undoIcon.setImageResource(R.drawable.icon3_unpresed);
        resetIcon.setImageResource(R.drawable.icon5_unpresed);
        redoIcon.setImageResource(R.drawable.icon4_presed);
        eraseView.redo();
        if ((eraseView.isDrawing()) && (eraseView.drawnBitmap != null)) {
          eraseView.drawMatrix.invert(eraseView.inverseMatrix);
        }
        new Handler().postDelayed(new Runnable() {
          public void run() {
            redoIcon.setImageResource(R.drawable.icon4_unpresed);
          }
        }, 100);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Set on the first resume that starts the camera, so the back-then-front facing switch happens
   * only once per instance.
   */
  boolean facingFixed = false;

  @Override
  public void onTouchDown(View v) {
    try {
      if (currentFingerView != null && fingerViews.size() > 0) {
        for (int i = 0; i < fingerViews.size(); i++) {
          Best_Photo_FingerView fingerView = fingerViews.get(i);
          fingerView.hideControls();
          currentFingerView.hideControls();
        }
      }
    } catch (Exception e) {
    }

    try {
      int childCount = textStickerLayout.getChildCount();
      for (int i = 0; i < childCount; i++) {
        View childView = textStickerLayout.getChildAt(i);
        TextSticker childStickerView = (TextSticker) childView;
        childStickerView.setBorderVisibility(false);
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void onTouchUp(View v) {
  }
}
