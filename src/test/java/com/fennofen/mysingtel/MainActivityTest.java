package com.fennofen.mysingtel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.container.ReactComponentFragment;
import com.fennofen.mysingtel.omcMessage.HeadlessTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start, MainApplication and the launcher MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheMainHostsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag("system::host");
        assertTrue(host instanceof ReactComponentFragment);
        assertEquals(R.id.container, ((android.view.View) host.getView().getParent()).getId());
    }

    @Test
    public void anOmcMessageIntentGoesToTheHeadlessTask() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("rsys_src", "omc").putExtra("title", "Hello");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(HeadlessTaskService.class.getName(), started.getComponent().getClassName());
        assertEquals("omc", started.getStringExtra("rsys_src"));
        assertEquals("Hello", started.getStringExtra("title"));
    }

    @Test
    public void theAppsOwnLinkOpensTheMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.scheme) + "://apps/wallet"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }
}
