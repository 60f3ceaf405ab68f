package com.fennofen.mysingtel.ui;

import static com.fennofen.mysingtel.ui.OldSupportTest.awaitStarted;
import static com.fennofen.mysingtel.ui.OldSupportTest.open;
import static com.fennofen.mysingtel.ui.OldSupportTest.started;
import static com.fennofen.mysingtel.ui.OldSupportTest.support;
import static com.fennofen.mysingtel.ui.OldSupportTest.tapRow;
import static com.fennofen.mysingtel.ui.OldSupportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AddOnOption;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.SupplementarySmsUsage;
import com.fennofen.mysingtel.domain.SupplementaryVoiceUsage;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The older screens: add-on lists, options, details and subscribe; travel and zonal packs; data saver; roaming info; supplementary usage. */
@RunWith(RobolectricTestRunner.class)
public class OldAddOnTest {
    @Before
    public void setUp() throws Exception {
        new OldSupportTest().setUp();
        AppConfig.serviceNumber = "91234567";
        AppConfig.mobileNumber = "91234567";
    }

    static AddOnProduct product(String title, String type, String code, AddOnOption... options) {
        AddOnProduct p = new AddOnProduct();
        p.setId(title);
        p.setName("");
        p.setProductType(type);
        p.setProductCode(code);
        p.setCategory("");
        p.setOptions(new ArrayList<>(Arrays.asList(options)));
        return p;
    }

    static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static Intent addOns(AddOnProduct... products) {
        return new Intent().putParcelableArrayListExtra("product", list(products)).putExtra("type", "product").putExtra("title", "Add-ons");
    }

    static String message(Intent dialog) {
        return dialog.getCharSequenceExtra("message").toString();
    }

    static Map<String, String> sent() {
        return Backend.requests().get(Backend.requests().size() - 1).form();
    }

    /** The pack screen that the list's first row opens once the product type's dates (from 1 Jan 2027) are in. */
    static <T extends Activity> T pack(Activity list, int listId, Class<T> screen, String type, String fields) throws Exception {
        Backend.serve("caps/product/" + type + "/getforeigndate", "{\"code\":200,\"title\":\"Pass\",\"startdate\":\"20270101 000000\"," + fields + "}");
        tapRow(list.findViewById(listId), 0);
        return open(screen, awaitStarted(list, screen));
    }

    /** A pack's price, its subscribe button's terms, then Proceed subscribes and the answer's message shows. */
    static void subscribe(Activity pack, String price, String terms, String type) throws Exception {
        assertEquals(price, text(pack, R.id.textview_roaming_price));
        pack.findViewById(R.id.button_roaming_subscribe).performClick();
        assertEquals(terms, message(started(pack, MessageDialog.class)));
        proceed(pack, 1, type);
    }

    /** Proceed on the screen's dialog of that request: the product type's subscription, its answer's message shown. */
    static void proceed(Activity screen, int request, String type) throws Exception {
        Backend.serve("caps/product/" + type + "/subscribe", "{\"code\":200,\"message\":\"On\"}");
        ((DialogResultListener) screen).onDialogResult(request, Activity.RESULT_OK, new Intent());
        assertEquals("On", message(awaitStarted(screen, MessageDialog.class)));
    }

    /** An option list's first option: the product's summary, then Proceed subscribes. */
    static void optionSummaryAndSubscribe(Activity options, String type) throws Exception {
        Backend.serve("caps/product/summary", "{\"code\":200,\"message\":\"Buy it?\"}");
        tapRow(options.findViewById(R.id.listview_roaming_option), 0);
        assertEquals("Buy it?", message(awaitStarted(options, MessageDialog.class)));
        proceed(options, 0, type);
    }

    @Test
    public void voucherOptionList() throws Exception { // nothing starts it: its extras as AddOnListActivity gives an option list
        AddOnProduct saver = product("Saver", "mobilesaver", "V1", new AddOnOption("O1", "7 days", "", "$3"));
        AddVocherListView list = open(AddVocherListView.class, new Intent().putExtra("product_selected", saver)
                .putExtra("option", saver.getOptions()).putExtra("type", "product").putExtra("title", "Vouchers"));
        optionSummaryAndSubscribe(list, "mobilesaver");
        assertEquals("V1", sent().get("productcode"));
    }

    @Test
    public void addOnOptionsAndDetailSubscribe() throws Exception {
        AddOnProduct tv = product("TV pack", "tv", "T1");
        tv.setCategory("Sports channels");
        AddOnListActivity addOns = open(AddOnListActivity.class, addOns(product("Data", "mobiledata", "D1", new AddOnOption("O1", "1GB", "", "$5")), tv));
        ListView rows = addOns.findViewById(R.id.listview_roaming);
        tapRow(rows, 0);
        AddOnListOptionActivity options = open(AddOnListOptionActivity.class, started(addOns, AddOnListOptionActivity.class));
        optionSummaryAndSubscribe(options, "mobiledata");
        assertEquals("D1", sent().get("productcode"));
        options.setMessage("Enjoy your data"); // the answer's one-line notice shows after its OK
        options.onDialogResult(1, Activity.RESULT_OK, new Intent());
        assertEquals("Enjoy your data", message(started(options, MessageDialog.class)));

        tapRow(rows, 1);
        AddOnDetailActivity detail = open(AddOnDetailActivity.class, started(addOns, AddOnDetailActivity.class));
        assertEquals("Sports channels", text(detail, R.id.textview_addon_detail));
        detail.findViewById(R.id.button_addon_subscribe).performClick();
        awaitStarted(detail, MessageDialog.class);
        proceed(detail, 1, "tv");
        assertEquals("tv", sent().get("producttype"));
        detail.onDialogResult(2, Activity.RESULT_OK, new Intent());
        assertNotNull(started(detail, MainActivity.class));
    }

    @Test
    public void roamingPlanDetailSubscribe() throws Exception {
        Intent intent = addOns(product("Data roaming", "mobilebdr", "B1", new AddOnOption("OA", "+8hr-Asia", "", "$10/day"))).putExtra("type", "bdr");
        AddOnListActivity addOns = open(AddOnListActivity.class, intent);
        tapRow(addOns.findViewById(R.id.listview_roaming), 0);
        AddOnListOptionActivity options = open(AddOnListOptionActivity.class, started(addOns, AddOnListOptionActivity.class));
        Backend.serve("caps/product/roamingplans/getforeigndate", "{\"code\":200,\"startdate\":\"20270101 000000\",\"days\":3,\"message\":\"From {0} on {1}\"}");
        tapRow(options.findViewById(R.id.listview_roaming_option), 0);
        RoamingDetailActivity detail = open(RoamingDetailActivity.class, awaitStarted(options, RoamingDetailActivity.class));
        assertEquals("$10", text(detail, R.id.textview_roaming_price));
        detail.findViewById(R.id.button_roaming_subscribe).performClick();
        assertEquals("From 01 Jan 2027, Fri on 91234567", message(started(detail, MessageDialog.class)));
        proceed(detail, 1, "mobilebdr");
        assertEquals("OA", sent().get("optioncode"));
        assertEquals("20270101 000000", sent().get("startdate"));
    }

    @Test
    public void travelPack() throws Exception {
        AddOnListActivity addOns = open(AddOnListActivity.class, addOns(product("Travel", "travelpass", "TP1")));
        TravelPackActivity pack = pack(addOns, R.id.listview_roaming, TravelPackActivity.class, "travelpass",
                "\"days\":\"3\",\"price\":\"$15\",\"message\":\"From {3} to {4} on {5}?\"");
        subscribe(pack, "$15", "From 01 Jan 2027, Fri to 30 Jan 2027, Sat on 91234567?", "travelpass");
        assertEquals("TP1", sent().get("productcode"));
        assertEquals("20270101 000000", sent().get("startdate"));
    }

    @Test
    public void zonalPack() throws Exception {
        AddOnListActivity addOns = open(AddOnListActivity.class, addOns(product("Zonal", "zonalpack", "Z1", new AddOnOption("ZA", "Asia", "", "$10"))));
        tapRow(addOns.findViewById(R.id.listview_roaming), 0);
        AddOnListOptionActivity options = open(AddOnListOptionActivity.class, started(addOns, AddOnListOptionActivity.class));
        ZonalPackActivity zonal = pack(options, R.id.listview_roaming_option, ZonalPackActivity.class, "zonalpack",
                "\"days\":\"2\",\"duration\":\"6\",\"message\":\"{0} {3} to {4}, {1}, {5}\"");
        subscribe(zonal, "$10", "Asia 01 Jan 2027, Fri to 07 Jan 2027, Thu, $10, 91234567", "zonalpack");
        assertEquals("ZA", sent().get("optioncode"));
        assertEquals("Z1", sent().get("productcode"));
    }

    @Test
    public void travelDurationSubscribeOnBehalf() throws Exception {
        Intent intent = addOns(product("Daily", "travelduration", "B1", new AddOnOption("O1", "Asia", "+8hr-Asia", "$10"))).putExtra("type", "bdr");
        AddOnListActivity addOns = open(AddOnListActivity.class, intent);
        tapRow(addOns.findViewById(R.id.listview_roaming), 0);
        AddOnListOptionActivity options = open(AddOnListOptionActivity.class, started(addOns, AddOnListOptionActivity.class));
        Backend.serve("caps/product/roamingplans/getforeigndate", "{\"code\":200,\"startdate\":\"20270101 000000\",\"days\":3,\"onbehalf\":true,"
                + "\"message\":\"From {0} to {4}: {5} x {6} for {1}\",\"accounts\":[{\"name\":\"Dad\",\"account\":\"98765432\"}]}");
        tapRow(options.findViewById(R.id.listview_roaming_option), 0);
        TravelDetailActivity travel = open(TravelDetailActivity.class, awaitStarted(options, TravelDetailActivity.class));
        travel.onTouch(travel.findViewById(R.id.edittext_roaming_end_date), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        travel.onDialogResult(3, Activity.RESULT_OK, new Intent().putExtra("selected_index", 2)); // the end date's list dialog
        travel.findViewById(R.id.button_roaming_subscribe_behalf).performClick();
        SubscribeOnBehalfActivity behalf = open(SubscribeOnBehalfActivity.class, started(travel, SubscribeOnBehalfActivity.class));
        tapRow(behalf.findViewById(R.id.listview_behalf), 0);
        assertEquals("From 01 Jan 2027, Fri to 03 Jan 2027, Sun: 3 x $30 for 98765432", message(started(behalf, MessageDialog.class)));
        proceed(behalf, 1, "mobilebdr");
        assertEquals("98765432", sent().get("onbehalfof"));
        assertEquals("20270101 000000", sent().get("startdate"));
        assertEquals("O1", sent().get("optioncode"));
    }

    @Test
    public void dataSaverKey() throws Exception {
        AddOnProduct saver = product("Data saver", "prepaiddrs", "DS");
        DataSaverKeyEntryActivity key = open(DataSaverKeyEntryActivity.class, new Intent().putExtra("product_selected", saver)
                .putExtra("option", new ArrayList<>()).putExtra("title", "Data saver").putExtra("type", "product"));
        key.findViewById(R.id.drs_activate).performClick();
        assertEquals("Please enter 16 digit passcode", message(started(key, MessageDialog.class)));

        for (int id : new int[]{R.id.edittext_key, R.id.edittext_key1, R.id.edittext_key2, R.id.edittext_key3}) ((EditText) key.findViewById(id)).setText("1234");
        Backend.serve("caps/prepaiddrs/validatevouchercode", "{\"code\":200,\"products\":[{\"title\":\"Saver\",\"name\":\"\",\"code\":\"S1\","
                + "\"producttype\":\"mobilebdr\",\"options\":[{\"code\":\"O1\",\"name\":\"7 days\",\"price\":\"$3\"}]}]}");
        key.findViewById(R.id.drs_activate).performClick();
        AddOnListActivity addOns = open(AddOnListActivity.class, awaitStarted(key, AddOnListActivity.class));
        assertEquals("1234123412341234", sent().get("vouchercode"));
        Intent options = started(addOns, AddOnListOptionActivity.class); // prepaid DRS: the first product's options at once
        assertTrue(options.getBooleanExtra("prepaidDrs", false));
        assertTrue(addOns.isFinishing());
    }

    @Test
    public void roamingInfoRates() throws Exception {
        SupportActivity support = open(SupportActivity.class, new Intent().putParcelableArrayListExtra("support", list(support("Roaming rates", "roaminginfo"))));
        Backend.serve("caps/roaming/getcountrylist", "{\"code\":200,\"roamingcountries\":[\"Malaysia\",\"Japan\",\"Maldives\"]}");
        tapRow(support.findViewById(android.R.id.list), 0);
        RoamingInfoActivity info = open(RoamingInfoActivity.class, awaitStarted(support, RoamingInfoActivity.class));
        ((EditText) info.findViewById(R.id.edittext_roaminginfo_search)).setText("Mal");
        ListView countries = info.findViewById(R.id.listview_country);
        assertEquals(2, countries.getAdapter().getCount());
        tapRow(countries, 1);
        assertTrue(started(info, WebViewActivity.class).getStringExtra("url").endsWith("&country=Maldives"));
    }

    /** A supplementary usage screen as its caller starts it: 30 used of one line, 45 outgoing in all; its first line. */
    static String usage(Class<? extends Activity> screen, Parcelable line, String usedKey) {
        Activity a = open(screen, new Intent().putExtra("title", "Usage").putParcelableArrayListExtra("option", list(line))
                .putExtra("totalOutgoing", "45").putExtra(usedKey, "30"));
        ListView rows = a.findViewById(R.id.usage_listview);
        return text(a, R.id.textview_primary) + "|" + text(a, R.id.textview_data) + "|" + text(a, R.id.textview_minutes) + "|"
                + ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(android.R.id.text1)).getText();
    }

    @Test
    public void supplementarySmsAndVoice() {
        SupplementarySmsUsage sms = new SupplementarySmsUsage();
        sms.setUsedCount("30");
        sms.setUnit("SMS");
        assertEquals("91234567|30 SMS|45 SMS|30 SMS", usage(SmsSupplementaryActivity.class, sms, "totalUsagesms"));
        SupplementaryVoiceUsage voice = new SupplementaryVoiceUsage();
        voice.setUsedMinutes("30");
        voice.setUnit("min");
        assertEquals("91234567|30 min|45 min|30 min", usage(VoiceSupplementaryActivity.class, voice, "totalUsagecall"));
    }
}
