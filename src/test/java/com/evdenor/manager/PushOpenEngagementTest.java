package com.evdenor.manager;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.fennofen.dt.mafcommoninbox.ConsumerInboxPackage;
import com.fennofen.dt.mafcommoninbox.ReactNativeConsumerInboxModule;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** A push opened without a deep link is tracked as a launch engagement, queued and sent to the push API. */
@RunWith(RobolectricTestRunner.class)
public class PushOpenEngagementTest {
    @Test
    public void openedPushIsSentAsLaunchEngagement() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        ReactNativeConsumerInboxModule inbox = new JsBridge(app).load(new ConsumerInboxPackage())
                .getNativeModule(ReactNativeConsumerInboxModule.class);
        inbox.initialise(JavaOnlyMap.of("apiKey", "fennofen_android", "accountToken", "fennofen",
                "baseUrl", "push.fennofen.example"), JavaOnlyMap.of("logEnabled", false, "logLevel", "info"), new RecordingPromise());

        Robolectric.buildActivity(EvdeNorActivityLauncher.class, new Intent(app, EvdeNorActivityLauncher.class)
                .putExtra(ApiKeyStore.EXTRA_EI, "E-42")).create();
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.bodyText().contains("E-42")));
        StandInServer.Recorded sent = Backend.requests().stream().filter(r -> r.bodyText().contains("E-42")).findFirst().get();
        assertTrue(sent.toString(), sent.toString().contains("/e/") && sent.bodyText().contains("launch"));
    }
}
