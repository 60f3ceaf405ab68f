package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;

import com.fennofen.mysingtel.domain.addon.AddOnBundle;
import com.fennofen.mysingtel.domain.addon.AddOnBundleGroup;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddOnServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    @Test
    public void getBundlesPostsTheCatalogueRequestAndListsTheSubgroups() throws Exception {
        Backend.serve("caps/product/addons/getproductgroup", "{\"code\":200,\"message\":\"\","
                + "\"productGroup\":{\"subgroups\":[{\"subgroupid\":\"SG_DATA\",\"description\":\"Data\","
                + "\"subgroupitems\":[{\"itemid\":\"P100\",\"header\":\"1GB Data\",\"price\":\"$5\","
                + "\"type\":\"product\",\"producttype\":\"addons\"}]}]}}");
        AtomicReference<List<AddOnBundleGroup>> result = new AtomicReference<>();

        AddOnService.getBundles(true).setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        assertEquals(1, result.get().size());
        AddOnBundleGroup group = result.get().get(0);
        assertEquals("SG_DATA", group.getSubGroupId());
        assertEquals("Data", group.getDescription());
        AddOnBundle bundle = group.getAddOnBundles().get(0);
        assertEquals("P100", bundle.getItemId());
        assertEquals("1GB Data", bundle.getHeader());
        assertEquals("product", bundle.getType());

        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("POST", request.method);
        assertEquals("/caps/product/addons/getproductgroup", request.path);
        assertEquals("groupid=GROUP_004", request.query);
        assertEquals("Y", request.form().get("refresh"));
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("91234567", request.form().get("msisdn"));
        assertEquals("device-1", request.form().get("devicetoken"));
    }
}
