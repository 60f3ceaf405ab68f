package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.fragments.rewards.RewardsDetailFragment;
import com.fennofen.mysingtel.ui.fragments.rewards.RewardsFennofenVoucherDetailFragment;
import com.fennofen.mysingtel.ui.fragments.rewards.RewardsMySummaryFragment;
import com.fennofen.mysingtel.ui.fragments.rewards.RewardsMySummaryDetailFragment;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rewards tab: promotions, deals by category → detail → redeem, my summary → vouchers. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    MainActivity home;

    @Before
    public void setUp() throws Exception {
        new HomeTest().setUp();
        GlobalVariables.setRRPromoItems(null);
        GlobalVariables.setRRAccountSummary(null);
        GlobalVariables.setRefreshDelight(true);
        Backend.serve("caps/rrdelight/getpromoitems", "{\"code\":200,\"memberno\":\"M1\",\"redemptionitems\":[{\"itemid\":\"P1\",\"itemname\":\"Promo\"}]}");
        home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        home.findViewById(R.id.tvRewards).performClick();
        Backend.await(() -> GlobalVariables.getRRPromoItems() != null);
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

    @Test
    public void dealsListDetailRedeem() throws Exception {
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
        Backend.serve("caps/rrdelight/getallitems", "{\"code\":200,\"memberno\":\"M1\",\"redemptionitems\":["
                + "{\"catid\":\"7\",\"name\":\"Dining\",\"systemid\":\"D\",\"items\":[{\"itemid\":\"I1\",\"itemname\":\"Free coffee\","
                + "\"catname\":\"Dining\",\"catid\":\"7\",\"retrievalmodes\":[{\"retrievalmode\":\"Email\",\"retrievalmessage\":[\"Get it by mail\",\"Terms\"]}]}]},"
                + "{\"catid\":\"8\",\"name\":\"Travel\",\"systemid\":\"D\",\"items\":[]}]}");
        home.findViewById(R.id.tvDelights).performClick();
        Backend.await(() -> top().getView() != null && top().getView().findViewById(R.id.elvOffers) != null);
        idle();
        android.widget.Spinner categories = top().getView().findViewById(R.id.spinner);
        assertEquals(3, categories.getAdapter().getCount());
        ExpandableListView offers = top().getView().findViewById(R.id.elvOffers);
        categories.setSelection(2); // Travel: no deals
        idle();
        assertEquals(0, offers.getExpandableListAdapter().getGroupCount());
        categories.setSelection(1); // Dining
        idle();
        View row = offers.getChildAt(1);
        offers.performItemClick(row, 1, 0);
        idle();
        assertEquals("Free coffee", text(R.id.tvTitle));

        top().getView().findViewById(R.id.btnRedeem).performClick();
        idle();
        assertEquals("Get it by mail", text(R.id.message));
        ((TextView) top().getView().findViewById(R.id.editTextField)).setText("91234567");
        ((TextView) top().getView().findViewById(R.id.editTextFieldTwo)).setText("mei@example.com");
        Backend.serve("caps/rrdelight/submitredemption", "{\"code\":200,\"message\":\"Redeemed!\"}");
        top().getView().findViewById(R.id.btnProceed).performClick();
        Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = MoreTest.started(home, RewardSuccessActivity.class)) != null);
        Intent success = started[0];
        assertEquals("Redeemed!", success.getStringExtra("extra_message"));
        var form = Backend.requests().get(Backend.requests().size() - 1).form();
        assertEquals("I1", form.get("rrdelightitemid"));
        assertEquals("M1", form.get("rrdelightmemberno"));
        assertEquals("mei@example.com", form.get("rrdelightdetailsemail"));
    }

    @Test
    public void promoRedeemOpensDetail() {
        Fragment page = null;
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            if (f.getArguments().getParcelable("args_item") != null) page = f;
        }
        page.getView().findViewById(R.id.btnRedeem).performClick();
        idle();
        assertTrue(top() instanceof RewardsDetailFragment);
        assertEquals("Promo", text(R.id.tvTitle));
    }

    @Test
    public void summaryLuckyDrawAndHistory() throws Exception {
        Backend.serve("caps/rrdelight/getsummary", "{\"code\":200,\"luckydraw\":[{\"desc\":\"Win a car\",\"normalchance\":\"3\",\"drawdate\":\"1 Mar\",\"thumbimageurl\":\"https://api.fennofen.example/t.png\"}],"
                + "\"transhistory\":[{\"transdate\":\"2 Feb\",\"transdesc\":\"Free coffee\"}]}");
        home.findViewById(R.id.tvSummary).performClick();
        Backend.await(() -> top() instanceof RewardsMySummaryFragment);
        idle();
        assertEquals("1", text(R.id.circleLuckyDraw));
        top().getView().findViewById(R.id.tvLuckyDraw).performClick();
        idle();
        ListView draws = top().getView().findViewById(R.id.lvVouchers);
        View row = draws.getAdapter().getView(0, null, draws);
        assertEquals("Win a car", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvChance)).getText().toString().contains("3"));
        home.getSupportFragmentManager().popBackStackImmediate();
        top().getView().findViewById(R.id.tvTransactionHistory).performClick();
        idle();
        ListView history = top().getView().findViewById(R.id.lvVouchers);
        row = history.getAdapter().getView(1, null, history); // row 0: the header
        assertEquals("2 Feb", ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("Free coffee", ((TextView) row.findViewById(R.id.tvTransaction)).getText().toString());
    }

    @Test
    public void summaryVouchersDetail() throws Exception {
        Backend.serve("caps/rrdelight/getsummary", "{\"code\":200,\"voucherhistory\":[{\"vouchername\":\"$5 voucher\","
                + "\"itemdesc\":\"Any outlet\",\"redeeminstr\":\"Show at the counter\",\"voucherno\":[\"V9\"],\"thumbimageurl\":\"https://api.fennofen.example/t.png\",\"topbannerimageurl\":\"https://api.fennofen.example/b.png\"}]}");
        home.findViewById(R.id.tvSummary).performClick();
        Backend.await(() -> GlobalVariables.getRRAccountSummary() != null);
        idle();
        assertEquals("1", text(R.id.circleVoucher));
        top().getView().findViewById(R.id.tvFennofenVouchers).performClick();
        idle();
        assertTrue(top() instanceof RewardsMySummaryDetailFragment);
        ListView vouchers = top().getView().findViewById(R.id.lvVouchers);
        vouchers.performItemClick(vouchers.getChildAt(0), 0, 0);
        idle();
        assertTrue(top() instanceof RewardsFennofenVoucherDetailFragment);
        assertEquals("$5 voucher", text(R.id.tvTitle));
        assertEquals("Show at the counter", text(R.id.tvRedeemDesc));
    }
}
