package com.evdenor.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles a push that PushBroadcastReceiver got: hands it to the PushIntentDispatcher listeners
 * and, for the push API's own pushes ("rsys_src" = "orcl"), shows its notification ("alert" text,
 * "rsys_acar" carousel, "dl" link) off the main thread, counting it in the badge.
 */
enum IntentProcessor {
    INSTANCE;

    static final String CHANNEL_ID = "evdenor_push";

    private Context context;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    void init(Context context) {
        if (this.context == null) this.context = context.getApplicationContext();
    }

    void process(final Intent intent) {
        if (context == null || intent == null) {
            Logger.warn("PIOIP p no context or intent, call init first");
            return;
        }
        PushIntentDispatcher.INSTANCE.dispatch(context, intent);
        if (!"orcl".equalsIgnoreCase(intent.getStringExtra("rsys_src"))) return;
        worker.execute(() -> showNotification(intent));
    }

    private void showNotification(Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int notificationId = (int) (System.currentTimeMillis() & 0x7fffffff);
        int smallIcon = AppConfigStore.INSTANCE.getSmallIconRes();
        if (smallIcon == 0) smallIcon = context.getApplicationInfo().icon;

        Intent open = new Intent(context, PIORemoteViewClickReceiver.class);
        open.putExtras(intent);
        open.putExtra("click_src", "notification");
        open.putExtra("notificationId", notificationId);
        if (!open.hasExtra("dl")) open.putExtra("dl", "");
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(intent.getStringExtra("alert"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        if (!TextUtils.isEmpty(intent.getStringExtra("rsys_acar"))) {
            CarouselNotificationManager.INSTANCE.init(context);
            RemoteViews carousel = CarouselNotificationManager.INSTANCE.createCarouselView(intent, notificationId, builder);
            if (carousel != null) builder.setCustomBigContentView(carousel);
        }

        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
        AppConfigStore.INSTANCE.setNotificationCount(AppConfigStore.INSTANCE.getNotificationCount() + 1);
    }
}
