/*
 * Launching the first screen schedules an alarm; the test fires that alarm's PendingIntent
 * directly and counts the notifications posted.
 */
package best.edtphoto.policesuit_photoeditor;

import static best.edtphoto.policesuit_photoeditor.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's daily alarm posts a notification that opens the launcher, or skips once. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void alarmPostsNotificationOpeningLauncherUnlessSkippedOnce() throws Exception {
        Best_Photo_AppFirstActivity first = launch();
        // This needs launch to have scheduled at least one alarm; sending its operation stands in
        // for the alarm going off.
        PendingIntent alarm = shadowOf((AlarmManager) first.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        NotificationManager notifications = (NotificationManager) first.getSystemService(Context.NOTIFICATION_SERVICE);
        alarm.send();
        idle();
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(Best_Photo_AppFirstActivity.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications()
                .get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // Setting "stopendate" to "yes" in "dialogpref" makes the next firing post nothing and set
        // the flag back to "no", so only the firing after that adds a second notification.
        SharedPreferences prefs = first.getSharedPreferences("dialogpref", Context.MODE_PRIVATE);
        prefs.edit().putString("stopendate", "yes").commit();
        alarm.send();
        idle();
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("no", prefs.getString("stopendate", null));
        alarm.send();
        idle();
        assertEquals(2, shadowOf(notifications).size());
    }
}
