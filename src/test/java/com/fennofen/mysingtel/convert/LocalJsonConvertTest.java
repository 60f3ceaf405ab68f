package com.fennofen.mysingtel.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.StartupInfo;
import com.fennofen.mysingtel.domain.alert.AlertOption;
import com.fennofen.mysingtel.domain.usage.local.LocalUsage;
import com.fennofen.mysingtel.service.ServiceResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalJsonConvertTest {

    @Test
    public void aFailedUsageKeepsTheResponse() {
        Response response = new Response("{\"code\":32,\"message\":\"Not available\"}");

        ServiceResult<LocalUsage> result = LocalJsonConvert.parseUsage(response);

        assertFalse(result.isSucceed());
        assertSame(response, result.getResp());
        assertNull(result.getResult());
    }

    @Test
    public void alertSettingsReadTheFirstOptionAndFillMissingKeysWithEmptyText() {
        ServiceResult<AlertOption> result = LocalJsonConvert.parseAlertSetting(new Response(
                "{\"code\":200,\"alertinfo\":{\"Email\":\"me@example.com\",\"AlertOptions\":["
                        + "{\"AlertOptionName\":\"Data alert\",\"AlertOptionNotificationAvailableOptions\":\"1;2\","
                        + "\"AlertOptionNotificationOption\":\"2\",\"AlertOptionNotification\":["
                        + "{\"AlertOptionNotificationName\":\"SMS\",\"AlertOptionNotificationID\":\"1\"},"
                        + "{\"AlertOptionNotificationName\":\"Email\"}]},"
                        + "{\"AlertOptionName\":\"Ignored\"}]}}"));

        AlertOption option = result.getResult();
        assertTrue(result.isSucceed());
        assertEquals("me@example.com", option.getEmail());
        assertEquals("", option.getMobileNumber());
        assertEquals("Data alert", option.getAlertOptionName());
        assertEquals("1;2", option.getAlertOptionNotificationAvailableOption());
        assertEquals("2", option.getAlertOptionNotificationSelectedOption());
        assertEquals("", option.getAlertOptionNotificationType());
        assertEquals(2, option.getAlertOptionList().size());
        assertEquals("SMS", option.getAlertOptionList().get(0).getAlertOptionNotificationName());
        assertEquals("1", option.getAlertOptionList().get(0).getAlertOptionNotificationID());
        assertEquals("", option.getAlertOptionList().get(1).getAlertOptionNotificationID());
    }

    @Test
    public void alertSettingsWithoutAlertinfoSucceedWithNoOption() {
        ServiceResult<AlertOption> result = LocalJsonConvert.parseAlertSetting(new Response("{\"code\":200}"));

        assertTrue(result.isSucceed());
        assertNull(result.getResult());
    }

    @Test
    public void theDataSettingIsTheLocalDataSuspensionTextWhenPresent() {
        ServiceResult<String> present = LocalJsonConvert.parseDataSetting(
                new Response("{\"code\":200,\"LocalDataSuspension\":\"Y\"}"));
        ServiceResult<String> absent = LocalJsonConvert.parseDataSetting(new Response("{\"code\":200}"));

        assertEquals("Y", present.getResult());
        assertTrue(absent.isSucceed());
        assertNull(absent.getResult());
    }

    @Test
    public void startupInfoIsReadFromItsNestedObjectWhenPresent() {
        ServiceResult<StartupInfo> present = LocalJsonConvert.parseStartupInfo(new Response(
                "{\"code\":200,\"startupinfo\":{\"latestVersion\":\"5.2.0\",\"maxCount\":3,"
                        + "\"content\":\"Please update\",\"url\":\"https://store.example/app\"}}"));
        ServiceResult<StartupInfo> absent = LocalJsonConvert.parseStartupInfo(new Response("{\"code\":200}"));

        assertEquals("5.2.0", present.getResult().getLatestVersion());
        assertEquals(3, present.getResult().getMaxCount());
        assertEquals("https://store.example/app", present.getResult().getUrl());
        assertTrue(absent.isSucceed());
        assertNull(absent.getResult());
    }
}
