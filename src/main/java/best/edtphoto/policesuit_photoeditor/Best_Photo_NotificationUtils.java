/*
 * Posts a notification that reopens the app's first screen each time a broadcast arrives, unless a
 * "stopendate" flag in the "dialogpref" preferences says to skip one. The flag is read on every
 * broadcast. A missing value, or "no" in any case, builds and posts the notification. Any other
 * value only resets the flag to "no", so the broadcast after that posts again.
 */
package best.edtphoto.policesuit_photoeditor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class Best_Photo_NotificationUtils extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        SharedPreferences sharedPref     = context.getSharedPreferences("dialogpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = sharedPref.edit();
        // A missing key reads as "no", so until something writes another value every broadcast
        // posts a notification.
        String    stopEndDate      = sharedPref.getString("stopendate", "no");

        if (stopEndDate.equalsIgnoreCase("no"))
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent  = new Intent(context, Best_Photo_AppFirstActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from here share one
            // PendingIntent. Tapping any of them opens the first activity, and CLEAR_TOP removes
            // any activities above it if it is already in the task.
            PendingIntent pendingIntent= PendingIntent.getActivity(context, 0 , notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri alarmSound             = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // A random id makes each post a new notification instead of replacing the previous
            // one, unless two draws happen to collide.
            int notificationId         = new Random().nextInt();

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // This id must equal the one passed to the builder below, because on Android 8.0
                // and later a notification posted to a channel that was never created is not
                // shown.
                final String CHANNEL_ID = "default";
                NotificationChannel  channel = new NotificationChannel(CHANNEL_ID, "Channel name", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Channel description");
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder  notification = new NotificationCompat.Builder(context, "default");
            notification.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            notification.setSmallIcon(R.mipmap.ic_launcher);
            notification.setContentTitle(context.getResources().getString(R.string.app_name));
            notification.setContentText("Edit your photo in police suit using "+ context.getResources().getString(R.string.app_name));
            notification.setSound(alarmSound);
            notification.setPriority(NotificationCompat.PRIORITY_HIGH);
            notification.setAutoCancel(true);
            notification.setWhen(System.currentTimeMillis());

            notification.setContentIntent(pendingIntent);
            notificationManager.notify(notificationId, notification.build());
        }
        else
        {
            // skip this notification once and re-arm the next one
            editor.putString("stopendate", "no");
            editor.commit();
        }
    }
}
