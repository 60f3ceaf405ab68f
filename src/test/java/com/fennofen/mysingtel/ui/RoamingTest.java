package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.fragments.usage.UsageDetailFragment;
import com.fennofen.mysingtel.ui.fragments.usage.roaming.*;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The roaming tab: usage, info, settings, alert history, and buying a plan by destination or by plan. */
@RunWith(RobolectricTestRunner.class)
public class RoamingTest {

    UsageTest usage = new UsageTest();
    static final String CONFIRM = "{\"code\":200,\"productconfirmation\":{\"header\":\"Your roaming plan\",\"message\":\"Buy it?\",\"submittext\":\"Subscribe\","
            + "\"totalcost\":{\"name\":\"Total\",\"value\":\"$15\"}}}";

    @After
    public void tearDown() {
        usage.tearDown();
    }

    @Before
    public void setUp() throws Exception {
        GlobalVariables.setRoamingInfo(null);
        GlobalVariables.setRefreshRoamingUsage(true);
        usage.setUp();
        Backend.serve("caps/roaming/getroamingusage", "{\"code\":200,\"dataplans\":[{\"PlanName\":\"DataRoam\",\"DisplayRoamingDataUsage\":true,"
                + "\"Usage\":\"1.2\",\"UsageUnit\":\"GB\",\"UsageTemplate\":\"{0} {1}\",\"UsageLimit\":\"3.00\",\"UsageLimitUnit\":\"GB\",\"UsageLimitTemplate\":\"{0} {1}\","
                + "\"UsagePercentage\":40,\"DisplayMessage\":{\"Description\":\"Data used abroad\"}}],"
                + "\"datalimitalerts\":{\"DisableRoaming\":false,\"ShowAutoNetworkLock\":true,\"AutoNetworkLock\":false}}");
        Backend.serve("caps/product/summary", CONFIRM);
        ((TabHost) usage.top().getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        Backend.await(() -> GlobalVariables.getRoamingInfo() != null);
        UsageTest.idle();
    }

    View view(int id) {
        return usage.top().getView().findViewById(id);
    }

    @Test
    public void usageBarDetailAndInfo() throws Exception {
        View bar = ((android.view.ViewGroup) view(R.id.llUsageBars)).getChildAt(0);
        assertEquals("1.2 GB / 3 GB", UsageTest.bar(bar));
        bar.performClick();
        UsageTest.idle();
        assertTrue(usage.top() instanceof UsageDetailFragment);
        assertEquals("Data used abroad", usage.text(R.id.tvDesc));
        usage.home.onBackPressed();
        UsageTest.idle();
        Backend.serve("caps/roaming/getcountrylist", "{\"code\":200,\"roamingcountries\":[\"Japan\",\"Malaysia\"]}");
        view(R.id.tvRoamingRatesInfo).performClick();
        Backend.await(() -> usage.top() instanceof RoamingInfoFragment && ((ListView) view(R.id.lvDestinations)).getAdapter() != null);
        ((TextView) view(R.id.etSearch)).setText("Mal");
        ListView countries = (ListView) view(R.id.lvDestinations);
        Backend.await(() -> countries.getAdapter().getCount() == 1);
        MoreTest.tapRow(countries, 0);
        String url = MoreTest.started(usage.home, WebViewActivity.class).getStringExtra("url");
        assertTrue(url, url.contains("/roamingrates.jsp?") && url.endsWith("&country=Malaysia"));
    }

    @Test
    public void settingsNetworkLockAndDataRoaming() throws Exception {
        view(R.id.tvRoamingSetting).performClick();
        UsageTest.idle();
        Backend.serve("caps/roaming/setautonetworklock", "{\"code\":200,\"message\":\"Network lock on\"}");
        view(R.id.lockToggle).performClick();
        Backend.await(() -> "Network lock on".equals(MoreTest.dialogMessage()));
        assertEquals("true", UsageTest.form("/caps/roaming/setautonetworklock").get("autonetworklock"));
        Backend.serve("caps/roaming/setdisableroaming", "{\"code\":200,\"message\":\"Data roaming off\"}");
        view(R.id.roamToggle).performClick();
        Backend.await(() -> "Data roaming off".equals(MoreTest.dialogMessage()));
        assertEquals("true", UsageTest.form("/caps/roaming/setdisableroaming").get("disableroaming"));
        assertTrue(GlobalVariables.getRoamingInfo().getDataLimitAlerts().isDisableRoaming());
    }

    @Test
    public void alertHistoryAndDetail() throws Exception {
        Backend.serve("caps/roaming/getalerthistory", "{\"code\":200,\"alerttitle\":\"Roaming alerts\",\"alertdescription\":\"\",\"alerthistory\":"
                + "{\"AlertHistoryItems\":[{\"AlertHistoryItemDate\":\"03 Jan 2026\",\"AlertHistoryItemDesc\":\"You are roaming in Japan\"}]}}");
        view(R.id.tvRoamingAlerts).performClick();
        Backend.await(() -> view(R.id.lvAlertHistory) != null && ((ListView) view(R.id.lvAlertHistory)).getAdapter() != null);
        UsageTest.idle();
        MoreTest.tapRow((ListView) view(R.id.lvAlertHistory), 0);
        assertEquals("You are roaming in Japan", usage.text(R.id.tvSummary));
    }

    /** Roaming plans → by destination: Japan → its plans. */
    void openJapan(String plans) throws Exception {
        Backend.serve("caps/product/roamingplans/getproductgroup?groupid=GROUP_002", "{\"code\":200,\"productGroup\":{\"subgroups\":[{\"subgroupid\":\"ASIA\","
                + "\"description\":\"Asia\",\"childsubgroups\":[{\"subgroupid\":\"JP\",\"description\":\"Japan\",\"subgroupitems\":[{\"itemid\":\"GROUP_JP\"}]}]}]}}");
        Backend.serve("caps/product/roamingplans/getproductgroup", "{\"code\":200,\"productGroup\":{\"subgroups\":[{\"subgroupid\":\"JP\",\"description\":\"Japan\","
                + "\"subgroupitems\":[" + plans + "]}]}}");
        view(R.id.tvRoamingPlans).performClick();
        Backend.await(() -> view(R.id.lvDestinations) != null && ((ExpandableListView) view(R.id.lvDestinations)).getExpandableListAdapter() != null);
        MoreTest.tapChild((ExpandableListView) view(R.id.lvDestinations), 0, 0);
        Backend.await(() -> usage.top() instanceof RoamingProductFragment);
        UsageTest.idle();
        var form = UsageTest.form("/caps/product/roamingplans/getproductgroup");
        assertEquals("GROUP_JP", form.get("groupid"));
        assertEquals("JP", form.get("countrycode"));
    }

    /** Taps the View button of the plan's row (or the row, for a plan without price). */
    void viewPlan(int child) {
        ExpandableListView plans = (ExpandableListView) view(R.id.elvPlans);
        View row = plans.getExpandableListAdapter().getChildView(0, child, false, null, plans);
        (row.findViewById(R.id.btnView).getVisibility() == View.VISIBLE ? row.findViewById(R.id.btnView) : row).performClick();
    }

    /** The product answer of a plan, then its foreign-date answer. */
    static void serveProduct(String product, String additional) throws Exception {
        Backend.serve("caps/product/roamingplans/getproductgroup?groupid=GROUP_001", "{\"code\":200,\"product\":{\"productcode\":\"RP1\",\"producttype\":\"roamingplans\"" + product + "}}");
        Backend.serve("caps/product/roamingplans/getforeigndate", "{\"code\":200,\"product\":" + additional + "}");
    }

    static String day(long time, String pattern) {
        return DateUtil.formatDate(time, pattern);
    }

    /** Taps the day on the calendar stand-in (laid out 700×800: cells of 100 px), moving on from the shown month first. */
    void tapDay(long shown, long day) {
        Calendar s = Calendar.getInstance(), d = Calendar.getInstance();
        s.setTimeInMillis(shown);
        d.setTimeInMillis(day);
        for (int i = (d.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + d.get(Calendar.MONTH) - s.get(Calendar.MONTH); i > 0; i--) {
            view(R.id.right_arrow).performClick();
        }
        int date = d.get(Calendar.DAY_OF_MONTH);
        d.set(Calendar.DAY_OF_MONTH, 1);
        int slot = (d.get(Calendar.DAY_OF_WEEK) - d.getFirstDayOfWeek() + 7) % 7 + date - 1;
        View calendar = view(R.id.calendarView);
        calendar.layout(0, 0, 700, 800);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            calendar.onTouchEvent(MotionEvent.obtain(0, 0, action, slot % 7 * 100 + 50, (2 + slot / 7) * 100 + 50, 0));
        }
        UsageTest.idle();
    }

    void confirmAndBuy() throws Exception {
        Backend.await(() -> usage.top() instanceof RoamingConfirmFragment && "Your roaming plan".equals(usage.text(R.id.tvHeader)));
        view(R.id.btnSubmit).performClick();
        UsageTest.idle();
        assertEquals("Buy it?", MoreTest.dialogMessage());
        Backend.serve("caps/product/mobilebdr/subscribe", "{\"code\":200,\"message\":\"Enjoy your trip\",\"header\":\"Japan Day Pass\"}");
        MoreTest.tapDialog(DialogInterface.BUTTON_POSITIVE);
        Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = MoreTest.started(usage.home, SubscribeResultActivity.class)) != null);
        assertEquals("subscribe", started[0].getStringExtra("subscribe"));
    }

    @Test
    public void countryProductCalendarDatesConfirm() throws Exception {
        openJapan("{\"itemid\":\"P1\",\"header\":\"Japan Day Pass\",\"price\":\"$5\",\"type\":\"daily\"}");
        long first = com.telerik.widget.calendar.RadCalendarView.day(System.currentTimeMillis() + 86_400_000L);
        serveProduct("", "{\"foreigndate\":{\"startdate\":\"" + day(first, "yyyyMMdd") + " 000000\",\"totaldays\":2,\"isstartdayrequire\":true,"
                + "\"isenddayrequire\":true,\"selectabledaysforstartday\":10,\"selectabledaysforendday\":10}}");
        viewPlan(0);
        Backend.await(() -> usage.top() instanceof RoamingCalendarStartFragment);
        UsageTest.idle();
        long start = first + 86_400_000L, end = start + 3 * 86_400_000L;
        tapDay(first, start);
        view(R.id.btnNext).performClick();
        UsageTest.idle();
        assertTrue(usage.top() instanceof RoamingCalendarEndFragment);
        tapDay(start + 2 * 86_400_000L, end);
        view(R.id.btnNext).performClick();
        confirmAndBuy();
        assertEquals("JP", UsageTest.form("/caps/product/roamingplans/getforeigndate").get("optioncode"));
        var form = UsageTest.form("/caps/product/mobilebdr/subscribe");
        assertEquals(day(start, "yyyyMMdd") + " 000000", form.get("subscribedate"));
        assertEquals(day(end, "yyyyMMdd") + " 235959", form.get("enddate"));
        assertEquals("4", form.get("duration"));
        assertEquals("$15", form.get("totalcharges"));
        assertEquals("daily", form.get("plantype"));
    }

    @Test
    public void aProductWithoutAStartDateAsksForTheStartDay() throws Exception {
        openJapan("{\"itemid\":\"P1\",\"header\":\"Japan Day Pass\",\"price\":\"$5\",\"type\":\"daily\"}");
        serveProduct("", "{\"foreigndate\":{\"totaldays\":2,\"isstartdayrequire\":true,\"selectabledaysforstartday\":10}}");
        viewPlan(0);
        Backend.await(() -> usage.top() instanceof RoamingCalendarStartFragment);
        UsageTest.idle();
    }

    @Test
    public void countryProductOnBehalfConfirm() throws Exception {
        openJapan("{\"itemid\":\"P1\",\"header\":\"Japan Day Pass\",\"price\":\"$5\",\"type\":\"daily\",\"code\":\"JP_DAY\"}");
        serveProduct("", "{\"foreigndate\":{\"startdate\":\"20260301 000000\",\"totaldays\":1},\"subscribeonbehalflist\":[{\"name\":\"Mum\",\"MSISDN\":\"98887777\"}]}");
        viewPlan(0);
        Backend.await(() -> usage.top() instanceof RoamingOnBehalfFragment);
        UsageTest.idle();
        ListView people = (ListView) view(R.id.lvSubscribe);
        assertEquals(2, people.getAdapter().getCount());
        MoreTest.tapRow(people, 1);
        confirmAndBuy();
        var form = UsageTest.form("/caps/product/summary");
        assertEquals("98887777", form.get("additionalmsisdn"));
        assertEquals("JP_DAY", form.get("optioncode"));
        assertEquals("20260301 000000", form.get("subscribedate"));
    }

    @Test
    public void byPlanDestinationConfirm() throws Exception {
        Backend.serve("caps/product/roamingplans/getproductgroup?groupid=GROUP_001", "{\"code\":200,\"productGroup\":{\"subgroups\":[{\"subgroupid\":\"DAY\","
                + "\"description\":\"Day passes\",\"subgroupitems\":[{\"itemid\":\"P2\",\"header\":\"Asia Pass\",\"price\":\"$10\",\"type\":\"daily\"}]}]}}");
        view(R.id.tvRoamingPlans).performClick();
        UsageTest.idle();
        ((TabHost) usage.top().getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        Backend.await(() -> view(R.id.elvPlans) != null && ((ExpandableListView) view(R.id.elvPlans)).getExpandableListAdapter() != null);
        serveProduct(",\"options\":[{\"code\":\"OPT_TH\",\"detail1\":\"Thailand\",\"price\":\"$10\",\"validity\":\" / day\"}]", "{\"foreigndate\":{\"startdate\":\"20260301 000000\",\"totaldays\":1}}");
        viewPlan(0);
        Backend.await(() -> usage.top() instanceof RoamingDestinationFragment);
        UsageTest.idle();
        MoreTest.tapRow((ListView) view(R.id.lvDestinations), 0);
        Backend.await(() -> usage.top() instanceof RoamingConfirmFragment && "Your roaming plan".equals(usage.text(R.id.tvHeader)));
        assertEquals("$15 / day", usage.text(R.id.tvCost));
        assertEquals("OPT_TH", UsageTest.form("/caps/product/summary").get("optioncode"));
        assertEquals("P2", UsageTest.form("/caps/product/roamingplans/getproductgroup").get("productcode"));
    }

    @Test
    public void redemptionVoucherWrongThenConfirm() throws Exception {
        openJapan("{\"itemid\":\"V1\",\"header\":\"DataRoam voucher\",\"type\":\"voucher\"}");
        viewPlan(0);
        UsageTest.idle();
        assertTrue(usage.top() instanceof RoamingDataRoamRedemptionFragment);
        int[] boxes = {R.id.edittext_key, R.id.edittext_key1, R.id.edittext_key2, R.id.edittext_key3};
        for (int i = 0; i < 4; i++) ((TextView) view(boxes[i])).setText(i < 3 ? "1234" : "123");
        assertFalse(view(R.id.btnActivate).isEnabled());
        ((TextView) view(boxes[3])).setText("1239");
        Backend.serve("caps/prepaiddrs/validatevouchercode", "{\"code\":4001,\"message\":\"This voucher is not valid\"}");
        view(R.id.btnActivate).performClick();
        Backend.await(() -> "This voucher is not valid".equals(MoreTest.dialogMessage()));
        MoreTest.tapDialog(DialogInterface.BUTTON_POSITIVE);
        ((TextView) view(boxes[3])).setText("1234");
        Backend.serve("caps/prepaiddrs/validatevouchercode", "{\"code\":200,\"product\":{\"productcode\":\"RV1\",\"producttype\":\"roamingplans\","
                + "\"foreigndate\":{\"startdate\":\"20260301 000000\",\"totaldays\":1}}}");
        view(R.id.btnActivate).performClick();
        confirmAndBuy();
        var form = UsageTest.form("/caps/prepaiddrs/validatevouchercode");
        assertEquals("1234123412341234", form.get("voucherid"));
        assertEquals("JP", form.get("optioncode"));
        assertEquals("1234123412341234", UsageTest.form("/caps/product/mobilebdr/subscribe").get("voucherid"));
    }
}
