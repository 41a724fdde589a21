package best.edtphoto.policesuit_photoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Test helper: follows the app's own navigation under Robolectric, and touches and draws its views. */
final class AppFlow {
    /**
     * Keyed by activity instance, so leave and comeBack can drive the lifecycle of any screen
     * start opened.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume. idle then runs whatever those posted to the main
        // looper.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The launcher, as the app is started. */
    static Best_Photo_AppFirstActivity launch() {
        return start(Best_Photo_AppFirstActivity.class, null);
    }

    /** Opens the activity that {@code from} started last, from the intent it started it with. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This consumes the recorded intent, so each started screen can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("next screen", intent != null && intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    /** The launcher's start button, then the suit chosen in tab {@code tab}: the editor that opens. */
    static Best_Photo_HomeActivity openEditor(int tab, int suit) {
        Best_Photo_AppFirstActivity first = launch();
        first.findViewById(R.id.btn_start).performClick();
        Best_Photo_SelectAssetActivity select = next(first, Best_Photo_SelectAssetActivity.class);
        chooseItem(select, tab, suit);
        return next(select, Best_Photo_HomeActivity.class);
    }

    /** Taps item {@code item} of the grid on page {@code tab} of a tabbed picker. */
    static void chooseItem(Activity picker, int tab, int item) {
        android.widget.AdapterView<?> grid = grid(picker, tab);
        // performItemClick needs a view, so one is built from the adapter. Position is passed as
        // the id to match adapters whose ids are positions.
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
        idle();
    }

    static android.widget.AdapterView<?> grid(Activity picker, int tab) {
        androidx.viewpager.widget.ViewPager pager = picker.findViewById(R.id.suitviewpager);
        // Changing page and idling lets the pager create that page's fragment view before it is
        // searched.
        pager.setCurrentItem(tab, false);
        idle();
        androidx.fragment.app.Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return (android.widget.AdapterView<?>) ((android.view.ViewGroup) page.getView()).findViewById(
                page.getView().findViewById(R.id.gridView1) != null ? R.id.gridView1 : R.id.sticker_gridView);
    }

    /** Hands the result of the finished {@code child} to {@code parent}, as the system does. */
    static void returnResult(Activity parent, Activity child) {
        assertTrue("finished", child.isFinishing());
        // The child's own intent is passed as the request, so the parent's onActivityResult gets
        // the request code it started with.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Pauses and stops {@code activity} while another screen is over it. */
    static void leave(Activity activity) {
        controllers.get(activity).pause().stop();
    }

    /** Brings {@code activity} back to the front. */
    static void comeBack(Activity activity) {
        controllers.get(activity).restart().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A one-finger stroke through the points {x0, y0, x1, y1, ...}. */
    static void stroke(View view, float... xy) {
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // Needs an even number of values and at least one point. Each move is drawn before the
        // next one, so work done in onDraw happens between moves.
        for (int i = 2; i < xy.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
            render(view);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** A two-finger event: action with the two pointers at (x0, y0) and (x1, y1). */
    static void twoFingers(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1. For ACTION_POINTER_DOWN or ACTION_POINTER_UP of the second
            // finger, the caller shifts index 1 into the action.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Draws {@code view} as the screen would, and returns the pixels. */
    static Bitmap render(View view) {
        // The view must already be laid out. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether {@code pixel} is within a small distance of {@code colour} (for JPEG pixels). */
    static boolean near(int colour, int pixel) {
        int d = 0;
        // Compares blue, green and red only; alpha is ignored. Example: each channel off by 7
        // gives 21, which passes.
        for (int shift = 0; shift < 24; shift += 8) {
            d += Math.abs((colour >> shift & 255) - (pixel >> shift & 255));
        }
        return d < 24;
    }

    /** The editor's save button; returns the saved picture, read from the path sent to Share/Delete. */
    static Bitmap save(Best_Photo_HomeActivity editor) throws java.io.IOException {
        // Robolectric's fake MediaStore refuses the "_data" column the app records; without it the insert is only logged
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", null);
        editor.findViewById(R.id.save).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertTrue("share", share != null && share.getComponent().getClassName().equals(Best_Photo_ShareDeleteActivity.class.getName()));
        // The saved file is read from the "path" extra of the share intent.
        try (java.io.InputStream in = new java.io.FileInputStream(share.getStringExtra("path"))) {
            return android.graphics.BitmapFactory.decodeStream(in);
        }
    }

    private AppFlow() {
    }
}
