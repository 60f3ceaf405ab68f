package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.convert.MessageJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.Terms;
import com.fennofen.mysingtel.domain.maintenance.CurrentMaintenance;
import com.fennofen.mysingtel.domain.more.AboutMore;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
        GlobalVariables.dynaUrl = null;
        GlobalVariables.disableInbox = false;
    }

    @Test
    public void currentMaintenanceKeepsTheSettingsAndHandsOnTheNotice() throws Exception {
        Backend.serve("caps/message/maintenance/current/message", "{\"code\":200,\"message\":\"\","
                + "\"dt_url\":\"https://dt.example/beacon\",\"disableInbox\":true,"
                + "\"notice\":{\"type\":\"Planned\",\"title\":\"Upgrade tonight\",\"buttonText\":\"OK\","
                + "\"endTimestamp\":1700000000000,"
                + "\"body\":{\"details\":\"See {0}\",\"links\":[{\"text\":\"here\",\"url\":\"https://x.example\"}]}}}");
        AtomicReference<CurrentMaintenance> result = new AtomicReference<>();

        MessageService.getCurrentMaintenance().setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        CurrentMaintenance notice = result.get();
        assertEquals("Planned", notice.getType());
        assertEquals("Upgrade tonight", notice.getTitle());
        assertEquals(1700000000000L, notice.getEndTimestamp());
        assertEquals("See {0}", notice.getBody().getDetails());
        assertEquals("https://x.example", notice.getBody().getLinks().get(0).getUrl());
        assertEquals("https://dt.example/beacon", GlobalVariables.dynaUrl);
        assertTrue(GlobalVariables.disableInbox);
        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("/caps/message/maintenance/current/message", request.path);
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("91234567", request.form().get("msisdn"));
        assertEquals("device-1", request.form().get("devicetoken"));
    }

    @Test
    public void withoutANoticeTheCallSucceedsEmptyButTheSettingsAreStillKept() {
        ServiceResult<CurrentMaintenance> result = MessageJsonConvert.parseCurrentMaintenance(
                new Response("{\"code\":200,\"dt_url\":\"https://dt.example/2\",\"disableInbox\":true}"));

        assertTrue(result.isSucceed());
        assertNull(result.getResult());
        assertEquals("https://dt.example/2", GlobalVariables.dynaUrl);
        assertTrue(GlobalVariables.disableInbox);
    }

    @Test
    public void withoutDtUrlTheNoticeIsSkippedAndDisableInboxIsLeftAsItWas() {
        ServiceResult<CurrentMaintenance> result = MessageJsonConvert.parseCurrentMaintenance(
                new Response("{\"code\":200,\"disableInbox\":true,\"notice\":{\"type\":\"Planned\"}}"));

        assertTrue(result.isSucceed());
        assertNull(result.getResult());
        assertFalse(GlobalVariables.disableInbox);
    }

    @Test
    public void termsMapTheBodyWithItsLinksAndPdpaTermsMapTheBodyHeader() {
        Terms terms = MessageJsonConvert.parseTerms(new Response("{\"code\":200,\"title\":\"Terms\",\"buttonText\":\"Agree\","
                + "\"body\":{\"details\":\"Read {0}\",\"links\":[{\"text\":\"the terms\",\"url\":\"https://t.example\"}]}}")).getResult();
        AboutMore pdpa = MessageJsonConvert.parseTermsPDPA(new Response("{\"code\":200,\"title\":\"PDPA\",\"header\":\"Privacy\","
                + "\"body\":{\"header\":\"Your data\",\"details\":\"We keep it\"}}")).getResult();

        assertEquals("Terms", terms.getTitle());
        assertEquals("Agree", terms.getButtonText());
        assertEquals("the terms", terms.getBody().getLinks().get(0).getText());
        assertEquals("PDPA", pdpa.getTitle());
        assertEquals("Privacy", pdpa.getHeader());
        assertEquals("Your data", pdpa.getBody().getHeader());
        assertEquals("We keep it", pdpa.getBody().getDetails());
    }

    @Test
    public void aCodeOtherThan200IsAFailureCarryingTheResponse() {
        Response response = new Response("{\"code\":401,\"message\":\"Session expired\",\"dt_url\":\"https://dt.example/3\",\"disableInbox\":true}");

        ServiceResult<CurrentMaintenance> maintenance = MessageJsonConvert.parseCurrentMaintenance(response);
        ServiceResult<Terms> terms = MessageJsonConvert.parseTerms(response);
        ServiceResult<AboutMore> pdpa = MessageJsonConvert.parseTermsPDPA(response);

        assertFalse(maintenance.isSucceed());
        assertSame(response, maintenance.getResp());
        assertNull(GlobalVariables.dynaUrl);
        assertFalse(terms.isSucceed());
        assertSame(response, terms.getResp());
        assertFalse(pdpa.isSucceed());
        assertSame(response, pdpa.getResp());
    }
}
