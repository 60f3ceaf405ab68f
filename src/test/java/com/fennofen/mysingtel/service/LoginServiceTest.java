package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.domain.LogData;
import com.fennofen.mysingtel.domain.profile.Profile;
import com.fennofen.mysingtel.domain.profile.ServiceAccount;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {

    private static final String PROFILE = "{\"code\":200,\"message\":\"\",\"logintokenstring\":\"session-2\","
            + "\"fullname\":\"Tan Mei Ling\",\"onepassssoid\":\"sso-9\",\"customercorrelationid\":\"cust-5\","
            + "\"sections\":[{\"title\":\"Mobile\",\"items\":[{\"title\":\"My line\",\"type\":\"mobile\","
            + "\"msisdn\":\"91234567\",\"isdefault\":true}]}]}";

    @Before
    public void setUp() throws Exception {
        Backend.start();
        GlobalVariables.authToken = "";
        GlobalVariables.deviceToken = "device-1";
    }

    @Test
    public void autoLoginWithAStoredOnePassTokenSignsInAndKeepsTheNewSession() throws Exception {
        Backend.serve("caps/login/onepass", PROFILE);
        AtomicReference<Profile> result = new AtomicReference<>();

        LoginService.autoLogin("onepass-1", "", "device-1").setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        Profile profile = result.get();
        assertEquals("Tan Mei Ling", profile.getFullName());
        assertTrue(profile.isOnepass());
        ServiceAccount line = profile.getServiceGroups()[0].getItems()[0];
        assertEquals("91234567", line.getMsisdn());
        assertTrue(line.isDefault());
        assertEquals("session-2", GlobalVariables.authToken);
        assertEquals("cust-5", LogData.custuid);

        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("POST", request.method);
        assertEquals("/caps/login/onepass", request.path);
        assertEquals("onepass-1", request.form().get("logintokenstring"));
        assertEquals("device-1", request.form().get("devicetoken"));
        assertEquals("", request.form().get("user"));
        assertEquals("", request.form().get("onepasspwd"));
        assertEquals("MobileNetwork", request.form().get("NetworkMode"));
    }

    @Test
    public void autoLoginTakesTheDeepLinkWithAVivrTokenAndTheSimLoginWithoutAnyToken() throws Exception {
        Backend.serve("caps/deeplink/login/validateuser", PROFILE);
        Backend.serve("caps/login/3g", PROFILE);
        AtomicReference<Profile> deepLink = new AtomicReference<>();
        AtomicReference<Profile> sim = new AtomicReference<>();

        LoginService.autoLogin("onepass-1", "vivr-7", "device-1").setSuccessListener(deepLink::set).execute();
        Backend.await(() -> deepLink.get() != null);
        LoginService.autoLogin("", "", "device-1").setSuccessListener(sim::set).execute();
        Backend.await(() -> sim.get() != null);

        StandInServer.Recorded vivr = Backend.requests().get(0);
        assertEquals("/caps/deeplink/login/validateuser", vivr.path);
        assertEquals("vivr-7", vivr.form().get("usertoken"));
        assertEquals("onepass-1", vivr.form().get("logintokenstring"));
        StandInServer.Recorded threeG = Backend.requests().get(1);
        assertEquals("/caps/login/3g", threeG.path);
        assertEquals("device-1", threeG.form().get("devicetoken"));
    }
}
