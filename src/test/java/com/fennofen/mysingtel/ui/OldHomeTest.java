package com.fennofen.mysingtel.ui;

import static com.fennofen.mysingtel.ui.OldSupportTest.awaitStarted;
import static com.fennofen.mysingtel.ui.OldSupportTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Profile;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.FragmentHost;
import com.fennofen.mysingtel.ui.fragments.BillFragment;
import com.fennofen.mysingtel.ui.fragments.MainFragment;
import com.fennofen.mysingtel.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/** The older home: its header and profile menu, tabs and their messages, the bill tab's current bills and history. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
    static final Profile LINE = new Profile("91234567", true, 1, true, "Mine"), ACCOUNT = new Profile("1001", false, 2, false, "tan@onepass");

    @Before
    public void setUp() throws Exception {
        new OldHomeUsageTest().setUp();
        AppConfig.setSelectedProfile(null);
        AppConfig.msisdn = "1001";
        AppConfig.resetBillDetail();
        AppConfig.resetBillHistory();
    }

    static MainFragment home(Profile... profiles) {
        AppConfig.setProfiles(new ArrayList<>(Arrays.asList(profiles)));
        return FragmentHost.show(MainFragment.class);
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** The first row of the tab's list, its two lines. */
    static String row(Fragment tabs, int list) {
        ListView view = tabs.getView().findViewById(list);
        View row = view.getAdapter().getView(0, null, view);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + "|" + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    static void tabs(Fragment tabs, int index) {
        ((TabHost) tabs.getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
    }

    static Fragment tabFragment(Fragment home, int title) {
        ShadowLooper.idleMainLooper();
        return home.getFragmentManager().findFragmentByTag(home.getString(title));
    }

    @Test
    public void onepassAccountOpensOnItsBills() throws Exception {
        Backend.serve("caps/mybill/accountdetails", "{\"code\":200,\"accounts\":[{\"title\":\"Mobile\",\"accountnumber\":\"1001\",\"balanceamount\":\"45.10\"}]}");
        Backend.serve("caps/mybill/billdetails", "{\"code\":200,\"bills\":[{\"billdate\":\"20261101\",\"details\":\"Nov bill\",\"billid\":\"B1\"}]}");
        MainFragment home = home(ACCOUNT);
        assertEquals("OnePass ID: tan@onepass", text(home, R.id.textview_main_header));
        BillFragment bill = (BillFragment) tabFragment(home, R.string.tab_bill);
        Backend.await(() -> !AppConfig.isBillDetailStale());
        assertEquals("Mobile 1001|45.10", row(bill, R.id.tab_bill_detail));
        tabs(bill, 1);
        Backend.await(() -> !AppConfig.isBillHistoryStale());
        assertEquals("20261101|Nov bill", row(bill, R.id.tab_bill_history));
        assertEquals("1001", Backend.requests().stream().filter(r -> r.path.equals("/caps/mybill/billdetails")).findFirst().get().form().get("acn"));

        home.selectTab(0); // an account without a mobile line: no usage
        assertEquals(home.getString(R.string.available_for_mobile_subscriber), text(tabFragment(home, R.string.tab_usage), R.id.textview_message));
    }

    @Test
    public void billTabAsksAMobileLineToLogIn() throws Exception {
        MainFragment home = home(LINE);
        assertEquals("Selected number: 91234567", text(home, R.id.textview_main_header));
        home.selectTab(3);
        awaitStarted(home.getActivity(), LoginActivity.class);
        assertTrue(AppConfig.billLoginRequested);
        Fragment message = tabFragment(home, R.string.tab_bill);
        assertEquals(home.getString(R.string.login_to_see_bill), text(message, R.id.textview_message));
        message.getView().findViewById(R.id.button_login).performClick();
        awaitStarted(home.getActivity(), LoginActivity.class);
    }

    @Test
    public void menuSwitchesProfileAndLogsOut() throws Exception {
        MainFragment home = home(LINE, ACCOUNT);
        ListView menu = home.getView().findViewById(R.id.listview_main_menu);
        home.getView().findViewById(R.id.textview_main_header).performClick();
        assertTrue(home.isProfileMenuShown());
        tapRow(menu, 1);
        assertEquals("Selected account: 1001", text(home, R.id.textview_main_header));
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(ACCOUNT, AppConfig.getSelectedProfile());
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/caps/local/getlocalusage") && "1001".equals(r.form().get("msisdn"))));

        home.selectTab(4); // support: the number's login again, in account mode
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/caps/login/3g")));
        assertEquals("OnePass ID: tan@onepass", text(home, R.id.textview_main_header));
        AppConfig.setPromotions(new ArrayList());
        tapRow(menu, 2);
        awaitStarted(home.getActivity(), OnepassOTPActivity.class);
        assertTrue(AppConfig.getProfiles().isEmpty());
        assertTrue(AppConfig.needsPromotionsRefresh()); // the next user's rewards are fetched anew
    }

    @Test
    public void usageTabFetchesThroughTheHome() throws Exception {
        Backend.serve("caps/local/getlocalusage", "{\"code\":200,\"usages\":[{\"type\":\"dataplan\",\"allowance\":\"2GB\",\"usage\":\"1.0\",\"detail\":\"Local data\"}]}");
        Backend.serve("caps/roaming/getroamingusage", "{\"code\":200,\"dataplans\":[{\"PlanName\":\"DataRoam\",\"Usage\":\"1.2\",\"UsageUnit\":\"GB\","
                + "\"UsageLimit\":\"3\",\"UsageLimitUnit\":\"GB\"}]}");
        MainFragment home = home(LINE);
        Fragment usage = tabFragment(home, R.string.tab_usage);
        home.selectTab(1);
        home.selectTab(0);
        Backend.await(() -> !AppConfig.isUsageSummaryStale());
        assertEquals("Local data|1.0 / 2GB", OldHomeUsageTest.row(usage, R.id.tab_local));
        tabs(usage, 1);
        home.selectTab(1);
        home.selectTab(0);
        Backend.await(() -> !AppConfig.isUsageDetailStale());
        assertEquals("DataRoam|1.2 GB / 3 GB", OldHomeUsageTest.row(usage, R.id.tab_roaming));

        Backend.serve("caps/roaming/getroamingusage", "{\"code\":200,\"dataplans\":[],\"message\":\"No roaming plan\"}");
        AppConfig.resetUsageDetail();
        home.selectTab(1);
        home.selectTab(0);
        Backend.await(() -> !AppConfig.isUsageDetailStale());
        Fragment roaming = tabFragment(usage, R.string.tab_roaming);
        assertEquals("No roaming plan", ((TextView) ((ViewGroup) roaming.getView()).getChildAt(0)).getText().toString());
    }
}
