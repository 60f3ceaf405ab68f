package com.pelnevel.appanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.fennofen.mysingtel.testing.JsBridge;
import com.reactlibrary.RNPelnevelSdkModule;
import com.reactlibrary.RNPelnevelSdkPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The monitoring SDK's facade (PelnevelSdk) and its RN bridge ("RNPelnevelSdk"): what each call
 * asks of PelnevelService and the job scheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class FacadeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
    }

    private Intent nextStart() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PelnevelService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void startWithCustomEndpointsStartsTheServiceInTheForeground() {
        assertTrue(PelnevelSdk.startMonitoring(app, "key-1", "localhost/qoe", "localhost", false));

        Intent start = nextStart();
        assertEquals("key-1", start.getStringExtra("licenseKey"));
        assertEquals("https://localhost/qoe", start.getStringExtra("apiURL"));
        assertEquals("localhost", start.getStringExtra("probeURL"));
        assertEquals(false, start.getBooleanExtra("runAsJobService", true));
        assertEquals(true, start.getBooleanExtra("monitoringEnabled", false));
    }

    @Test
    public void startAsJobSchedulesThePeriodicJobAndDisableCancelsIt() {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        PelnevelSdk.startMonitoring(app, "key-1", "localhost/qoe", "localhost", true);

        assertEquals(true, nextStart().getBooleanExtra("runAsJobService", false));
        List<JobInfo> pending = jobs.getAllPendingJobs();
        assertEquals(1, pending.size());
        assertEquals(PelnevelJobService.class.getName(), pending.get(0).getService().getClassName());
        assertTrue(pending.get(0).isPeriodic());

        PelnevelSdk.disable(app);
        assertEquals(0, jobs.getAllPendingJobs().size());
        assertEquals(true, nextStart().getBooleanExtra("actionBlacklist", false));
    }

    @Test
    public void enableAndSendNowAreServiceActions() {
        PelnevelSdk.enable(app);
        PelnevelSdk.sendNow(app);

        Intent enable = nextStart();
        assertTrue(enable.getBooleanExtra("actions", false));
        assertEquals(false, enable.getBooleanExtra("actionBlacklist", true));
        assertTrue(nextStart().getBooleanExtra("actionSendNow", false));
    }

    @Test
    public void rnModuleStartsTheSdkAndSetsOptionalValues() {
        RNPelnevelSdkModule module = new JsBridge(app).load(new RNPelnevelSdkPackage()).getNativeModule(RNPelnevelSdkModule.class);
        assertEquals("RNPelnevelSdk", module.getName());

        module.startPelnevelSDKCustom("localhost/qoe", "key-1", "localhost", false);
        Intent start = nextStart();
        assertEquals("key-1", start.getStringExtra("licenseKey"));
        assertEquals("https://localhost/qoe", start.getStringExtra("apiURL"));

        module.setOptional("campaign-7", 2);
        module.setOptionalBase64("campaign-7", 3);
        module.send();
        assertEquals("campaign-7", nextStart().getStringExtra("optional2"));
        assertEquals("Y2FtcGFpZ24tNw==\n", nextStart().getStringExtra("optional3"));
        assertTrue(nextStart().getBooleanExtra("actionSendNow", false));
    }

    @Test
    public void rnModuleStartsWithTheLicenceKeyOnTheDefaultEndpoints() {
        RNPelnevelSdkModule module = new JsBridge(app).load(new RNPelnevelSdkPackage()).getNativeModule(RNPelnevelSdkModule.class);

        module.startPelnevelSDK("key-1", false);

        Intent start = nextStart();
        assertEquals("key-1", start.getStringExtra("licenseKey"));
        assertTrue(start.getBooleanExtra("useDefaultEndpoints", false));
    }
}
