package com.fennofen.mysingtel.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.addon.AddOnBundleDetail;
import com.fennofen.mysingtel.domain.addon.AddOnBundleGroup;
import com.fennofen.mysingtel.domain.addon.AddOnMyBundle;
import com.fennofen.mysingtel.domain.addon.AddOnSubBundle;
import com.fennofen.mysingtel.service.ServiceResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddOnJsonConvertTest {

    @Test
    public void aSuccessWithoutProductGroupOrSubgroupsSucceedsWithNoList() {
        ServiceResult<List<AddOnBundleGroup>> noGroup =
                AddOnJsonConvert.parseAddOnBundle(new Response("{\"code\":200}"));
        ServiceResult<List<AddOnBundleGroup>> noSubgroups =
                AddOnJsonConvert.parseAddOnBundle(new Response("{\"code\":200,\"productGroup\":{}}"));

        assertTrue(noGroup.isSucceed());
        assertNull(noGroup.getResult());
        assertTrue(noSubgroups.isSucceed());
        assertNull(noSubgroups.getResult());
    }

    @Test
    public void everyAddOnParserHandsANon200ResponseBackUnparsed() {
        Response response = new Response("{\"code\":2001,\"message\":\"Session expired\","
                + "\"productGroup\":{\"subgroups\":[]},\"product\":{},\"myaddons\":[]}");

        ServiceResult<?>[] results = {
                AddOnJsonConvert.parseAddOnBundle(response),
                AddOnJsonConvert.parseAddOnSubBundle(response),
                AddOnJsonConvert.parseMyBundleList(response),
                AddOnJsonConvert.parseAddOnBundleDetail(response)};

        for (ServiceResult<?> result : results) {
            assertFalse(result.isSucceed());
            assertSame(response, result.getResp());
            assertNull(result.getResult());
        }
    }

    @Test
    public void aSubBundleIsReadFromTheNestedProductOnly() {
        ServiceResult<AddOnSubBundle> result = AddOnJsonConvert.parseAddOnSubBundle(new Response(
                "{\"code\":200,\"title\":\"outer\",\"product\":{\"title\":\"Data Booster\","
                        + "\"options\":[{\"itemid\":\"DB1\",\"size\":\"1\",\"unit\":\"GB\",\"price\":\"$5\"},"
                        + "{\"itemid\":\"DB3\",\"size\":\"3\",\"unit\":\"GB\",\"price\":\"$12\"}]}}"));
        ServiceResult<AddOnSubBundle> noProduct =
                AddOnJsonConvert.parseAddOnSubBundle(new Response("{\"code\":200,\"title\":\"outer\"}"));

        assertTrue(result.isSucceed());
        assertEquals("Data Booster", result.getResult().getTitle());
        assertEquals(2, result.getResult().getOptions().size());
        assertEquals("DB3", result.getResult().getOptions().get(1).getItemId());
        assertEquals("GB", result.getResult().getOptions().get(1).getUnit());
        assertTrue(noProduct.isSucceed());
        assertNull(noProduct.getResult());
    }

    @Test
    public void myBundlesAreReadFromMyaddons() {
        ServiceResult<List<AddOnMyBundle>> result = AddOnJsonConvert.parseMyBundleList(new Response(
                "{\"code\":200,\"myaddons\":[{\"productcode\":\"VAS9\",\"producttype\":\"addons\","
                        + "\"pmpcombinedinfo\":\"PMP|9\",\"name\":\"Caller ID\",\"iscontractvas\":true,"
                        + "\"penaltyamount\":\"$20\"}]}"));
        ServiceResult<List<AddOnMyBundle>> none =
                AddOnJsonConvert.parseMyBundleList(new Response("{\"code\":200}"));

        AddOnMyBundle bundle = result.getResult().get(0);
        assertEquals("VAS9", bundle.getProductCode());
        assertEquals("addons", bundle.getProductType());
        assertEquals("PMP|9", bundle.getPmpCombinedInfo());
        assertEquals("Caller ID", bundle.getName());
        assertTrue(bundle.isContractVas());
        assertFalse(bundle.isBundledVas());
        assertTrue(none.isSucceed());
        assertNull(none.getResult());
    }

    @Test
    public void aBundleDetailIsTheWholeBody() {
        ServiceResult<AddOnBundleDetail> result = AddOnJsonConvert.parseAddOnBundleDetail(new Response(
                "{\"code\":200,\"productcode\":\"P100\",\"producttype\":\"addons\","
                        + "\"producttitle\":\"1GB Data\",\"subscribed\":true,"
                        + "\"producttextpricesummary\":\"$5/month\","
                        + "\"productdetails\":[{\"header\":\"Validity\"}]}"));

        AddOnBundleDetail detail = result.getResult();
        assertTrue(result.isSucceed());
        assertEquals("P100", detail.getProductCode());
        assertEquals("1GB Data", detail.getTitle());
        assertEquals("$5/month", detail.getTextPriceSummary());
        assertTrue(detail.isSubscribed());
        assertEquals("Validity", detail.getDetails().get(0).getHeader());
    }
}
