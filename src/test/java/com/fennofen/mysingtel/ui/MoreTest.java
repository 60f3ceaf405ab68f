package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.AutoCompleteTextView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.fragments.more.AboutMoreFragment;
import com.fennofen.mysingtel.ui.fragments.more.MoreFragment;
import com.fennofen.mysingtel.ui.fragments.more.appointment.*;
import com.fennofen.mysingtel.ui.fragments.more.networkfeedback.NetworkFeedbackMapFragment;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import standin.robolectric.ShadowSupportMapFragment;

/** The more tab: support list, about, appointments, prepaid top-up, network feedback. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    MainActivity home;

    @Before
    public void setUp() throws Exception {
        new HomeTest().setUp();
        GlobalVariables.setSupportList(null);
        Backend.serve("ecaps/moreservices.jsp", "{\"code\":200,\"message\":\"\",\"links\":["
                + "{\"title\":\"About\",\"type\":\"about\",\"routeLink\":\"about\",\"category\":\"Help\"},"
                + "{\"title\":\"Top up\",\"type\":\"prepaidtopup\",\"routeLink\":\"topup\",\"category\":\"Help\"},"
                + "{\"title\":\"Network feedback\",\"type\":\"networkfeedback\",\"routeLink\":\"network\",\"category\":\"Help\"},"
                + "{\"title\":\"Appointment\",\"type\":\"amazing\",\"routeLink\":\"appointment\",\"category\":\"Shop\"}]}");
        home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        home.findViewById(R.id.tvMoreInfo).performClick();
        Backend.await(() -> GlobalVariables.getSupportList() != null);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    String text(int id) {
        return ((TextView) top().getView().findViewById(id)).getText().toString();
    }

    /** Taps the child row of an expandable list as the user does. */
    static void tapChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getAdapter().getView(flat, null, list), flat, 0);
        idle();
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    static void tapDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static String dialogMessage() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** The next activity that host started of the given class, others passed over; null if none. */
    static Intent started(Activity host, Class<?> screen) {
        for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    @Test
    public void supportListAndAbout() throws Exception {
        ExpandableListView list = top().getView().findViewById(R.id.lvMore);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(Backend.requests().get(Backend.requests().size() - 1).query.endsWith("&msisdn=91234567"));
        tapChild(list, 0, 0);
        top().getView().findViewById(R.id.rlThirdParty).performClick();
        idle();
        assertTrue(top() instanceof AboutMoreFragment);
        assertEquals(home.getString(R.string.third_party_notice), text(R.id.tvDescription));
    }

    @Test
    public void prepaidTopUp() throws Exception {
        Backend.serve("caps/topup/getProducts", "{\"code\":200,\"message\":\"\",\"result\":[{\"title\":\"Buy data\",\"categoryType\":\"data\",\"confirmmessage\":\"Done, enjoy\","
                + "\"displaymessage\":\"Pay {0} from {1}?\",\"prepaidDataPlans\":[{\"title\":\"Social\","
                + "\"DataPlan\":[{\"code\":\"S1\",\"description\":\"1GB\",\"price\":\"$5\",\"mode\":\"onetime\"}]}]}]}");
        tapChild(top().getView().findViewById(R.id.lvMore), 0, 1);
        Backend.await(() -> top().getView().findViewById(R.id.lvOptions) != null);
        tapRow(top().getView().findViewById(R.id.lvOptions), 0);
        tapChild(top().getView().findViewById(R.id.lvDataPlans), 0, 0);
        ((TextView) top().getView().findViewById(R.id.etNumber)).setText("81234567");
        Backend.serve("caps/topup/validateRecipient", "{\"code\":200,\"message\":\"\"}");
        top().getView().findViewById(R.id.btnNext).performClick();
        Backend.await(() -> top().getView().findViewById(R.id.lvNumbers) != null);
        tapRow(top().getView().findViewById(R.id.lvNumbers), 0);
        assertEquals("Pay $5 from 91234567?", dialogMessage());
        Backend.serve("caps/topup/purchaseOnetime", "{\"code\":200,\"message\":\"\",\"result\":[]}");
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> "Done, enjoy".equals(dialogMessage()));
        var form = Backend.requests().get(Backend.requests().size() - 1).form();
        assertEquals("S1", form.get("productCode"));
        assertEquals("81234567", form.get("user"));
        assertEquals("91234567", form.get("customer"));
        assertEquals("81234567", Backend.requests().get(Backend.requests().size() - 2).form().get("requestedmsisdn"));
    }

    @Test
    public void networkFeedbackMapFormAndLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.3);
        fix.setLongitude(103.8);
        shadowOf(locations).simulateLocation(fix);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(7, 4242);
        shadowOf(app.getSystemService(TelephonyManager.class)).setCellLocation(cell);
        Backend.serve("caps/coverage/msisdn", "{\"code\":200,\"message\":\"\",\"msisdn\":\"91234567\"}");
        tapChild(top().getView().findViewById(R.id.lvMore), 0, 2);
        Backend.await(() -> top() instanceof NetworkFeedbackMapFragment);

        Backend.serve("maps.googleapis.com/maps/api/place/autocomplete/json?input=Orchard",
                "{\"status\":\"OK\",\"predictions\":[{\"description\":\"Orchard Road\",\"reference\":\"ref-1\"}]}");
        Backend.serve("maps.googleapis.com/maps/api/place/details/json?reference=ref-1", "{\"status\":\"OK\",\"result\":{\"name\":\"Orchard\","
                + "\"formatted_address\":\"1 Orchard Rd\",\"geometry\":{\"location\":{\"lat\":1.30,\"lng\":103.83}}}}");
        AutoCompleteTextView search = top().getView().findViewById(R.id.tvSearch);
        search.setText("Orchard");
        Backend.await(() -> { // the adapter holds no list before the first answer
            try { return search.getAdapter().getCount() == 1; } catch (NullPointerException e) { return false; }
        });
        Backend.serve("maps.googleapis.com/maps/api/geocode/json?latlng=1.3,103.83", "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"1 Orchard Rd, Singapore\"}]}");
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // the place's details move the map there, which shows the address of its centre
        Backend.await(() -> text(R.id.tvLocation).equals("1 Orchard Rd, Singapore"));
        top().getView().findViewById(R.id.btnLocation).performClick();
        idle();
        ((TextView) top().getView().findViewById(R.id.etFloor)).setText("3"); // indoor asks for the floor
        for (int id : new int[]{R.id.spnLocation, R.id.spnNature, R.id.spnNetworkType}) {
            ((Spinner) top().getView().findViewById(id)).setSelection(1);
            idle();
        }
        top().getView().findViewById(R.id.btnSubmit).performClick();
        idle();
        Backend.serve("caps/coverage/submitfeedback", "{\"code\":200,\"message\":\"\",\"edate\":\"E-1\"}");
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Intent[] response = new Intent[1];
        Backend.await(() -> (response[0] = started(home, FeedbackResponseActivity.class)) != null);

        var form = Backend.requests().get(Backend.requests().size() - 1).form();
        assertEquals("4242", form.get("cellid"));
        assertEquals("1 Orchard Rd, Singapore", form.get("locaddress"));
        assertEquals("91234567", form.get("mobileno"));
        top().getView().findViewById(R.id.tvHistoryLog).performClick();
        idle();
        assertEquals(1, ((ListView) top().getView().findViewById(R.id.lvHistoryLog)).getAdapter().getCount());
    }

    void showExisting() throws Exception {
        Backend.serve("caps/amazingrtl/getreservation", "{\"code\":200,\"isShowAppt\":true,\"type\":\"recontract\",\"appointmentId\":\"APT-7\",\"serviceImgURL\":\"https://api.fennofen.example/phone.png\","
                + "\"HandsetReserve\":{\"tag\":\"Handset\",\"modelname\":\"Phone X\",\"stockCode\":\"STK1\"},"
                + "\"Location\":{\"tag\":\"Location\",\"shopName\":\"Orchard Shop\",\"eApptShopCode\":\"E01\",\"prsShopCode\":\"P01\"},"
                + "\"Time\":{\"Date\":\"12 Jan 2026\",\"dayType\":\"weekday\",\"Timeslot\":\"10:00 - 11:00\"}}");
        tapChild(top().getView().findViewById(R.id.lvMore), 1, 0);
        Backend.await(() -> top() instanceof AppointmentExistingFragment);
        idle();
    }

    /** Ticks terms and eligibility on the confirm screen, confirms; the success screen it starts. */
    Intent confirm() throws Exception {
        ListView details = top().getView().findViewById(R.id.lvServiceDetail);
        android.view.View footer = details.getAdapter().getView(details.getAdapter().getCount() - 1, null, details);
        footer.findViewById(R.id.llTerms).performClick();
        footer.findViewById(R.id.llEligibility).performClick();
        footer.findViewById(R.id.btnConfirm).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Intent[] success = new Intent[1];
        Backend.await(() -> (success[0] = started(home, AppointmentSuccessActivity.class)) != null);
        Activity screen = Robolectric.buildActivity(AppointmentSuccessActivity.class, success[0]).setup().get();
        assertEquals("Booked", ((TextView) screen.findViewById(R.id.tvDesc1)).getText().toString());
        return success[0];
    }

    static java.util.Map<String, String> form(String path) {
        return Backend.requests().stream().filter(r -> r.path.endsWith(path)).reduce((a, b) -> b).get().form();
    }

    @Test
    public void existingAppointmentRescheduled() throws Exception {
        showExisting();
        ListView details = top().getView().findViewById(R.id.lvServiceDetail);
        details.getAdapter().getView(3, null, details).findViewById(R.id.button_change).performClick(); // the time slot
        Backend.serve("caps/amazingrtl/checkavailableappointment", "{\"code\":200,\"result\":[{\"date\":\"12 Jan 2026\",\"dayType\":\"weekday\",\"timeSlotList\":[\"10:00 - 11:00\",\"11:00 - 12:00\"]}]}");
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> top() instanceof AppointmentTimeFragment);
        assertEquals("true", form("checkavailableappointment").get("forEdit"));
        tapChild(top().getView().findViewById(R.id.lvTime), 0, 1);
        Backend.serve("caps/amazingrtl/updatereservation", "{\"code\":200,\"statusmessage\":\"Booked\",\"instruction_title\":[],\"instruction_content\":[]}");
        confirm();
        var form = form("updatereservation");
        assertEquals("APT-7", form.get("appointmentId"));
        assertEquals("11:00 - 12:00", form.get("Timeslot"));
        assertEquals("E01", form.get("eApptShopCode"));
    }

    @Test
    public void existingAppointmentCancelled() throws Exception {
        showExisting();
        top().getView().findViewById(R.id.btnCancel).performClick();
        Backend.serve("caps/amazingrtl/cancelreservation", "{\"code\":200,\"message\":\"Your appointment is cancelled\"}");
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        Backend.await(() -> "Your appointment is cancelled".equals(dialogMessage()));

        var form = Backend.requests().stream().filter(r -> r.path.endsWith("/cancelreservation")).findFirst().get().form();
        assertEquals("recontract", form.get("type"));
        assertEquals("E01", form.get("eApptShopCode"));
        assertEquals("STK1", form.get("stockCode"));
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(top() instanceof MoreFragment);
    }

    /** From the more list: appointment → want (key, type) → the first service of that screen; store and time answers served. */
    void pickService(String key, String type, Class<?> services) throws Exception {
        Backend.serve("caps/amazingrtl/getreservation", "{\"code\":200,\"isShowAppt\":false,\"result\":[{\"key\":\"" + key + "\",\"type\":\"" + type + "\"}]}");
        Backend.serve("caps/amazingrtl/validateTransaction", "{\"code\":200,\"isValidTransaction\":true}");
        Backend.serve("caps/amazingrtl/getshopmapping", "{\"code\":200,\"result\":[{\"locality\":\"Central\",\"shopList\":[{\"shopName\":\"Orchard Shop\",\"shopAddress\":\"1 Orchard Rd\","
                + "\"availabilityStatus\":\"Available\",\"eApptShopCode\":\"E01\",\"prsShopCode\":\"P01\",\"emailId\":\"shop@example.com\",\"latitude\":\"1.3\",\"longitude\":\"103.8\"}]}]}");
        Backend.serve("caps/amazingrtl/checkavailableappointment", "{\"code\":200,\"result\":[{\"date\":\"12 Jan 2026\",\"dayType\":\"weekday\",\"timeSlotList\":[\"10:00 - 11:00\"]}]}");
        tapChild(top().getView().findViewById(R.id.lvMore), 1, 0);
        Backend.await(() -> top() instanceof AppointmentWantFragment);
        tapRow(top().getView().findViewById(R.id.lvWant), 0);
        Backend.await(() -> services.isInstance(top()));
        tapRow(top().getView().findViewById(R.id.lvService), 0);
    }

    void pickStoreAndTime() throws Exception {
        tapChild(top().getView().findViewById(R.id.lvStores), 0, 0);
        Backend.await(() -> top() instanceof AppointmentTimeFragment);
        tapChild(top().getView().findViewById(R.id.lvTime), 0, 0);
        assertTrue(top() instanceof AppointmentConfirmFragment);
        assertEquals("E01", form("checkavailableappointment").get("eApptShopCode"));
        assertEquals("Orchard Shop", GlobalVariables.getSelServiceHashMap().get(2).getDesc());
        assertEquals("10:00 - 11:00", GlobalVariables.getSelServiceHashMap().get(4).getDesc());
    }

    @Test
    public void newServiceAppointmentConfirmed() throws Exception {
        Backend.serve("caps/amazingrtl/servicetype", "{\"code\":200,\"result\":[{\"sevtag\":\"Home\",\"sevList\":[{\"sevname\":\"Fibre\",\"isMobile\":false,"
                + "\"serviceImgURL\":\"https://api.fennofen.example/f.png\",\"serviceTypeId\":\"F1\"}]}]}");
        pickService("New service", "newservice", AppointmentNewServiceFragment.class);
        Backend.await(() -> top() instanceof AppointmentStoreFragment);
        ExpandableListView stores = top().getView().findViewById(R.id.lvStores);
        stores.getExpandableListAdapter().getChildView(0, 0, true, null, stores).findViewById(R.id.ivLocation).performClick();
        idle();
        assertTrue(top() instanceof AppointmentStoreLocatorFragment);
        MarkerOptions pin = ((ShadowSupportMapFragment) Shadow.extract(top().getChildFragmentManager().findFragmentById(R.id.mapStore))).markers().get(0);
        assertEquals("Orchard Shop", pin.getTitle());
        assertEquals(new LatLng(1.3, 103.8), pin.getPosition());
        home.getSupportFragmentManager().popBackStackImmediate();
        idle(); // the store list lays out again
        pickStoreAndTime();
        Backend.serve("caps/amazingrtl/createreservation", "{\"code\":200,\"statusmessage\":\"Booked\",\"instruction_title\":[\"Bring\"],\"instruction_content\":[\"Your ID\"]}");
        confirm();
        var form = form("createreservation");
        assertEquals("newservice", form.get("type"));
        assertEquals("F1", form.get("serviceTypeId"));
        assertEquals("P01", form.get("prsShopCode"));
        assertEquals("10:00 - 11:00", form.get("Timeslot"));
    }

    @Test
    public void recontractAppointmentToConfirm() throws Exception {
        Backend.serve("caps/amazingrtl/getRecontractServices", "{\"code\":200,\"result\":[{\"title\":\"Mobile\",\"serviceNumber\":\"91234567\","
                + "\"serviceTypeId\":\"M1\",\"isMobile\":true,\"serviceImgURL\":\"https://api.fennofen.example/m.png\"}]}");
        Backend.serve("caps/amazingrtl/getRecontractCIInfo", "{\"code\":200,\"planName\":\"Combo 3\",\"accountNumber\":\"A-1\",\"serviceTypeId\":\"M1\",\"isMobile\":true}");
        Backend.serve("caps/amazingrtl/getresourcedetails", "{\"code\":200,\"result\":[{\"name\":\"Phone X\",\"memorySize\":\"128GB\","
                + "\"availabilityStatus\":\"Available\",\"stockCode\":\"STK1\",\"imageUrl\":\"https://api.fennofen.example/x.png\"}]}");
        pickService("Recontract", "existingservice", AppointmentRecontractServiceFragment.class);
        Backend.await(() -> top() instanceof AppointmentRecontractStatusFragment);
        assertEquals("Combo 3", text(R.id.tvPlanName));
        assertEquals("91234567", form("getRecontractCIInfo").get("serviceNumber"));
        top().getView().findViewById(R.id.btnRecontractNow).performClick();
        Backend.await(() -> top() instanceof AppointmentHandsetFragment && ((ListView) top().getView().findViewById(R.id.lvHandsets)).getAdapter() != null);
        tapRow(top().getView().findViewById(R.id.lvHandsets), 0);
        Backend.await(() -> top() instanceof AppointmentStoreFragment);
        assertEquals("STK1", form("getshopmapping").get("stockCode"));
        pickStoreAndTime();
        assertEquals("STK1", form("checkavailableappointment").get("stockCode"));
        assertEquals("Phone X", GlobalVariables.getSelServiceHashMap().get(1).getDesc());
    }
}
