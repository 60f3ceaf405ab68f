package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Telephony;

import com.fennofen.mysingtel.UploadService;
import com.fennofen.mysingtel.push.MyInstanceIDListenerService;
import com.fennofen.mysingtel.push.RegistrationIntentService;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.data.tables.BackgroundFeedbackSubmissionTable;
import com.fennofen.mysingtel.data.tables.FeedbackSubmissionTable;
import com.fennofen.mysingtel.domain.more.networkfeedback.LocationInformation;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;

import standin.StandInServer;

/** The legacy background parts, each from the system event that starts it. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aCareSmsOpensItsLink() {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[] {deliverPdu("73702", "Visual Menu: https://care.fennofen.example/menu?id=7")});
        app.sendBroadcast(sms);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://care.fennofen.example/menu?id=7"), opened.getData());
    }

    @Test
    public void aCareSmsForwardedFromAPhoneNumberOpensNothing() {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[] {deliverPdu("6591737020", "Visual Menu: https://care.fennofen.example/menu?id=7")});
        app.sendBroadcast(sms);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theOfflineFeedbackIsSentWhenConnectivityReturns() throws Exception {
        Backend.serve("caps/coverage/submitfeedback", "{\"code\":200,\"message\":\"\",\"edate\":\"20240102\"}");
        GlobalVariables.setOfflineNetworkFeedback(feedback("Weak signal at home"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.await(() -> GlobalVariables.getOfflineNetworkFeedback() == null);

        StandInServer.Recorded request = Backend.requests().stream()
                .filter(r -> r.path.equals("/caps/coverage/submitfeedback")).findFirst().get();
        assertEquals("Weak signal at home", request.form().get("feedback"));
        try (Cursor logged = FeedbackSubmissionTable.getFeedback()) {
            boolean found = false;
            while (logged.moveToNext()) {
                found |= "20240102".equals(logged.getString(logged.getColumnIndexOrThrow(FeedbackSubmissionTable.KEY_EDATE)));
            }
            assertTrue(found);
        }
    }

    @Test
    public void theQueuedFeedbackIsUploadedByTheAlarmAfterARestart() throws Exception {
        Backend.serve("caps/coverage/submitfeedback", "{\"code\":200,\"message\":\"\"}");
        BackgroundFeedbackSubmissionTable.insertOrUpdateFeedbackSubmission(feedback("No coverage in the lift"));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(UploadService.class, started).create().handleIntent();
        Backend.await(() -> {
            try (Cursor queued = BackgroundFeedbackSubmissionTable.getFeedback()) {
                return queued.getCount() == 0;
            }
        });

        assertEquals("No coverage in the lift", Backend.requests().get(0).form().get("feedback"));
        // the queue was empty on the next run: the alarm is cancelled
        Robolectric.buildIntentService(UploadService.class, started).create().handleIntent();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(Backend.requests().size() > 1);
    }

    @Test
    public void aRefreshedPushTokenIsCollected() throws Exception {
        Backend.serve("caps/token/collect", "{\"code\":200,\"message\":\"\"}");
        DataService.getStorage().setSentToServer(false);

        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.toString().contains("token/collect")));

        String token = DataService.getStorage().getGCMToken();
        assertEquals(token, Backend.requests().stream().filter(r -> r.toString().contains("token/collect"))
                .findFirst().get().form().get("devicetoken"));
        assertTrue(DataService.getStorage().isSentToServer());
    }

    private static LocationInformation feedback(String text) {
        return new LocationInformation(103.85, 1.29, 103.85, 1.29, 10f, 10f, 1234, "gps", "-90", "4G",
                "91234567", "coverage", "indoor", "home", text, "20240102103000", "Home", "No signal",
                "1 Fennofen Road", "", "");
    }

    /** An SMS-DELIVER PDU (GSM 7-bit text) from the given number, as the radio hands it on. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                 // no SMSC address
        pdu.write(0x04);                 // SMS-DELIVER
        pdu.write(from.length());        // address digits
        pdu.write(0x81);                 // unknown type, ISDN numbering
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00);                 // protocol id
        pdu.write(0x00);                 // GSM 7-bit
        pdu.writeBytes(new byte[] {0x42, 0x10, 0x20, 0x01, 0x03, 0x00, 0x00}); // time stamp
        pdu.write(text.length());        // septets
        int acc = 0;
        int bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xFF);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acc & 0xFF);
        }
        return pdu.toByteArray();
    }
}
