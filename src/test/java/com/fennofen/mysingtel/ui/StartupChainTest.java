package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.fennofen.mysingtel.data.tables.StartupInfoTable;
import com.fennofen.mysingtel.data.tables.TokenTable;
import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A deep link into LoadingActivity runs the startup chain to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupChainTest {

    private static final String NO_NOTICE = "{\"code\":200,\"message\":\"\",\"dt_url\":\"\",\"disableInbox\":false}";

    @Before
    public void setUp() throws Exception {
        Backend.start();
        TokenTable.deleteTokenTable();
        StartupInfoTable.insertOrUpdateStartupInfo(System.currentTimeMillis());
        DataService.getStorage().setHideTermsAndConditions(true);
        Backend.serve("caps/message/maintenance/current/message", NO_NOTICE);
        network(ConnectivityManager.TYPE_MOBILE);
    }

    @Test
    public void offline() throws Exception {
        network(-1);
        assertEquals(OfflineDataActivity.class.getName(), next("mysingtel://app/bill").getComponent().getClassName());
    }

    @Test
    public void maintenance() throws Exception {
        Backend.serve("caps/message/maintenance/current/message", "{\"code\":200,\"message\":\"\",\"dt_url\":\"\",\"disableInbox\":false,"
                + "\"notice\":{\"type\":\"Planned\",\"title\":\"Upgrade tonight\",\"buttonText\":\"OK\",\"body\":{\"details\":\"Back at 6am\",\"links\":[]}}}");
        Intent next = next("mysingtel://app/bill");
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.parse("mysingtel://app/bill"), next.getData());
    }

    @Test
    public void termsThenLogin() throws Exception {
        DataService.getStorage().setHideTermsAndConditions(false);
        Backend.serve("caps/message/terms/consent", "{\"code\":200,\"message\":\"\",\"title\":\"Terms\","
                + "\"buttonText\":\"I agree\",\"body\":{\"details\":\"Read these\",\"links\":[]}}");
        var loading = Robolectric.buildActivity(LoadingActivity.class, link("mysingtel://app/bill?require_onepass=true")).setup();
        ShadowActivity shadow = shadowOf(loading.get());
        Backend.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult terms = shadow.getNextStartedActivityForResult();
        assertEquals(TermsActivity.class.getName(), terms.intent.getComponent().getClassName());
        Robolectric.buildActivity(TermsActivity.class, terms.intent).setup();

        shadow.receiveResult(terms.intent, Activity.RESULT_CANCELED, null);
        Backend.await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifi() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(TurnOffWifiActivity.class.getName(), next("mysingtel://app/bill").getComponent().getClassName());
    }

    @Test
    public void home() throws Exception {
        TokenTable.updateToken("onepass-1", "mei");
        Backend.serve("caps/login/onepass", "{\"code\":200,\"message\":\"\",\"logintokenstring\":\"session-2\","
                + "\"fullname\":\"Tan Mei Ling\",\"onepassssoid\":\"sso-9\",\"sections\":["
                + "{\"title\":\"Mobile\",\"items\":[{\"title\":\"My line\",\"type\":\"mobileline\",\"msisdn\":\"91234567\",\"isdefault\":true},"
                + "{\"title\":\"Kids' phone\",\"type\":\"mobileline\",\"msisdn\":\"98765432\"}]}]}");
        assertEquals(MainActivity.class.getName(), next("mysingtel://app/usage?msisdn=98765432").getComponent().getClassName());
        // the linked line, not the default one, is the line that the usage tab asks for
        Backend.await(() -> "98765432".equals(HomeTest.lastLine("/caps/local/getlocalusage")));
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static Intent next(String uri) throws Exception {
        var loading = Robolectric.buildActivity(LoadingActivity.class, link(uri)).setup();
        ShadowActivity shadow = shadowOf(loading.get());
        Backend.await(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertNotNull(next);
        // the next screen starts and shows itself
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        return next;
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
