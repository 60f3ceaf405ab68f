package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.domain.more.appointment.BookAppointment;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppointmentServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    @Test
    public void showAppointmentWithoutAnExistingOneOffersTheBookingKinds() throws Exception {
        Backend.serve("caps/amazingrtl/getreservation", "{\"code\":200,\"message\":\"\",\"isShowAppt\":false,"
                + "\"isBlackListed\":false,\"result\":[{\"key\":\"New Fennofen service\",\"type\":\"newservice\"},"
                + "{\"key\":\"Recontract\",\"type\":\"recontract\"}]}");
        GlobalVariables.setIsAppointmentUpdate(true);
        AtomicReference<Object> result = new AtomicReference<>();

        AppointmentService.showAppointment().setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        BookAppointment booking = (BookAppointment) result.get();
        assertFalse(booking.isBlackListed());
        assertEquals(2, booking.getResult().size());
        assertEquals("New Fennofen service", booking.getResult().get(0).getKey());
        assertEquals("recontract", booking.getResult().get(1).getType());
        assertFalse(GlobalVariables.isAppointmentUpdate());

        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("POST", request.method);
        assertEquals("/caps/amazingrtl/getreservation", request.path);
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("91234567", request.form().get("msisdn"));
        assertEquals("device-1", request.form().get("devicetoken"));
    }
}
