package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.convert.RewardsJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.rewards.LabelDescription;
import com.fennofen.mysingtel.domain.rewards.RRAccountEntry;
import com.fennofen.mysingtel.domain.rewards.RRAccountSummary;
import com.fennofen.mysingtel.domain.rewards.RRCategory;
import com.fennofen.mysingtel.domain.rewards.RRItem;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    @Test
    public void accountSummaryPostsTheSessionAndHandsOnTheDrawsAndHistory() throws Exception {
        Backend.serve("caps/rrdelight/getsummary", "{\"code\":200,\"message\":\"\","
                + "\"luckydraw\":[{\"desc\":\"Draw A\",\"normalchance\":\"3\"}],\"luckydrawdelight\":[{\"desc\":\"Draw B\"}],"
                + "\"transhistory\":[{\"transdate\":\"01 Jan 2024\",\"transdesc\":\"Movie\",\"points\":\"200\"}]}");
        AtomicReference<RRAccountSummary> result = new AtomicReference<>();

        RewardsService.accountSummary().setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        List<RRAccountEntry> draws = result.get().getLuckyDraws();
        assertEquals(2, draws.size());
        assertEquals("Draw A", draws.get(0).getVoucherName());
        assertEquals("3", draws.get(0).getChance());
        assertEquals(RRAccountEntry.TYPE_LUCKY_DRAW, draws.get(0).getType());
        assertEquals("Draw B", draws.get(1).getVoucherName());
        RRAccountEntry trans = result.get().getTransHistories().get(0);
        assertEquals(RRAccountEntry.TYPE_TRANS_HISTORY, trans.getType());
        assertEquals("Movie", trans.getDesc());
        assertEquals("01 Jan 2024", trans.getDisplayDate());
        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("/caps/rrdelight/getsummary", request.path);
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("91234567", request.form().get("msisdn"));
    }

    @Test
    public void delightVouchersAreGroupedUnderAvailableExpiredAndUsedHeaders() {
        List<RRAccountEntry> vouchers = RewardsJsonConvert.parseAccountInfo(new Response("{\"code\":200,\"memberno\":\"M-top\","
                + "\"custinfo\":{\"memberno\":\"M-cust\"},\"voucherhistorydelight\":{"
                + "\"availablearray\":[{\"desc\":\"$5 off\",\"vouchernumber\":\"V1\",\"itemId\":\"I1\"}],"
                + "\"expiredarray\":[],\"redeemedarray\":[{\"desc\":\"Coffee\",\"vouchernumber\":\"V2\"}]}}"))
                .getResult().getDelightVouchers();

        assertEquals(6, vouchers.size());
        assertHeader("Available", vouchers.get(0));
        assertEquals("V1", vouchers.get(1).getVoucherNo());
        assertEquals("I1", vouchers.get(1).getItemId());
        assertEquals(RRAccountEntry.AVAILABLE, vouchers.get(1).getVoucherStatus());
        assertEquals("M-cust", vouchers.get(1).getMemberNo());
        assertHeader("Expired", vouchers.get(2));
        assertEquals("No vouchers", vouchers.get(3).getVoucherName());
        assertEquals(RRAccountEntry.DUMMY, vouchers.get(3).getVoucherStatus());
        assertHeader("Used", vouchers.get(4));
        assertEquals("V2", vouchers.get(5).getVoucherNo());
        assertEquals(RRAccountEntry.REDEEMED, vouchers.get(5).getVoucherStatus());
    }

    @Test
    public void aMissingVoucherSectionLeavesItsHeaderWithoutANoVoucherRow() {
        List<RRAccountEntry> vouchers = RewardsJsonConvert.parseAccountInfo(new Response(
                "{\"code\":200,\"voucherhistorydelight\":{\"expiredarray\":[{\"vouchernumber\":\"V3\"}]}}"))
                .getResult().getDelightVouchers();

        assertEquals(4, vouchers.size());
        assertHeader("Available", vouchers.get(0));
        assertHeader("Expired", vouchers.get(1));
        assertEquals(RRAccountEntry.EXPIRED, vouchers.get(2).getVoucherStatus());
        assertEquals("", vouchers.get(2).getMemberNo());
        assertHeader("Used", vouchers.get(3));
    }

    @Test
    public void voucherHistoryStatusIsValidOnlyForAnEmptyRedeemDate() {
        List<RRAccountEntry> history = RewardsJsonConvert.parseAccountInfo(new Response("{\"code\":200,\"voucherhistory\":["
                + "{\"vouchername\":\"A\",\"redeemdate\":\"\"},{\"vouchername\":\"B\",\"redeemdate\":\"02 Feb 2024\"},"
                + "{\"vouchername\":\"C\",\"voucherno\":[\"X1\",\"X2\"]}]}")).getResult().getVoucherHistories();

        assertEquals("Valid", item(history.get(0), "Status"));
        assertEquals("Redeemed", item(history.get(1), "Status"));
        assertEquals("Redeemed", item(history.get(2), "Status"));
        assertEquals("X1\nX2", item(history.get(2), "Serial No."));
    }

    @Test
    public void dealsBuildOneCategoryPerEntryStampingMemberAndDisclaimerOnEachItem() {
        ArrayList<RRCategory> deals = RewardsJsonConvert.parseAllDeals(new Response("{\"code\":200,\"memberno\":\"M1\","
                + "\"disclaimer\":\"T&C apply\",\"redemptionitems\":[{\"catid\":\"C1\",\"name\":\"Deals\",\"systemid\":\"D\","
                + "\"items\":[{\"itemid\":\"I9\",\"itemname\":\"Pizza\",\"points\":\"500\"}]},{\"catid\":\"C2\",\"name\":\"Empty\"}]}"))
                .getResult();

        assertEquals(2, deals.size());
        assertEquals("C1", deals.get(0).getCatId());
        assertEquals("D", deals.get(0).getSystemId());
        RRItem item = deals.get(0).getItemList().get(0);
        assertEquals("Pizza", item.getItemName());
        assertEquals("500", item.getPoints());
        assertEquals("M1", item.getMemberNo());
        assertEquals("T&C apply", item.getDisclaimer());
        assertEquals("Empty", deals.get(1).getCatName());
        assertTrue(deals.get(1).getItemList().isEmpty());
    }

    @Test
    public void promoItemsGetAnEmptyMemberNumberWhenTheReplyHasNone() {
        ArrayList<RRItem> items = RewardsJsonConvert.parsePromoItems(new Response(
                "{\"code\":200,\"redemptionitems\":[{\"itemid\":\"P1\",\"itemname\":\"Promo\"}]}")).getResult();

        assertEquals("P1", items.get(0).getItemId());
        assertEquals("", items.get(0).getMemberNo());
    }

    @Test
    public void aCodeOtherThan200IsAFailureCarryingTheResponse() {
        Response failed = new Response("{\"code\":401,\"message\":\"Session expired\",\"redemptionitems\":[]}");

        ServiceResult<RRAccountSummary> summary = RewardsJsonConvert.parseAccountInfo(failed);
        ServiceResult<ArrayList<RRCategory>> deals = RewardsJsonConvert.parseAllDeals(failed);
        ServiceResult<ArrayList<RRItem>> promo = RewardsJsonConvert.parsePromoItems(failed);

        assertFalse(summary.isSucceed());
        assertSame(failed, summary.getResp());
        assertFalse(deals.isSucceed());
        assertSame(failed, deals.getResp());
        assertFalse(promo.isSucceed());
        assertSame(failed, promo.getResp());
    }

    private static void assertHeader(String title, RRAccountEntry entry) {
        assertEquals(title, entry.getVoucherName());
        assertEquals(RRAccountEntry.SUB_HEADER, entry.getVoucherStatus());
    }

    private static String item(RRAccountEntry entry, String label) {
        for (LabelDescription item : entry.getItems()) {
            if (item.getLabel().equals(label)) {
                return item.getDescription();
            }
        }
        return null;
    }
}
