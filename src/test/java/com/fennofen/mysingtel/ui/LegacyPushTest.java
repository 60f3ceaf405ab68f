package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fennofen.mysingtel.GCMIntentService;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** A legacy GCM push message, as a notification in the background and as a dialog in front. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPushTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void inTheBackgroundItIsANotificationThatLeadsToLoading() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));

        push("Your bill is ready");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Your bill is ready", shown.tickerText.toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Your bill is ready", opens.getStringExtra("msg"));
    }

    @Test
    public void inFrontItIsADialogOnTheScreen() {
        Robolectric.buildActivity(LoginActivity.class).setup();

        push("Your bill is ready");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Your bill is ready", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private void push(String message) {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", "2").putExtra("msg", message).putExtra("sound", "default");
        Robolectric.buildIntentService(GCMIntentService.class, gcm).create().handleIntent();
    }
}
