package com.fennofen.mysingtel.ui;

import static android.os.Looper.getMainLooper;
import static com.fennofen.mysingtel.ui.OldSupportTest.open;
import static com.fennofen.mysingtel.ui.OldSupportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AlertInfo;
import com.fennofen.mysingtel.domain.AlertOption;
import com.fennofen.mysingtel.domain.RoamingAlertSettings;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.fragments.LocalAlertFragment;
import com.fennofen.mysingtel.ui.fragments.RoamingAlertFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older home's alerts: the local alerts screen (settings, history, data settings) and the roaming one (settings, history). */
@RunWith(RobolectricTestRunner.class)
public class OldHomeAlertsTest {
    static final String OPTION = "{\"AlertOptionName\":\"Data\",\"AlertSettingDescription\":\"At 80%\",\"AlertOptionNotificationAvailableOptions\":\"1;2\","
            + "\"AlertOptionNotificationOption\":\"%s\",\"AlertTierID\":\"t2\",\"AlertOptionNotification\":[{\"AlertOptionNotificationID\":\"1\","
            + "\"AlertOptionNotificationName\":\"SMS\"},{\"AlertOptionNotificationID\":\"2\",\"AlertOptionNotificationName\":\"E-mail\"}],"
            + "\"AlertTiers\":[{\"AlertTierID\":\"t1\",\"AlertTierDisplay\":\"Low\"},{\"AlertTierID\":\"t2\",\"AlertTierDisplay\":\"High\"}]}";
    static final String HISTORY = "{\"code\":200,\"alerthistory\":{\"AlertHistoryItems\":[{\"AlertHistoryItemDate\":\"1 Dec\",\"AlertHistoryItemDesc\":\"80% used\"}]}}";

    @Before
    public void setUp() throws Exception {
        new OldSupportTest().setUp();
    }

    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        T activity = open(screen, intent);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static int rows(Activity screen) {
        ListView list = screen.findViewById(R.id.lvAlertHistory);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void localAlertsTabs() throws Exception {
        LocalAlertActivity screen = show(LocalAlertActivity.class, new Intent().putExtra("alertOption", new AlertOption(new JSONObject(OPTION.replace("%s", "2")))));
        TabHost tabs = screen.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        ViewGroup ways = screen.findViewById(R.id.rgOptions);
        assertFalse(((CheckBox) ways.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) ways.getChildAt(1)).isChecked());

        Backend.serve("caps/local/getalerthistory", HISTORY);
        tabs.setCurrentTab(1);
        assertEquals(View.GONE, screen.findViewById(R.id.tvHeader).getVisibility());
        Backend.await(() -> rows(screen) == 1);

        Backend.serve("caps/local/getdatasetting", "{\"code\":200,\"LocalDataSuspension\":\"1\"}");
        tabs.setCurrentTab(2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvHeader).getVisibility());
        Backend.await(() -> screen.getSupportFragmentManager().findFragmentByTag("Data Settings") != null);
        assertEquals("Local data is suspended.", ((TextView) screen.getSupportFragmentManager().findFragmentByTag("Data Settings").getView()).getText().toString());

        Backend.serve("caps/local/getalertoptions", "{\"code\":200,\"alertinfo\":{\"Email\":\"a@b.sg\",\"AlertOptions\":[" + OPTION.replace("%s", "1;2") + "]}}");
        tabs.setCurrentTab(0);
        Backend.await(() -> "a@b.sg".equals(text(screen, R.id.etEmail)));
        LocalAlertFragment alerts = (LocalAlertFragment) screen.getSupportFragmentManager().findFragmentById(R.id.alert_content);
        assertEquals("1;2", alerts.getSettingsData().alertSetting);
    }

    @Test
    public void noLocalAlerts() throws Exception {
        LocalAlertActivity screen = show(LocalAlertActivity.class, new Intent());
        Backend.serve("caps/local/getalerthistory", "{\"code\":4028,\"message\":\"No alerts this month\"}");
        ((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Backend.await(() -> rows(screen) == 0);
        assertEquals("No alerts this month", text(screen, R.id.tvNoAlert));
    }

    @Test
    public void roamingAlertsTabs() throws Exception {
        AlertInfo info = new AlertInfo(new JSONObject("{\"Email\":\"a@b.sg\",\"AlertOptions\":[" + OPTION.replace("%s", "1") + "]}"));
        RoamingAlertActivity screen = show(RoamingAlertActivity.class, new Intent().putExtra("alertInfo", info));
        RoamingAlertSettings settings = ((RoamingAlertFragment) screen.getSupportFragmentManager().findFragmentById(R.id.alert_content)).getSettings();
        assertEquals("t2", settings.alertTierId);
        assertEquals("a@b.sg", settings.email);

        Backend.serve("caps/roaming/getalerthistory", HISTORY);
        TabHost tabs = screen.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        assertEquals(screen.getString(R.string.roaming_alert_history_header), text(screen, R.id.tvHeader));
        Backend.await(() -> rows(screen) == 1);
        tabs.setCurrentTab(0);
        assertEquals(screen.getString(R.string.roaming_alert_settings_header), text(screen, R.id.tvHeader));
        ListView list = screen.findViewById(R.id.lvAlertHistory);
        Object fetched = list.getAdapter();
        tabs.setCurrentTab(1); // the kept history is shown again at once, not fetched
        assertNotSame(fetched, list.getAdapter());
        assertEquals(1, rows(screen));
        assertEquals(1, Backend.requests().size());
    }
}
