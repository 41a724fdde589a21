/*
 * Starts the launcher under Robolectric with native graphics and saves a picture of its screen. It
 * then checks that the launcher schedules a daily alarm and that its two buttons open the suit
 * picker and the My Work screen.
 */
package best.edtphoto.policesuit_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher opens, arms the reminder, and leads to suit choice and My Work. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherOpensArmsReminderAndLeadsOn() throws Exception {
        Best_Photo_AppFirstActivity activity = Robolectric.setupActivity(Best_Photo_AppFirstActivity.class);

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The "target" directory must already exist relative to the working directory, or opening
        // the file throws and the test fails.
        try (FileOutputStream out = new FileOutputStream(new File("target", "first-screen.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Only the next scheduled alarm is checked, and only its repeat interval.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);

        activity.findViewById(R.id.btn_start).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Best_Photo_SelectAssetActivity.class.getName(), started.getComponent().getClassName());
        // The picker must receive the value "yes" under the "ftime" extra.
        assertEquals("yes", started.getStringExtra("ftime"));

        // getNextStartedActivity removes each intent it returns, so this reads the My Work intent
        // and not the picker's again.
        activity.findViewById(R.id.btn_mywork).performClick();
        assertEquals(Best_photo_MyWorkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
