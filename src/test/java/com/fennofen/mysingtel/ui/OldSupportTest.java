package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Profile;
import com.fennofen.mysingtel.domain.Support;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The older screens: support list and about, network feedback map → form → log, prepaid top-up. */
@RunWith(RobolectricTestRunner.class)
public class OldSupportTest {
    static Application app;

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
        app = RuntimeEnvironment.getApplication();
        AppConfig.context = app;
        AppConfig.apiUser = "app-1";
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity of that class started by host or (the dialogs) by the application; null if none. */
    static Intent started(Activity host, Class<?> screen) {
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null || (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    static Intent awaitStarted(Activity host, Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        Backend.await(() -> (found[0] = started(host, screen)) != null);
        return found[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Support support(String name, String phone) {
        Support s = new Support();
        s.setName(name);
        s.setPhone(phone);
        s.setDescription("");
        return s;
    }

    @Test
    public void supportListAboutAndFeedbackNumber() throws Exception {
        ArrayList<Support> items = new ArrayList<>();
        items.add(support("About", "about"));
        items.add(support("Network feedback", "networkfeedback"));
        SupportActivity support = open(SupportActivity.class, new Intent().putParcelableArrayListExtra("support", items));
        ListView list = support.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        tapRow(list, 0);
        AboutActivity about = open(AboutActivity.class, started(support, AboutActivity.class));
        assertTrue(text(about, R.id.version).startsWith("Version "));

        Backend.serve("caps/coverage/msisdn", "{\"code\":200,\"message\":\"\",\"msisdn\":\"\"}");
        tapRow(list, 1);
        awaitStarted(support, com.fennofen.mysingtel.ui.dialogs.EditTextDialog.class); // no number known: asked for it
        support.onDialogResult(1, Activity.RESULT_OK, new Intent().putExtra("data_filled", "91234567"));
        assertEquals("91234567", started(support, NetworkFeedbackMapActivity.class).getStringExtra("msisdn"));
    }

    @Test
    public void networkFeedbackMapFormAndLog() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.3);
        fix.setLongitude(103.8);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Backend.serve("maps.googleapis.com/maps/api/geocode/json", "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"1 Orchard Rd\"}]}");
        NetworkFeedbackMapActivity map = open(NetworkFeedbackMapActivity.class, new Intent().putExtra("msisdn", "91234567"));
        Backend.await(() -> text(map, R.id.textview_network_feedback_location_details).length() > 0);
        assertEquals("1 Orchard Rd", text(map, R.id.textview_network_feedback_location_details));
        map.findViewById(R.id.button_network_feedback_location_set_as_feedback).performClick();

        NetworkFeedbackFormActivity form = open(NetworkFeedbackFormActivity.class, started(map, NetworkFeedbackFormActivity.class));
        form.findViewById(R.id.button_network_feedback_form_submit).performClick();
        assertEquals(form.getString(R.string.please_choose_location_type), ShadowToast.getTextOfLatestToast());
        form.onDialogResult(1, Activity.RESULT_OK, new Intent().putExtra("selected_index", 1)); // the list dialogs' choices
        form.onDialogResult(3, Activity.RESULT_OK, new Intent().putExtra("selected_index", 0));
        form.onDialogResult(4, Activity.RESULT_OK, new Intent().putExtra("selected_index", 0));
        Backend.serve("caps/coverage/submitfeedback", "{\"code\":200,\"message\":\"Thank you\",\"edate\":\"E-1\"}");
        form.findViewById(R.id.button_network_feedback_form_submit).performClick();
        assertEquals("Thank you", awaitStarted(form, MessageDialog.class).getStringExtra("message"));
        var sent = Backend.requests().get(Backend.requests().size() - 1).form();
        assertEquals("1 Orchard Rd", sent.get("locaddress"));
        assertEquals("91234567", sent.get("mobileno"));
        assertEquals(form.getResources().getStringArray(R.array.natureFeedbackValue)[0], sent.get("ctype"));

        form.findViewById(R.id.button_network_feedback_form_historical_log).performClick();
        NetworkFeedbackHistoricalLogListActivity log = open(NetworkFeedbackHistoricalLogListActivity.class,
                started(form, NetworkFeedbackHistoricalLogListActivity.class));
        ListView rows = log.findViewById(R.id.listview_historical_log);
        assertTrue(rows.getAdapter().getCount() >= 1);
        assertEquals("1 Orchard Rd", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvLocation)).getText().toString());
    }

    @Test
    public void prepaidTopUpByNumber() throws Exception {
        PrepaidNumberTopupActivity number = open(PrepaidNumberTopupActivity.class, new Intent());
        ((TextView) number.findViewById(R.id.prepaidNbr)).setText("123");
        number.findViewById(R.id.nextbttn).performClick();
        assertEquals(number.getString(R.string.valid_number), ShadowToast.getTextOfLatestToast());

        Backend.serve("caps/topup/validateRecipient", "{\"code\":200,\"message\":\"\"}");
        Backend.serve("caps/topup/getProducts", "{\"code\":200,\"message\":\"\",\"result\":[{\"title\":\"Buy data\",\"categoryType\":\"data\","
                + "\"confirmmessage\":\"Done\",\"displaymessage\":\"Top up {1} from {2} with {4}?\",\"prepaidDataPlans\":[{\"title\":\"Social\","
                + "\"DataPlan\":[{\"code\":\"S1\",\"description\":\"1GB\",\"price\":\"$5\",\"mode\":\"onetime\"}]}]}]}");
        ((TextView) number.findViewById(R.id.prepaidNbr)).setText("81234567");
        number.findViewById(R.id.nextbttn).performClick();
        TopupPrepaidActivity categories = open(TopupPrepaidActivity.class, awaitStarted(number, TopupPrepaidActivity.class));
        tapRow(categories.findViewById(R.id.topup_prepaid_listview), 0);
        DataUsagePlanActivity plans = open(DataUsagePlanActivity.class, started(categories, DataUsagePlanActivity.class));
        ListView products = plans.findViewById(R.id.listview_sociladata);
        AppConfig.getTopupNumbers().add("81234567"); // nothing in the program fills this list
        products.getAdapter().getView(0, null, products).performClick();

        ArrayList<Profile> accounts = new ArrayList<>();
        accounts.add(new Profile("91234567", true, 1, true, "Mine"));
        AppConfig.setProfiles(accounts);
        TopupMultipleMobileActivity pay = open(TopupMultipleMobileActivity.class, started(plans, TopupMultipleMobileActivity.class));
        tapRow(pay.findViewById(R.id.listview_postpaid), 0);
        assertEquals("Top up 81234567 from 91234567 with 1GB?", started(pay, MessageDialog.class).getCharSequenceExtra("message").toString());
        Backend.serve("caps/topup/purchaseOnetime", "{\"code\":200,\"message\":\"Topped up\"}");
        pay.onDialogResult(1, Activity.RESULT_OK, new Intent());
        assertEquals("Topped up", awaitStarted(pay, MessageDialog.class).getStringExtra("message"));
        var sent = Backend.requests().get(Backend.requests().size() - 1).form();
        assertEquals("S1", sent.get("productCode"));
        assertEquals("81234567", sent.get("user"));
        assertEquals("91234567", sent.get("customer"));
        pay.onDialogResult(2, Activity.RESULT_OK, new Intent());
        assertNotNull(started(pay, MainActivity.class));
    }

    /** The address book: one contact with one number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c;
            if (uri.toString().contains("/data/phones")) {
                c = new MatrixCursor(new String[]{"data1"});
                c.addRow(new Object[]{"+65 (8123) 45-67"});
            } else {
                c = new MatrixCursor(new String[]{"_id", "has_phone_number"});
                c.addRow(new Object[]{"7", "1"});
            }
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void prepaidNumberFromContact() {
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
        PrepaidNumberTopupActivity number = open(PrepaidNumberTopupActivity.class, new Intent());
        number.findViewById(R.id.pickcontact).performClick();
        Intent pick = shadowOf(number).getNextStartedActivityForResult().intent;
        shadowOf(number).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals("81234567", text(number, R.id.prepaidNbr));
    }
}
