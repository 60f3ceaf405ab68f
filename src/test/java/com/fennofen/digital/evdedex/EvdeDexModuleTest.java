package com.fennofen.digital.evdedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.fennofen.digital.evdedex.ui.MessagingActivity;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** "EvdeDexModule" (chat), driven as the bridge does, against the stand-in's chat service. */
@RunWith(RobolectricTestRunner.class)
public class EvdeDexModuleTest {

    private static final String DETAILS = "{\"campaignId\":\"11\",\"engagementId\":\"22\",\"engagementRevision\":\"3\","
        + "\"contextId\":\"c-1\",\"status\":\"Available\",\"connectorId\":\"44\"}";
    private JsBridge bridge;
    private RNEvdeDexModule module;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.serve("csds.evdedex.example/csdr/account/brand-1/service/baseURI.json",
            "{\"baseURIs\":[{\"service\":\"smt\",\"account\":\"brand-1\",\"baseURI\":\"csds.evdedex.example\"},"
                + "{\"service\":\"pusher\",\"account\":\"brand-1\",\"baseURI\":\"csds.evdedex.example\"}]}");
        bridge = new JsBridge(RuntimeEnvironment.getApplication()).load(new EvdeDexPackage());
        module = bridge.getNativeModule(RNEvdeDexModule.class);
        RecordingPromise init = new RecordingPromise();
        module.init(JavaOnlyMap.of("brandId", "brand-1", "appId", "app-1", "appInstallId", "install-1"), init);
        Backend.await(() -> init.settled);
        assertFalse(init.rejected());
    }

    @Test
    public void initForABrandThatCsdsDoesNotKnowIsRejected() throws Exception {
        Backend.serve("csds.evdedex.example/csdr/account/brand-0/service/baseURI.json", "{\"baseURIs\":[]}");
        RecordingPromise init = new RecordingPromise();
        module.init(JavaOnlyMap.of("brandId", "brand-0", "appId", "app-1", "appInstallId", "install-1"), init);
        Backend.await(() -> init.settled);
        assertTrue(init.rejected());
    }

    @Test
    public void engagementsComeFromTheCampaignData() throws Exception {
        Backend.serve("csds.evdedex.example/api/account/brand-1/app/install-1/session",
            "{\"sessionId\":\"s-1\",\"visitorId\":\"v-1\",\"pageId\":\"p-1\",\"engagementDetails\":[" + DETAILS + "]}");
        RecordingPromise promise = new RecordingPromise();
        module.getEngagements(JavaOnlyArray.of("mobile"), JavaOnlyArray.of(), promise);
        Backend.await(() -> promise.settled);

        ReadableMap result = (ReadableMap) promise.value;
        assertEquals("s-1", result.getString("sessionId"));
        assertEquals("11", result.getArray("engagementDetails").getMap(0).getString("campaignId"));
        assertEquals("44", result.getArray("engagementDetails").getMap(0).getString("connectorId"));
        assertEquals("POST", Backend.requests().get(Backend.requests().size() - 1).method);
    }

    @Test
    public void aSessionWithoutEngagementsIsRejected() throws Exception {
        Backend.serve("csds.evdedex.example/api/account/brand-1/app/install-1/session",
            "{\"sessionId\":\"s-1\",\"visitorId\":\"v-1\",\"pageId\":\"p-1\",\"engagementDetails\":[]}");
        RecordingPromise promise = new RecordingPromise();
        module.getEngagements(JavaOnlyArray.of("mobile"), JavaOnlyArray.of(), promise);
        Backend.await(() -> promise.settled);
        assertTrue(promise.rejected());
    }

    @Test
    public void engagementsAreAskedAgainWithTheVisitorIdWhileTheAccountLoads() throws Exception {
        String session = "csds.evdedex.example/api/account/brand-1/app/install-1/session";
        Backend.serve(session, "{\"sessionId\":\"s-2\",\"visitorId\":\"v-9\",\"pageId\":\"p-1\",\"engagementDetails\":[" + DETAILS + "]}");
        Backend.serve(session + ".1", "{\"internalCode\":20,\"message\":\"Account is not loaded, vid: v-9\"}");
        Backend.serve(session + ".1.status", "500");
        RecordingPromise promise = new RecordingPromise();
        module.getEngagements(JavaOnlyArray.of("mobile"), JavaOnlyArray.of(), promise);
        Backend.await(() -> promise.settled);

        assertEquals("s-2", ((ReadableMap) promise.value).getString("sessionId"));
        assertTrue(Backend.requests().get(Backend.requests().size() - 1).query.contains("vid=v-9"));
    }

    @Test
    public void registersThePushTokenWithThePusher() throws Exception {
        Backend.serve("csds.evdedex.example/api/account/brand-1/device/register", "{}");
        RecordingPromise promise = new RecordingPromise();
        module.registerPushNotification("fcm-token-1", promise);
        Backend.await(() -> promise.settled);

        assertFalse(promise.rejected());
        assertTrue(Backend.requests().stream().anyMatch(r -> r.path.endsWith("/device/register")));
    }

    @Test
    public void pushMessageSetsTheUnreadCount() throws Exception {
        RecordingPromise push = new RecordingPromise();
        module.handlePushMessage(JavaOnlyMap.of("message", "Hi", "conversationId", "conv-1", "badge", "2"), false, push);
        assertEquals("Hi", ((ReadableMap) push.value).getString("message"));

        RecordingPromise count = new RecordingPromise();
        module.getUnreadMessagesCount(count);
        Backend.await(() -> count.settled);
        assertEquals(2, count.value);

        RecordingPromise otherBrand = new RecordingPromise();
        module.handlePushMessage(JavaOnlyMap.of("brandId", "other-brand", "message", "Hi"), false, otherBrand);
        assertTrue(otherBrand.settled && !otherBrand.rejected());
        assertNull(otherBrand.value);
    }

    @Test
    public void showConversationOpensTheChatWhoseOptionsWorkAndWhoseCloseReachesJs() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.onHostResume(host);
        module.showConversation("mobile", "77", JavaOnlyMap.of("campaignId", "11", "engagementId", "22"));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<MessagingActivity> chat = Robolectric.buildActivity(MessagingActivity.class, started).setup();
        Backend.await(() -> chat.get().getSupportFragmentManager().findFragmentByTag("evdedex_fragment") != null);
        Backend.await(() -> chat.get().conversationActive);

        RecordingPromise status = new RecordingPromise();
        module.getConversationStatus(status);
        Backend.await(() -> status.settled);
        assertEquals(true, status.value);

        chat.get().findViewById(EvdeDexIdResources.optionsButtonId).performClick();
        ListView options = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        options.performItemClick(null, 1, 1);
        Backend.await(() -> chat.get().isUrgent);
        options.performItemClick(null, 0, 0);
        Backend.await(() -> !chat.get().conversationActive);

        chat.pause().stop().destroy();
        Backend.await(() -> bridge.events.contains(Arrays.asList("emit", "onConversationWindowClose", null)));
    }

    @Test
    public void showConversationWithANonNumericCampaignIdStillOpensTheChat() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.onHostResume(host);
        module.showConversation("mobile", "77", JavaOnlyMap.of("campaignId", "", "engagementId", "22"));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), started.getComponent().getClassName());
    }
}
