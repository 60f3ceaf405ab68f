/*
 * Collects one or more account-number and amount pairs from the user and takes them through a
 * multi-step payment flow. Each row is inflated into llPayBills followed by a separator line, and
 * every amount edit recomputes the running total and whether Pay is enabled. Pay checks each row
 * and a total cap, then sends the joined rows to BillService.validateAccounts. If no account is
 * invalid, the flow may ask the user to confirm an overpayment, then shows a disclaimer whose
 * Proceed button requests payment details and opens the returned URL in Chrome. The three joined
 * strings are built by retrieveAllAccountDetails during submitPayment and reused later by the
 * dialog callback, so that order must hold.
 */
package com.fennofen.mysingtel.ui.fragments.bills;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.bill.EZOnePay;
import com.fennofen.mysingtel.domain.bill.EZPayAccount;
import com.fennofen.mysingtel.domain.bill.OnePayParameters;
import com.fennofen.mysingtel.domain.bill.ValidateAccountInfo;
import com.fennofen.mysingtel.service.BillService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.GuestPaymentActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.ConversionUtil;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GuestPaymentFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnClickListener, IService.OnFailListener {

    Button btnCancel, btnPay;
    LinearLayout llPayBills;
    TextView tvAddAccount, tvTotal;

    String mAccountNum, mAmount;
    /**
     * Allows up to five integer digits and an optional dot with up to two decimals: "12345.67",
     * "." and "" match, while "123456" and "1.234" do not.
     */
    final String regex = "^([0-9]{1,5}+)?(\\.([0-9]{1,2})?)?$";

    DecimalFormat dec = new DecimalFormat("##,##0.00");
    /**
     * Builds the text the edit would produce and checks it against regex before the change is
     * applied.
     */
    InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned destination, int destinationStart, int destinationEnd) {

            String resultingTxt = destination.toString().substring(0, destinationStart) + source.subSequence(start, end) + destination.toString().substring(destinationEnd);

            // An insertion or replacement that would break the pattern is rejected by returning an
            // empty replacement.
            if (end > start) {
                if (!resultingTxt.matches(regex)) {
                    return "";
                }
            } else if (!resultingTxt.matches(regex)) {
                // A deletion that would break the pattern is undone by returning the removed text:
                // deleting "." from "12345.67" leaves "1234567", so the dot is put back.
                return destination.toString().substring(destinationStart, destinationEnd);
            }
            // Returning null accepts the edit unchanged.
            return null;
        }
    };




    /**
     * Compared against the child count of llPayBills, which holds a separator after every row, so
     * this limit allows five rows.
     */
    private int maxAccount = 10;
    /**
     * Cached by updateTotalAmount and read by the Pay handler for the 1000 cap.
     */
    private double totalAmount = 0;
    /**
     * Comma-joined row values, filled by retrieveAllAccountDetails and sent by both
     * validateAccounts and getPaymentInfo.
     */
    private String accountNumberString = "";
    private String accountNameString = "";
    private String paymentAmountString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticTracker.trackByScreenName(getActivity(), "Bills - Pay for another acct");
        View view = inflater.inflate(R.layout.fragment_guest_payment, container, false);

        // Must run before initViews, because initViews pre-fills the first row from these values.
        getBundleArgs();

        initViews(view);

        return view;
    }

    private void getBundleArgs() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            mAccountNum = (String) bundle.get("accnt_num");
            mAmount = (String) bundle.get("amount");
        }
    }

    private void initViews(View view) {
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnPay = (Button) view.findViewById(R.id.btnPay);
        llPayBills = (LinearLayout) view.findViewById(R.id.llPayBills);
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        tvAddAccount = (TextView) view.findViewById(R.id.tvAddAccount);
        tvAddAccount.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        // The first row is always added; it is pre-filled only when both arguments were present.
        addNewBillLayout(mAccountNum, mAmount);
    }

    private void addNewBillLayout() {
        addNewBillLayout(null, null);
    }

    private void addNewBillLayout(String accountNum, String amount) {
        // Inflated without attaching, then added by hand so the separator can follow it directly.
        final View newBill = LayoutInflater.from(getActivity()).inflate(R.layout.item_guest_pay_bill, llPayBills, false);
        final ImageView ivRemove = (ImageView)newBill.findViewById(R.id.ivRemove);
        final TextView etAmount = (TextView) newBill.findViewById(R.id.etAmount);
        final TextView etAccntNum = (TextView) newBill.findViewById(R.id.etAccountNumber);

        // Create and add a line in between the Views
        final View lineView = new View(llPayBills.getContext());
        lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pale_grey));
        lineView.setLayoutParams (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConversionUtil.toPixel(1)));
        llPayBills.addView(newBill);
        // Each row adds two children, the row and its line, which both the row limit and the loops
        // below rely on.
        llPayBills.addView(lineView);

        // The text is set before the filter and watcher are attached, so neither runs here and the
        // total has to be refreshed explicitly.
        if (accountNum != null && amount != null) {
            etAmount.setText(amount);
            etAccntNum.setText(accountNum);
            updateTotalAmount();
        }

        etAmount.setFilters(new InputFilter[]{inputFilter});
        etAmount.addTextChangedListener(mAmountChangeWatcher);

        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticTracker.trackByEventName(getActivity(), "remove button", "Bills - Pay for another acct", "button_press");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.dialog_bill_remove_account);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticTracker.trackByEventName(getActivity(), "remove dialog proceed button", "Bills - Pay for another acct", "dialog_proceed_btn_press");

                        // Both the row and its own separator are removed so the row-and-line
                        // pairing stays intact, then the total is recomputed without that row.
                        llPayBills.removeView(newBill);
                        llPayBills.removeView(lineView);
                        updateTotalAmount();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Shared by every amount field, so a keystroke in any row recomputes the total across all
     * rows.
     */
    private TextWatcher mAmountChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateTotalAmount();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Sums every non-empty amount field in llPayBills, caches the sum, enables Pay from it and
     * shows it formatted with two decimals, for example "1234.5" shown as "1,234.50".
     */
    private void updateTotalAmount() {
        double total = 0;
        for (int i = 0; i < llPayBills.getChildCount(); i++) {
            View view = llPayBills.getChildAt(i).findViewById(R.id.etAmount);
            // Separator lines carry no id, so the lookup returns null for them and they are
            // skipped.
            if (view != null) {
                EditText etAmount = (EditText) view;
                String value = etAmount.getText().toString();
                if (!StringUtility.isEmptyString(value)) {
                    // A leading "." gets a "0" in front, with the cursor at the end. The setText call
                    // fires the watcher again, and that nested pass counts the row, so this pass
                    // adds nothing for it.
                    if (value.startsWith(".")) {
                        value = "0" + value;
                        etAmount.setText(value);
                        etAmount.setSelection(value.length());
                    } else {
                        total = total + Double.valueOf(value);
                    }
                }
            }
        }
        totalAmount = total;
        // Pay stays disabled until the total reaches 1, for example 0.99 keeps it off.
        btnPay.setEnabled(total >= 1);
        tvTotal.setText(String.format(getString(R.string.amount_format), dec.format(total)));
    }

    /**
     * Returns the message for the first row that fails a check, or an empty string when every row
     * passes; rows that pass are also rewritten.
     */
    private String allowAddNewAccount() {
        String message = "";
        for (int i = 0; i < llPayBills.getChildCount(); i++) {
            View view = llPayBills.getChildAt(i).findViewById(R.id.etAmount);
            if (view != null) {                
                EditText etAccount = (EditText) llPayBills.getChildAt(i).findViewById(R.id.etAccountNumber);
                EditText etAmount = (EditText) view;
                // Checks run in this order, so a row with both fields empty reports the combined
                // message rather than either single one.
                if (etAmount.getText().length() == 0 && etAccount.getText().length() == 0) {
                    message = getString(R.string.amt_and_accnt_missing);
                    break;
                } else if (etAmount.getText().length() == 0) {
                    message = getString(R.string.invalid_amt);
                    break;
                } else if (etAccount.getText().length() == 0) {
                    message = getString(R.string.accnt_missing);
                    break;
                } else if (etAccount.getText().length() < 7) {
                    message = getString(R.string.invalid_accnt_num);
                    break;
                } else {
                    double amount = Double.valueOf(etAmount.getText().toString());
                    // An amount such as "0.50" passes the text checks but is rejected here as
                    // under 1.
                    if (amount < 1) {
                        message = getString(R.string.invalid_amt);
                        break;
                    }
                    // Reformats the amount with GlobalVariables.dollarFormat; setText passes
                    // through the filter and fires the watcher, so the total is recomputed.
                    etAmount.setText(GlobalVariables.dollarFormat.format(amount));
                }
            }
        }
        return message;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                AnalyticTracker.trackByEventName(getActivity(), "cancel button tapped", "Bills - Pay for another acct", "button_press");
                getActivity().onBackPressed();
                break;
            case R.id.btnPay:
                AnalyticTracker.trackByEventName(getActivity(), "proceed to pay button tapped", "Bills - Pay for another acct", "button_press");

                String msg = allowAddNewAccount();
                // The cap replaces any row message, so 600 plus 500 shows the exceed dialog even
                // when every row is valid.
                if (totalAmount > 1000) {
                    msg = getString(R.string.dialog_bill_exceed);
                }
                // Only an empty message starts the server flow; any other message is shown in an
                // OK dialog that ignores outside taps.
                if (StringUtility.isEmptyString(msg)) {
                    submitPayment();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(msg);
                    builder.setPositiveButton(getString(R.string.ok), null);
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                }
                break;
            case R.id.tvAddAccount:
                AnalyticTracker.trackByEventName(getActivity(), "add account button tapped", "Bills - Pay for another acct", "button_press");

                String message = allowAddNewAccount();
                if (StringUtility.isEmptyString(message)) {
                    // With four rows there are eight children, so a fifth row is added; with five
                    // rows there are ten, so the limit message is shown instead.
                    if (llPayBills.getChildCount() < maxAccount) {
                        addNewBillLayout();
                    } else {
                        message = getString(R.string.max_accouns);
                    }
                }
                // The message here may come from row validation or from the row limit.
                if (!StringUtility.isEmptyString(message)) {
                    ((BaseActivity) getActivity()).showAlert(null, message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads each row's account number and amount in screen order into parallel lists and joins
     * each list with commas into the shared fields.
     */
    private void retrieveAllAccountDetails() {
        ArrayList<String> accountNumberList = new ArrayList<>();
        ArrayList<String> accountNameList = new ArrayList<>();
        ArrayList<String> accountAmountList = new ArrayList<>();

        for (int i = 0; i< llPayBills.getChildCount(); i++) {
            View childView = llPayBills.getChildAt(i);
            EditText etAmount = (EditText)childView.findViewById(R.id.etAmount);
            EditText etAccountNumber = (EditText)childView.findViewById(R.id.etAccountNumber);
            // Separator lines have neither field, so only real rows are collected.
            if (etAmount != null && etAccountNumber != null) {
                accountNumberList.add(etAccountNumber.getText().toString());
                // Every row contributes the same two-apostrophe name entry, keeping the name list
                // as long as the other two.
                accountNameList.add("''");
                accountAmountList.add(etAmount.getText().toString());

            }
        }
        // Two rows "1234567"/"10.00" and "7654321"/"5.50" give "1234567,7654321", "'',''" and
        // "10.00,5.50".
        accountNumberString = StringUtility.join(",", accountNumberList.toArray(new String[accountNumberList.size()]));
        accountNameString = StringUtility.join(",", accountNameList.toArray(new String[accountNameList.size()]));
        paymentAmountString= StringUtility.join(",", accountAmountList.toArray(new String[accountAmountList.size()]));
    }

    /**
     * Shows the progress dialog, builds the joined strings and asks the server to validate them;
     * on success the progress dialog is hidden here, and on failure onFail hides it.
     */
    private void submitPayment() {

        showProgressDialog();
        retrieveAllAccountDetails();

        // The fourth argument is sent as an empty string.
        BillService.validateAccounts(accountNumberString, accountNameString, paymentAmountString, "")
                .setSuccessListener(new IService.OnSuccessListener<EZPayAccount>() {
                    @Override
                    public void onSuccess(EZPayAccount result) {
                        hideProgressDialog();

                        validateAccountDetails(result);
                    }
                })
                .setFailListener(this)
                .execute();
    }

    /**
     * Scans every returned account: any invalid one stops the flow with the server message, which
     * takes priority over an overpayment flag.
     */
    private void validateAccountDetails(EZPayAccount result) {
        boolean isOverpay = false;
        boolean isInvalidAccount = false;
        for (ValidateAccountInfo accountInfo : result.getEZAccountList()) {
            if (!accountInfo.getAccountStatus()) {
                isInvalidAccount = true;
            }

            if (accountInfo.isOverPayment()) {
                isOverpay = true;
            }
        }
        if (isInvalidAccount) {
            ((BaseActivity) getActivity()).showAlert(result.getValidateAccntsMsg());
        } else if (isOverpay){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(result.getValidateAccntsMsg());
            builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    processPayment();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        } else {
            processPayment();
        }
    }

    /**
     * Shows the disclaimer with the displayed total inserted and rendered as HTML.
     */
    private void processPayment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Html.fromHtml(String.format(getString(R.string.pay_transaction_disclaimer), tvTotal.getText())));
        // Both buttons go to this fragment's dialog listener, which acts only on the positive
        // button.
        builder.setPositiveButton(R.string.proceed, GuestPaymentFragment.this);
        builder.setNegativeButton(R.string.cancel, GuestPaymentFragment.this);
        builder.create().show();
    }

    /**
     * Opens the payment page in Chrome when it is installed, then leaves this screen; otherwise it
     * offers the Chrome store page.
     */
    public void displayOnePayWebLogin(EZOnePay ezOnePay) {

        String appPackageName = "com.android.chrome";
        boolean isInstalled = Function.isAppInstalled(getActivity().getPackageManager(), appPackageName);
        if (isInstalled) {
            // Query parameters are appended only when the response lists any; otherwise the bare
            // URL is used.
            String url = ezOnePay.getOnePayParamsList().size() > 0 ? (ezOnePay.getOnePayUrl() + getOnePayUrlWithParams(ezOnePay)) : ezOnePay.getOnePayUrl();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.setPackage(appPackageName);
            try {
                startActivity(i);

                // Runs only if the launch did not throw, so this screen is left only after Chrome
                // was started.
                getActivity().onBackPressed();

            } catch (ActivityNotFoundException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.chrome_request));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticTracker.trackByEventName(getActivity(), "upgrade chrome:alert dialog[" + getString(R.string.proceed) + "]", "Bills - Pay for another acct", "dialog_proceed_btn_press");

                        try {
                            // Tries the store app through the market scheme first and falls back
                            // to the web store page if no app handles it.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.android.chrome")));
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();
            }
        } else {
            // Same store offer as the failed-launch case, but without analytics and without
            // blocking cancellation.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.chrome_request));
            builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.android.chrome")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.android.chrome")));
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        }

    }

    /**
     * Joins each parameter as name=value with "&" after a leading "?", for example "?a=1&b=2" for
     * two parameters.
     */
    private String getOnePayUrlWithParams(EZOnePay ezOnePay) {
        ArrayList<String> onePayList = new ArrayList<>();
        for (int i = 0; i < ezOnePay.getOnePayParamsList().size(); i++) {
            OnePayParameters param = ezOnePay.getOnePayParamsList().get(i);
            onePayList.add(param.getName() + "=" + param.getValue());
        }

        return "?" + StringUtility.join("&", onePayList.toArray(new String[onePayList.size()]));
    }


    @Override
    public void onResume() {
        super.onResume();

        // Sets the title on resume and restores "Bills" on pause, so the title follows the visible
        // screen.
        setActionBarTitle("Payment");
    }

    @Override
    public void onPause() {
        setActionBarTitle("Bills");
        super.onPause();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive button of the disclaimer dialog; Cancel does nothing further.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            showProgressDialog();

            AnalyticTracker.trackByEventName(getActivity(), "alert dialog[" + getString(R.string.ok) + "]", "Bills - Pay for another acct", "dialog_positive_btn_press");

            // Reuses the strings built during submitPayment, so that method must have run before
            // this dialog appeared.
            BillService.getPaymentInfo(accountNumberString, accountNameString, paymentAmountString)
                    .setSuccessListener(new IService.OnSuccessListener<EZOnePay>() {
                        @Override
                        public void onSuccess(EZOnePay result) {
                            hideProgressDialog();

                            displayOnePayWebLogin(result);
                        }
                    })
                    .setFailListener(GuestPaymentFragment.this)
                    .execute();
        }
    }


    /**
     * Called when the service returns a failed response.
     */
    @Override
    public void onFail(Response response) {
        // Hides the progress dialog shown by either request.
        hideProgressDialog();

        // Failure details are handed to whichever of the two activity types hosts this fragment;
        // any other host gets only the hidden progress dialog.
        if (getActivity() instanceof com.fennofen.mysingtel.ui.MainActivity)
            ((MainActivity)getActivity()).handleFailed(response);
        else if (getActivity() instanceof com.fennofen.mysingtel.ui.GuestPaymentActivity)
            ((GuestPaymentActivity)getActivity()).handleFailed(response);
    }
}
