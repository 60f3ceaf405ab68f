package com.fennofen.mysingtel.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.MainActivity;
import com.fennofen.mysingtel.MainApplication;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.container.auth.modules.RNContainerAuthModule;
import com.fennofen.mysingtel.container.domain.Metadata;
import com.fennofen.mysingtel.container.modules.platform.RNAppLifecycleModule;
import com.fennofen.mysingtel.container.packages.ContainerReactPackage;
import com.fennofen.mysingtel.container.packages.TenantReactPackage;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Tenant apps, in the main screen's fragments (a route to …://apps/<appId>) and on their own
 * screen (TenantAppActivity, here the sign-in screen that ContainerActivity.startAuthFlow starts).
 */
@RunWith(RobolectricTestRunner.class)
public class TenantAppTest {
    private MainActivity activity;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = new JsBridge(activity).load(new ContainerReactPackage()).load(new TenantReactPackage("shop"));
        bridge.onHostResume(activity);
    }

    @Test
    public void aRouteToAppsShowsTheTenantInAFragmentUntilItTerminates() {
        RecordingPromise routed = new RecordingPromise();
        bridge.getNativeModule(RNAppLifecycleModule.class).route("myfennofen://apps/shop?item=7", routed);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment tenant = activity.getSupportFragmentManager().findFragmentByTag("shop");
        assertTrue(tenant instanceof TenantAppFragment);
        assertEquals(R.id.container, ((View) tenant.getView().getParent()).getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tenant_loader).getVisibility());
        assertEquals(Uri.parse("myfennofen://apps/shop?item=7"), activity.getIntent().getData());
        assertTrue(routed.settled && !routed.rejected());

        // the tenant's own lifecycle module: loaded, then closed
        com.fennofen.mysingtel.container.modules.tenant.RNAppLifecycleModule lifecycle =
                bridge.getNativeModule(com.fennofen.mysingtel.container.modules.tenant.RNAppLifecycleModule.class);
        lifecycle.initialized();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.tenant_loader).getVisibility());
        lifecycle.terminate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("shop"));
    }

    @Test
    public void aSecondRouteShowsTheSameFragmentAndAnotherHostHidesIt() {
        RNAppLifecycleModule lifecycle = bridge.getNativeModule(RNAppLifecycleModule.class);
        lifecycle.route("myfennofen://apps/shop", new RecordingPromise());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tenant = activity.getSupportFragmentManager().findFragmentByTag("shop");

        lifecycle.route("myfennofen://home", new RecordingPromise());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tenant.isHidden());
        lifecycle.route("myfennofen://apps/shop", new RecordingPromise());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tenant == activity.getSupportFragmentManager().findFragmentByTag("shop"));
        assertTrue(!tenant.isHidden());
    }

    @Test
    public void theSignInSettingsOpenOnTheTenantScreenWhichCancelsWhenTheAppCannotLoad() throws Exception {
        Backend.serveSample("platform/metadata.android.9.7.6.json");
        AtomicReference<Metadata> metadata = new AtomicReference<>();
        LiveEventBus.get(StatusMessages.getMetadataInitializedMessage(), Metadata.class).observeForever(metadata::set);
        ((MainApplication) activity.getApplication()).getInstanceRegistry().start();
        Backend.await(() -> metadata.get() != null);

        bridge.getNativeModule(RNContainerAuthModule.class).manage();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        TenantAppActivity screen = Robolectric.buildActivity(TenantAppActivity.class, started.intent).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TenantAppActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(998, started.requestCode);
        assertEquals("auth", started.intent.getStringExtra("appId"));
        assertEquals(Map.of("entryPoint", "settings"), started.intent.getSerializableExtra("initialProps"));
        assertEquals("App initialize failed", shadowOf(error).getTitle().toString());
        assertEquals("'auth' app not exist", shadowOf(error).getMessage().toString());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
