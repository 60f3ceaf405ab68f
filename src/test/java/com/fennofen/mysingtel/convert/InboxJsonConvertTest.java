package com.fennofen.mysingtel.convert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.inbox.InboxMessageGroup;
import com.fennofen.mysingtel.service.ServiceResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InboxJsonConvertTest {

    @Test
    public void aFailedRetrieveKeepsTheResponseAndNoGroup() {
        Response response = new Response("{\"code\":2001,\"message\":\"Session expired\",\"messages\":[]}");

        ServiceResult<InboxMessageGroup> result = InboxJsonConvert.parseMessages(response);

        assertFalse(result.isSucceed());
        assertSame(response, result.getResp());
        assertNull(result.getResult());
    }

    @Test
    public void aSettingsUpdateReportsTheSubscribedFlagOrNothingWhenItIsAbsent() {
        ServiceResult<Boolean> off = InboxJsonConvert.parseSettingsUpdate(
                new Response("{\"code\":200,\"subscribed\":false}"));
        ServiceResult<Boolean> absent = InboxJsonConvert.parseSettingsUpdate(new Response("{\"code\":200}"));
        Response failed = new Response("{\"code\":500,\"message\":\"Try later\",\"subscribed\":true}");
        ServiceResult<Boolean> rejected = InboxJsonConvert.parseSettingsUpdate(failed);

        assertTrue(off.isSucceed());
        assertFalse(off.getResult());
        assertTrue(absent.isSucceed());
        assertNull(absent.getResult());
        assertFalse(rejected.isSucceed());
        assertSame(failed, rejected.getResp());
    }
}
