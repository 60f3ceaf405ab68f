package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TokenServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    @Test
    public void collectPostsThePushTokenInPlaceOfTheDeviceTokenAndCallsNoListener() throws Exception {
        Backend.serve("caps/token/collect", "{\"code\":200,\"message\":\"\"}");
        AtomicBoolean delivered = new AtomicBoolean();
        AtomicBoolean listened = new AtomicBoolean();
        RequestQueue queue = HttpHelper.getInstance().getRequestQueue();
        RequestQueue.RequestFinishedListener<Object> finished = (Request<Object> request) -> {
            if (TokenService.COLLECT_TOKEN_TAG.equals(request.getTag())) {
                delivered.set(true);
            }
        };
        queue.addRequestFinishedListener(finished);
        try {
            TokenService.collect("push-token-9", "production")
                    .setSuccessListener(result -> listened.set(true))
                    .setFailListener(response -> listened.set(true))
                    .execute();
            Backend.await(delivered::get);
        } finally {
            queue.removeRequestFinishedListener(finished);
        }

        assertFalse(listened.get());
        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("/caps/token/collect", request.path);
        assertEquals("push-token-9", request.form().get("devicetoken"));
        assertEquals("production", request.form().get("environment"));
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("91234567", request.form().get("msisdn"));
    }
}
