package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.convert.AuthenticationJsonConvert;
import com.fennofen.mysingtel.data.tables.TokenTable;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.profile.ServiceAccount;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.fragments.bills.BillFragment;
import com.fennofen.mysingtel.ui.fragments.more.MoreFragment;
import com.fennofen.mysingtel.ui.fragments.usage.MobileUsageFragment;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.LoginType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** D3: the home screen's tabs, its accounts drawer and the logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
        GlobalVariables.setUserProfile(AuthenticationJsonConvert.parseProfile(new Response("{\"code\":200,\"message\":\"\","
                + "\"logintokenstring\":\"token-1\",\"fullname\":\"Tan Mei Ling\",\"sections\":["
                + "{\"title\":\"Mobile\",\"items\":[{\"title\":\"My line\",\"type\":\"mobileline\",\"msisdn\":\"91234567\",\"isdefault\":true}]},"
                + "{\"title\":\"\",\"items\":[{\"title\":\"Log out\",\"type\":\"logout\"}]}]}")).getResult());
        GlobalVariables.getUserProfile().setLoginType(LoginType.ONEPASS);
        TokenTable.updateToken("token-1", "mei");
    }

    @Test
    public void tabsDrawerAndLogout() throws Exception {
        Backend.serve("caps/login/ssologout", "{\"code\":200,\"message\":\"\"}");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertEquals("My line", ((android.widget.TextView) home.findViewById(R.id.tvTitle)).getText().toString());

        home.findViewById(R.id.tvBills).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof BillFragment);
        home.findViewById(R.id.tvMoreInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof MoreFragment);
        home.findViewById(R.id.tvService).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof MobileUsageFragment);

        home.findViewById(R.id.ivRight).performClick();
        ExpandableListView drawer = home.findViewById(R.id.lvMenu);
        assertTrue(drawer.isShown());
        ServiceAccount logout = (ServiceAccount) drawer.getExpandableListAdapter().getChild(1, 0);
        home.OnAccountSelected(logout);
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/caps/login/ssologout")));
        assertEquals(LoadingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TokenTable.getToken().getToken() == null || TokenTable.getToken().getToken().isEmpty());
        assertEquals("", GlobalVariables.authToken);
    }
}
