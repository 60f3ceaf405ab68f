package com.fennofen.mysingtel.ui;

import static com.fennofen.mysingtel.ui.OldSupportTest.awaitStarted;
import static com.fennofen.mysingtel.ui.OldSupportTest.open;
import static com.fennofen.mysingtel.ui.OldSupportTest.started;
import static com.fennofen.mysingtel.ui.OldSupportTest.tapRow;
import static com.fennofen.mysingtel.ui.OldSupportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.LocalUsage;
import com.fennofen.mysingtel.domain.MIF;
import com.fennofen.mysingtel.domain.MIFChildDetail;
import com.fennofen.mysingtel.domain.MyPlan;
import com.fennofen.mysingtel.domain.SupplementaryDataUsage;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.ui.dialogs.TimePickerDialog;
import com.fennofen.mysingtel.ui.widgets.NumberPicker;
import com.fennofen.mysingtel.ui.widgets.TimingRestrictionWidget;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The older screens: family plan (dashboard, number, activity log, edit, subscribe), usage and data limit, my plan, What's New. */
@RunWith(RobolectricTestRunner.class)
public class OldMifTest {
    static final String CHILD = "{\"code\":200,\"child\":{\"childname\":\"Ann\",\"childmsisdn\":\"81111111\",\"isapproved\":\"Y\",\"browserstrictid\":\"0\","
            + "\"browserstrictlist\":[{\"browseid\":\"2\",\"browsedesc\":\"Strict\"}],"
            + "\"timerstrictgroups\":[{\"grpflag\":\"Y\",\"grpname\":\"School\",\"grpranges\":\"0800-1400\",\"grpdays\":\"1;1;0;0;0;0;0;\"}]}}";

    @Before
    public void setUp() throws Exception {
        new OldSupportTest().setUp();
    }

    static MIF mif(String packageId) throws Exception {
        return new MIF(new JSONObject("{\"packageid\":\"" + packageId + "\",\"packages\":[{\"packageid\":\"1\",\"packagename\":\"Basic\",\"maxchildren\":\"2\",\"packagecode\":\"10\"},"
                + "{\"packageid\":\"2\",\"packagename\":\"Plus\",\"maxchildren\":\"4\",\"packagecode\":\"20\"}],"
                + "\"children\":[{\"childname\":\"Ann\",\"childmsisdn\":\"81111111\",\"status\":\"Active\"}]}"));
    }

    @Test
    public void dashboardNumberActivityLogAndEdit() throws Exception {
        MIFDashboardActivity dashboard = open(MIFDashboardActivity.class, new Intent().putExtra("MIF", mif("1")).putExtra("productCode", "MIF"));
        assertEquals("Basic", text(dashboard, R.id.textview_mif_dashboard_subscription_title));
        LinearLayout rows = dashboard.findViewById(R.id.linearlayout_mif_dashboard_container);
        Backend.serve("caps/mif/getchilddetail", CHILD);
        rows.getChildAt(0).performClick();
        MIFNumberDetailActivity number = open(MIFNumberDetailActivity.class, awaitStarted(dashboard, MIFNumberDetailActivity.class));
        assertEquals("81111111", Backend.requests().get(Backend.requests().size() - 1).form().get("childmsisdn"));
        assertTrue(text(number, R.id.textview_mif_number_detail_name).contains("Ann"));

        Backend.serve("caps/mif/getalerthistory", "{\"code\":200,\"alerts\":[{\"date\":\"01 Dec\",\"message\":\"Blocked site\"}]}");
        number.findViewById(R.id.button_mif_number_detail_view_activity).performClick();
        MIFAlertHistoryActivity log = open(MIFAlertHistoryActivity.class, awaitStarted(number, MIFAlertHistoryActivity.class));
        assertEquals(1, ((ListView) log.findViewById(R.id.listview_mif_alert_history)).getAdapter().getCount());

        number.findViewById(R.id.imageview_header_icon).performClick();
        MIFEditActivity edit = open(MIFEditActivity.class, started(number, MIFEditActivity.class));
        Backend.serve("caps/mif/updatenumber", "{\"code\":200,\"message\":\"Saved\"}");
        edit.findViewById(R.id.imageview_header_icon).performClick();
        Backend.await(edit::isFinishing);
        var sent = Backend.requests().get(Backend.requests().size() - 1).form();
        assertEquals("Ann", sent.get("childname"));
        assertTrue(sent.get("timerstrictgroups").startsWith("<timerstrictgroups><timegrp><grpname>School</grpname>"));
    }

    @Test
    public void upgradeOffersOnlyHigherPackages() throws Exception {
        MIFDashboardActivity dashboard = open(MIFDashboardActivity.class, new Intent().putExtra("MIF", mif("1")));
        dashboard.findViewById(R.id.button_mif_dashboard_upgrade_plan).performClick();
        assertEquals("[Plus]", started(dashboard, ListDialog.class).getStringArrayListExtra("list").toString());
        dashboard.onDialogResult(1, Activity.RESULT_OK, new Intent().putExtra("selected_index", 0));
        dashboard.onDialogResult(3, Activity.RESULT_OK, new Intent()); // terms accepted
        assertEquals("You have chosen to upgrade to Plus.", started(dashboard, MessageDialog.class).getStringExtra("message"));
        Backend.serve("caps/mif/changeplan", "{\"code\":200,\"message\":\"Upgraded\"}");
        Backend.serve("caps/mif/getmif", "{\"code\":200,\"mif\":{\"packageid\":\"2\",\"packages\":[{\"packageid\":\"2\",\"packagename\":\"Plus\"}]}}");
        dashboard.onDialogResult(2, Activity.RESULT_OK, new Intent());
        Backend.await(() -> text(dashboard, R.id.textview_mif_dashboard_subscription_title).equals("Plus"));
        assertEquals("2", Backend.requests().get(0).form().get("packageid"));
    }

    @Test
    public void newNumberNeedsAName() throws Exception {
        MIFEditActivity edit = open(MIFEditActivity.class, new Intent().putExtra("MIFChildDetail", new MIFChildDetail()).putExtra("fromAddNew", true));
        edit.findViewById(R.id.imageview_header_icon).performClick();
        assertEquals(edit.getString(R.string.invalid_name), started(edit, MessageDialog.class).getStringExtra("message"));
    }

    @Test
    public void timePickerDialogReturnsTheTimeToTheWidget() throws Exception {
        MIFChildDetail child = new MIFChildDetail(new JSONObject(CHILD).getJSONObject("child"));
        MIFEditActivity edit = open(MIFEditActivity.class, new Intent().putExtra("MIFChildDetail", child));
        TimingRestrictionWidget widget = edit.findViewById(R.id.trWidget_mif_edit_profile1);
        TextView start = widget.findViewById(R.id.textview_timing_starttime_1);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) start.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        Intent asked = started(edit, TimePickerDialog.class);
        assertEquals(8, asked.getIntExtra("hour", -1));
        TimePickerDialog dialog = open(TimePickerDialog.class, asked);
        ((NumberPicker) dialog.findViewById(R.id.hour)).getChildAt(0).performClick(); // 9
        ((NumberPicker) dialog.findViewById(R.id.minute)).getChildAt(0).performClick(); // 1, kept to the half hour: 30
        dialog.findViewById(R.id.button_timepicker_positive).performClick();
        assertEquals("09:30 AM", start.getText().toString());
        assertEquals("0930-1400;;;;;", widget.buildTimeRanges());
        widget.findViewById(R.id.textview_timing_endtime_1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(14, started(edit, TimePickerDialog.class).getIntExtra("hour", -1)); // 02:00 PM
    }

    @Test
    public void subscribeToAPackage() throws Exception {
        AddOnProduct product = new AddOnProduct();
        MIFSubscribeActivity subscribe = open(MIFSubscribeActivity.class, new Intent().putExtra("MIF", mif("")).putExtra("title", "Filter").putExtra("product", product));
        subscribe.findViewById(R.id.button_mif_subscribe_subscribe).performClick();
        assertEquals(2, started(subscribe, ListDialog.class).getStringArrayListExtra("list").size());
        subscribe.onDialogResult(1, Activity.RESULT_OK, new Intent().putExtra("selected_index", 1)); // Plus
        subscribe.onDialogResult(3, Activity.RESULT_OK, new Intent()); // terms accepted
        assertEquals("You have chosen to subscribe to Plus.", started(subscribe, MessageDialog.class).getStringExtra("message"));
        Backend.serve("caps/mif/subscribe", "{\"code\":200,\"message\":\"Subscribed\"}");
        subscribe.onDialogResult(2, Activity.RESULT_OK, new Intent());
        assertEquals("Subscribed", awaitStarted(subscribe, MessageDialog.class).getStringExtra("message"));
        assertEquals("20", Backend.requests().get(0).form().get("packagecode"));
    }

    @Test
    public void usageAndDataLimit() throws Exception {
        ArrayList<SupplementaryDataUsage> lines = dataLine("82222222", "0.5GB", "-1");
        ArrayList<LocalUsage> usages = dataPlan();
        UsageActivity usage = open(UsageActivity.class, new Intent().putExtra("title", "Data Usage").putExtra("option", lines)
                .putExtra("totalUsage", "1.0").putExtra("usageUnit", "GB").putExtra("localUsageList", usages).putExtra("promptMessage", "Set it?"));
        ListView list = usage.findViewById(R.id.usage_listview);
        assertEquals(3, list.getAdapter().getCount()); // header, the line, footer
        tapRow(list, 1);
        UsageDataLimitActivity limit = open(UsageDataLimitActivity.class, started(usage, UsageDataLimitActivity.class));
        ((android.widget.CheckBox) limit.findViewById(R.id.chk_setLimit)).setChecked(true);
        ((android.widget.SeekBar) limit.findViewById(R.id.seekbarWithIntervals)).setProgress(5);
        Backend.serve("caps/local/setMobileShareChildLimit", "{\"code\":200,\"message\":\"Limit set\"}");
        limit.onDialogResult(1, Activity.RESULT_OK, new Intent());
        assertEquals("Limit set", awaitStarted(limit, MessageDialog.class).getStringExtra("message"));
        assertEquals("[{\"msisdn\":\"82222222\",\"planLimit\":\"0.50\",\"usageUnit\":\"GB\"}]",
                Backend.requests().get(0).form().get("mobileShareChildusage"));

        Backend.serve("caps/local/getlocalusage", "{\"code\":200,\"usages\":[{\"type\":\"dataplan\",\"allowance\":\"2GB\",\"usage\":\"1.0\","
                + "\"supplementary\":[{\"msisdn\":\"82222222\",\"limit\":\"512\"}]}]}");
        limit.onDialogResult(2, Activity.RESULT_OK, new Intent());
        Intent again = awaitStarted(limit, UsageActivity.class);
        assertEquals("512", ((SupplementaryDataUsage) again.getParcelableArrayListExtra("option").get(0)).getLimit());
    }

    @Test
    public void usageWithoutDataPlan() throws Exception {
        ArrayList<SupplementaryDataUsage> lines = dataLine("82222222", "0.5GB", "-1");
        UsageActivity usage = open(UsageActivity.class, new Intent().putExtra("title", "Data Usage").putExtra("option", lines)
                .putExtra("totalUsage", "1.0").putExtra("usageUnit", "GB"));
        ListView list = usage.findViewById(R.id.usage_listview);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Data 0.5GB / GB", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // the usage fetched again after a limit is set holds no dataplan entry
        ArrayList<LocalUsage> usages = dataPlan();
        UsageDataLimitActivity limit = open(UsageDataLimitActivity.class, new Intent().putExtra("option", lines).putExtra("localUsageList", usages));
        LocalUsage voice = new LocalUsage();
        voice.setType("voice");
        ArrayList<LocalUsage> fetched = new ArrayList<>();
        fetched.add(voice);
        limit.returnUsageResults(fetched);
        UsageActivity again = open(UsageActivity.class, started(limit, UsageActivity.class));
        assertEquals(2, ((ListView) again.findViewById(R.id.usage_listview)).getAdapter().getCount()); // header, footer
    }

    @Test
    public void usageShowsNewIntent() throws Exception {
        ArrayList<SupplementaryDataUsage> first = dataLine("82222222", "0.5GB", "512"), second = dataLine("83333333", "0.7GB", "512");
        org.robolectric.android.controller.ActivityController<UsageActivity> screen = org.robolectric.Robolectric.buildActivity(UsageActivity.class,
                new Intent().putExtra("option", first).putExtra("usageUnit", "GB")).setup();
        Intent next = new Intent().putExtra("option", second).putExtra("usageUnit", "GB");
        screen.newIntent(next);
        // the platform relaunches an activity with its current intent (setIntent), Robolectric with the one it was built with
        screen.getIntent().replaceExtras(next);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ListView list = screen.get().findViewById(R.id.usage_listview);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("83333333", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        tapRow(list, 1);
        assertEquals("83333333", ((SupplementaryDataUsage) started(screen.get(), UsageDataLimitActivity.class)
                .getParcelableArrayListExtra("option").get(0)).getMsisdn());
    }

    /** One Data line of a shared plan, as the usage screens get it. */
    private static ArrayList<SupplementaryDataUsage> dataLine(String msisdn, String used, String limit) {
        SupplementaryDataUsage line = new SupplementaryDataUsage();
        line.setMsisdn(msisdn);
        line.setLabel("Data ");
        line.setUsedVolume(used);
        line.setLimit(limit);
        ArrayList<SupplementaryDataUsage> lines = new ArrayList<>();
        lines.add(line);
        return lines;
    }

    /** A usage list holding a 2GB dataplan entry. */
    private static ArrayList<LocalUsage> dataPlan() {
        LocalUsage plan = new LocalUsage();
        plan.setType("dataplan");
        plan.setAllowanceText("2GB");
        plan.setUsageAmount("1.0");
        ArrayList<LocalUsage> usages = new ArrayList<>();
        usages.add(plan);
        return usages;
    }

    @Test
    public void myPlan() throws Exception {
        MyPlan plan = new MyPlan();
        plan.setPlanName("Combo 3");
        plan.setPlanValidity("Ann Tan");
        plan.setPlanPrice("1.0001");
        plan.setPlanCategory("Vouchers");
        plan.setPlanDescription("Recontract from 1 Jan");
        MyPlanActivity screen = open(MyPlanActivity.class, new Intent().putExtra("my_plan", plan).putExtra("next_bill_cycle", "1 Feb"));
        assertEquals("Combo 3 (w.e.f 1 Feb)", text(screen, R.id.textview_my_plan_price_plan));
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.layout_my_plan_recontract_eligibility)).getChildCount());
    }

    @Test
    public void whatsNewPages() {
        WhatsNewActivity pages = open(WhatsNewActivity.class, new Intent());
        ViewPager pager = pages.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) pages.findViewById(R.id.btnNext).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(pages.getString(R.string.splash_4), text(pages, R.id.tvTextHolder));
        assertEquals("Start", text(pages, R.id.btnNext));
        pages.findViewById(R.id.btnNext).performClick();
        assertTrue(pages.isFinishing());
    }
}
