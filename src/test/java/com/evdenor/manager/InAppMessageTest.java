package com.evdenor.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evdenor.manager.iam.ui.EvdeNorMessageViewActivity;
import com.fennofen.mysingtel.MainActivity;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An in-app message link ("pio-<app id>://show_iam") shown by IamLauncher; with the app closed, it opens the app first. */
@RunWith(RobolectricTestRunner.class)
public class InAppMessageTest {
    @Test
    public void showIamLinkOpensTheAppThenShowsTheMessage() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        AppLifecycleTracker.INSTANCE.init(app); // the SDK's singletons outlive a test's Application
        Robolectric.buildActivity(EvdeNorActivityLauncher.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("pio-fennofen://show_iam?type=alert&url=https%3A%2F%2Fpush.fennofen.example%2Fiam%2F1.html"))).create();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, launch).setup();
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shown = shadowOf(app).getNextStartedActivity();
        WebView page = Robolectric.buildActivity(EvdeNorMessageViewActivity.class, shown).setup().get().findViewById(R.id.evdenor_message_page);
        assertEquals("https://push.fennofen.example/iam/1.html", shadowOf(page).getLastLoadedUrl());
    }
}
