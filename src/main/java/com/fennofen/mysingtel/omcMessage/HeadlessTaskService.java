/*
 * Runs the React Native headless JavaScript task "OmcMessages" with the starting intent's extras
 * as its data. From Android O on, onCreate also turns the service into a foreground service with a
 * minimal, silent notification. An intent without extras yields no config, so no task is started
 * for it.
 */
package com.fennofen.mysingtel.omcMessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

public class HeadlessTaskService extends HeadlessJsTaskService {

    @Nullable
    @Override
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // 5000 is the task timeout in milliseconds, and true lets the task run even while the
            // app is in the foreground.
            return new HeadlessJsTaskConfig(
                    "OmcMessages",
                    Arguments.fromBundle(extras),
                    5000,
                    true);
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From O on, a foreground notification needs a channel; creating it again with the same id
        // on every onCreate is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            String channelName = "Channel human readable title";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setSound(null)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .build();
            // Notification id 1 is the one shown for as long as the service runs in the
            // foreground.
            startForeground(1, notification);
        }
    }

}
