package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Appointment;
import com.fennofen.mysingtel.domain.BookAppointment;
import com.fennofen.mysingtel.domain.ChooseStoreItem;
import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.domain.RRItem;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The older rewards screens (RR*, reallocation) and appointment screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldRewardsAppointmentsTest {

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
        AppConfig.context = RuntimeEnvironment.getApplication();
        AppConfig.getAppointments().clear();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The screen that the activity started next, started as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = MoreTest.started(from, screen)) != null);
        return open(screen, started[0]);
    }

    /** The message of the next dialog the activity shows. */
    static String dialog(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = MoreTest.started(from, MessageDialog.class)) != null);
        return String.valueOf(started[0].getCharSequenceExtra("message"));
    }

    static void tap(Activity screen, int list, int row) {
        ListView view = screen.findViewById(list);
        view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
    }

    static void tapButton(Activity screen, int list, int row) {
        ListView view = screen.findViewById(list);
        view.getAdapter().getView(row, null, view).findViewById(R.id.button_row_action).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static Map<String, String> form(String path) {
        for (int i = Backend.requests().size() - 1; i >= 0; i--) {
            if (Backend.requests().get(i).path.endsWith(path)) return Backend.requests().get(i).form();
        }
        throw new AssertionError("no request to " + path);
    }

    static void ok(Activity screen, int code) {
        ((DialogResultListener) screen).onDialogResult(code, Activity.RESULT_OK, new Intent());
    }

    static Intent booking(String kind) {
        BookAppointment book = new BookAppointment();
        book.setServiceName("A new line");
        book.setStoreName(kind);
        book.setReference("R1");
        return new Intent().putParcelableArrayListExtra("services_available", new ArrayList<>(Arrays.asList(book)));
    }

    @Test
    public void bookNewServiceHandsetStoreTimeConfirm() throws Exception {
        Backend.serve("caps/amazingrtl/servicetype", "{\"code\":200,\"servicetypes\":[{\"name\":\"Mobile\",\"items\":[{\"code\":\"S1\",\"description\":\"New mobile line\",\"mobile\":true}]}]}");
        Backend.serve("caps/amazingrtl/validateTransaction", "{\"code\":200}");
        Backend.serve("caps/amazingrtl/getresourcedetails", "{\"code\":200,\"handsets\":[{\"brand\":\"Fono\",\"model\":\"F1\",\"storage\":\"128GB\"}]}");
        Backend.serve("caps/amazingrtl/getshopmapping", "{\"code\":200,\"stores\":[{\"storeid\":\"ST1\",\"storename\":\"Central\",\"address\":\"1 Main St\",\"date\":\"02-03-2027\",\"time\":\"10:00\"}]}");
        Backend.serve("caps/amazingrtl/checkavailableappointment", "{\"code\":200,\"appointments\":[{\"date\":\"02-03-2027\",\"timeslots\":[{\"start\":\"10:00\",\"end\":\"10:30\"}]}]}");
        Backend.serve("caps/amazingrtl/createreservation", "{\"code\":200,\"message\":\"Booked!\"}");
        BookAppointmentActivity book = open(BookAppointmentActivity.class, booking("newservice"));
        tap(book, R.id.listview_book_appnt, 0);
        ChooseServiceTypeActivity service = next(book, ChooseServiceTypeActivity.class);
        assertEquals("newservice", form("servicetype").get("service_type"));
        tap(service, R.id.listview_servicetype, 0);
        ReserveHandsetActivity handset = next(service, ReserveHandsetActivity.class);
        tapButton(handset, R.id.listview_reserve_handset, 0);
        ChooseStoreActivity store = next(handset, ChooseStoreActivity.class);
        assertEquals("F1", form("getshopmapping").get("stockCode"));
        tapButton(store, R.id.listview_choose_store, 0);
        ChooseTimeMobileActivity time = next(store, ChooseTimeMobileActivity.class);
        tapButton(time, R.id.listview_choose_store, 0);
        ConfirmAppointmentActivity confirm = next(time, ConfirmAppointmentActivity.class);
        confirm.findViewById(R.id.button_confirm_appnt).performClick();
        assertEquals(confirm.getString(R.string.terms_condtns_bookAppnt), dialog(confirm));
        ((android.widget.CheckBox) confirm.findViewById(R.id.chkbox_terms_condtns)).setChecked(true);
        ((android.widget.CheckBox) confirm.findViewById(R.id.chkbox_further_checks)).setChecked(true);
        confirm.findViewById(R.id.button_confirm_appnt).performClick();
        assertEquals("Booked!", dialog(confirm));
        Map<String, String> sent = form("createreservation");
        assertEquals("newservice", sent.get("type"));
        assertEquals("S1", sent.get("serviceTypeId"));
        assertEquals("ST1", sent.get("storeId"));
        assertEquals("02-03-2027, 10:00", sent.get("service3"));
    }

    @Test
    public void nonMobileStoreThenDateAndTime() throws Exception {
        Backend.serve("caps/amazingrtl/checkavailableappointment", "{\"code\":200,\"appointments\":[{\"date\":\"02-03-2027\",\"timeslots\":[{\"start\":\"10:00\",\"end\":\"10:30\"}]},"
                + "{\"date\":\"03-03-2027\",\"timeslots\":[{\"start\":\"14:00\",\"end\":\"14:30\"}]}]}");
        ChooseStoreActivity store = open(ChooseStoreActivity.class, new Intent().putExtra("type", "newservice").putParcelableArrayListExtra("store_list",
                new ArrayList<>(Arrays.asList(new ChooseStoreItem("ST1", "Central", "1 Main St", "02-03-2027", "10:00")))));
        tapButton(store, R.id.listview_choose_store, 0);
        ChooseTimeNonMobileActivity time = next(store, ChooseTimeNonMobileActivity.class);
        assertEquals("false", form("checkavailableappointment").get("isMobile"));
        assertEquals("02 Mar 2027, Tue", text(time, R.id.edittext_appnt_date));
        time.findViewById(R.id.edittext_appnt_date).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        time.onDialogResult(0, Activity.RESULT_OK, new Intent().putExtra("selected_index", 1));
        assertEquals("03 Mar 2027, Wed", text(time, R.id.edittext_appnt_date));
        tapButton(time, R.id.lv_choose_time_nonmobile, 0);
        assertNotNull(next(time, ConfirmAppointmentActivity.class));
        assertEquals("03 Mar 2027, Wed, 14:00", AppConfig.getAppointments().get(3).getSummary());
    }

    @Test
    public void recontractServiceStatusThenHandsets() throws Exception {
        Backend.serve("caps/amazingrtl/getRecontractServices", "{\"code\":200,\"services\":[{\"code\":\"Mobile plan\",\"title\":\"T1\",\"servicenumber\":\"91234567\",\"mobile\":true}]}");
        Backend.serve("caps/amazingrtl/validateTransaction", "{\"code\":200,\"note\":\"Your contract ends soon\"}");
        Backend.serve("caps/amazingrtl/getRecontractCIInfo", "{\"code\":200,\"plan\":{\"planname\":\"Combo 3\",\"planprice\":\"$42\",\"plandesc\":\"Eligible now\",\"contractend\":\"01-01-2027\"}}");
        Backend.serve("caps/amazingrtl/getresourcedetails", "{\"code\":200,\"handsets\":[]}");
        BookAppointmentActivity book = open(BookAppointmentActivity.class, booking("existingservice"));
        tap(book, R.id.listview_book_appnt, 0);
        RecontractServiceActivity services = next(book, RecontractServiceActivity.class);
        tap(services, R.id.listview_service_recontract, 0);
        assertEquals("Your contract ends soon", dialog(services));
        ok(services, 1);
        assertEquals("01-01-2027", dialog(services));
        assertEquals("91234567", form("getRecontractCIInfo").get("serviceNumber"));
        ok(services, 2);
        RecontractStatusActivityMobile status = next(services, RecontractStatusActivityMobile.class);
        assertEquals("Mobile plan", text(status, R.id.textview_my_plan_name));
        assertEquals("Combo 3", text(status, R.id.textview_my_plan_price_plan));
        status.findViewById(R.id.button_continue).performClick();
        assertNotNull(next(status, ReserveHandsetActivity.class));
    }

    @Test
    public void showAppointmentAndCancel() throws Exception {
        Backend.serve("caps/amazingrtl/cancelreservation", "{\"code\":200,\"message\":\"Cancelled\"}");
        AppConfig.putAppointment(0, new Appointment("R1", "S1", "New mobile line"));
        AppConfig.putAppointment(2, new Appointment("R1", "ST1", "Central", "02-03-2027", "10:00", "1 Main St"));
        ShowAppointmentActivity show = open(ShowAppointmentActivity.class, new Intent());
        assertEquals(2, ((ListView) show.findViewById(R.id.lv_show_appnt)).getAdapter().getCount());
        show.findViewById(R.id.button_cancel_appnt).performClick();
        assertEquals(show.getString(R.string.cancel_without_handset), dialog(show));
        ok(show, 1);
        assertEquals("Cancelled", dialog(show));
        assertEquals("ST1", form("cancelreservation").get("storeId"));
    }

    static RRItem item(String json) throws Exception {
        return (RRItem) RRItem.parseList(new JSONArray("[" + json + "]")).get(0);
    }

    @Test
    public void categoryDetailRedeem() throws Exception {
        Backend.serve("caps/rrdelight/submitredemption", "{\"code\":200,\"message\":\"Redeemed\"}");
        RRItem coffee = item("{\"catid\":\"7\",\"itemid\":\"I1\",\"itemname\":\"Coffee\",\"points\":\"50\",\"retrievalmodes\":[]}");
        RRCategoryActivity category = open(RRCategoryActivity.class, new Intent().putExtra("title", "Dining")
                .putParcelableArrayListExtra("rrItems", new ArrayList<>(Arrays.asList(coffee))));
        tap(category, R.id.listview_rr_rewards, 0);
        RRDetailActivity detail = next(category, RRDetailActivity.class);
        assertEquals("Coffee", text(detail, R.id.textview_rr_detail_title));
        ((TextView) detail.findViewById(R.id.edittext_rr_detail_qty)).setText("0");
        detail.findViewById(R.id.button_rr_detail_redeem).performClick();
        assertEquals(detail.getString(R.string.invalid_quantity), dialog(detail));
        ((TextView) detail.findViewById(R.id.edittext_rr_detail_qty)).setText("2");
        detail.findViewById(R.id.button_rr_detail_redeem).performClick();
        assertTrue(dialog(detail).contains("100"));
        ok(detail, 2);
        assertEquals("Redeemed", dialog(detail));
        assertEquals("2", form("submitredemption").get("quantity"));
        ok(detail, 5);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void delightCategoryOpensItsDetail() throws Exception {
        RRItem spa = item("{\"catid\":\"9\",\"itemid\":\"I3\",\"itemname\":\"Spa day\",\"points\":\"900\",\"retrievalmodes\":[]}");
        RRDelightCategoryActivity category = open(RRDelightCategoryActivity.class, new Intent().putExtra("title", "Delights")
                .putParcelableArrayListExtra("rrItems", new ArrayList<>(Arrays.asList(spa))));
        tap(category, R.id.listview_rr_delight_rewards, 0);
        RRDelightDetailActivity detail = next(category, RRDelightDetailActivity.class);
        assertEquals("Spa day", text(detail, R.id.textview_rr_detail_title));
        assertEquals("900 points", text(detail, R.id.textview_rr_detail_pricesummary));
    }

    @Test
    public void redeemWithOptionAndSmsAlert() throws Exception {
        Backend.serve("caps/rrdelight/checkredemption", "{\"code\":200,\"key\":\"colour\",\"title\":\"Colour\",\"inputtype\":\"DropDownList\",\"options\":[\"Red\"]}");
        Backend.serve("caps/rrdelight/submitredemption", "{\"code\":200,\"message\":\"Redeemed\"}");
        RRItem mug = item("{\"catid\":\"8\",\"itemid\":\"I2\",\"itemname\":\"Mug\",\"points\":\"30\",\"eligiblearborsvctype\":\"600\",\"arborsvctype\":\"600\",\"svctype\":\"M\",\"shownotify\":true,\"retrievalmodes\":[]}");
        RRDetailNotifyActivity detail = open(RRDetailNotifyActivity.class, new Intent().putExtra("item", mug));
        ((TextView) detail.findViewById(R.id.edittext_rr_detail_sms)).setText("123");
        detail.findViewById(R.id.button_rr_detail_redeem).performClick();
        assertEquals(detail.getString(R.string.invalid_mobile_number), dialog(detail));
        ((TextView) detail.findViewById(R.id.edittext_rr_detail_sms)).setText("91234567");
        detail.findViewById(R.id.button_rr_detail_redeem).performClick();
        dialog(detail);
        assertEquals("600", form("checkredemption").get("eligiblearborsvctype"));
        ok(detail, 3);
        assertEquals("Redeemed", dialog(detail));
        assertEquals("Red", form("submitredemption").get("colour"));
        assertEquals("91234567", form("submitredemption").get("smsnumber"));
    }

    static RRAccountSummaryActivity summary(String name1, RRAccountEntry entry1, String name2, RRAccountEntry entry2) {
        return open(RRAccountSummaryActivity.class, new Intent().putStringArrayListExtra("groups", new ArrayList<>(Arrays.asList("Lucky draws", "Vouchers", "History")))
                .putParcelableArrayListExtra(name1, new ArrayList<>(Arrays.asList(entry1))).putParcelableArrayListExtra(name2, new ArrayList<>(Arrays.asList(entry2))));
    }

    @Test
    public void summaryVouchersLuckyDrawAndDelightVoucher() throws Exception {
        Backend.serve("caps/rrdelight/redeemvoucher", "{\"code\":200,\"message\":\"Voucher used\"}");
        RRAccountEntry draw = RRAccountEntry.fromPeriodJson(new JSONObject("{\"desc\":\"March draw\",\"period\":\"Mar\",\"numberofchance\":\"3\"}"));
        RRAccountEntry voucher = RRAccountEntry.fromVoucherJson(new JSONObject("{\"vouchername\":\"$5 off\",\"vouchernumber\":\"V9\",\"desc\":\"Any outlet\"}"), 0, "X1");
        RRAccountSummaryActivity summary = summary("luckyDrawsDelight", draw, "voucherHistoriesDelight", voucher);
        summary.onChildClick(null, null, 0, 0, 0);
        RRLuckyDrawListActivity draws = next(summary, RRLuckyDrawListActivity.class);
        assertEquals(1, ((ListView) draws.findViewById(R.id.listview_lucky_draw)).getAdapter().getCount());
        summary.onChildClick(null, null, 1, 1, 0);
        RRDelightVoucherListActivity vouchers = next(summary, RRDelightVoucherListActivity.class);
        tap(vouchers, R.id.listview_voucher, 0);
        RRDelightVoucherDetailActivity detail = next(vouchers, RRDelightVoucherDetailActivity.class);
        assertEquals("$5 off", text(detail, R.id.textview_rr_detail_title));
        ok(detail, 0);
        assertEquals("Voucher used", dialog(detail));
        assertEquals("V9", form("redeemvoucher").get("vouchernumber"));
    }

    @Test
    public void historyAndVoucherRecordsOpenTheirDetails() throws Exception {
        RRAccountEntry trans = RRAccountEntry.fromTransactionJson(new JSONObject("{\"transdate\":\"01-02-2027 10:00\",\"transdesc\":\"Coffee\",\"points\":\"50\"}"));
        RRAccountEntry voucher = RRAccountEntry.fromItemJson(new JSONObject("{\"itemdesc\":\"$5 off\",\"redeemdate\":\"\"}"));
        RRAccountSummaryActivity summary = summary("transHistories", trans, "voucherHistories", voucher);
        summary.onChildClick(null, null, 2, 0, 0);
        RRAccountSummaryDetailActivity history = next(summary, RRAccountSummaryDetailActivity.class);
        assertEquals("01-02-2027 10:00", text(history, R.id.textview_rr_summary_header));
        assertEquals(2, ((ListView) history.findViewById(android.R.id.list)).getAdapter().getCount());
        summary.onChildClick(null, null, 1, 0, 0);
        RRVoucherListActivity vouchers = next(summary, RRVoucherListActivity.class);
        tap(vouchers, R.id.listview_voucher, 0);
        RRAccountSummaryDetailActivity detail = next(vouchers, RRAccountSummaryDetailActivity.class);
        ListView labels = detail.findViewById(android.R.id.list);
        assertEquals(detail.getString(R.string.valid), ((TextView) labels.getAdapter().getView(1, null, labels).findViewById(android.R.id.text2)).getText().toString());
    }
}
