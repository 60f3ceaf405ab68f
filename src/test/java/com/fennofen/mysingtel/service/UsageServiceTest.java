package com.fennofen.mysingtel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fennofen.mysingtel.convert.UsageJsonConvert;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.bundle.BundleInfo;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlan;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlanContent;
import com.fennofen.mysingtel.domain.usage.plan.ServicePlanSection;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UsageServiceTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
    }

    @Test
    public void bundleInfoPostsARefreshAndHandsOnServicesAndActions() throws Exception {
        Backend.serve("caps/nonmobile/main", "{\"code\":200,\"message\":\"\",\"myplaninfo\":{\"name\":\"Home Bundle\","
                + "\"services\":[{\"name\":\"Fibre\",\"type\":\"fibre\",\"msisdn\":\"A123\",\"serviceNumber\":\"1234\"}],"
                + "\"actions\":[{\"title\":\"Manage\",\"items\":[{\"label\":\"Upgrade\",\"url\":\"https://up.example\"}]}]}}");
        AtomicReference<BundleInfo> result = new AtomicReference<>();

        UsageService.getBundleInfo(true).setSuccessListener(result::set).execute();
        Backend.await(() -> result.get() != null);

        BundleInfo bundle = result.get();
        assertEquals("Home Bundle", bundle.getName());
        assertEquals("fibre", bundle.getServices()[0].getType());
        assertEquals("A123", bundle.getServices()[0].getMsisdn());
        assertEquals("Manage", bundle.getActions()[0].getTitle());
        assertEquals("https://up.example", bundle.getActions()[0].getItems()[0].getUrl());
        StandInServer.Recorded request = Backend.requests().get(0);
        assertEquals("/caps/nonmobile/main", request.path);
        assertEquals("Y", request.form().get("refresh"));
        assertEquals("token-1", request.form().get("logintokenstring"));
        assertEquals("91234567", request.form().get("msisdn"));
    }

    @Test
    public void serviceDetailMapsMyplaninfoWithItsContentsAndSections() {
        ServicePlan plan = UsageJsonConvert.parseServiceDetail(new Response("{\"code\":200,\"myplaninfo\":{\"title\":\"Fibre\","
                + "\"contents\":[{\"header\":\"Speed\",\"details\":\"1 Gbps\"}],"
                + "\"sections\":[{\"text\":\"Bills\",\"counter\":2,\"type\":\"content\",\"api\":\"https://api.example/x\","
                + "\"content\":{\"title\":\"Bill\",\"list\":[{\"header\":\"Jan\",\"details\":\"$40\"}]}}]}}")).getResult();

        assertEquals("Fibre", plan.getTitle());
        assertEquals("Speed", plan.getContents()[0].getHeader());
        ServicePlanSection section = plan.getSections()[0];
        assertEquals(2, section.getCounter());
        assertEquals("https://api.example/x", section.getApi());
        assertEquals("$40", section.getContent().getContentItems()[0].getDetails());
    }

    @Test
    public void serviceContentComesFromContentsAndIsNullWithoutThem() {
        ServicePlanContent content = UsageJsonConvert.parseServiceContent(new Response("{\"code\":200,"
                + "\"myplaninfo\":{\"title\":\"wrong\"},\"contents\":{\"title\":\"Details\",\"type\":\"list\","
                + "\"description\":{\"details\":\"All about it\"},\"list\":[{\"header\":\"Row\"}]}}")).getResult();
        ServiceResult<ServicePlanContent> none = UsageJsonConvert.parseServiceContent(new Response("{\"code\":200}"));

        assertEquals("Details", content.getTitle());
        assertEquals("All about it", content.getDescription().getDetails());
        assertEquals("Row", content.getContentItems()[0].getHeader());
        assertTrue(none.isSucceed());
        assertNull(none.getResult());
    }

    @Test
    public void aReplyThatDoesNotMapIsNotReportedAsSuccess() {
        Response unmappable = new Response("{\"code\":200,\"myplaninfo\":\"n/a\",\"contents\":[1]}");

        ServiceResult<BundleInfo> bundle = UsageJsonConvert.parseBundleInfo(unmappable);
        ServiceResult<ServicePlan> plan = UsageJsonConvert.parseServiceDetail(unmappable);
        ServiceResult<ServicePlanContent> content = UsageJsonConvert.parseServiceContent(unmappable);

        assertFalse(bundle.isSucceed());
        assertNull(bundle.getResp());
        assertFalse(plan.isSucceed());
        assertFalse(content.isSucceed());
    }

    @Test
    public void aCodeOtherThan200IsAFailureCarryingTheResponse() {
        Response failed = new Response("{\"code\":401,\"message\":\"Session expired\",\"myplaninfo\":{},\"contents\":{}}");

        ServiceResult<?>[] results = {
                UsageJsonConvert.parseBundleInfo(failed),
                UsageJsonConvert.parseServiceDetail(failed),
                UsageJsonConvert.parseServiceContent(failed),
        };

        for (ServiceResult<?> result : results) {
            assertFalse(result.isSucceed());
            assertSame(failed, result.getResp());
        }
    }
}
