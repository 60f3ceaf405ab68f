/*
 * Receives push messages through Google's GCM base service and sends each one either to the status
 * bar or to the running app. onMessage reads six string extras and checks whether the app's own
 * process is in the foreground. If it is not, it posts a notification that opens LoadingActivity
 * with the same extras when tapped. If it is, it broadcasts the extras under a fixed action for an
 * in-app receiver. onRegistered stores the registration id in AppConfig and passes it to
 * ServerRegistrationTask, and the static requestCounter is shared by every message handled in the
 * process.
 */
package com.fennofen.mysingtel;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.fennofen.mysingtel.task.ServerRegistrationTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.StringUtility;
import com.fennofen.mysingtel.ui.LoadingActivity;

import java.util.Iterator;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Supplies both the PendingIntent request code and the notification id, so each posted
     * notification advances it by two; starting from 0, the request code is 0, the notification id
     * is 1, and the next message starts at 2. Being static, it restarts at 0 whenever the process
     * does.
     */
    private static int requestCounter = 0;

    public GCMIntentService() {
        super(AppConfig.senderId);
    }

    /**
     * Writes the same six keys that onMessage reads, so the launched activity or the broadcast
     * receiver finds the payload under unchanged names.
     */
    private static void putPushExtras(Intent intent, String type, String sound, String msg, String url,
            String sid, String actionbtn) {
        intent.putExtra("type", type);
        intent.putExtra("sound", sound);
        intent.putExtra("msg", msg);
        intent.putExtra("url", url);
        intent.putExtra("sid", sid);
        intent.putExtra("actionbtn", actionbtn);
    }

    @Override
    protected final void onMessage(Context context, Intent intent) {
        // Each extra is null when the push payload lacks that key, and nulls are passed on as they
        // are.
        String type = intent.getStringExtra("type");
        String sound = intent.getStringExtra("sound");
        String msg = intent.getStringExtra("msg");
        String url = intent.getStringExtra("url");
        String sid = intent.getStringExtra("sid");
        String actionBtn = intent.getStringExtra("actionbtn");

        // check if this app is opened
        boolean isAppInactive = true;

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // A process counts as the app only when its name equals the package name and its
        // importance is exactly FOREGROUND; a visible but not foreground process still leaves the
        // app counted as inactive.
        for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = procInfos.iterator(); iterator
                .hasNext();) {
            ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
            if ((processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    && processInfo.processName.equals(context.getPackageName())) {
                isAppInactive = false;
                break;
            }
        }

        if (isAppInactive) {
            long when = System.currentTimeMillis();
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = new Notification(R.drawable.ic_tab_my_st_account, msg, when);

            String title = context.getString(R.string.app_name);

            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.setClass(getApplicationContext(), LoadingActivity.class);
            putPushExtras(launchIntent, type, sound, msg, url, sid, actionBtn);
            // The two flags are distinct bits, so adding them equals OR-ing them; together they
            // make an existing LoadingActivity on top of the stack receive this intent instead of
            // a new instance being created.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // A fresh request code for every notification keeps each PendingIntent distinct, so
            // FLAG_CANCEL_CURRENT does not replace the extras of an earlier notification that is
            // still showing.
            notification.setLatestEventInfo(context, title, msg, PendingIntent.getActivity(context,
                    requestCounter++, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT));

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Only the exact value "default" turns on the system default sound; any other or
            // missing value leaves the notification without sound.
            if ("default".equals(sound)) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }

            nm.notify(requestCounter++, notification);

        } else {
            // means the app is opened, receiver will pass the result to ui

            // broadcasting event to receiver
            Intent broadCastIntent = new Intent("com.fennofen.mysingtel.HANDLE_PUSH_NOTIFICATION");
            putPushExtras(broadCastIntent, type, sound, msg, url, sid, actionBtn);
            // Nothing is posted to the status bar on this path, and if no receiver is registered
            // for this action the payload goes nowhere.
            context.sendBroadcast(broadCastIntent);
        }
    }

    @Override
    protected final boolean onRecoverableError(Context context, String errorId) {
        // Keeps the base class's decision and returns its boolean to the library unchanged.
        return super.onRecoverableError(context, errorId);
    }

    @Override
    protected final void onRegistered(Context context, String regId) {
        // Stored before the emptiness check, so even an empty or null id replaces the shared
        // AppConfig value.
        AppConfig.registrationId = regId;
        if (!StringUtility.isEmptyString(regId)) {
            try {
                // The task gets the id as its first argument and an empty string as its second;
                // any exception thrown while starting it is caught and ignored, so onRegistered
                // does not throw from here.
                new ServerRegistrationTask().execute(new String[] { AppConfig.registrationId, "" });
            } catch (Exception e) {
            }
        }

    }
}
