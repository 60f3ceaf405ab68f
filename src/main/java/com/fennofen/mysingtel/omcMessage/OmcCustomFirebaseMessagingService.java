/*
 * Turns incoming Firebase data messages into a local notification when they carry an rsys_src key.
 * Every data pair is copied into a Bundle, the message id and sender are added, and the bundle
 * goes on a MainActivity intent that becomes the notification's tap action. The title and alert
 * values supply the text, and messages without rsys_src are only logged.
 */
package com.fennofen.mysingtel.omcMessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.fullstory.instrumentation.InstrumentInjector;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennofen.mysingtel.MainActivity;

import java.util.Map;

public class OmcCustomFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> params = remoteMessage.getData();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel is created on every message and uses the same id as the builder below,
        // because notifications on O and later need a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("your_channel_id", "Your Channel Name", importance);
            manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and hands it this intent
        // instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();

        for (Map.Entry<String, String> param : params.entrySet()) {
            bundle.putString(param.getKey(), param.getValue());
        }

        // Only whether the key is present matters; an empty value still counts as an OMC message.
        String rsys_src = bundle.getString("rsys_src");

        if (rsys_src != null) {
            bundle.putString("messageId", remoteMessage.getMessageId());
            bundle.putString("from", remoteMessage.getFrom());
            intent.putExtras(bundle);

            // Request code 1 with FLAG_UPDATE_CURRENT means all messages share one PendingIntent,
            // whose extras are replaced by the latest message's.
            PendingIntent contentIntent =
                    PendingIntent.getActivity(
                            this,
                            1,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            String title = bundle.getString("title");
            String alert = bundle.getString("alert");

            try {
                // getIdentifier returns 0 when no such mipmap exists.
                int resID = getApplicationContext().getResources().getIdentifier("ic_launcher_round", "mipmap", getApplicationContext().getPackageName());

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "your_channel_id")
                        .setContentTitle(title)
                        .setContentText(alert)
                        .setSmallIcon(resID)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);

                // The fixed id 1 makes each new message replace the previous notification instead
                // of adding another.
                manager.notify(1, builder.build());
            } catch (Exception e) {
                // A failure while building or posting is only printed; that message shows no
                // notification.
                e.printStackTrace();
            }
        } else {
            InstrumentInjector.log_d("OmcCustomFirMesSer", "not omc message");
        }
    }
}
