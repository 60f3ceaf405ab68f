package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.inbox.InboxMessage;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.adapter.InboxAdapter;
import com.fennofen.mysingtel.ui.fragments.inbox.*;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.RoutePaths;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The inbox tab: messages by category with the maintenance notice, details, read status, delete, search, settings. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    MainActivity home;

    static String message(String subject, long created, String extra) {
        return "{\"from\":\"Fennofen\",\"subject\":\"" + subject + "\",\"content\":\"<b>" + subject + "</b>\",\"contentType\":\"text\","
                + "\"badgeIcon\":\"https://img.fennofen.example/mail.png\",\"account\":\"ONEPASS-mei\",\"accountPrefix\":\"Mobile\","
                + "\"referenceId\":\"R" + created + "\",\"createDate\":" + created + ",\"sendDate\":" + created + "000" + extra + "}";
    }

    @Before
    public void setUp() throws Exception {
        new HomeTest().setUp();
        GlobalVariables.setInboxMessageGroups(null);
        RoutePaths.clear();
        Backend.serve("caps/inbox/message/batchretrieve", "{\"code\":200,\"messages\":["
                + "{\"id\":\"G1\",\"name\":\"Bills\",\"header\":\"Bill messages\",\"settingdescription\":{\"details\":\"Bills come by mail too\"},\"subscribed\":true,\"allowsubscriptionchange\":true,\"messageList\":["
                + message("Your bill is ready", 1001, ",\"priority\":2,\"buttons\":[{\"text\":\"Pay now\",\"link\":\"https://pay.fennofen.example/bill\",\"type\":\"positive\"}]") + "]},"
                + "{\"id\":\"G2\",\"name\":\"Notices\",\"subscribed\":true,\"messageList\":[" + message("Network upgrade", 2002, ",\"readStatus\":true") + "]}],"
                + "\"maintenancemsg\":{\"summary\":{\"title\":\"Maintenance\",\"body\":{\"details\":\"Planned works tonight\"}},"
                + "\"details\":[{\"title\":\"Billing\",\"body\":{\"details\":\"Down 1-3am\"}},{\"title\":\"Top-up\",\"body\":{\"details\":\"Down 2-4am\"}}]}}");
        home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        home.findViewById(R.id.tvInbox).performClick();
        Backend.await(() -> GlobalVariables.getInboxMessageGroups() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    ListView list() {
        return ((PullToRefreshListView) home.findViewById(R.id.lvInbox)).getRefreshableView();
    }

    InboxAdapter messages() {
        return (InboxAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    /** Taps the message row as the user does, and shows its details. */
    void open(int position) {
        messages().getView(position, null, list()).performClick();
        MoreTest.idle();
    }

    String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void listByCategoryWithMaintenanceNotice() throws Exception {
        assertEquals(2, messages().getCount());
        assertEquals("Your bill is ready", messages().getItem(0).getSubject());
        assertEquals("Planned works tonight", ((TextView) list().getAdapter().getView(1, null, list()).findViewById(R.id.tvHeader)).getText().toString());
        Spinner categories = home.findViewById(R.id.spnOptions);
        assertEquals(3, categories.getAdapter().getCount());
        categories.setSelection(2);
        Backend.await(() -> messages().getItem(0).getSubject().equals("Network upgrade"));
    }

    @Test
    public void maintenanceNoticeByDeepLinkAtStart() throws Exception {
        GlobalVariables.setInboxMessageGroups(null);
        RoutePaths.set(Uri.parse("mysingtel://app/inbox/maintenance"));
        home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Backend.await(() -> top() instanceof InboxMaintenanceFragment);
        assertEquals(2, ((ListView) home.findViewById(R.id.lvAlertHistory)).getAdapter().getCount());
    }

    @Test
    public void detailByDeepLinkPastAGroupWithoutMessages() throws Exception {
        Backend.serve("caps/inbox/message/batchretrieve", "{\"code\":200,\"messages\":[{\"id\":\"G0\",\"name\":\"Offers\",\"subscribed\":true},"
                + "{\"id\":\"G2\",\"name\":\"Notices\",\"subscribed\":true,\"messageList\":[" + message("Network upgrade", 2002, "") + "]}]}");
        GlobalVariables.setInboxMessageGroups(null);
        RoutePaths.set(Uri.parse("mysingtel://app/inbox/detail?message_id=2002"));
        home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Backend.await(() -> top() instanceof InboxMessageDetailsFragment);
    }

    @Test
    public void detailsCallToAction() throws Exception {
        open(0);
        assertTrue(top() instanceof InboxMessageDetailsFragment);
        assertEquals("Read", BillsTest.request("/caps/inbox/message/updatereadstatus").form().get("action"));
        assertEquals("Pay now", text(R.id.btnActionOne));
        home.findViewById(R.id.btnActionOne).performClick();
        assertEquals("Pay now", BillsTest.request("/caps/inbox/activity/log").form().get("cta"));
        assertEquals("1001", BillsTest.request("/caps/inbox/activity/log").form().get("timestamp"));
        assertEquals("https://pay.fennofen.example/bill", MoreTest.started(home, WebViewActivity.class).getStringExtra("url"));
    }

    /** Taps the item of the details' popup menu (mark as unread, delete) in its window. */
    void menu(int item) {
        home.findViewById(R.id.btnSettings).performClick();
        MoreTest.idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ListView items = find(windows.getRootView(names[names.length - 1]));
        items.performItemClick(items.getAdapter().getView(item, null, items), item, 0);
        MoreTest.idle();
    }

    static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void unreadThenDelete() throws Exception {
        InboxMessage bill = messages().getItem(0);
        open(0);
        assertTrue(bill.getReadStatus());
        Backend.serve("caps/inbox/message/updatereadstatus", "{\"code\":200,\"message\":\"\"}");
        menu(0);
        Backend.await(() -> top() instanceof InboxFragment);
        assertEquals("Unread", BillsTest.request("/caps/inbox/message/updatereadstatus").form().get("action"));
        assertFalse(bill.getReadStatus());

        open(0);
        Backend.serve("caps/inbox/message/delete", "{\"code\":200,\"message\":\"\"}");
        menu(1);
        Backend.await(() -> top() instanceof InboxFragment && list().getAdapter() != null);
        assertEquals("R1001", BillsTest.request("/caps/inbox/message/delete").form().get("referenceId"));
        assertTrue(bill.isDeleted());
        assertEquals("Network upgrade", messages().getItem(0).getSubject());
    }

    @Test
    public void search() throws Exception {
        Backend.serve("caps/inbox/message/batchretrieve", "{\"code\":200,\"messages\":["
                + "{\"id\":\"G1\",\"name\":\"Bills\",\"subscribed\":true,\"messageList\":[" + message("Your bill is ready", 1001, "") + ","
                + message("Payment received", 1002, "") + "]},"
                + "{\"id\":\"G2\",\"name\":\"Notices\",\"subscribed\":true,\"messageList\":[" + message("Network upgrade", 2002, "") + "]}]}");
        GlobalVariables.setRefreshInbox(true);
        home.findViewById(R.id.ivSearch).performClick();
        MoreTest.idle();
        assertTrue(top() instanceof InboxSearchFragment);
        ListView found = top().getView().findViewById(R.id.lvInbox);
        Backend.await(() -> found.getAdapter() != null && GlobalVariables.getInboxMessageGroups().getMessages().get(0).getMessageList().size() == 2);

        // the word is matched, in any case, against the messages' category
        TextView word = top().getView().findViewById(R.id.tvSearch);
        word.setText("g1");
        Backend.await(() -> found.getAdapter().getCount() == 2);
        word.setText("G3");
        Backend.await(() -> found.getAdapter().getCount() == 0);
        word.setText("G1");
        Backend.await(() -> found.getAdapter().getCount() == 2);
        InboxMessage payment = (InboxMessage) found.getAdapter().getItem(1);
        assertEquals("Payment received", payment.getSubject());

        Backend.serve("caps/inbox/message/updatereadstatus", "{\"code\":200,\"message\":\"\"}");
        found.getAdapter().getView(1, null, found).performClick();
        MoreTest.idle();
        assertTrue(top() instanceof InboxMessageDetailsFragment);
        assertEquals("Payment received", ((TextView) top().getView().findViewById(R.id.tvTitle)).getText().toString());
        var read = BillsTest.request("/caps/inbox/message/updatereadstatus").form();
        assertEquals("Read", read.get("action"));
        assertEquals("1002", read.get("timestamp"));
        assertEquals("sso-1", read.get("account"));
        assertTrue(payment.getReadStatus());
    }

    @Test
    public void settings() throws Exception {
        home.findViewById(R.id.ivSettings).performClick();
        MoreTest.idle();
        assertTrue(top() instanceof InboxSettingsFragment);
        ViewGroup rows = home.findViewById(R.id.llSettings);
        assertEquals("ON", ((TextView) rows.getChildAt(1).findViewById(R.id.tvText)).getText().toString());
        assertEquals("Always On", ((TextView) rows.getChildAt(2).findViewById(R.id.tvText)).getText().toString());
        rows.getChildAt(1).performClick();
        MoreTest.idle();
        assertEquals("Bill messages", ((TextView) top().getView().findViewById(R.id.tvTitle)).getText().toString());
        ((Switch) home.findViewById(R.id.toggle)).setChecked(false);
        var form = BillsTest.request("/caps/inbox/message/updatesettings").form();
        assertEquals("false", form.get("subscribe"));
        assertEquals("G1", form.get("categoryid"));
        assertFalse(GlobalVariables.getInboxMessageGroups().getMessages().get(0).isSubscribed());
    }
}
