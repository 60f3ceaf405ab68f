package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.BillDetail;
import com.fennofen.mysingtel.domain.BillSummary;
import com.fennofen.mysingtel.domain.EZOnePayEnd;
import com.fennofen.mysingtel.domain.PaymentHistory;
import com.fennofen.mysingtel.domain.PaymentHistoryDetails;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/** The older bill and payment screens, each started by its intent as its caller would. */
@RunWith(RobolectricTestRunner.class)
public class OldBillsTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.startSignedIn();
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    /** The next started screen of the class, others passed over; null if none. */
    Intent started(Class<?> screen) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    /** The message of the next message dialog shown (waiting for the task's answer). */
    String dialog() throws InterruptedException {
        Intent[] shown = new Intent[1];
        Backend.await(() -> (shown[0] = started(MessageDialog.class)) != null);
        return String.valueOf(shown[0].getCharSequenceExtra("message"));
    }

    /** Waits for the request to the path, then for its answer's dialog (if any). */
    Map<String, String> posted(String path) throws Exception {
        Backend.await(() -> Backend.requests().stream().anyMatch(r -> r.path.equals(path)));
        return Backend.requests().stream().filter(r -> r.path.equals(path)).reduce((a, b) -> b).get().form();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void billDetailOpensTheBillsPdf() throws Exception {
        ArrayList bills = BillDetail.parseList(new JSONObject("{\"bills\":[{\"billdate\":\"20240105\",\"details\":\"Jan bill\",\"billid\":\"B7\"}]}"));
        BillDetailActivity screen = start(BillDetailActivity.class, new Intent().putParcelableArrayListExtra("BillDetails", bills).putExtra("accountNumber", "1234567"));
        assertEquals("Bill", text(screen, R.id.textview_title));
        Backend.serve("caps/mybill/bill", "%PDF-1.4");
        ListView list = screen.findViewById(R.id.listview_bill_details);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Map<String, String> form = posted("/caps/mybill/bill");
        assertEquals("1234567", form.get("acn"));
        assertEquals("B7", form.get("bid"));
        assertEquals("20240105", form.get("bdt"));
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.no_valid_app_to_read_pdf), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeOfAddress() throws Exception {
        ChangeAddressActivity screen = start(ChangeAddressActivity.class, new Intent().putExtra("accountNumber", "1234567")
                .putExtra("startDate", "20240301").putExtra("endDate", "20240310").putExtra("title", "Billing address"));
        assertEquals("01 Mar 2024, Fri", text(screen, R.id.textview_change_address_date));
        EditText postal = screen.findViewById(R.id.edittext_change_address_postal_code);
        postal.setText("12345");
        screen.findViewById(R.id.button_change_address_retrieve).performClick();
        assertEquals(screen.getString(R.string.invalid_postal_code), dialog());

        postal.setText("123456");
        Backend.serve("caps/nuovo/address/getaddressfrompostalcode", "{\"code\":200,\"message\":\"\",\"streetname\":\"Orchard Road\",\"blockhousenumber\":\"9\"}");
        screen.findViewById(R.id.button_change_address_retrieve).performClick();
        assertEquals("123456", posted("/caps/nuovo/address/getaddressfrompostalcode").get("postalcode"));
        Backend.await(() -> text(screen, R.id.edittext_change_address_house_no).length() > 0);
        assertEquals("Orchard Road", text(screen, R.id.edittext_change_address_street_name));
        assertEquals("9", text(screen, R.id.edittext_change_address_house_no));

        ((EditText) screen.findViewById(R.id.edittext_change_address_floor_no_1)).setText("04");
        ((EditText) screen.findViewById(R.id.edittext_change_address_floor_no_2)).setText("12");
        screen.findViewById(R.id.button_change_address_save).performClick();
        assertTrue(dialog().contains("9 Orchard Road #04-12, S(123456)"));
        Backend.serve("caps/nuovo/customer/updateaddress", "{\"code\":200,\"message\":\"Your address is updated.\"}");
        screen.onDialogResult(1, Activity.RESULT_OK, new Intent());
        Map<String, String> form = posted("/caps/nuovo/customer/updateaddress");
        assertEquals("1234567", form.get("accountnumber"));
        assertEquals("04", form.get("floornumber"));
        assertEquals("12", form.get("unitnumber"));
        assertEquals("1", form.get("blockhousetype"));
        assertEquals("20240301 000000", form.get("effectivedate")); // midnight of the day picked
        assertEquals("Your address is updated.", dialog());
    }

    @Test
    public void ownPaymentOverviewToOnePay() throws Exception {
        ArrayList accounts = BillSummary.parseAccounts(new JSONObject("{\"accounts\":[{\"accountnumber\":\"111\",\"accountname\":\"Home\",\"balanceamount\":\"12.50\"},"
                + "{\"accountnumber\":\"222\",\"accountname\":\"Mobile\",\"balanceamount\":\"-3\"}]}"));
        com.fennofen.mysingtel.util.AppConfig.sessionId = "session-1";
        PaymentOverviewActivity screen = start(PaymentOverviewActivity.class, new Intent().putParcelableArrayListExtra("checked_bill_accounts", accounts));
        assertEquals("S$ 12.50", text(screen, R.id.textview_total_amount));
        screen.findViewById(R.id.button_proceed_to_payment).performClick();
        assertEquals(screen.getString(R.string.invalid_amt), dialog());

        LinearLayout rows = screen.findViewById(R.id.lin_payment_overview);
        ((EditText) rows.getChildAt(1).findViewById(R.id.edit_amount)).setText("5");
        assertEquals("S$ 17.50", text(screen, R.id.textview_total_amount));
        Backend.serve("caps/ezpay/validateaccounts", "{\"code\":200,\"message\":\"\",\"validateaccountsmessage\":\"ok\",\"validateaccounts\":["
                + "{\"accountnumber\":\"111\",\"isvalidaccountstatus\":true,\"isoverpayment\":false}]}");
        screen.findViewById(R.id.button_proceed_to_payment).performClick();
        Map<String, String> form = posted("/caps/ezpay/validateaccounts");
        assertEquals("111,222", form.get("accountnumbers"));
        assertEquals("'Home','Mobile'", form.get("accountnames"));
        assertEquals("12.50,5", form.get("paymentamounts"));
        assertEquals(screen.getString(R.string.pay_transaction_disclaimer), dialog());

        Backend.serve("caps/ezpay/pay/onepay/start", "{\"code\":200,\"message\":\"\",\"onepayurl\":\"https://pay.example/start\",\"onepayparams\":[{\"name\":\"a\",\"value\":\"1\"}]}");
        screen.onDialogResult(3, Activity.RESULT_OK, new Intent());
        assertEquals("12.50,5", posted("/caps/ezpay/pay/onepay/start").get("paymentamounts"));
        assertEquals(screen.getString(R.string.chrome_request), dialog());
    }

    @Test
    public void guestPaymentStopsAtAnAccountThatCantBePaid() throws Exception {
        PaymentOverviewGuestActivity screen = start(PaymentOverviewGuestActivity.class, new Intent());
        LinearLayout rows = screen.findViewById(R.id.lin_layout_payment_overview);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edit_accnt_num)).setText("123");
        ((EditText) rows.getChildAt(0).findViewById(R.id.edit_amount)).setText("20");
        screen.findViewById(R.id.button_add_accnt).performClick();
        assertEquals(screen.getString(R.string.invalid_accnt_num), dialog());
        assertEquals(1, rows.getChildCount());

        ((EditText) rows.getChildAt(0).findViewById(R.id.edit_accnt_num)).setText("1234567");
        Backend.serve("caps/ezpay/validateaccounts", "{\"code\":200,\"message\":\"\",\"validateaccountsmessage\":\"Account 1234567 is closed.\",\"validateaccounts\":["
                + "{\"accountnumber\":\"1234567\",\"isvalidaccountstatus\":false,\"isoverpayment\":false}]}");
        screen.findViewById(R.id.button_proceed_to_payment).performClick();
        Map<String, String> form = posted("/caps/ezpay/validateaccounts");
        assertEquals("1234567", form.get("accountnumbers"));
        assertEquals("20", form.get("paymentamounts"));
        assertEquals("Account 1234567 is closed.", dialog());
    }

    @Test
    public void onePayPageEndsOnTheAppsHost() throws Exception {
        EZPayWebViewActivity screen = start(EZPayWebViewActivity.class, new Intent().putExtra("title", "OnePay")
                .putExtra("url", "https://pay.example/start"));
        assertEquals("OnePay", text(screen, R.id.textview_title));
        WebView web = screen.findViewById(R.id.web);
        assertEquals("https://pay.example/start", shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/step2"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/onepay/end"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmationAsksASignedOutPayerToLogIn() throws Exception {
        GlobalVariables.setUserProfile(null);
        EZOnePayEnd end = new EZOnePayEnd(new JSONObject("{\"title\":\"Payment received\",\"message\":\"Thank you\",\"totalpaymentamount\":\"30.00\","
                + "\"items\":[{\"accountnumber\":\"111\",\"paymentamount\":\"10.00\"},{\"accountnumber\":\"222\",\"paymentamount\":\"20.00\"}]}"));
        PaymentConfirmationActivity screen = start(PaymentConfirmationActivity.class, new Intent().putExtra("one_pay_end", end));
        assertEquals("Payment received", text(screen, R.id.textview_payment_confirm_title));
        assertEquals("S$ 30.00", text(screen, R.id.textview_total_amount));
        assertEquals(2, ((ListView) screen.findViewById(R.id.listview_payment_confirm)).getAdapter().getCount());
        screen.findViewById(R.id.button_close).performClick();
        assertEquals("Thank you", dialog());
        screen.onDialogResult(1, Activity.RESULT_CANCELED, new Intent());
        assertEquals(screen.getString(R.string.login_to_book_appointment), ShadowToast.getTextOfLatestToast());
        assertTrue(started(LoginActivity.class) != null);
    }

    @Test
    public void paymentHistoryShowsItsLines() {
        PaymentHistory history = new PaymentHistory();
        PaymentHistoryDetails line = new PaymentHistoryDetails();
        line.setDetailKey("111");
        line.setDetailValue("1,234.50");
        ArrayList lines = new ArrayList();
        lines.add(line);
        history.setEntries(lines);
        history.setReference("1,234.5");
        history.setAmount("05 Jan 2024");
        history.setCurrency("M-88");
        PaymentHistoryActivity screen = start(PaymentHistoryActivity.class, new Intent().putExtra("pay_history", history));
        assertEquals("S$ 1,234.50", text(screen, R.id.textview_total_amount));
        assertEquals("M-88", text(screen, R.id.merchant_id));
        assertEquals(1, ((ListView) screen.findViewById(R.id.listview_payment_history)).getAdapter().getCount());
    }

    @Test
    public void feedbackPage() {
        FeedbackActivity screen = start(FeedbackActivity.class, new Intent().putExtra("title", "Feedback").putExtra("url", "https://api.fennofen.example/feedback"));
        WebView web = screen.findViewById(R.id.web);
        assertEquals("https://api.fennofen.example/feedback", shadowOf(web).getLastLoadedUrl());
        assertEquals("Feedback", text(screen, R.id.textview_title));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_webview_footer).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://api.fennofen.example/feedback");
        assertEquals(View.GONE, screen.findViewById(R.id.layout_webview_progress).getVisibility());
    }
}
