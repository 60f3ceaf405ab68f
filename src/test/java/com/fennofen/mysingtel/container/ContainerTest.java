package com.fennofen.mysingtel.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.fennofen.mysingtel.MainActivity;
import com.fennofen.mysingtel.MainApplication;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.container.domain.InstanceProps;
import com.fennofen.mysingtel.container.domain.Metadata;
import com.fennofen.mysingtel.container.instances.ReactInstanceRegistry;
import com.fennofen.mysingtel.container.modules.platform.RNAppLifecycleModule;
import com.fennofen.mysingtel.container.modules.platform.RNContainerModule;
import com.fennofen.mysingtel.container.modules.shared.RNEnvironmentModule;
import com.fennofen.mysingtel.container.packages.ContainerReactPackage;
import com.fennofen.mysingtel.container.storage.StatusMessages;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.JsBridge;
import com.fennofen.mysingtel.testing.RecordingPromise;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The registry and metadata, the bundles, and the main host's container modules (ContainerReactPackage). */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest {
    private MainActivity activity;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = new JsBridge(activity).load(new ContainerReactPackage());
        bridge.onHostResume(activity);
    }

    @Test
    public void initializeFetchesTheMetadataAndResolvesTheAppList() throws Exception {
        Backend.serveSample("platform/metadata.android.9.7.6.json");
        AtomicReference<Metadata> posted = new AtomicReference<>();
        LiveEventBus.get(StatusMessages.getMetadataInitializedMessage(), Metadata.class).observeForever(posted::set);
        RecordingPromise promise = new RecordingPromise();

        bridge.getNativeModule(RNContainerModule.class).initialize(promise);
        Backend.await(() -> posted.get() != null && promise.settled);

        assertEquals(JavaOnlyArray.of(JavaOnlyMap.of("id", "shop", "name", "Shop")), promise.value);
        assertEquals("/platform/metadata.android.9.7.6.json", Backend.requests().get(0).path);
        // kept for the next start without the server
        assertTrue(new File(activity.getFilesDir(), "metadata_9_7_6.json").isFile());
    }

    @Test
    public void withoutTheServerTheMetadataComesFromTheAsset() throws Exception {
        AtomicReference<Metadata> posted = new AtomicReference<>();
        LiveEventBus.get(StatusMessages.getMetadataInitializedMessage(), Metadata.class).observeForever(posted::set);

        ((MainApplication) activity.getApplication()).getInstanceRegistry().start();
        Backend.await(() -> posted.get() != null);

        assertTrue(posted.get().getAppAttrs().isEmpty());
    }

    @Test
    public void aTenantsBundlesAreDownloadedVerifiedAndUnzipped() throws Exception {
        Backend.serveSample("platform/metadata.android.9.7.6.json");
        Backend.serveSample("bundles/sdk-1.0.0.zip");
        Backend.serveSample("bundles/shop-1.0.0.zip");
        AtomicReference<Metadata> metadata = new AtomicReference<>();
        AtomicReference<InstanceProps> props = new AtomicReference<>();
        LiveEventBus.get(StatusMessages.getMetadataInitializedMessage(), Metadata.class).observeForever(metadata::set);
        LiveEventBus.get(StatusMessages.getTenantBundleInitializedMessage("shop"), InstanceProps.class).observeForever(props::set);
        ReactInstanceRegistry registry = ((MainApplication) activity.getApplication()).getInstanceRegistry();
        registry.start();
        Backend.await(() -> metadata.get() != null);

        registry.getInstance("shop");
        Backend.await(() -> props.get() != null);

        File instance = new File(activity.getFilesDir(), "instances/shop");
        assertEquals(new File(instance, "sdk.android.bundle").getAbsolutePath(), props.get().getSdkJsBundleFile());
        assertEquals(new File(instance, "app.android.bundle").getAbsolutePath(), props.get().getAppJsBundleFile());
        assertTrue(new String(Files.readAllBytes(new File(instance, "app.android.bundle").toPath()), StandardCharsets.UTF_8).contains("__app"));
        assertEquals("index", props.get().getEntryPoint());
    }

    @Test
    public void anUnknownTenantIsReportedAsNotFound() throws Exception {
        Backend.serveSample("platform/metadata.android.9.7.6.json");
        AtomicReference<Metadata> metadata = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        LiveEventBus.get(StatusMessages.getMetadataInitializedMessage(), Metadata.class).observeForever(metadata::set);
        LiveEventBus.get(StatusMessages.getTenantBundleInitFailedMessage("nope"), Throwable.class).observeForever(failed::set);
        ReactInstanceRegistry registry = ((MainApplication) activity.getApplication()).getInstanceRegistry();
        registry.start();
        Backend.await(() -> metadata.get() != null);

        registry.getInstance("nope");
        Backend.await(() -> failed.get() != null);

        assertEquals("'nope' app not exist", failed.get().getMessage());
    }

    @Test
    public void theAppLifecycleAndEnvironmentModulesServeTheMainHost() {
        bridge.getNativeModule(RNAppLifecycleModule.class).initialized();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.app_loader).getVisibility());
        java.util.Map<String, Object> constants = bridge.getNativeModule(RNEnvironmentModule.class).getConstants();
        assertEquals("myfennofen", constants.get("scheme"));
        assertEquals("9.7.6", constants.get("appVersion"));
        assertEquals("com.fennofen.mysingtel", constants.get("bundleIdentifier"));
    }

    @Test
    public void getAppListIsNullBeforeTheMetadata() {
        RecordingPromise promise = new RecordingPromise();
        bridge.getNativeModule(RNContainerModule.class).getAppList(promise);
        assertTrue(promise.settled);
        assertNull(promise.value);
        assertFalse(promise.rejected());
    }
}
