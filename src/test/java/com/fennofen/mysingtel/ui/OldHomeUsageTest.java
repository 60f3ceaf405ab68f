package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.FragmentHost;
import com.fennofen.mysingtel.ui.fragments.AddOnFragment;
import com.fennofen.mysingtel.ui.fragments.UsageFragment;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The older home's usage tab (local, roaming) and add-ons tab (all, mine), each fetching from the server. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeUsageTest {
    static final String MINE = "caps/product/addons/getmyaddons";

    @Before
    public void setUp() throws Exception {
        new OldSupportTest().setUp();
        AppConfig.accountStale = AppConfig.profileStale = AppConfig.addOnListStale = AppConfig.addOnHistoryStale = true;
        AppConfig.setAddOnList(null);
        AppConfig.setAddOnHistoryList(null);
        Backend.serve("caps/product/addons/getproductgroup?groupid=GROUP_004", "{\"code\":200,\"products\":[{\"title\":\"Data 1GB\",\"period\":\"30 days\"}]}");
        Backend.serve(MINE, "{\"code\":200,\"myaddons\":[{\"title\":\"Caller ID\",\"period\":\"monthly\"}]}");
    }

    /** The first row of the list on top in the tab's page, its two lines. */
    static String row(Fragment tabs, int page) {
        ViewGroup content = tabs.getView().findViewById(page);
        View top = content.getChildAt(content.getChildCount() - 1);
        ListView list = (ListView) (top instanceof ListView ? top : ((ViewGroup) top).getChildAt(1));
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + "|" + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    static void tab(Fragment tabs, int index) {
        ((TabHost) tabs.getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    static long sent(String path) {
        return Backend.requests().stream().filter(r -> r.path.equals("/" + path)).count();
    }

    @Test
    public void usageTabsFetchLocalAndRoaming() throws Exception {
        Backend.serve("caps/local/getlocalusage", "{\"code\":200,\"usages\":[{\"type\":\"dataplan\",\"allowance\":\"2GB\",\"usage\":\"1.0\",\"detail\":\"Local data\"}]}");
        Backend.serve("caps/roaming/getroamingusage", "{\"code\":200,\"dataplans\":[{\"PlanName\":\"DataRoam\",\"Usage\":\"1.2\",\"UsageUnit\":\"GB\","
                + "\"UsageLimit\":\"3\",\"UsageLimitUnit\":\"GB\"}]}");
        UsageFragment usage = FragmentHost.show(UsageFragment.class);
        tab(usage, 1); // a new roaming page fetches its plan
        tab(usage, 0);
        Backend.await(() -> !AppConfig.needsAccountFetch());
        assertEquals("Local data|1.0 / 2GB", row(usage, R.id.tab_local));
        tab(usage, 1);
        Backend.await(() -> !AppConfig.needsProfileFetch());
        assertEquals("DataRoam|1.2 GB / 3 GB", row(usage, R.id.tab_roaming));
        assertEquals(1, sent("caps/roaming/getroamingusage"));
    }

    @Test
    public void roamingTabShowsItsPlanWhenFirstSelected() throws Exception {
        Backend.serve("caps/roaming/getroamingusage", "{\"code\":200,\"dataplans\":[{\"PlanName\":\"DataRoam\",\"Usage\":\"1.2\",\"UsageUnit\":\"GB\","
                + "\"UsageLimit\":\"3\",\"UsageLimitUnit\":\"GB\"}]}");
        UsageFragment usage = FragmentHost.show(UsageFragment.class);
        tab(usage, 1);
        Backend.await(() -> !AppConfig.needsProfileFetch());
        assertEquals("DataRoam|1.2 GB / 3 GB", row(usage, R.id.tab_roaming));
    }

    @Test
    public void addOnTabsFetchAllAndMine() throws Exception {
        AddOnFragment addOns = FragmentHost.show(AddOnFragment.class);
        Backend.await(() -> ((ViewGroup) addOns.getView().findViewById(R.id.tab_addon_all)).getChildCount() > 0);
        assertEquals("Data 1GB|30 days", row(addOns, R.id.tab_addon_all));
        // signed in: the background sync fetches the own add-ons and puts them in their page
        Backend.await(() -> ((ViewGroup) addOns.getView().findViewById(R.id.tab_addon_my)).getChildCount() > 0);
        tab(addOns, 1);
        Backend.await(() -> ((ViewGroup) addOns.getView().findViewById(R.id.tab_addon_my)).getChildCount() > 1);
        assertEquals("Caller ID|monthly", row(addOns, R.id.tab_addon_my));
        assertEquals(2, sent(MINE));
    }

    @Test
    public void signedOutMineIsNotFetched() throws Exception {
        GlobalVariables.authToken = "";
        AddOnFragment addOns = FragmentHost.show(AddOnFragment.class);
        Backend.await(() -> AppConfig.getAddOnList() != null);
        tab(addOns, 1);
        assertEquals(1, ((ViewGroup) addOns.getView().findViewById(R.id.tab_addon_my)).getChildCount());
        assertEquals(0, sent(MINE));
    }
}
