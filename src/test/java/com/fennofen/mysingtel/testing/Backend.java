package com.fennofen.mysingtel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.fennofen.mysingtel.domain.profile.ServiceAccount;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.util.GlobalVariables;

import com.google.gson.Gson;

import standin.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The stand-in server (stubs/server) for tests: one per test JVM on port 443, its data folder
 * filled by each test. The program reaches it through the host name in its manifest, which the
 * hosts file of the test run maps to 127.0.0.1.
 */
public final class Backend {

    private static StandInServer server;
    private static Path data;
    private static ExecutorService tasks;

    private Backend() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                data = Files.createTempDirectory("stand-in-data");
                server = new StandInServer(data, 443, null).start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * Sets up the process as ui.ApplicationLoader does (context, backend hosts from the manifest's
     * meta-data) and starts a test with an empty data folder and no recorded requests.
     */
    public static void start() throws Exception {
        server().clearRequests();
        // AsyncTasks in order, as the platform runs them, on a thread of this test's: an earlier test's task that
        // still waits for an answer (delivered on that test's main looper, which is gone) holds none of this test's
        if (tasks != null) tasks.shutdown();
        ShadowPausedAsyncTask.overrideExecutor(tasks = Executors.newSingleThreadExecutor());
        try (var files = Files.walk(data)) {
            files.sorted(java.util.Comparator.reverseOrder()).filter(p -> !p.equals(data)).forEach(p -> p.toFile().delete());
        }
        Application app = RuntimeEnvironment.getApplication();
        GlobalVariables.context = app;
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        HttpHelper.setBaseDomain(metaData.getString(".BaseDomain"));
        HttpHelper.setCapsUrl(metaData.getString(".CAPS_URL"));
        HttpHelper.setEcapsUrl(metaData.getString(".ECAPS_URL"));
    }

    /** start(), then a signed-in session as the requests carry it: token-1, the line 91234567 selected, device-1. */
    public static void startSignedIn() throws Exception {
        start();
        GlobalVariables.authToken = "token-1";
        GlobalVariables.setSelectedAccount(new Gson().fromJson("{\"type\":\"mobileline\",\"msisdn\":\"91234567\"}", ServiceAccount.class));
        GlobalVariables.deviceToken = "device-1";
    }

    /** Serves the file of the sample data folder (stubs/server/data) at the same path. */
    public static void serveSample(String path) throws Exception {
        Path file = data.resolve(path);
        Files.createDirectories(file.getParent());
        Files.copy(Path.of("stubs/server/data").resolve(path), file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Serves body at the given path (relative to the data folder: a path, or a path?query). */
    public static void serve(String path, String body) throws Exception {
        Path file = data.resolve(path.replaceFirst("^/+", ""));
        Files.createDirectories(file.getParent());
        Files.write(file, body.getBytes(StandardCharsets.UTF_8));
    }

    public static List<StandInServer.Recorded> requests() {
        return server().requests();
    }

    /** Runs the main looper until the condition holds (responses are delivered there), 10 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend's answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
