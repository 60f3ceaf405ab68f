package com.fennofen.mysingtel.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.appointment.SelectedService;
import com.fennofen.mysingtel.domain.more.appointment.ServiceType;
import com.fennofen.mysingtel.service.ServiceResult;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppointmentJsonConvertTest {

    @Test
    public void aRedirectTypeHandsBackTheMessage() {
        ServiceResult<Object> result = AppointmentJsonConvert.parseShowAppointmentJson(new Response(
                "{\"code\":200,\"type\":\"redirectUrl\",\"message\":\"https://shop.example/appt\",\"isShowAppt\":true}"));

        assertTrue(result.isSucceed());
        assertEquals("https://shop.example/appt", result.getResult());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anExistingAppointmentBecomesNumberedStepsAndGlobalState() {
        GlobalVariables.setServiceTypeId("old-id");
        GlobalVariables.setIsAppointmentUpdate(false);
        GlobalVariables.updateSelServiceList(0, new SelectedService(0, "Service", "stale"));

        ServiceResult<Object> result = AppointmentJsonConvert.parseShowAppointmentJson(new Response(
                "{\"code\":200,\"isShowAppt\":true,\"type\":\"recontract\",\"appointmentId\":\"APT-7\","
                        + "\"serviceImgURL\":\"https://img.example/phone.png\","
                        + "\"HandsetReserve\":{\"tag\":\"Handset\",\"modelname\":\"Phone X\",\"stockCode\":\"STK1\"},"
                        + "\"Location\":{\"tag\":\"Location\",\"shopName\":\"Orchard Shop\",\"address\":\"1 Orchard Rd\","
                        + "\"eApptShopCode\":\"E01\",\"prsShopCode\":\"P01\",\"emailId\":\"shop@example.com\"},"
                        + "\"Time\":{\"Date\":\"12 Jan 2026\",\"dayType\":\"weekday\",\"Timeslot\":\"10:00 - 11:00\"}}"));

        Map<Integer, SelectedService> steps = (Map<Integer, SelectedService>) result.getResult();
        assertTrue(result.isSucceed());
        assertEquals(4, steps.size());
        assertEquals("Phone X", steps.get(1).getDesc());
        assertEquals("STK1", steps.get(1).getStockCode());
        assertEquals("https://img.example/phone.png", steps.get(1).getImageUrl());
        assertEquals("Orchard Shop", steps.get(2).getDesc());
        assertEquals("E01", steps.get(2).getEShopCode());
        assertEquals("P01", steps.get(2).getPRSShopCode());
        assertEquals("12 Jan 2026", steps.get(3).getDesc());
        assertEquals("weekday", steps.get(3).getTag());
        assertEquals("10:00 - 11:00", steps.get(4).getDesc());
        assertEquals("APT-7", GlobalVariables.getAppointmentID());
        assertEquals("recontract", GlobalVariables.getServiceType());
        assertEquals("", GlobalVariables.getServiceId());
        assertTrue(GlobalVariables.isAppointmentUpdate());
        assertTrue(GlobalVariables.getSelServiceHashMap().isEmpty());
    }

    @Test
    public void aFailedShowAppointmentKeepsTheResponse() {
        Response response = new Response("{\"code\":2001,\"message\":\"Session expired\"}");

        ServiceResult<Object> result = AppointmentJsonConvert.parseShowAppointmentJson(response);

        assertFalse(result.isSucceed());
        assertSame(response, result.getResp());
    }

    @Test
    public void validateTransactionGoesByItsFlagNotByTheCode() {
        ServiceResult<Boolean> valid = AppointmentJsonConvert.parseValidateTransactionJson(
                new Response("{\"code\":500,\"isValidTransaction\":true}"));
        Response missing = new Response("{\"code\":200,\"message\":\"Not allowed\"}");
        ServiceResult<Boolean> invalid = AppointmentJsonConvert.parseValidateTransactionJson(missing);

        assertTrue(valid.isSucceed());
        assertTrue(valid.getResult());
        assertFalse(invalid.isSucceed());
        assertSame(missing, invalid.getResp());
    }

    @Test
    public void serviceTypesAreReadFromResultAndABadListGivesNoResultAtAll() {
        ServiceResult<ArrayList<ServiceType>> result = AppointmentJsonConvert.parseServiceTypeJson(new Response(
                "{\"code\":200,\"result\":[{\"sevtag\":\"Mobile\",\"sevList\":[{\"sevname\":\"New line\","
                        + "\"serviceTypeId\":\"ST1\",\"isMobile\":true}]}]}"));
        ServiceResult<ArrayList<ServiceType>> broken = AppointmentJsonConvert.parseServiceTypeJson(
                new Response("{\"code\":200,\"result\":\"unavailable\"}"));

        assertTrue(result.isSucceed());
        assertEquals("Mobile", result.getResult().get(0).getSectionHeader());
        assertEquals("ST1", result.getResult().get(0).getSevList().get(0).getServiceTypeId());
        assertTrue(result.getResult().get(0).getSevList().get(0).isMobile());
        assertNull(broken);
    }
}
