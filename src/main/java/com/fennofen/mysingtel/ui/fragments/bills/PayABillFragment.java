/*
 * Lists every bill summary marked as checked, with an editable amount per account, and pays them
 * together. onCreateView binds the views, then setViewData adds one row per checked bill. A
 * TextWatcher on every amount field recomputes the running total into totalAmount and tvTotal.
 * Pressing pay runs validateFields and then retrieveAllAccountDetails, which fills the three
 * joined strings that both later service calls read. Then come the total cap check, account
 * validation, an optional overpayment confirmation, a disclaimer, the payment-info request, and
 * finally Chrome opened on the payment URL.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.bill.BillSummary;
import com.fennofen.mysingtel.domain.bill.EZOnePay;
import com.fennofen.mysingtel.domain.bill.EZPayAccount;
import com.fennofen.mysingtel.domain.bill.OnePayParameters;
import com.fennofen.mysingtel.domain.bill.ValidateAccountInfo;
import com.fennofen.mysingtel.service.BillService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.ConversionUtil;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as the click listener for both buttons and as the fail listener for both service calls, so
 * any service failure ends in onFail.
 */
public class PayABillFragment extends BaseFragment implements View.OnClickListener, IService.OnFailListener {

    /**
     * Upper bound for the summed amounts; the check uses <=, so a total of exactly 1000.00 is
     * accepted.
     */
    static final double totalMaxAmt = 1000.00;
    /**
     * Allows up to five integer digits, an optional dot and at most two decimals; every part is
     * optional, so an empty field or a lone "." matches, e.g. "12345.67" passes while "123456" and
     * "1.234" fail.
     */
    static final String regex = "^([0-9]{1,5}+)?(\\.([0-9]{1,2})?)?$";
    /**
     * Formats the total with grouping and two decimals, e.g. 1234.5 becomes "1,234.50".
     */
    static final DecimalFormat dec = new DecimalFormat("##,##0.00");

    Button btnPay;
    Button btnResetAll;
    LinearLayout llPayBills;
    TextView tvTotal;

    /**
     * These three strings are written only by retrieveAllAccountDetails and read by both
     * validateAccounts and getPaymentInfo, so they hold whatever the rows contained at the last
     * pay press.
     */
    String accountNumberString;
    String accountNameString;
    String paymentAmountString;
    /**
     * Overwritten by setTotalAmount on every amount change and read by the 1000.00 cap check.
     */
    double totalAmount;

    /**
     * The checked summaries shown on screen, kept so resetAllFields can look up each row's
     * original balance.
     */
    ArrayList<BillSummary> filteredBill;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AnalyticTracker.trackByScreenName(getActivity(), "Bills - Pay for another acct");
        View view = inflater.inflate(R.layout.fragment_pay_bill, container, false);
        // initViews must run first because setViewData uses llPayBills, btnResetAll and tvTotal.
        initViews(view);
        setViewData();
        return view;
    }

    private void initViews(View view) {
        btnResetAll = (Button) view.findViewById(R.id.btnResetAll);
        btnPay = (Button) view.findViewById(R.id.btnPay);
        llPayBills = (LinearLayout) view.findViewById(R.id.llPayBills);
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        btnResetAll.setOnClickListener(this);
        btnPay.setOnClickListener(this);
    }

    /**
     * The EditText's tag stores the account number, which retrieveAllAccountDetails and
     * resetAllFields later read as the row's key. The amount is prefilled only when the balance is
     * positive, so a zero or negative balance leaves the field empty and validateFields rejects it
     * until the user types an amount.
     */
    private void addNewBillLayout(String title, String accNum, double amount) {
        RelativeLayout newBill = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pay_bill, llPayBills, false);
        TextView tvAccountNum = (TextView) newBill.findViewById(R.id.tvAccountNumber);
        TextView tvAccountName = (TextView) newBill.findViewById(R.id.tvAccountName);
        EditText tvEditText = (EditText) newBill.findViewById(R.id.etAmount);

        tvAccountName.setText(title);
        tvAccountNum.setText("Account " + accNum);
        if (amount > 0f) {
            tvEditText.setText(GlobalVariables.dollarFormat.format(amount));
        }
        tvEditText.setTag(accNum);

        // The filter applies to typed input. The prefilled setText above runs before the watcher
        // is attached, so it does not update the total; setViewData calls setTotalAmount
        // afterwards for that reason.
        tvEditText.setFilters(new InputFilter[]{inputFilter});
        tvEditText.addTextChangedListener(mOnAmountChangeListener);
        // Each row is followed by a one-pixel divider. The divider has no etAmount, so the loops
        // over llPayBills skip it: findViewById returns null and the instanceof check fails.
        View lineView = new View(llPayBills.getContext());
        lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pale_grey));
        lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConversionUtil.toPixel(1)));
        llPayBills.addView(newBill);
        llPayBills.addView(lineView);
    }

    /**
     * Stops at the first row whose field is empty or parses below 1.00 and shows one alert, e.g.
     * "0.50" fails. Valid amounts are rewritten with dollarFormat, which fires the TextWatcher and
     * so refreshes totalAmount before the cap check runs.
     */
    private boolean validateFields() {
        EditText amountEditText;
        boolean flag = true;
        for (int i = 0; i < llPayBills.getChildCount(); i++) {
            View childView = llPayBills.getChildAt(i);
            if (childView.findViewById(R.id.etAmount) instanceof EditText) {
                amountEditText = (EditText) childView.findViewById(R.id.etAmount);
                if (amountEditText.getText().length() == 0) {
                    flag = false;
                    ((BaseActivity) getActivity()).showAlert(getString(R.string.invalid_amt));
                    break;
                } else if (amountEditText.getText().length() != 0) {
                    // Commas are stripped because formatted amounts may contain grouping
                    // separators that parseDouble would reject.
                    double amount = Double.parseDouble(amountEditText.getText().toString().replaceAll(",", ""));
                    if (amount < 1.00) {
                        flag = false;
                        ((BaseActivity) getActivity()).showAlert(getString(R.string.invalid_amt));
                        break;
                    } else {
                        amountEditText.setText(GlobalVariables.dollarFormat.format(amount));
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Collects account numbers (from the tags), quoted names and amount texts in row order into
     * three parallel lists. Each list is then joined with a comma separator, so the nth entry of
     * each string belongs to the same account.
     */
    private void retrieveAllAccountDetails() {
        ArrayList<String> accountNumberList = new ArrayList<>();
        ArrayList<String> accountNameList = new ArrayList<>();
        ArrayList<String> accountAmountList = new ArrayList<>();
        EditText etAmount;
        TextView tvAccountName;
        for (int i = 0; i < llPayBills.getChildCount(); i++) {
            View childView = llPayBills.getChildAt(i);
            if (childView instanceof RelativeLayout) {
                etAmount = (EditText) childView.findViewById(R.id.etAmount);
                tvAccountName = (TextView) childView.findViewById(R.id.tvAccountName);
                if (etAmount != null) {
                    accountNumberList.add((String) etAmount.getTag());
                    // Each name is wrapped in single quotes before joining, e.g. Home becomes
                    // 'Home'.
                    accountNameList.add("'" + tvAccountName.getText().toString() + "'");
                    accountAmountList.add(etAmount.getText().toString());
                }
            }
        }
        accountNumberString = StringUtility.join(",", accountNumberList.toArray(new String[accountNumberList.size()]));
        accountNameString = StringUtility.join(",", accountNameList.toArray(new String[accountNameList.size()]));
        paymentAmountString = StringUtility.join(",", accountAmountList.toArray(new String[accountAmountList.size()]));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPay: {
                AnalyticTracker.trackByEventName(getActivity(), "proceed to pay button tapped", "Bills - Pay for another acct", "button_press");
                // validateFields comes first because it normalises the amount texts that
                // retrieveAllAccountDetails then copies into the request strings.
                if (validateFields()) {
                    retrieveAllAccountDetails();
                    // Compares the total recomputed during validation; over 1000.00 shows an alert
                    // and no request is sent.
                    if (totalAmount <= totalMaxAmt) {
                        showProgressDialog();
                        BillService.validateAccounts(accountNumberString, accountNameString, paymentAmountString, GlobalVariables.msisdn)
                                .setSuccessListener(new IService.OnSuccessListener<EZPayAccount>() {
                                    @Override
                                    public void onSuccess(final EZPayAccount result) {
                                        hideProgressDialog();
                                        ArrayList<ValidateAccountInfo> accntInfoList = result.getEZAccountList();
                                        boolean isOverpay = false;
                                        boolean isInvalidAccount = false;
                                        // The loop breaks at the first account that is either
                                        // invalid or overpaid, so that first hit alone chooses the
                                        // branch. For example, an overpaid first account followed
                                        // by an invalid second one leads to the overpay
                                        // confirmation.
                                        for (ValidateAccountInfo accntInfo : accntInfoList) {
                                            if (!accntInfo.getAccountStatus()) {
                                                isInvalidAccount = true;
                                                break;
                                            } else {
                                                if (accntInfo.isOverPayment()) {
                                                    isOverpay = true;
                                                    break;
                                                }
                                            }
                                        }
                                        // An invalid account only shows the server message;
                                        // nothing is paid.
                                        if (isInvalidAccount) {
                                            ((BaseActivity) getActivity()).showAlert(result.getValidateAccntsMsg());
                                        } else if (isOverpay) {
                                            // On overpayment the user must confirm before reaching
                                            // the disclaimer; Cancel just dismisses the dialog.
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setMessage(result.getValidateAccntsMsg());
                                            builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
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
                                })
                                .setFailListener(this)
                                .execute();
                    } else {
                        ((BaseActivity) getActivity()).showAlert(getString(R.string.dialog_bill_exceed));
                    }
                }
                break;
            }
            case R.id.btnResetAll: {
                AnalyticTracker.trackByEventName(getActivity(), "reset all button tapped", "Bills - Pay for another acct", "button_press");
                resetAllFields();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the disclaimer with the current tvTotal text inserted into the format string and
     * rendered as HTML; only Proceed starts the payment-info request.
     */
    private void processPayment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(Html.fromHtml(String.format(getString(R.string.pay_transaction_disclaimer), tvTotal.getText())));
        builder.setPositiveButton(R.string.proceed, onValidAccountClickListener);
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Sends the same three strings that were validated, so no row edits are picked up between
     * validation and payment unless pay is pressed again.
     */
    DialogInterface.OnClickListener onValidAccountClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialogInterface, int i) {
            showProgressDialog();
            BillService.getPaymentInfo(accountNumberString, accountNameString, paymentAmountString)
                    .setSuccessListener(new IService.OnSuccessListener<EZOnePay>() {
                        @Override
                        public void onSuccess(EZOnePay result) {
                            hideProgressDialog();
                            displayOnePayWebLogin(result);
                        }
                    })
                    .setFailListener(PayABillFragment.this)
                    .execute();
        }
    };

    public void displayOnePayWebLogin(final EZOnePay ezOnePay) {
        String appPackageName = "com.android.chrome";
        boolean isInstalled = Function.isAppInstalled(getActivity().getPackageManager(), appPackageName);
        if (isInstalled) { // chrome
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url;
            // The query string is appended only when parameters exist, so an empty list gives the
            // bare URL without a trailing "?".
            if (ezOnePay.getOnePayParamsList().size() > 0) {
                url = ezOnePay.getOnePayUrl() + getOnePayUrlWithParams(ezOnePay);
            } else {
                url = ezOnePay.getOnePayUrl();
            }
            i.setData(Uri.parse(url));
            i.setPackage(appPackageName);
            try {
                startActivity(i);
                getActivity().onBackPressed();

            } catch (ActivityNotFoundException e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // This dialog cannot be dismissed by tapping outside it, unlike the not-installed
                // dialog below.
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.chrome_request));
                builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticTracker.trackByEventName(getActivity(), "upgrade chrome:alert dialog[" + getString(R.string.proceed) + "]", "Bills - Pay for another acct", "dialog_proceed_btn_press");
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
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.chrome_request));
            builder.setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AnalyticTracker.trackByEventName(getActivity(), "upgrade chrome:alert dialog[" + getString(R.string.proceed) + "]", "Bills - Pay for another acct", "dialog_proceed_btn_press");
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
     * Concatenates each name and value exactly as they come from the result, in list order, e.g.
     * params (a,1) and (b,2) give "?a=1&b=2".
     */
    private String getOnePayUrlWithParams(EZOnePay ezOnePay) {
        ArrayList<String> onePayList = new ArrayList<>();
        for (int i = 0; i < ezOnePay.getOnePayParamsList().size(); i++) {
            OnePayParameters param = ezOnePay.getOnePayParamsList().get(i);
            onePayList.add(param.getName() + "=" + param.getValue());
        }
        return "?" + StringUtility.join("&", onePayList.toArray(new String[onePayList.size()]));
    }

    /**
     * Rebuilds filteredBill from scratch, so only bills currently checked in GlobalVariables
     * appear.
     */
    private void setViewData() {
        filteredBill = new ArrayList<>();
        for (BillSummary bill : GlobalVariables.getBillSummaries()) {
            if (bill.isChecked()) {
                filteredBill.add(bill);
                addNewBillLayout(bill.getAccountName(), bill.getAccountNumber(), bill.getBalanceAmount());
            }
        }
        // Reset starts disabled because the fields still hold their prefilled values, and the
        // total is computed once because the prefilling did not fire the watcher.
        btnResetAll.setEnabled(false);
        setTotalAmount();
    }

    /**
     * Sums every amount field after stripping commas, skipping empty fields and any text that
     * fails to parse. For example, "12.5" and "1,000.00" give 1012.5, shown as "S$1,012.50".
     */
    private void setTotalAmount() {
        EditText amountEditText;
        double totalAmt = 0;
        for (int i = 0; i < llPayBills.getChildCount(); i++) {
            View childView = llPayBills.getChildAt(i);
            if (childView.findViewById(R.id.etAmount) instanceof EditText) {
                amountEditText = (EditText) childView.findViewById(R.id.etAmount);
                String str = amountEditText.getText().toString();
                // A leading dot gets a "0" in front, so ".5" becomes "0.5". This setText re-enters
                // setTotalAmount through the TextWatcher, and the nesting ends because the text no
                // longer starts with a dot.
                if (str.startsWith(".")) {
                    str = "0" + str;
                    amountEditText.setText(str);
                    amountEditText.setSelection(amountEditText.getText().length());
                }
                if (str.length() != 0) {
                    try {
                        double amount = Double.parseDouble(str.replaceAll(",", ""));
                        totalAmt += amount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        totalAmount = totalAmt;
        tvTotal.setText("S$" + dec.format(totalAmt));
    }

    /**
     * Restores each row to its bill's balance, with negatives clamped to 0 and rows without a
     * matching summary set to "0.00". Account numbers are matched case-insensitively.
     */
    private void resetAllFields() {
        EditText amountEditText;
        for (int i = 0; i < llPayBills.getChildCount(); i++) {
            View childView = llPayBills.getChildAt(i);
            if (childView.findViewById(R.id.etAmount) instanceof EditText) {
                amountEditText = (EditText) childView.findViewById(R.id.etAmount);
                String number = (String) amountEditText.getTag();
                boolean found = false;
                for (BillSummary bill : filteredBill) {
                    if (bill.getAccountNumber().equalsIgnoreCase(number)) {
                        amountEditText.setText(GlobalVariables.dollarFormat.format(bill.getBalanceAmount() < 0f ? 0f : bill.getBalanceAmount()));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    amountEditText.setText("0.00");
                }
            }
        }
        // Must come after the loop, because every setText above fires afterTextChanged, which
        // re-enables the button.
        btnResetAll.setEnabled(false);
    }

    /**
     * Builds the text that would result from the edit and tests it against regex; returning null
     * accepts the edit.
     */
    InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned destination, int destinationStart, int destinationEnd) {
            String s = null;
            String destinationString = destination.toString();
            String resultingTxt = destinationString.substring(0, destinationStart) + source.subSequence(start, end) + destinationString.substring(destinationEnd);
            // For an insertion, returning "" drops the typed characters, e.g. "123.45" plus "6" is
            // refused.
            if (end > start) {
                if (!resultingTxt.matches(regex)) {
                    s = "";
                }
            } else {
                // For a deletion, returning the removed span keeps it in place, e.g. deleting the
                // dot from "12345.6" would give six digits, so the dot stays.
                if (!resultingTxt.matches(regex)) {
                    s = destinationString.substring(destinationStart, destinationEnd);
                }
            }
            return s;
        }
    };

    private TextWatcher mOnAmountChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including programmatic setText calls, so the total always
            // tracks the fields.
            setTotalAmount();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit, typed or programmatic, makes reset available again.
            btnResetAll.setEnabled(true);
        }
    };

    /**
     * Hides the spinner from whichever request failed and hands the response to MainActivity,
     * which assumes the host activity is a MainActivity.
     */
    @Override
    public void onFail(Response response) {
        hideProgressDialog();
        ((MainActivity) getActivity()).handleFailed(response);
    }

}
