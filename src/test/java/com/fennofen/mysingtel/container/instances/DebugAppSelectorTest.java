package com.fennofen.mysingtel.container.instances;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.fennofen.mysingtel.MainActivity;
import com.fennofen.mysingtel.MainApplication;
import com.fennofen.mysingtel.container.domain.Metadata;
import com.fennofen.mysingtel.container.storage.StatusMessages;
import com.fennofen.mysingtel.testing.Backend;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The debug app picker. The app's resources turn it off (enable_platform_dev_support false);
 * a build with dev support on gets it as MainApplication builds it, a DebugAppSelector whose
 * isDebugEnabled is that flag.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugAppSelectorTest {
    private MainActivity activity;
    private MainApplication app;
    private SharedPreferences preferences;
    private DebugAppSelector devSupportOn;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = (MainApplication) activity.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        devSupportOn = new DebugAppSelector(app) {
            @Override
            public boolean isDebugEnabled() {
                return true;
            }
        };
    }

    /** Observes as ContainerActivity.onCreate does, then lets the registry bring the metadata. */
    private AlertDialog picker() throws Exception {
        devSupportOn.observeMetadata(activity);
        Backend.serveSample("platform/metadata.android.9.7.6.json");
        AtomicReference<Metadata> metadata = new AtomicReference<>();
        LiveEventBus.get(StatusMessages.getMetadataInitializedMessage(), Metadata.class).observeForever(metadata::set);
        app.getInstanceRegistry().start();
        Backend.await(() -> metadata.get() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickingAnAppMarksItForDebugging() throws Exception {
        AlertDialog dialog = picker();
        ListView items = dialog.getListView();
        shadowOf(items).performItemClick(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Which app you want to debug?",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(1, items.getCount());
        assertEquals("shop", items.getItemAtPosition(0).toString());
        assertEquals("shop", preferences.getString("flag_debug_app_id", null));
        assertTrue(devSupportOn.isDebugApp("shop"));
        assertFalse(devSupportOn.isDebugApp("other"));
        // the app as built: dev support off, so the stored choice does not count
        assertFalse(app.getDebugApplicationSelector().isDebugApp("shop"));
    }

    @Test
    public void theStoredChoiceIsPreselectedAndCancelClearsIt() throws Exception {
        preferences.edit().putString("flag_debug_app_id", "shop").commit();

        AlertDialog dialog = picker();
        int checked = dialog.getListView().getCheckedItemPosition();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, checked);
        assertFalse(preferences.contains("flag_debug_app_id"));
        assertFalse(devSupportOn.isDebugApp("shop"));
    }
}
