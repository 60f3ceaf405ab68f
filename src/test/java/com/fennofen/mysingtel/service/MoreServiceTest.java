package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.api.More;
import com.fennofen.mysingtel.convert.JsonConvert;
import com.fennofen.mysingtel.convert.MoreJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.Support;
import com.fennofen.mysingtel.domain.more.SupportCategory;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoreServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    @Test
    public void moreListAsksTheEcapsPageWithAgentAndNumberAndHandsOnTheCategories() throws Exception {
        Backend.serve("ecaps/moreservices.jsp", "{\"code\":200,\"message\":\"\",\"links\":[{\"title\":\"Store Locator\","
                + "\"type\":\"web\",\"routeLink\":\"store\",\"link\":\"https://s.example\",\"category\":\"Contact Us\"}]}");
        AtomicReference<ArrayList<SupportCategory>> result = new AtomicReference<>();

        MoreService.moreList("&msisdn=91234567", true).setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        assertEquals(1, result.get().size());
        assertEquals("Contact Us", result.get().get(0).getTitle());
        Support support = result.get().get(0).getItems().get(0);
        assertEquals("Store Locator", support.getTitle());
        assertEquals("store", support.getRouteLink());
        assertEquals("https://s.example", support.getLink());
        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("/ecaps/moreservices.jsp", request.path);
        assertTrue(request.query, request.query.startsWith("agent=MyFennofen%2F9.7.6+%28Android+"));
        assertTrue(request.query, request.query.endsWith("%29&msisdn=91234567"));
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("device-1", request.form().get("devicetoken"));
    }

    @Test
    public void theNumberFragmentIsLeftOutWithoutAMobileNumber() {
        String url = More.moreList("&msisdn=91234567", false).getUrl();

        assertTrue(url, url.startsWith("https://api.fennofen.example/ecaps/moreservices.jsp?agent="));
        assertFalse(url, url.contains("msisdn"));
    }

    @Test
    public void linksAreGroupedByCategoryInOrderOfFirstAppearance() {
        ArrayList<SupportCategory> categories = MoreJsonConvert.parseGetSupport(new Response("{\"code\":200,\"links\":["
                + "{\"title\":\"a1\",\"category\":\"A\"},{\"title\":\"b1\",\"category\":\"B\"},{\"title\":\"a2\",\"category\":\"A\"}]}"))
                .getResult();

        assertEquals(2, categories.size());
        assertEquals("A", categories.get(0).getTitle());
        assertEquals(2, categories.get(0).getItems().size());
        assertEquals("a1", categories.get(0).getItems().get(0).getTitle());
        assertEquals("a2", categories.get(0).getItems().get(1).getTitle());
        assertEquals("B", categories.get(1).getTitle());
        assertEquals("b1", categories.get(1).getItems().get(0).getTitle());
    }

    @Test
    public void withoutLinksTheListSucceedsEmptyAndANon200IsAFailureCarryingTheResponse() {
        ServiceResult<ArrayList<SupportCategory>> noLinks = MoreJsonConvert.parseGetSupport(new Response("{\"code\":200}"));
        Response failed = new Response("{\"code\":500,\"message\":\"Down\",\"links\":[]}");
        ServiceResult<ArrayList<SupportCategory>> failure = MoreJsonConvert.parseGetSupport(failed);

        assertTrue(noLinks.isSucceed());
        assertNull(noLinks.getResult());
        assertFalse(failure.isSucceed());
        assertSame(failed, failure.getResp());
    }

    @Test
    public void theCallbackReplyGivesItsMessageWithTheFallbackTextForAnEmptyOne() {
        assertEquals("https://go.example", JsonConvert.parseSubmitMessage(
                new Response("{\"code\":200,\"message\":\"https://go.example\"}")).getResult());
        assertEquals("Unable to retrieve information. Please try again later.", JsonConvert.parseSubmitMessage(
                new Response("{\"code\":200,\"message\":\"\"}")).getResult());
        Response failed = new Response("{\"code\":403,\"message\":\"No\"}");
        ServiceResult<String> failure = JsonConvert.parseSubmitMessage(failed);
        assertFalse(failure.isSucceed());
        assertSame(failed, failure.getResp());
    }
}
