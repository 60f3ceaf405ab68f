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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.LocalUsage;
import com.fennofen.mysingtel.domain.MIF;
import com.fennofen.mysingtel.domain.MyPlan;
import com.fennofen.mysingtel.domain.SupplementaryDataUsage;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** D11, the older screens: family plan (dashboard, number, activity log, edit, subscribe), usage and data limit, my plan, What's New. */
@RunWith(RobolectricTestRunner.class)
public class OldMifTest {
    static final String UNUSED = "{\"code\":200,\"child\":{\"childname\":\"Ann\",\"childmsisdn\":\"81111111\",\"isapproved\":\"Y\",\"browserstrictid\":\"0\","
            + "\"browserstrictlist\":[{\"browseid\":\"2\",\"browsedesc\":\"Strict\"}],"
            + "\"timerstrictgroups\":[{\"grpflag\":\"Y\",\"grpname\":\"School\",\"grpranges\":\"0800-1400\",\"grpdays\":\"1,2\"}]}}";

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
        SupplementaryDataUsage line = new SupplementaryDataUsage();
        line.setEndDate("82222222");
        line.setStartDate("Data ");
        line.setUsedVolume("0.5GB");
        line.setUnit("-1");
        ArrayList<SupplementaryDataUsage> lines = new ArrayList<>();
        lines.add(line);
        LocalUsage plan = new LocalUsage();
        plan.setType("dataplan");
        plan.setAllowanceText("2GB");
        plan.setUsageAmount("1.0");
        ArrayList<LocalUsage> usages = new ArrayList<>();
        usages.add(plan);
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
        assertEquals("512", ((SupplementaryDataUsage) again.getParcelableArrayListExtra("option").get(0)).getUnit());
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
