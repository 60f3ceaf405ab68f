package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.convert.JsonConvert;
import com.fennofen.mysingtel.convert.RoamingJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.alert.AlertHistory;
import com.fennofen.mysingtel.domain.alert.AlertInfo;
import com.fennofen.mysingtel.domain.alert.AlertOption;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingAdditionalInfo;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingInfo;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProduct;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductGroup;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingSubGroup;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingUsage;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RoamingServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    @Test
    public void usagePostsARefreshAndHandsOnPlansGreetingsAndAlerts() throws Exception {
        Backend.serve("caps/roaming/getroamingusage", "{\"code\":200,\"message\":\"\",\"UsagePeriod\":\"top level\","
                + "\"dataplaninfo\":{\"UsagePeriod\":\"1 Jan - 31 Jan\"},"
                + "\"dataplans\":[{\"Type\":\"data\",\"PlanName\":\"DataRoam\",\"UsagePercentage\":42.5,\"Usage\":\"1.2\","
                + "\"DisplayMessage\":{\"Description\":\"Used so far\"}}],"
                + "\"greetingmessage\":[{\"header\":\"Welcome\",\"details\":\"Hi {0}\",\"icon\":\"plane\"}],"
                + "\"datalimitalerts\":{\"DisableRoaming\":true,\"AutoBar\":false}}");
        AtomicReference<RoamingInfo> result = new AtomicReference<>();

        RoamingService.getUsage(true).setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        RoamingInfo info = result.get();
        assertEquals("1 Jan - 31 Jan", info.getUsagePeriod());
        RoamingUsage usage = info.getRoamingUsageList().get(0);
        assertEquals("DataRoam", usage.getPlanName());
        assertEquals(42.5, usage.getUsagePercentage(), 0.001);
        assertEquals("Used so far", usage.getDetail().getDescription());
        assertEquals("Welcome", info.getMessages().get(0).getHeader());
        assertEquals("plane", info.getMessages().get(0).getIcon());
        assertTrue(info.getDataLimitAlerts().isDisableRoaming());
        assertFalse(info.getDataLimitAlerts().isAutoBar());
        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("/caps/roaming/getroamingusage", request.path);
        assertEquals("Y", request.form().get("refresh"));
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("91234567", request.form().get("msisdn"));
    }

    @Test
    public void theUsagePeriodOfDataplaninfoWinsAndIsEmptyWhenItLacksOne() {
        RoamingInfo withoutPlanInfo = RoamingJsonConvert.parseUsage(
                new Response("{\"code\":200,\"UsagePeriod\":\"top level\"}")).getResult();
        RoamingInfo planInfoWithoutPeriod = RoamingJsonConvert.parseUsage(
                new Response("{\"code\":200,\"UsagePeriod\":\"top level\",\"dataplaninfo\":{}}")).getResult();

        assertEquals("top level", withoutPlanInfo.getUsagePeriod());
        assertEquals("", planInfoWithoutPeriod.getUsagePeriod());
    }

    @Test
    public void additionalInfoMapsTheProduct() {
        RoamingAdditionalInfo info = RoamingJsonConvert.parseAdditionalInfo(new Response("{\"code\":200,\"product\":{"
                + "\"planType\":\"daily\",\"optioncode\":\"OPT1\",\"confirmationmessage\":\"Confirm?\","
                + "\"foreigndate\":{\"startdate\":\"20240101 000000\",\"totaldays\":7,\"isstartdayrequire\":true},"
                + "\"subscribeonbehalflist\":[{\"name\":\"Mum\",\"MSISDN\":\"98887777\"}]}}")).getResult();

        assertEquals("daily", info.getPlanType());
        assertEquals("OPT1", info.getOptionCode());
        assertEquals("Confirm?", info.getConfirmationMessage());
        assertEquals("20240101 000000", info.getForeignDate().getStartDate());
        assertEquals(7, info.getForeignDate().getTotalDays());
        assertTrue(info.getForeignDate().isStartDateRequire());
        assertEquals("98887777", info.getSubscribeOnBehalfList().get(0).getMSISDN());
    }

    @Test
    public void additionalInfoFailsWithTheResponseOnlyFor4028AndSucceedsEmptyWithoutAProduct() {
        Response code4028 = new Response("{\"code\":4028,\"message\":\"Not eligible\"}");
        ServiceResult<RoamingAdditionalInfo> notEligible = RoamingJsonConvert.parseAdditionalInfo(code4028);
        ServiceResult<RoamingAdditionalInfo> otherCode = RoamingJsonConvert.parseAdditionalInfo(new Response("{\"code\":500}"));
        ServiceResult<RoamingAdditionalInfo> noProduct = RoamingJsonConvert.parseAdditionalInfo(new Response("{\"code\":200}"));

        assertFalse(notEligible.isSucceed());
        assertSame(code4028, notEligible.getResp());
        assertFalse(otherCode.isSucceed());
        assertNull(otherCode.getResp());
        assertTrue(noProduct.isSucceed());
        assertNull(noProduct.getResult());
    }

    @Test
    public void productGroupMapsSubgroupsWithTheirPlansAndChildren() {
        RoamingProductGroup group = RoamingJsonConvert.parseProductGroup(new Response("{\"code\":200,\"productGroup\":{"
                + "\"subgroups\":[{\"subgroupid\":\"ASIA\",\"description\":\"Asia\","
                + "\"subgroupitems\":[{\"itemid\":\"P1\",\"header\":\"Day pass\",\"price\":\"$5\",\"code\":\"C1\"}],"
                + "\"childsubgroups\":[{\"subgroupid\":\"JP\",\"description\":\"Japan\"}]}]}}")).getResult();

        RoamingSubGroup asia = group.getSubgroups().get(0);
        assertEquals("ASIA", asia.getSubgroupid());
        RoamingPlan plan = asia.getPlansList().get(0);
        assertEquals("P1", plan.getItemid());
        assertEquals("Day pass", plan.getHeader());
        assertEquals("C1", plan.getCode());
        assertEquals("Japan", asia.getChild().get(0).getDescription());
    }

    @Test
    public void productIsMappedAndIsNullWithoutAProductKey() {
        RoamingProduct product = RoamingJsonConvert.parseProduct(new Response("{\"code\":200,\"product\":{"
                + "\"productcode\":\"RP1\",\"producttype\":\"roam\",\"searchcountry\":true,\"options\":[{\"code\":\"O1\",\"price\":\"$3\"}]}}"))
                .getResult();
        ServiceResult<RoamingProduct> noProduct = RoamingJsonConvert.parseProduct(new Response("{\"code\":200}"));

        assertEquals("RP1", product.getProductCode());
        assertEquals("roam", product.getProductType());
        assertTrue(product.isSearchable());
        assertEquals("O1", product.getOptions().get(0).getCode());
        assertTrue(noProduct.isSucceed());
        assertNull(noProduct.getResult());
    }

    @Test
    public void informationListsTheCountriesAndIsEmptyWithoutThem() {
        ServiceResult<ArrayList<String>> countries = RoamingJsonConvert.parseInformation(
                new Response("{\"code\":200,\"roamingcountries\":[\"Japan\",\"Malaysia\"]}"));
        ServiceResult<ArrayList<String>> none = RoamingJsonConvert.parseInformation(new Response("{\"code\":200}"));

        assertEquals(Arrays.asList("Japan", "Malaysia"), countries.getResult());
        assertTrue(none.isSucceed());
        assertNull(none.getResult());
    }

    @Test
    public void alertSettingsReadTheOptionsWithEmptyDefaultsAndNeedAlertOptionsForAResult() {
        AlertInfo info = RoamingJsonConvert.parseAlertSettings(new Response("{\"code\":200,\"alertinfo\":{\"Email\":\"a@b.example\","
                + "\"AlertOptions\":[{\"AlertOptionName\":\"Data\",\"AlertOptionNotificationOption\":\"1;3\","
                + "\"AlertOptionNotification\":[{\"AlertOptionNotificationName\":\"SMS\",\"AlertOptionNotificationID\":\"1\"}]}]}}"))
                .getResult();
        ServiceResult<AlertInfo> noOptions = RoamingJsonConvert.parseAlertSettings(
                new Response("{\"code\":200,\"alertinfo\":{\"Email\":\"a@b.example\"}}"));

        assertEquals("a@b.example", info.getEmail());
        assertEquals("", info.getAltMobileNum());
        AlertOption option = info.getAlertOptions().get(0);
        assertEquals("Data", option.getAlertOptionName());
        assertEquals("", option.getAlertOptionNotificationType());
        assertTrue(option.isChecked("3"));
        assertEquals("SMS", option.getAlertOptionNotification("1").getAlertOptionNotificationName());
        assertTrue(noOptions.isSucceed());
        assertNull(noOptions.getResult());
    }

    @Test
    public void alertHistoryCounts4028And5003AsSuccessAndReadsItemsFromTheNestedHistory() {
        AlertHistory history = JsonConvert.parseAlertHistory(new Response("{\"code\":200,\"alerthistory\":{"
                + "\"AlertHistoryItems\":[{\"AlertHistoryItemDate\":\"01 Jan\",\"AlertHistoryItemMethod\":\"SMS\"}]}}")).getResult();
        ServiceResult<AlertHistory> noHistory = JsonConvert.parseAlertHistory(
                new Response("{\"code\":4028,\"alerttitle\":\"No alerts yet\"}"));
        ServiceResult<AlertHistory> noAccess = JsonConvert.parseAlertHistory(new Response("{\"code\":5003}"));
        ServiceResult<AlertHistory> failed = JsonConvert.parseAlertHistory(new Response("{\"code\":500}"));

        assertEquals("SMS", history.getItems().get(0).getMethod());
        assertTrue(noHistory.isSucceed());
        assertEquals("No alerts yet", noHistory.getResult().getAlertTitle());
        assertTrue(noAccess.isSucceed());
        assertFalse(failed.isSucceed());
    }

    @Test
    public void aCodeOtherThan200IsAFailureCarryingTheResponse() {
        Response failed = new Response("{\"code\":401,\"message\":\"Session expired\",\"product\":{},\"productGroup\":{}}");

        ServiceResult<?>[] results = {
                RoamingJsonConvert.parseUsage(failed),
                RoamingJsonConvert.parseProduct(failed),
                RoamingJsonConvert.parseInformation(failed),
                RoamingJsonConvert.parseProductGroup(failed),
                RoamingJsonConvert.parseAlertSettings(failed),
        };

        for (ServiceResult<?> result : results) {
            assertFalse(result.isSucceed());
            assertSame(failed, result.getResp());
        }
    }
}
