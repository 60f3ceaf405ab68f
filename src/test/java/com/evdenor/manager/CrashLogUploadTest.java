package com.evdenor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.JavaOnlyMap;
import com.fennofen.dt.mafcommoninbox.ConsumerInboxPackage;
import com.fennofen.dt.mafcommoninbox.ReactNativeConsumerInboxModule;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** A crash the SDK logged is uploaded to the push API when the app opens (RNConsumerInbox initialise), then deleted. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogUploadTest {
    @Test
    public void loggedCrashIsUploadedOnAppOpenAndDeleted() throws Exception {
        Backend.start();
        Backend.serve("push.fennofen.example/v2/fennofen/ce/fennofen_android", "{}");
        Application app = RuntimeEnvironment.getApplication();
        ReactNativeConsumerInboxModule inbox = new JsBridge(app).load(new ConsumerInboxPackage())
                .getNativeModule(ReactNativeConsumerInboxModule.class);
        CrashLogger.getInstance(app).logException(new IllegalStateException("boom"), Thread.currentThread());
        java.io.File dir = CrashReportManager.getInstance().context.getFilesDir();
        assertEquals(1, dir.list((d, name) -> name.endsWith(".piotrace")).length);

        RecordingPromise initialised = new RecordingPromise();
        inbox.initialise(JavaOnlyMap.of("apiKey", "fennofen_android", "accountToken", "fennofen",
                "baseUrl", "push.fennofen.example"), JavaOnlyMap.of("logEnabled", false, "logLevel", "info"), initialised);
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.toString().contains("/ce/fennofen_android")));
        StandInServer.Recorded upload = Backend.requests().stream()
                .filter(r -> r.toString().contains("/ce/fennofen_android")).findFirst().get();
        JSONObject crash = new JSONObject(upload.bodyText()).getJSONArray("crashLogs").getJSONObject(0);
        assertTrue(crash.getString("stackTrace").contains("IllegalStateException: boom"));
        Backend.await(() -> dir.list((d, name) -> name.endsWith(".piotrace")).length == 0);
    }
}
