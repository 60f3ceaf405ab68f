package com.fennofen.mysingtel.ui;

import static com.fennofen.mysingtel.ui.OldSupportTest.awaitStarted;
import static com.fennofen.mysingtel.ui.OldSupportTest.tapRow;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.domain.RRItem;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.testing.FragmentHost;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.ui.fragments.RedRewardsFragment;
import com.fennofen.mysingtel.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The older home's rewards tab: points, promotions, delight and birthday treats from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeRewardsTest {
    static final String ITEM = "{\"itemid\":\"I1\",\"itemname\":\"Coffee\",\"points\":\"50\",\"catname\":\"Dining\",\"retrievalmodes\":[]}";
    RedRewardsFragment rewards;

    @Before
    public void setUp() throws Exception {
        new OldSupportTest().setUp();
        AppConfig.setPromotions(null);
        AppConfig.setDelightInfo(null);
        AppConfig.setBirthdayTreats(null);
        Backend.serve("caps/rrdelight/getsummary", "{\"code\":200,\"custinfo\":{\"memberno\":\"M1\",\"points\":\"1200\"},"
                + "\"transhistory\":[{\"transdate\":\"2 Feb\"}],\"voucherhistorydelight\":{\"availablearray\":[{\"vouchernumber\":\"V9\"}]}}");
        Backend.serve("caps/rrdelight/getpromoitems", "{\"code\":200,\"redemptionitems\":[" + ITEM + "]}");
        rewards = FragmentHost.show(RedRewardsFragment.class);
    }

    ListView list(int tab) throws Exception {
        ViewGroup content = rewards.getView().findViewById(tab);
        Backend.await(() -> content.getChildCount() > 0);
        return (ListView) content.getChildAt(0);
    }

    @Test
    public void pointsAndPromotionsThenTheAccountSummary() throws Exception {
        TextView points = rewards.getView().findViewById(R.id.textview_redrewards_points);
        Backend.await(() -> points.getText().length() > 0);
        assertEquals("1200 points", points.getText().toString());
        tapRow(list(R.id.tab_promotions), 0);
        assertEquals("Coffee", ((RRItem) awaitStarted(rewards.getActivity(), RRDetailActivity.class).getParcelableExtra("item")).getItemName());
        points.performClick();
        Intent summary = awaitStarted(rewards.getActivity(), RRAccountSummaryActivity.class);
        assertEquals(3, summary.getStringArrayListExtra("groups").size());
        assertEquals(1, summary.getParcelableArrayListExtra("transHistories").size());
        RRAccountEntry voucher = (RRAccountEntry) summary.getParcelableArrayListExtra("voucherHistoriesDelight").get(0);
        assertEquals("M1", voucher.getExtraInfo());
        assertEquals(0, voucher.getCount()); // still available: its detail offers to redeem it
    }

    @Test
    public void delightAndBirthdayTabsFetchOnce() throws Exception {
        Backend.serve("caps/rrdelight/getallitems", "{\"code\":200,\"redemptionitems\":[{\"catid\":\"7\",\"name\":\"Dining\",\"items\":[" + ITEM
                + "]},{\"catid\":\"8\",\"name\":\"Travel\",\"items\":[]}]}");
        Backend.serve("caps/rrdelight/getbirthdaytreats", "{\"code\":200,\"redemptionitems\":[" + ITEM + "]}");
        TabHost tabs = rewards.getView().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        ListView delight = list(R.id.tab_delight);
        assertEquals(2, delight.getAdapter().getCount());
        tapRow(delight, 1);
        Intent travel = awaitStarted(rewards.getActivity(), RRDelightCategoryActivity.class);
        assertEquals("Travel", travel.getStringExtra("title"));
        assertEquals(0, travel.getParcelableArrayListExtra("rrItems").size());
        tabs.setCurrentTab(2);
        assertEquals(1, list(R.id.tab_birthday_treats).getAdapter().getCount());
        int asked = Backend.requests().size();
        tabs.setCurrentTab(1);
        assertEquals(asked, Backend.requests().size());
    }

    @Test
    public void aFailedFetchTellsWhyAndTheTabFetchesAgain() throws Exception {
        Backend.serve("caps/rrdelight/getallitems", "{\"code\":500,\"message\":\"Rewards are down\"}");
        TabHost tabs = rewards.getView().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        assertEquals("Rewards are down", awaitStarted(rewards.getActivity(), MessageDialog.class).getStringExtra("message"));
        Backend.serve("caps/rrdelight/getallitems", "{\"code\":200,\"redemptionitems\":[{\"catid\":\"7\",\"name\":\"Dining\",\"items\":[" + ITEM + "]}]}");
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(1);
        assertEquals(1, list(R.id.tab_delight).getAdapter().getCount());
    }
}
