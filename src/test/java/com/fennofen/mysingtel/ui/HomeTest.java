package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.convert.AuthenticationJsonConvert;
import com.fennofen.mysingtel.data.tables.TokenTable;
import com.fennofen.mysingtel.domain.Response;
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

/** The home screen's tabs, its accounts drawer and the logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
        GlobalVariables.setUserProfile(AuthenticationJsonConvert.parseProfile(new Response("{\"code\":200,\"message\":\"\","
                + "\"logintokenstring\":\"token-1\",\"fullname\":\"Tan Mei Ling\",\"onepassssoid\":\"sso-1\",\"sections\":["
                + "{\"title\":\"Mobile\",\"items\":[{\"title\":\"My line\",\"type\":\"mobileline\",\"msisdn\":\"91234567\",\"isdefault\":true},"
                + "{\"title\":\"Kids' phone\",\"type\":\"mobileline\",\"msisdn\":\"98765432\"}]},"
                + "{\"title\":\"\",\"items\":[{\"title\":\"Log out\",\"type\":\"logout\"}]}]}")).getResult());
        GlobalVariables.getUserProfile().setLoginType(LoginType.ONEPASS);
        TokenTable.updateToken("token-1", "mei");
    }

    /** A row of the accounts drawer as the list shows it (every group is open). */
    static View account(ExpandableListView drawer, int group, int child) {
        drawer.expandGroup(group);
        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return drawer.getAdapter().getView(flat, null, drawer);
    }

    /** Taps the row as the user does (the row's own click area). */
    static void tapAccount(ExpandableListView drawer, int group, int child) {
        account(drawer, group, child).findViewById(R.id.rel_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String lastLine(String path) {
        var all = Backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).path.equals(path)) return all.get(i).form().get("msisdn");
        return null;
    }

    @Test
    public void tabsDrawerAndLogout() throws Exception {
        Backend.serve("caps/login/ssologout", "{\"code\":200,\"message\":\"\"}");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertEquals("My line", ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());

        home.findViewById(R.id.tvBills).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof BillFragment);
        home.findViewById(R.id.tvMoreInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof MoreFragment);
        home.findViewById(R.id.tvService).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof MobileUsageFragment);
        Backend.await(() -> "91234567".equals(lastLine("/caps/local/getlocalusage")));

        home.findViewById(R.id.ivRight).performClick();
        ExpandableListView drawer = home.findViewById(R.id.lvMenu);
        assertTrue(drawer.isShown());
        assertEquals("Kids' phone", ((TextView) account(drawer, 0, 1).findViewById(R.id.tvNumber)).getText().toString());
        tapAccount(drawer, 0, 1);
        assertEquals("Kids' phone", ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());
        Backend.await(() -> "98765432".equals(lastLine("/caps/local/getlocalusage")));

        tapAccount(drawer, 1, 0);
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals("/caps/login/ssologout")));
        assertEquals(LoadingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TokenTable.getToken().getToken() == null || TokenTable.getToken().getToken().isEmpty());
        assertEquals("", GlobalVariables.authToken);
    }
}
