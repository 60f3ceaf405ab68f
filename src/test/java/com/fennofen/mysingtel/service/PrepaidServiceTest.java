package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.convert.PrepaidJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.topup.PostpaidValidResponse;
import com.fennofen.mysingtel.domain.more.topup.TopupPrepaidCategory;
import com.fennofen.mysingtel.domain.more.topup.TopupProduct;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PrepaidServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    @Test
    public void productListPostsTheSessionAndHandsOnTheCategoryTree() throws Exception {
        Backend.serve("caps/topup/getProducts", "{\"code\":200,\"message\":\"\",\"result\":[{\"title\":\"Data\","
                + "\"categoryType\":\"data\",\"DataPlan\":[{\"code\":\"D1\",\"description\":\"1GB\",\"price\":\"$5\",\"mode\":\"onetime\"}],"
                + "\"prepaidDataPlans\":[{\"title\":\"Social\",\"DataPlan\":[{\"code\":\"S1\",\"mode\":\"subscribe\"}]}]}]}");
        AtomicReference<ArrayList<TopupPrepaidCategory>> result = new AtomicReference<>();

        PrepaidService.productList().setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        TopupPrepaidCategory data = result.get().get(0);
        assertEquals("Data", data.getTitle());
        assertEquals("data", data.getCategoryType());
        TopupProduct product = data.getTopupProductList().get(0);
        assertEquals("D1", product.getCode());
        assertEquals("$5", product.getPrice());
        assertEquals("onetime", product.getMode());
        TopupPrepaidCategory social = data.getSocialDataPlans().get(0);
        assertEquals("Social", social.getTitle());
        assertEquals("subscribe", social.getTopupProductList().get(0).getMode());
        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("/caps/topup/getProducts", request.path);
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("91234567", request.form().get("msisdn"));
        assertEquals("device-1", request.form().get("devicetoken"));
    }

    @Test
    public void withoutAResultTheListSucceedsEmptyAndANon200IsAFailureCarryingTheResponse() {
        ServiceResult<ArrayList<TopupPrepaidCategory>> empty = PrepaidJsonConvert.parseGetProductList(new Response("{\"code\":200}"));
        Response failed = new Response("{\"code\":500,\"message\":\"Down\",\"result\":[]}");
        ServiceResult<ArrayList<TopupPrepaidCategory>> failure = PrepaidJsonConvert.parseGetProductList(failed);

        assertTrue(empty.isSucceed());
        assertNull(empty.getResult());
        assertFalse(failure.isSucceed());
        assertSame(failed, failure.getResp());
    }

    @Test
    public void prepaidValidationIsTrueOnlyFor200() {
        ServiceResult<Boolean> valid = PrepaidJsonConvert.parsePrepaidValidateJson(new Response("{\"code\":200}"));
        Response rejected = new Response("{\"code\":4001,\"message\":\"Not a prepaid number\"}");
        ServiceResult<Boolean> invalid = PrepaidJsonConvert.parsePrepaidValidateJson(rejected);

        assertTrue(valid.isSucceed());
        assertTrue(valid.getResult());
        assertFalse(invalid.isSucceed());
        assertFalse(invalid.getResult());
        assertSame(rejected, invalid.getResp());
    }

    @Test
    public void postpaidValidationHandsOnTheReplyFor200AndFailsOtherwise() {
        PostpaidValidResponse valid = PrepaidJsonConvert.parsePostpaidValidateJson(
                new Response("{\"code\":200,\"message\":\"OK\",\"url\":\"https://topup.example\"}")).getResult();
        Response rejected = new Response("{\"code\":4002,\"message\":\"Go online\",\"url\":\"https://web.example\"}");
        ServiceResult<PostpaidValidResponse> invalid = PrepaidJsonConvert.parsePostpaidValidateJson(rejected);

        assertEquals(200, valid.getCode());
        assertEquals("https://topup.example", valid.getUrl());
        assertFalse(invalid.isSucceed());
        assertNull(invalid.getResult());
        assertSame(rejected, invalid.getResp());
    }
}
