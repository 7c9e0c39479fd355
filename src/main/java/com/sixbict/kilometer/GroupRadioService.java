/*
 * Turns each start request into a low-importance foreground notification. The title, message and
 * optional channel id come from the intent's extras, and tapping the notification opens
 * MainActivity. Binding gives no binder, so the service can only be started and stopped.
 */
package com.sixbict.kilometer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Keeps the group radio in the foreground with an ongoing notification until it is stopped.
public class GroupRadioService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String channel = intent.getStringExtra("channel");
        // A missing "channel" extra falls back to "group_radio", which then serves as both the
        // channel id and its visible name.
        if (channel == null) {
            channel = "group_radio";
        }
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_LOW));
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        startForeground(1, new Notification.Builder(this, channel).setSmallIcon(android.R.drawable.ic_btn_speak_now)
                .setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("message"))
                .setOngoing(true).setContentIntent(open).build());
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service on
        // its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
