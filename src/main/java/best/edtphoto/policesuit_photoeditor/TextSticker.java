/*
 * Draggable text sticker whose look and place come from a TextInfo. setTextInfo copies the
 * TextInfo into paints, position, rotation and layout size, and onDraw fits the possibly
 * multi-line text into the view. One-finger drags move the view and write the new position back
 * into the same TextInfo, so it stays the record of the sticker. Touch down, touch up, double tap
 * and edits are reported to an optional StickerListener.
 */
package best.edtphoto.policesuit_photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class TextSticker extends View {

    public interface StickerListener {
        void onDoubleTap();

        void onTouchUp2();

        void onTouchDown(View v);

        void onTouchUp(View v);

        void onStickerEdited(View v, String text);
    }

    private static final float BASE_SIZE = 100f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final GestureDetector gestureDetector;
    private final float padding;
    private TextInfo textInfo;
    private StickerListener listener;
    private boolean borderVisible;
    private boolean dragging;
    private float lastRawX, lastRawY;

    public TextSticker(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // A 4 dp inner margin is kept between the text and the edges when fitting.
        padding = 4 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setTextInfo(TextInfo info) {
        textInfo = info;
        String font = info.getFontName();
        textPaint.setTypeface(font == null || font.isEmpty()
                ? Typeface.DEFAULT : Typeface.createFromAsset(getContext().getAssets(), font));
        textPaint.setColor(info.getTextColor());
        // Text alpha is a percentage: 50 gives 50 * 255 / 100 = 127. The bgAlpha below is applied
        // directly as 0-255.
        textPaint.setAlpha(info.getTextAlpha() * 255 / 100);
        // Shadow progress doubles as the blur radius; 0 or less removes the shadow.
        if (info.getShadowProg() > 0) {
            textPaint.setShadowLayer(info.getShadowProg(), 0, 0, info.getShadowColor());
        } else {
            textPaint.clearShadowLayer();
        }
        bgPaint.setColor(info.getBgColor());
        bgPaint.setAlpha(info.getBgAlpha());
        setX(info.getX());
        setY(info.getY());
        setRotation(info.getRotation());
        // Layout params must already exist, for example from adding the view to a parent, or this
        // dereference fails.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = info.getWidth();
        params.height = info.getHeight();
        setLayoutParams(params);
        invalidate();
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public String getText() {
        return textInfo.getText();
    }

    public void setEditedTextInfo(TextInfo info) {
        setTextInfo(info);
        if (listener != null) {
            listener.onStickerEdited(this, info.getText());
        }
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A background color of 0, which is fully transparent, skips the fill.
        if (textInfo.getBgColor() != 0) {
            canvas.drawRect(0, 0, w, h, bgPaint);
        }
        String[] lines = textInfo.getText().split("\n");
        // Text is measured at a fixed size of 100 and then scaled so the widest line and all line
        // heights fit inside the padding. Example: a 400 px widest line in a 220 px wide view with
        // 4 px padding gives (220 - 8) / 400 = 0.53. If the height ratio is larger, the size
        // becomes 53.
        textPaint.setTextSize(BASE_SIZE);
        // Starting at 1 keeps the divisor non-zero when every line is empty.
        float maxWidth = 1;
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, textPaint.measureText(line));
        }
        float scale = Math.min((w - 2 * padding) / maxWidth,
                (h - 2 * padding) / (lines.length * textPaint.getFontSpacing()));
        textPaint.setTextSize(Math.max(1, BASE_SIZE * scale));
        float spacing = textPaint.getFontSpacing();
        // This centres the block vertically. Ascent is negative, so subtracting it moves the first
        // baseline down into view.
        float y = (h - lines.length * spacing) / 2 - textPaint.ascent();
        for (String line : lines) {
            canvas.drawText(line, w / 2f, y, textPaint);
            y += spacing;
        }
        if (borderVisible) {
            // Insetting by half the stroke width keeps the whole border inside the view.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, w - inset, h - inset, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                bringToFront();
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                setBorderVisibility(true);
                dragging = true;
                // Raw screen coordinates are used because view-local ones shift as the view itself
                // moves and rotates.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends dragging until the next first touch.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setX(getX() + event.getRawX() - lastRawX);
                    setY(getY() + event.getRawY() - lastRawY);
                    // Keeps TextInfo in step with the dragged position.
                    textInfo.setX(getX());
                    textInfo.setY(getY());
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                break;
        }
        // Every event also goes to the gesture detector for double-tap detection. Returning true
        // keeps the whole gesture in this view.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
