package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.fragments.usage.addon.AddOnConfirmFragment;
import com.fennofen.mysingtel.ui.fragments.usage.addon.AddOnDetailsFragment;
import com.fennofen.mysingtel.ui.fragments.usage.addon.AddOnFragment;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Add-ons from the local usage: all add-ons → options → details → confirm → subscribe; my add-ons → unsubscribe. */
@RunWith(RobolectricTestRunner.class)
public class AddOnTest {

    UsageTest usage = new UsageTest();
    static final String CONFIRM = "{\"code\":200,\"productconfirmation\":{\"header\":\"Please confirm\",\"message\":\"Go ahead?\","
            + "\"confirmmessage\":\"I agree to the terms\",\"totalcost\":{\"name\":\"Total\",\"value\":\"$5\"}}}";

    @After
    public void tearDown() {
        usage.tearDown();
    }

    @Before
    public void setUp() throws Exception {
        GlobalVariables.setAllAddOnList(null);
        GlobalVariables.setMyAddOnList(null);
        GlobalVariables.setRefreshMyAddOn(true);
        usage.setUp();
        Backend.serve("caps/product/addons/getproductgroup?groupid=GROUP_004", "{\"code\":200,\"productGroup\":{\"subgroups\":[{\"subgroupid\":\"SG_DATA\","
                + "\"description\":\"Data\",\"subgroupitems\":[{\"itemid\":\"G1\",\"header\":\"Data Booster\",\"price\":\"From $5/month\",\"type\":\"group\",\"producttype\":\"addons\"}]}]}}");
        Backend.serve("caps/product/addons/getmyaddons", "{\"code\":200,\"myaddons\":[{\"productcode\":\"VAS9\",\"producttype\":\"addons\",\"pmpcombinedinfo\":\"PMP|9\","
                + "\"name\":\"Caller ID\",\"penaltyamount\":\"$0\",\"contractenddate\":\"\"}]}");
        Backend.serve("caps/product/summary", CONFIRM);
        usage.home.findViewById(R.id.tvAddOns).performClick();
        Backend.await(() -> GlobalVariables.getAllAddOnList() != null);
        UsageTest.idle();
    }

    /** Confirm screen: the submit waits for the agreement; then the dialog's proceed. */
    void agreeAndSubmit() throws Exception {
        Backend.await(() -> usage.top() instanceof AddOnConfirmFragment && "Please confirm".equals(usage.text(R.id.tvHeader)));
        assertEquals("$5", usage.text(R.id.tvCost));
        usage.screen.pause().resume(); // the details held, not fetched again (checked once the result is in)
        assertFalse(usage.home.findViewById(R.id.btnSubmit).isEnabled());
        usage.home.findViewById(R.id.ivAgree).performClick();
        usage.home.findViewById(R.id.btnSubmit).performClick();
        UsageTest.idle();
        assertEquals("Go ahead?", MoreTest.dialogMessage());
        MoreTest.tapDialog(DialogInterface.BUTTON_POSITIVE);
    }

    Intent result() throws Exception {
        Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = MoreTest.started(usage.home, SubscribeResultActivity.class)) != null);
        assertEquals(1, Backend.requests().stream().filter(r -> r.path.equals("/caps/product/summary")).count());
        return started[0];
    }

    @Test
    public void allAddOnsOptionsSubscribe() throws Exception {
        assertTrue(usage.top() instanceof AddOnFragment);
        ExpandableListView products = ((PullToRefreshBase<ExpandableListView>) usage.home.findViewById(R.id.lvProducts)).getRefreshableView();
        Backend.serve("caps/product/addons/getproductgroup", "{\"code\":200,\"product\":{\"title\":\"Data Booster\",\"header\":\"Pick a size\",\"detail\":\"\","
                + "\"options\":[{\"itemid\":\"DB1\",\"size\":\"1\",\"unit\":\"GB\",\"price\":\"$5\"}]}}");
        products.getExpandableListAdapter().getChildView(0, 0, false, null, products).findViewById(R.id.btnView).performClick();
        Backend.await(() -> usage.home.findViewById(R.id.lvOptions) != null);
        UsageTest.idle();
        assertEquals("Pick a size", usage.text(R.id.tvHeader));
        Backend.serve("caps/product/addons/getproduct", "{\"code\":200,\"productcode\":\"DB1\",\"producttype\":\"addons\",\"producttitle\":\"1GB Booster\",\"pmpcombinedinfo\":\"\"}");
        MoreTest.tapRow(usage.home.findViewById(R.id.lvOptions), 0);
        Backend.await(() -> usage.top() instanceof AddOnDetailsFragment);
        UsageTest.idle();
        assertEquals("1GB Booster", usage.text(R.id.tvTitle));
        assertEquals("GB$5", usage.text(R.id.tvPrice));
        usage.home.findViewById(R.id.btnSubscribe).performClick();
        Backend.serve("caps/product/addons/subscribe", "{\"code\":200,\"message\":\"Subscribed\",\"header\":\"1GB Booster\"}");
        agreeAndSubmit();
        Intent done = result();
        assertEquals("subscribe", done.getStringExtra("subscribe"));
        assertEquals("G1", UsageTest.form("/caps/product/addons/getproductgroup").get("groupid"));
        assertEquals("GB$5", UsageTest.form("/caps/product/summary").get("totalcharges"));
        assertEquals("DB1", UsageTest.form("/caps/product/addons/subscribe").get("productcode"));
    }

    @Test
    public void myAddOnUnsubscribe() throws Exception {
        android.widget.TabHost tabs = usage.top().getView().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        Backend.await(() -> GlobalVariables.getMyAddOnList() != null);
        UsageTest.idle();
        assertEquals(usage.home.getString(R.string.tab_addon_my) + " (1)", ((android.widget.TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tabText)).getText().toString());
        ListView mine = ((PullToRefreshBase<ListView>) usage.home.findViewById(R.id.lvMyAddOn)).getRefreshableView();
        Backend.serve("caps/product/addons/getproduct", "{\"code\":200,\"productcode\":\"VAS9\",\"producttype\":\"addons\",\"pmpcombinedinfo\":\"PMP|9\"}");
        MoreTest.tapRow(mine, 1); // 0: the pull-to-refresh header
        Backend.await(() -> usage.top() instanceof AddOnDetailsFragment);
        UsageTest.idle();
        assertEquals("Caller ID", usage.text(R.id.tvTitle));
        assertEquals("Unsubscribe", usage.text(R.id.btnSubscribe));
        usage.home.findViewById(R.id.btnSubscribe).performClick();
        Backend.serve("caps/product/unsubscribe", "{\"code\":200,\"message\":\"Unsubscribed\",\"header\":\"Caller ID\"}");
        agreeAndSubmit();
        assertEquals("unsubscribe", result().getStringExtra("subscribe"));
        var form = UsageTest.form("/caps/product/unsubscribe");
        assertEquals("VAS9", form.get("productcode"));
        assertEquals("PMP|9", form.get("pmpcombinedinfo"));
        assertEquals("Caller ID", form.get("producttitle"));
        assertEquals("Caller ID", UsageTest.form("/caps/product/summary").get("name"));
    }
}
