package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VolleyServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    private Response failureOfMsisdnCall() throws InterruptedException {
        AtomicReference<Response> failed = new AtomicReference<>();
        FeedbackService.msisdn().setFailListener(failed::set).execute();
        Backend.await(() -> failed.get() != null);
        return failed.get();
    }

    @Test
    public void anUnansweredRequestReportsTheServerUnreachable() throws Exception {
        Response failed = failureOfMsisdnCall();

        assertEquals(Integer.MAX_VALUE - 2, failed.getCode());
        assertEquals(GlobalVariables.context.getString(R.string.exception_unknown_host), failed.getMessage());
    }

    @Test
    public void withoutANetworkTheFailureSaysSo() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) GlobalVariables.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        Response failed = failureOfMsisdnCall();

        assertEquals(Integer.MAX_VALUE - 3, failed.getCode());
        assertEquals(GlobalVariables.context.getString(R.string.exception_no_internet), failed.getMessage());
    }
}
