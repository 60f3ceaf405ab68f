package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.convert.AuthenticationJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.ui.fragments.usage.BundleUsageFragment;
import com.fennofen.mysingtel.ui.fragments.usage.ServicePlanDetailFragment;
import com.fennofen.mysingtel.ui.fragments.usage.ServicePlanFragment;
import com.fennofen.mysingtel.ui.fragments.usage.service.FibreUsageFragment;
import com.fennofen.mysingtel.ui.fragments.usage.service.NonMobilePlanFragment;
import com.fennofen.mysingtel.ui.fragments.usage.service.WirelessUsageFragment;
import com.fennofen.mysingtel.util.LoginType;
import com.fennofen.mysingtel.data.Storage;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.fragments.usage.BaseUsageFragment;
import com.fennofen.mysingtel.ui.fragments.usage.UsageDetailFragment;
import com.fennofen.mysingtel.ui.fragments.usage.local.DataLimitFragment;
import com.fennofen.mysingtel.ui.fragments.usage.local.LocalFragment;
import com.fennofen.mysingtel.ui.fragments.usage.local.MobileShareFragment;
import com.fennofen.mysingtel.ui.widgets.MultiSlider;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Mobile usage (local and roaming tabs, bars, detail), mobile share, data settings, tweak plan, plans, alerts. */
@RunWith(RobolectricTestRunner.class)
public class UsageTest {

    static final String USAGE = "{\"code\":200,\"message\":\"\",\"UsagePeriod\":\"1 Jan - 31 Jan\","
            + "\"usagevoice\":{\"UsageTemplate\":\"{0} {1}\",\"UsageUnit\":\"mins\",\"UsageVoiceOutgoing\":\"120\",\"UsageVoiceLimit\":\"300\","
            + "\"UsageLimitUnit\":\"mins\",\"UsageLimitTemplate\":\"{0} {1}\",\"UsagePercentage\":\"40\",\"UsageMessage\":\"\","
            + "\"DisplayMessage\":{\"Description\":\"Outgoing calls\",\"UsageStartPeriod\":\"1 Jan\"}},"
            + "\"dataplan\":{\"UsageTemplate\":\"{0} {1}\",\"UsageUnit\":\"GB\",\"Usage\":\"1.5\",\"TotalUsage\":\"2.5\",\"UsageLimit\":\"3\","
            + "\"UsageLimitUnit\":\"GB\",\"UsageLimitTemplate\":\"{0} {1}\",\"UsagePercentage\":\"83.4\",\"UsageMessage\":\"\","
            + "\"MobileSharePromptMessage\":\"Set the limit?\",\"DisplayMessage\":{},\"SupplementaryDataUsage\":["
            + "{\"SupplementaryMSISDN\":\"91234567\",\"Usage\":\"1.5\",\"UsageUnit\":\"GB\",\"UsageTemplate\":\"{0} {1}\",\"PlanLimit\":\"-1\"},"
            + "{\"SupplementaryMSISDN\":\"98765432\",\"Usage\":\"1\",\"UsageUnit\":\"GB\",\"UsageTemplate\":\"{0} {1}\",\"PlanLimit\":\"2\",\"UsageLimitUnit\":\"GB\"}]}}";

    MainActivity home;
    org.robolectric.android.controller.ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        new HomeTest().setUp();
        GlobalVariables.setLocalUsage(null);
        GlobalVariables.setRefreshLocalUsage(true);
        tooltips(true);
        GlobalVariables.isToolTipInPlace = false;
        Backend.serve("caps/local/getlocalusage", USAGE);
        home = (screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup()).get();
        home.findViewById(R.id.tvService).performClick();
        Backend.await(() -> GlobalVariables.getLocalUsage() != null);
        idle();
    }

    /** The tours' shown-once flags, kept in the process's one Storage: set for these tests, cleared after them. */
    @After
    public void tearDown() {
        tooltips(false);
    }

    static void tooltips(boolean hide) {
        Storage storage = DataService.getStorage();
        storage.hideUsageToolTip(hide);
        storage.hideAddOnToolTip(hide);
        storage.hideSideMenuToolTip(hide);
        storage.hideRoamingToolTip(hide);
        storage.hideRoamingTabTooltips(hide);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    String text(int id) {
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    /** The title of a usage bar once its count-up has run. */
    static String bar(View bar) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ((TextView) bar.findViewById(R.id.tvUsage)).getText().toString();
    }

    @Test
    public void localBarsAndDetail() throws Exception {
        assertEquals("1 Jan - 31 Jan", text(R.id.tvPeriod));
        assertEquals("120 mins / 300 mins", bar(home.findViewById(R.id.talktime)));
        assertEquals("2.5 GB / 3 GB", bar(home.findViewById(R.id.data)));
        home.findViewById(R.id.talktime).performClick();
        idle();
        assertTrue(top() instanceof UsageDetailFragment);
        assertEquals("Outgoing calls", text(R.id.tvDesc));
        assertEquals("1 Jan", text(R.id.tvStartDate));
        assertEquals("91234567", text(R.id.tvNumber));
    }

    @Test
    public void mobileShareDataLimit() throws Exception {
        home.findViewById(R.id.tvMobileShare).performClick();
        idle();
        ViewGroup rows = home.findViewById(R.id.llDetails);
        assertEquals(2, rows.getChildCount());
        assertEquals("2.0 GB Limit", ((TextView) rows.getChildAt(1).findViewById(R.id.tvLimit)).getText().toString());
        rows.getChildAt(1).performClick();
        idle();
        assertTrue(top() instanceof DataLimitFragment);
        ((android.widget.SeekBar) home.findViewById(R.id.dataAllocSlider)).setProgress(10);
        assertEquals("1.0GB", text(R.id.etLimit));
        home.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("Set the limit?", MoreTest.dialogMessage());
        Backend.serve("caps/local/setMobileShareChildLimit", "{\"code\":200,\"message\":\"Limit set\"}");
        MoreTest.tapDialog(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> !(top() instanceof DataLimitFragment));
        assertEquals("[{\"msisdn\":\"98765432\",\"planLimit\":\"1.0\",\"usageUnit\":\"GB\"}]", form("/caps/local/setMobileShareChildLimit").get("mobileShareChildusage"));
        assertEquals("1.0 GB Limit", ((TextView) ((ViewGroup) home.findViewById(R.id.llDetails)).getChildAt(1).findViewById(R.id.tvLimit)).getText().toString());
    }

    @Test
    public void mobileShareLeftWhileContactsLoad() throws Exception {
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        java.util.List<Runnable> lookups = new java.util.ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        home.findViewById(R.id.tvMobileShare).performClick();
        idle();
        assertEquals(1, lookups.size());
        home.onBackPressed();
        idle();
        Fragment back = top();
        assertTrue(!(back instanceof MobileShareFragment));
        lookups.get(0).run(); // the contact lookup ends after the screen is left
        idle();
        assertSame(back, top());
    }

    @Test
    public void mobileShareBackOnDataTabWhenStartedAgain() throws Exception {
        home.findViewById(R.id.tvMobileShare).performClick();
        idle();
        android.widget.TabHost tabs = top().getView().findViewById(android.R.id.tabhost);
        ViewGroup rows = home.findViewById(R.id.llDetails);
        tabs.setCurrentTabByTag("Talktime");
        assertEquals(1, rows.getChildCount()); // the line's own talk time
        screen.pause().stop().restart().resume();
        idle();
        assertEquals("Data", tabs.getCurrentTabTag());
        assertEquals(2, rows.getChildCount());
        assertEquals("2.0 GB Limit", ((TextView) rows.getChildAt(1).findViewById(R.id.tvLimit)).getText().toString());
    }

    @Test
    public void localDataSettings() throws Exception {
        Backend.serve("caps/local/getdatasetting", "{\"code\":200,\"LocalDataSuspension\":\"0\"}");
        home.findViewById(R.id.tvSettings).performClick();
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.endsWith("/getdatasetting")));
        idle();
        android.widget.Switch toggle = home.findViewById(R.id.toggle);
        assertTrue(!toggle.isChecked());
        toggle.performClick();
        home.findViewById(R.id.ivSuspend).performClick();
        home.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(home.getString(R.string.suspend_data), MoreTest.dialogMessage());
        Backend.serve("caps/local/setdatasetting", "{\"code\":200,\"message\":\"Saved\"}");
        MoreTest.tapDialog(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> "Saved".equals(MoreTest.dialogMessage()));
        assertEquals("1", form("/caps/local/setdatasetting").get("localdatasuspension"));
    }

    @Test
    public void alertHistoryAndDetail() throws Exception {
        Backend.serve("caps/local/getalerthistory", "{\"code\":200,\"alerttitle\":\"Alerts\",\"alertdescription\":\"Sent to you\",\"alerthistory\":"
                + "{\"AlertHistoryItems\":[{\"AlertHistoryItemDate\":\"02 Jan 2026\",\"AlertHistoryItemMethod\":\"SMS\",\"AlertHistoryItemDesc\":\"80% of data used\"}]}}");
        home.findViewById(R.id.tvAlertSettings).performClick();
        Backend.await(() -> home.findViewById(R.id.lvAlertHistory) != null && ((android.widget.ListView) home.findViewById(R.id.lvAlertHistory)).getAdapter() != null);
        idle();
        android.widget.ListView list = home.findViewById(R.id.lvAlertHistory);
        assertEquals(2, list.getAdapter().getCount());
        MoreTest.tapRow(list, 0);
        assertEquals("02 Jan 2026", text(R.id.tvAlertDate));
        assertEquals("80% of data used", text(R.id.tvSummary));
    }

    @Test
    public void tweakPlan() throws Exception {
        String info = "\"UsageLimitTemplate\":\"{0} {1}\",\"UsageTemplate\":\"{0} {1}\",\"AllocatedUnitAmount\":";
        Backend.serve("caps/local/getlocalusage", "{\"code\":200,\"message\":\"\",\"isnuovoserviceno\":true,\"nuovoInfo\":{"
                + "\"nuovoInfo\":{\"PlanName\":\"Easy\",\"UnitDisplayString\":\"10 units\",\"ReallocationNote\":\"Next cycle\"},\"reallocationEffectiveMessage\":\"From next month\","
                + "\"currentVoiceInfo\":{" + info + "4,\"UsageAmountPerUnit\":100,\"UsageAmount\":100,\"UsageUnit\":\"mins\",\"UsageUnitText\":\"mins\"},"
                + "\"currentSMSInfo\":{" + info + "2,\"UsageAmountPerUnit\":50,\"UsageAmount\":0,\"UsageUnit\":\"SMS\",\"UsageUnitText\":\"SMS\"},"
                + "\"currentDataInfo\":{" + info + "4,\"UsageAmountPerUnit\":1,\"UsageAmount\":3,\"UsageUnit\":\"GB\",\"UsageUnitText\":\"GB\"}}}");
        GlobalVariables.setLocalUsage(null);
        ((BaseUsageFragment) top()).refreshData(true);
        Backend.await(() -> GlobalVariables.getLocalUsage() != null);
        idle();
        assertEquals("Easy: 10 units", text(R.id.tvEasyMobileUnits));
        assertEquals("100 mins / 400 mins (4 Units)", bar(home.findViewById(R.id.talktime)));
        home.findViewById(R.id.tvTweak).performClick();
        idle();
        MultiSlider slider = home.findViewById(R.id.range_slider5);
        slider.getThumb(0).setValue(3);
        assertEquals("3", text(R.id.etSMS));
        assertEquals("Up to 300 mins", text(R.id.talktime));
        home.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("From next month", MoreTest.dialogMessage());
        Backend.serve("caps/nuovo/customer/submitreallocation", "{\"code\":200,\"message\":\"Done\"}");
        MoreTest.tapDialog(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.endsWith("/submitreallocation")));
        var form = form("/caps/nuovo/customer/submitreallocation");
        assertEquals("3", form.get("nuovovoiceallocation"));
        assertEquals("3", form.get("nuovosmsallocation"));
        assertEquals("4", form.get("nuovodataallocation"));
    }

    static String plan(String name, String sections) {
        return "{\"code\":200,\"myplaninfo\":{\"title\":\"Plan\",\"name\":\"" + name + "\",\"sections\":[" + sections + "]}}";
    }

    static final String BILLS = "{\"text\":\"Bills\",\"content\":{\"title\":\"Bills\",\"header\":\"Past bills\",\"type\":\"list\",\"list\":[{\"header\":\"Jan\",\"details\":\"$40\"}]}}";

    /** Taps the plan's section row; for the bills section, checks its detail's row. */
    void section(int index) {
        ((ViewGroup) top().getView().findViewById(R.id.llSections)).getChildAt(index).performClick();
        idle();
    }

    @Test
    public void mobilePlanSectionsAndDetail() throws Exception {
        GlobalVariables.setServicePlan(null);
        Backend.serve("caps/local/getmyplaninfo", plan("Mobile 5GB", BILLS + ",{\"text\":\"Plan info\",\"type\":\"planInfo\"},"
                + "{\"text\":\"Roaming usage\",\"api\":\"https://api.fennofen.example/caps/nonmobile/content\"}"));
        home.findViewById(R.id.tvPlan).performClick();
        Backend.await(() -> top().getView().findViewById(R.id.tvServiceName) != null && "Mobile 5GB".equals(text(R.id.tvServiceName)));
        section(0);
        assertTrue(top() instanceof ServicePlanDetailFragment);
        ViewGroup items = top().getView().findViewById(R.id.llItems);
        assertEquals("Jan", ((TextView) items.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        home.onBackPressed();
        idle();
        Backend.serve("caps/nonmobile/content", "{\"code\":200,\"contents\":{\"title\":\"Roaming\",\"header\":\"Abroad\",\"description\":{\"details\":\"No roaming this month\"}}}");
        section(2);
        Backend.await(() -> top() instanceof ServicePlanDetailFragment);
        idle();
        assertEquals("No roaming this month", text(R.id.tvDesc));
        home.onBackPressed();
        idle();
        Backend.serve("caps/nonmobile/viewyourplan", plan("Your whole plan", ""));
        section(1);
        Backend.await(() -> top() instanceof NonMobilePlanFragment && "Your whole plan".equals(text(R.id.tvServiceName)));
    }

    @Test
    public void bundleAndServicePlans() throws Exception {
        GlobalVariables.setServicePlan(null);
        String[][] services = {{"bundle", "B1"}, {"fibrebroadband", "F1"}, {"digitalhomeline", "H1"}, {"singteltv", "T1"}, {"wirelesssg", "W1"}};
        StringBuilder items = new StringBuilder();
        for (String[] s : services) items.append(items.length() > 0 ? "," : "").append("{\"title\":\"").append(s[0]).append("\",\"type\":\"")
                .append(s[0]).append("\",\"msisdn\":\"").append(s[1]).append("\",\"isdefault\":").append(s[0].equals("bundle")).append("}");
        GlobalVariables.setUserProfile(AuthenticationJsonConvert.parseProfile(new Response("{\"code\":200,\"message\":\"\",\"logintokenstring\":\"token-1\","
                + "\"sections\":[{\"title\":\"Home\",\"items\":[" + items + "]}]}")).getResult());
        GlobalVariables.getUserProfile().setLoginType(LoginType.ONEPASS);
        Backend.serve("caps/nonmobile/main", "{\"code\":200,\"myplaninfo\":{\"name\":\"Home Bundle\",\"services\":[{\"name\":\"Fibre\",\"type\":\"fibrebroadband\","
                + "\"msisdn\":\"F1\",\"prefix\":\"A/C \",\"serviceNumber\":\"1234\"}],\"actions\":[{\"title\":\"Manage\",\"items\":[{\"label\":\"Upgrade\",\"url\":\"https://up.example\"}]}]}}");
        home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        home.findViewById(R.id.tvService).performClick();
        Backend.await(() -> top() instanceof BundleUsageFragment && "Home Bundle".equals(text(R.id.tvBundleTitle)));
        ViewGroup bundled = top().getView().findViewById(R.id.llServices);
        assertEquals("A/C 1234", ((TextView) bundled.getChildAt(0).findViewById(R.id.tvDescription)).getText().toString());
        Backend.serve("caps/nonmobile/fibrebroadband", plan("Fibre 1Gbps", BILLS));
        bundled.getChildAt(0).performClick();
        Backend.await(() -> top() instanceof FibreUsageFragment && "Fibre 1Gbps".equals(text(R.id.tvServiceName)));
        section(0);
        assertEquals("Past bills", ((TextView) ((ViewGroup) top().getView().findViewById(R.id.llItems)).getChildAt(0).findViewById(R.id.tvGroupName)).getText().toString());
        android.widget.ExpandableListView drawer = home.findViewById(R.id.lvMenu);
        String[] paths = {"homeline", "singteltv", "wirelesssg"};
        for (int i = 0; i < paths.length; i++) {
            Backend.serve("caps/nonmobile/" + paths[i], plan(paths[i] + " plan", ""));
            HomeTest.tapAccount(drawer, 0, i + 2);
            String name = paths[i] + " plan";
            Backend.await(() -> top() instanceof ServicePlanFragment && name.equals(text(R.id.tvServiceName)));
        }
        assertTrue(top() instanceof WirelessUsageFragment);
    }

    static java.util.Map<String, String> form(String path) {
        var all = Backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).path.equals(path)) return all.get(i).form();
        throw new AssertionError("no request to " + path);
    }
}
