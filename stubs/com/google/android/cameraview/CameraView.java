// Stand-in for Google's CameraView (com.google.android.cameraview), which wraps the device's camera:
// no registry serves it and no camera is here. While started, takePicture() makes a picture, as a
// camera would, and hands its JPEG bytes to each added callback on the main thread.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    private final ArrayList<Callback> callbacks = new ArrayList<>();
    private int facing = FACING_BACK;
    private boolean started;

    public abstract static class Callback {
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void takePicture() {
        if (!started) {
            return;
        }
        // a landscape frame, as a sensor gives it: the left half light, the right half dark
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(230, 190, 160));
        canvas.clipRect(320, 0, 640, 480);
        canvas.drawColor(Color.rgb(40, 40, 90));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final byte[] data = jpeg.toByteArray();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }
}
