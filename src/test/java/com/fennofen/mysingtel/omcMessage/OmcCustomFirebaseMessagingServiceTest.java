package com.fennofen.mysingtel.omcMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.fennofen.mysingtel.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An FCM data message from the marketing platform (rsys_src) becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class OmcCustomFirebaseMessagingServiceTest {

    private static RemoteMessage message(String... keyValues) {
        Bundle data = new Bundle();
        data.putString("google.message_id", "m-1");
        data.putString("from", "sender-1");
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    @Test
    public void anOmcMessageShowsANotificationThatOpensMainActivity() {
        OmcCustomFirebaseMessagingService service = Robolectric.buildService(OmcCustomFirebaseMessagingService.class).create().get();

        service.onMessageReceived(message("rsys_src", "omc", "title", "Offer", "alert", "Data for you"));

        NotificationManager manager = service.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Offer", shadowOf(shown).getContentTitle().toString());
        assertEquals("Data for you", shadowOf(shown).getContentText().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("omc", tap.getStringExtra("rsys_src"));
        assertEquals("m-1", tap.getStringExtra("messageId"));
        assertTrue(shadowOf(shown.contentIntent).isActivityIntent());
    }

    @Test
    public void otherMessagesShowNothing() {
        OmcCustomFirebaseMessagingService service = Robolectric.buildService(OmcCustomFirebaseMessagingService.class).create().get();

        service.onMessageReceived(message("title", "Offer"));

        assertNull(shadowOf(service.getSystemService(NotificationManager.class)).getNotification(1));
    }
}
