package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    @Test
    public void msisdnPostsTheSessionAndHandsOnTheNumber() throws Exception {
        Backend.serve("caps/coverage/msisdn", "{\"code\":200,\"message\":\"\",\"msisdn\":\"98765432\"}");
        AtomicReference<String> result = new AtomicReference<>();

        FeedbackService.msisdn().setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        assertEquals("98765432", result.get());
        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("POST", request.method);
        assertEquals("api.fennofen.example", request.host);
        assertEquals("/caps/coverage/msisdn", request.path);
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("91234567", request.form().get("msisdn"));
    }

    @Test
    public void aCodeOtherThan200ReachesTheFailListener() throws Exception {
        Backend.serve("caps/coverage/msisdn", "{\"code\":401,\"message\":\"Session expired\"}");
        AtomicReference<Response> failed = new AtomicReference<>();
        AtomicReference<String> succeeded = new AtomicReference<>();

        FeedbackService.msisdn().setSuccessListener(succeeded::set).setFailListener(failed::set).execute();
        Backend.await(() -> failed.get() != null);

        assertEquals(401, failed.get().getCode());
        assertEquals("Session expired", failed.get().getMessage());
        assertNull(succeeded.get());
    }
}
