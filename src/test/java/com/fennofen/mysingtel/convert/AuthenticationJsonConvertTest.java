package com.fennofen.mysingtel.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.service.ServiceResult;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationJsonConvertTest {

    @Test
    public void aFailedLoginClearsTheSessionTokenAndKeepsTheResponse() {
        GlobalVariables.authToken = "earlier-session";
        Response response = new Response("{\"code\":401,\"message\":\"Wrong password\",\"logintokenstring\":\"x\"}");

        ServiceResult<Profile> result = AuthenticationJsonConvert.parseProfile(response);

        assertFalse(result.isSucceed());
        assertSame(response, result.getResp());
        assertEquals("", GlobalVariables.authToken);
    }

    @Test
    public void aProfileWithoutTokenOrCorrelationIdsLeavesEmptyTextNotNull() {
        GlobalVariables.authToken = "earlier-session";
        LogData.custuid = "old";
        LogData.onepassid = "old";

        ServiceResult<Profile> result = AuthenticationJsonConvert.parseProfile(
                new Response("{\"code\":200,\"logintokenstring\":\"  \",\"fullname\":\"Tan\"}"));

        assertTrue(result.isSucceed());
        assertEquals("Tan", result.getResult().getFullName());
        assertEquals("", GlobalVariables.authToken);
        assertEquals("", LogData.custuid);
        assertEquals("", LogData.onepassid);
    }
}
