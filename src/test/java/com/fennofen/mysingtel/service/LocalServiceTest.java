package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.domain.usage.local.LocalUsage;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    @Test
    public void getUsagePostsTheSessionAndReadsTheLocalUsage() throws Exception {
        Backend.serve("caps/local/getlocalusage", "{\"code\":200,\"message\":\"\","
                + "\"UsagePeriod\":\"1 Jan - 31 Jan\",\"isnuovoserviceno\":true,"
                + "\"dataplan\":{\"PlanName\":\"Data 5GB\",\"Usage\":\"1.2\",\"UsageUnit\":\"GB\","
                + "\"UsagePercentage\":\"24\"},\"wifiPlan\":[{}]}");
        AtomicReference<LocalUsage> result = new AtomicReference<>();

        LocalService.getUsage(true).setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        assertEquals("1 Jan - 31 Jan", result.get().getUsagePeriod());
        assertTrue(result.get().isNuovoServiceNumber());
        assertEquals("Data 5GB", result.get().getDataPlan().getPlanName());
        assertEquals("1.2", result.get().getDataPlan().getUsage());
        assertEquals(1, result.get().getWifiPlan().length);

        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("POST", request.method);
        assertEquals("/caps/local/getlocalusage", request.path);
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("91234567", request.form().get("msisdn"));
        assertEquals("device-1", request.form().get("devicetoken"));
        assertEquals("Y", request.form().get("refresh"));
    }
}
