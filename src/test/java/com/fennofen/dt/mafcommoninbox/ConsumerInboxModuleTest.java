package com.fennofen.dt.mafcommoninbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.evdenor.manager.ApiKeyStore;
import com.evdenor.manager.PushBroadcastReceiver;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** "RNConsumerInbox" (ConsumerInboxPackage) through the push SDK against the stand-in push API. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerInboxModuleTest {
    private static final String API = "push.fennofen.example/v2/fennofen/";
    private ReactNativeConsumerInboxModule inbox;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        inbox = new JsBridge(app).load(new ConsumerInboxPackage()).getNativeModule(ReactNativeConsumerInboxModule.class);
    }

    private static ReadableMap config() {
        return JavaOnlyMap.of("apiKey", "fennofen_android", "accountToken", "fennofen",
                "senderId", "000000000000", "baseUrl", "push.fennofen.example");
    }

    private JavaOnlyArray inboxMessages() {
        RecordingPromise promise = new RecordingPromise();
        try {
            inbox.fetchMessages(promise);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return (JavaOnlyArray) promise.value;
    }

    @Test
    public void initialiseFetchesTheInboxAndItsRichContent() throws Exception {
        Backend.serve(API + "i/fennofen_android", "{\"messages\":[{\"id\":\"m1\",\"subject\":\"Bill ready\","
                + "\"message\":\"Your bill is ready\",\"message_center_name\":\"Primary\",\"user_id\":\"u1\","
                + "\"sent_ts\":\"2026-12-01T18:00:00+0800\",\"deeplink_url\":\"myfennofen://bills\","
                + "\"form_link\":\"https://push.fennofen.example/rich/m1\"}]}");
        Backend.serve("push.fennofen.example/rich/m1", "<html><body>Your bill</body></html>");

        RecordingPromise registered = new RecordingPromise();
        inbox.registerUserID("u1", config(), registered);
        Backend.await(() -> registered.settled);
        RecordingPromise initialised = new RecordingPromise();
        inbox.initialise(config(), JavaOnlyMap.of("logEnabled", true, "logLevel", "debug"), initialised);
        Backend.await(() -> initialised.settled);
        assertEquals(true, ((ReadableMap) initialised.value).getBoolean("success"));

        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.toString().contains("/i/fennofen_android")));
        Backend.await(() -> inboxMessages().size() == 1);
        ReadableMap message = inboxMessages().getMap(0);
        assertEquals("m1", message.getString("messageID"));
        assertEquals("Bill ready", message.getString("subject"));
        assertEquals("myfennofen://bills", message.getString("deeplinkURL"));

        RecordingPromise rich = new RecordingPromise();
        inbox.fetchRichContent("m1", rich);
        Backend.await(() -> rich.settled);
        assertEquals("<html><body>Your bill</body></html>", ((ReadableMap) rich.value).getString("content"));
        File cached = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "MAFCachedHTMLFolder/m1.html");
        Backend.await(cached::exists);
        assertEquals("<html><body>Your bill</body></html>", Files.readString(cached.toPath()));

        RecordingPromise session = new RecordingPromise();
        inbox.fetchSessionInfo(session);
        ReadableMap info = (ReadableMap) session.value;
        assertEquals("u1", info.getString("userID"));
        assertEquals("fennofen_android", info.getString("apiKey"));
        assertEquals("fennofen", info.getString("accountToken"));
        assertTrue(info.getString("deviceID").length() > 0);
    }

    @Test
    public void fcmTokenIsRegisteredWithThePushApi() throws Exception {
        Backend.serve(API + "r/fennofen_android", "{}");
        RecordingPromise initialised = new RecordingPromise();
        inbox.initialise(config(), JavaOnlyMap.of("logEnabled", false, "logLevel", "info"), initialised);
        Backend.await(() -> initialised.settled);

        RecordingPromise registered = new RecordingPromise();
        inbox.registerRemotePushNotification(registered);
        Backend.await(() -> registered.settled);
        String token = ((ReadableMap) registered.value).getString("deviceToken");
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.endsWith("/r/fennofen_android")));
        assertEquals(token, Backend.requests().stream().filter(r -> r.path.endsWith("/r/fennofen_android"))
                .findFirst().get().form().get("dt"));
    }

    @Test
    public void deeplinkUrlIsTheStoredPreference() throws Exception {
        ApiKeyStore.getInstance(RuntimeEnvironment.getApplication()).setPreference("notificationDeeplinkUrl", "myfennofen://bills");
        RecordingPromise link = new RecordingPromise();
        inbox.getDeeplinkUrl(link);
        assertEquals("myfennofen://bills", ((ReadableMap) link.value).getString("deeplink"));
    }

    @Test
    public void pushWithACarouselIsShownAndCounted() throws Exception {
        Backend.serve("push.fennofen.example/img/1.png", "image");
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("rsys_src", "orcl").putExtra("alert", "Your bill is ready").putExtra("ei", "e1")
                .putExtra("rsys_acar", "{\"images\":[{\"url\":\"https://push.fennofen.example/img/1.png\",\"dl\":\"myfennofen://bills\"}]}");

        new PushBroadcastReceiver().onReceive(app, push);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Backend.await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Your bill is ready", shadowOf(shown).getContentText());
        assertNotNull(shown.bigContentView);
        assertTrue(Backend.requests().stream().anyMatch(r -> r.toString().contains("/img/1.png")));
        RecordingPromise badge = new RecordingPromise();
        inbox.getBadgeCount(badge);
        assertEquals(1, badge.value);

        Object[] isResponsys = new Object[1];
        inbox.isResponsysRemotePushMessage(JavaOnlyMap.of("messageId", "1", "data", JavaOnlyMap.of("rsys_src", "orcl")),
                args -> isResponsys[0] = args[0]);
        assertEquals(true, ((JavaOnlyArray) isResponsys[0]).getBoolean(0));
    }
}
