/*
 * Start screen with two buttons: one opens asset selection marked as a first run, the other opens
 * the saved-work list. Each creation also schedules a repeating RTC_WAKEUP alarm that broadcasts
 * to Best_Photo_NotificationUtils, first one day after launch and then daily. The PendingIntent
 * matches each time, so AlarmManager replaces the earlier alarm, and every launch pushes the next
 * reminder a full day away.
 */
package best.edtphoto.policesuit_photoeditor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Best_Photo_AppFirstActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_first);

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Best_Photo_AppFirstActivity.this, Best_Photo_SelectAssetActivity.class);
                intent.putExtra("ftime", "yes");
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_mywork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Best_Photo_AppFirstActivity.this, Best_photo_MyWorkActivity.class));
            }
        });

        // the daily reminder: Best_Photo_NotificationUtils posts it
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0,
                new Intent(this, Best_Photo_NotificationUtils.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, reminder);
    }
}
