package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.bill.BillSummary;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.fragments.bills.*;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.RoutePaths;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.StandInServer;

/** The bills tab: accounts, rename, current bill, history, PDF, change of address, pay, guest payment. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    MainActivity home;

    @Before
    public void setUp() throws Exception {
        new HomeTest().setUp();
        GlobalVariables.setBillSummaries(null);
        Backend.serve("caps/mybill/accountdetails", "{\"code\":200,\"message\":\"\",\"accounts\":["
                + "{\"title\":\"Mobile\",\"accountnumber\":\"1001\",\"accountname\":\"Mei\",\"balanceamount\":45.5,\"balanceamountunit\":\"$\","
                + "\"duedate\":\"01 Jan\",\"billingaddress\":\"1 Main Rd\",\"subscribesvc\":\"Mobile 91234567\"},"
                + "{\"title\":\"Fibre\",\"accountnumber\":\"1002\",\"balanceamount\":0,\"balanceamountunit\":\"$\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(app.getPackageManager()).installPackage(chrome);
        ComponentName viewer = new ComponentName("pdf.viewer", "pdf.viewer.View");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        // FileProvider keeps the roots it found (the files folder of the first test) for the process
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The home screen, on a deep link when one is given, else through the bills tab. */
    void open(String link) throws Exception {
        if (link != null) RoutePaths.set(Uri.parse(link));
        home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        if (link == null) home.findViewById(R.id.tvBills).performClick();
        Backend.await(() -> GlobalVariables.getBillSummaries() != null);
        MoreTest.idle();
    }

    Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    View view(int id) {
        return home.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    void tap(int id) {
        view(id).performClick();
        MoreTest.idle();
    }

    /** The newest request to path, once the server got it. */
    static StandInServer.Recorded request(String path) throws InterruptedException {
        StandInServer.Recorded[] found = new StandInServer.Recorded[1];
        Backend.await(() -> {
            for (StandInServer.Recorded r : Backend.requests()) if (r.path.equals(path)) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    ListView accounts() {
        return ((PullToRefreshListView) view(R.id.lvBillAccounts)).getRefreshableView();
    }

    /** Awaits the alert with that text, then taps its button. */
    static void answerAlert(String message, int button) throws InterruptedException {
        Backend.await(() -> {
            try {
                return MoreTest.dialogMessage().equals(message);
            } catch (RuntimeException e) {
                return false;
            }
        });
        MoreTest.tapDialog(button);
    }

    /** The PDF that getPDF wrote to the app's files (served before the tap sends its request), opened through the FileProvider. */
    void assertPdfShown(String bid) throws Exception {
        Intent[] shown = new Intent[1];
        Backend.await(() -> (shown[0] = shadowOf(home).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(shown[0].getAction()));
        assertEquals("content://com.fennofen.mysingtel.provider/files/MyFennofen/mybill.pdf", shown[0].getData().toString());
        assertEquals("application/pdf", shown[0].getType());
        assertEquals("%PDF-1.4 bill", Files.readString(new File(home.getFilesDir(), "MyFennofen/mybill.pdf").toPath()));
        assertEquals(bid, request("/caps/mybill/bill").form().get("bid"));
    }

    @Test
    public void accountListAndRename() throws Exception {
        open(null);
        ListView list = accounts();
        View fibre = list.getAdapter().getView(2, null, list);
        assertEquals("Account 1002", ((TextView) fibre.findViewById(R.id.tvAccountNumber)).getText().toString());
        assertEquals("$45.50", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvTotalDue)).getText().toString());
        fibre.findViewById(R.id.tvChangeAccountNumber).performClick();
        MoreTest.idle();
        assertTrue(top() instanceof ChangeNameFragment);
        type(R.id.etName, " Home fibre ");
        Backend.serve("caps/mybill/setaccountname", "{\"code\":200,\"message\":\"Name saved\"}");
        tap(R.id.btnSave);
        answerAlert("Name saved", DialogInterface.BUTTON_NEGATIVE);
        Map<String, String> form = request("/caps/mybill/setaccountname").form();
        assertEquals("1002", form.get("accountnumber"));
        assertEquals("Home fibre", form.get("accountname"));
        assertTrue(top() instanceof BillFragment);
        Backend.await(() -> Backend.requests().stream().filter(r -> r.path.equals("/caps/mybill/accountdetails")).count() > 1);
    }

    @Test
    public void anAccountLinkWhenTheBillsCannotLoadShowsNoData() throws Exception {
        Backend.serve("caps/mybill/accountdetails", "{\"code\":500,\"message\":\"down\"}");
        RoutePaths.set(Uri.parse("mysingtel://app/bills/account?account_num=1001"));
        home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Backend.await(() -> view(R.id.noData) != null && view(R.id.noData).getVisibility() == View.VISIBLE);
        MoreTest.idle();
    }

    @Test
    public void currentBillDetailsAndPdf() throws Exception {
        Backend.serve("caps/mybill/eBilldetails", "{\"code\":200,\"currentbillId\":\"B77\",\"currentbilldate\":\"20261201\"}");
        open(null);
        ListView list = accounts();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        MoreTest.idle();
        assertTrue(top() instanceof BillSummaryFragment);
        assertEquals("Mei", text(R.id.tvAccountName));
        assertEquals("Due 01 Jan", text(R.id.tvDueDate));
        assertEquals("Mobile 91234567", text(R.id.tvServicesDetail));
        // the button is enabled from the layout on: taps count once the detail's bill ID is in the tab's summary
        Backend.await(() -> top().getChildFragmentManager().getFragments().stream().anyMatch(tab -> tab instanceof CurrentBillFragment
                && "B77".equals(((BillSummary) tab.requireArguments().getParcelable("args_bill_summary")).getCurrentBillID())));
        assertEquals("1001", request("/caps/mybill/eBilldetails").form().get("acn"));
        Backend.serve("caps/mybill/bill", "%PDF-1.4 bill");
        tap(R.id.btnView);
        assertPdfShown("B77");
    }

    @Test
    public void historyByDeepLinkAndPdf() throws Exception {
        Backend.serve("caps/mybill/billdetails", "{\"code\":200,\"bills\":[{\"billdate\":\"20261201\",\"billid\":\"B12\",\"month\":\"Dec\",\"charges\":45.5,\"duedate\":\"01 Jan\"},"
                + "{\"billdate\":\"20261101\",\"billid\":\"B11\",\"month\":\"Nov\",\"charges\":40,\"duedate\":\"01 Dec\"}]}");
        open("mysingtel://app/bills/account/history?account_num=1001");
        Backend.await(() -> view(R.id.lvBillsHistory) != null && ((ListView) view(R.id.lvBillsHistory)).getAdapter() != null);
        ListView bills = (ListView) view(R.id.lvBillsHistory);
        assertEquals(3, bills.getAdapter().getCount());
        Backend.serve("caps/mybill/bill", "%PDF-1.4 bill");
        bills.performItemClick(bills.getAdapter().getView(2, null, bills), 2, 0);
        assertPdfShown("B11");
    }

    @Test
    public void changeAddressByPostalCode() throws Exception {
        open("mysingtel://app/bills/account?account_num=1001");
        Backend.serve("caps/nuovo/address/getaddresseffectivedates", "{\"code\":200,\"startdate\":\"20270104\",\"enddate\":\"20270131\"}");
        tap(R.id.tvChangeAddress);
        Backend.await(() -> top() instanceof ChangeAddressFragment);
        MoreTest.idle();
        type(R.id.etPostalCode, "12345");
        tap(R.id.btnRetrieveAddress);
        assertEquals(home.getString(R.string.invalid_postal_code), ShadowToast.getTextOfLatestToast());
        Backend.serve("caps/nuovo/address/getaddressfrompostalcode", "{\"code\":200,\"streetname\":\"Main Rd\",\"blockhousenumber\":\"10\"}");
        type(R.id.etPostalCode, "123456");
        tap(R.id.btnRetrieveAddress);
        Backend.await(() -> text(R.id.etStreetName).equals("Main Rd"));
        assertEquals("10", text(R.id.etHouse));
        type(R.id.etFloor, "05");
        type(R.id.etUnit, "12");
        Backend.serve("caps/nuovo/customer/updateaddress", "{\"code\":200,\"message\":\"Updated\"}");
        tap(R.id.btnSave);
        MoreTest.tapDialog(DialogInterface.BUTTON_POSITIVE);
        Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = MoreTest.started(home, ChangeAddressSuccessActivity.class)) != null);
        assertEquals("10 Main Rd #05-12, <br/>SINGAPORE 123456", started[0].getStringExtra("args_format_address"));
        Map<String, String> form = request("/caps/nuovo/customer/updateaddress").form();
        assertEquals("1001", form.get("accountnumber"));
        assertEquals("20270104 000000", form.get("effectivedate"));
        assertEquals("1", form.get("blockhousetype"));
    }

    /** Pays with the server taking the account as valid; past the disclaimer, Chrome opens the OnePay page. */
    void payToOnePay(String account) throws Exception {
        Backend.serve("caps/ezpay/validateaccounts", "{\"code\":200,\"validateaccounts\":[{\"isvalidaccountstatus\":true,\"accountnumber\":\"" + account + "\"}]}");
        tap(R.id.btnPay);
        Backend.serve("caps/ezpay/pay/onepay/start", "{\"code\":200,\"onepayurl\":\"https://pay.fennofen.example/onepay\","
                + "\"onepayparams\":[{\"name\":\"ref\",\"value\":\"R1\"},{\"name\":\"sig\",\"value\":\"S\"}]}");
        answerAlert(String.valueOf(android.text.Html.fromHtml(String.format(home.getString(R.string.pay_transaction_disclaimer), text(R.id.tvTotal)))),
                DialogInterface.BUTTON_POSITIVE);
        Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null && "com.android.chrome".equals(started[0].getPackage()));
        assertEquals("https://pay.fennofen.example/onepay?ref=R1&sig=S", started[0].getData().toString());
    }

    @Test
    public void payAllBills() throws Exception {
        open(null);
        tap(R.id.btnPayAll);
        assertTrue(top() instanceof PayABillFragment);
        assertEquals("S$45.50", text(R.id.tvTotal));
        payToOnePay("1001");
        Map<String, String> form = request("/caps/ezpay/pay/onepay/start").form();
        assertEquals("1001", form.get("accountnumbers"));
        assertEquals("'Mei'", form.get("accountnames"));
        assertEquals("45.50", form.get("paymentamounts"));
    }

    @Test
    public void guestPaymentChecksTheAccountNumber() throws Exception {
        open(null);
        ListView list = accounts();
        list.getAdapter().getView(3, null, list).findViewById(R.id.rlDifferentBill).performClick();
        MoreTest.idle();
        assertTrue(top() instanceof GuestPaymentFragment);
        type(R.id.etAccountNumber, "12345");
        type(R.id.etAmount, "20");
        tap(R.id.btnPay);
        assertEquals(home.getString(R.string.invalid_accnt_num), MoreTest.dialogMessage());
        MoreTest.tapDialog(DialogInterface.BUTTON_POSITIVE);
        type(R.id.etAccountNumber, "1234567");
        payToOnePay("1234567");
        Map<String, String> form = request("/caps/ezpay/validateaccounts").form();
        assertEquals("1234567", form.get("accountnumbers"));
        assertEquals("20.00", form.get("paymentamounts"));
    }
}
