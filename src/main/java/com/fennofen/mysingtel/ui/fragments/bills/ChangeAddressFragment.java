/*
 * Lets the user enter a new billing address, for this account or for every cached account, with an
 * effective date limited to the range in the passed BillEffectiveDate. A six-character postal code
 * can fill street and house through a lookup call. Every text change reruns validAddress, and an
 * empty result enables Save. Save builds an HTML address, asks for confirmation, and on Proceed
 * sends the change request. On success it opens a result activity, and when that activity returns
 * RESULT_OK the bill page is flagged for refresh and shown. The formatted address is kept in a
 * field between the confirm dialog and the success screen.
 */
package com.fennofen.mysingtel.ui.fragments.bills;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.bill.BillAddress;
import com.fennofen.mysingtel.domain.bill.BillEffectiveDate;
import com.fennofen.mysingtel.domain.bill.BillSummary;
import com.fennofen.mysingtel.service.BillService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.ChangeAddressSuccessActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.ui.widgets.TypefaceHelper;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ChangeAddressFragment extends BaseFragment implements
        View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Matched in onActivityResult to recognise the return from the success activity.
     */
    private static final int REQUEST_CODE = 1;
    public static final String ARG_BILL_EFFECTIVE_DATE = "args_bill_effective_Date";

    EditText etPostalCode, etStreetName, etHouse, etFloor, etUnit;
    TextView tvAccountNumber, tvFrom;
    CheckBox cbHasUnit, cbAllAccounts;
    Button btnReset, btnSave, btnRetrieveAddress;
    ImageView ivFrom;

    /**
     * Created in initViews only after both range dates parse; both date taps call show on it.
     */
    DatePickerDialog mDatePickerDialog;
    BillSummary billSummary;
    BillEffectiveDate billEffectiveDate;

    public static ChangeAddressFragment newInstance(BillSummary billSummary, BillEffectiveDate billEffectiveDate) {
        ChangeAddressFragment fragment = new ChangeAddressFragment();
        Bundle args = new Bundle();
        args.putParcelable(BillSummaryFragment.ARG_BILL_SUMMARY, billSummary);
        args.putParcelable(ARG_BILL_EFFECTIVE_DATE, billEffectiveDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            billSummary = getArguments().getParcelable(BillSummaryFragment.ARG_BILL_SUMMARY);
            billEffectiveDate = getArguments().getParcelable(ARG_BILL_EFFECTIVE_DATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_address,
                container, false);
        initViews(view);
        AnalyticTracker.trackByScreenName(getActivity(),"Bills - Change address");

        return view;
    }

    private void initViews(View view) {
        tvAccountNumber = (TextView) view
                .findViewById(R.id.tvAccountNumber);
        tvFrom = (TextView) view.findViewById(R.id.tvFrom);
        etPostalCode = (EditText) view.findViewById(R.id.etPostalCode);
        etStreetName = (EditText) view.findViewById(R.id.etStreetName);
        etHouse = (EditText) view.findViewById(R.id.etHouse);
        etFloor = (EditText) view.findViewById(R.id.etFloor);
        etUnit = (EditText) view.findViewById(R.id.etUnit);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnRetrieveAddress = (Button) view.findViewById(R.id.btnRetrieveAddress);
        cbHasUnit = (CheckBox) view.findViewById(R.id.cbHasUnit);
        cbAllAccounts = (CheckBox) view.findViewById(R.id.cbAllAccounts);

        Typeface tf = TypefaceHelper.get(getActivity(),
                "fonts/Avenir-Book.ttf");
        cbHasUnit.setTypeface(tf);
        cbAllAccounts.setTypeface(tf);

        ivFrom = (ImageView) view.findViewById(R.id.ivFrom);

        btnSave.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnRetrieveAddress.setOnClickListener(this);
        ivFrom.setOnClickListener(this);
        etPostalCode.addTextChangedListener(mFormTextWatcher);
        etStreetName.addTextChangedListener(mFormTextWatcher);
        etHouse.addTextChangedListener(mFormTextWatcher);
        etFloor.addTextChangedListener(mFormTextWatcher);
        etUnit.addTextChangedListener(mFormTextWatcher);
        tvFrom.addTextChangedListener(mFormTextWatcher);
        tvFrom.setOnClickListener(this);

        // Checking this disables and blanks floor and unit, so validAddress skips their rule,
        // submitAddress leaves out the "#floor-unit" part, and the request sends "2" instead of
        // "1".
        cbHasUnit
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        AnalyticTracker.trackByEventName(getActivity(),"unit no / change for all checkbox","Bills - Change address","checked_state_change");
                        etFloor.setEnabled(!isChecked);
                        etUnit.setEnabled(!isChecked);

                        if (isChecked) {
                            etFloor.setText("");
                            etUnit.setText("");
                        }

                        btnReset.setEnabled(true);
                        // Save is recomputed here because the checkbox state decides whether floor
                        // and unit are required.
                        btnSave.setEnabled(StringUtility.isEmptyString(validAddress()));
                    }
                });

        // The account number comes from the summary argument and is formatted into the bill_title
        // string.
        tvAccountNumber.setText(String.format(
                getString(R.string.bill_title),
                billSummary.getAccountNumber()));
        // The range strings are read as eight digits: year, then month, then day.
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyyMMdd");

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        try {
            startDate.setTime(sdfSource.parse(billEffectiveDate.getStartDate()));
            endDate.setTime(sdfSource.parse(billEffectiveDate.getEndDate()));

            // The picker opens on the start date. The chosen day is written to tvFrom through
            // DateUtil.formatDate, which also fires the form watcher.
            mDatePickerDialog = new DatePickerDialog(
                    getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    Calendar selectedCal = Calendar.getInstance();
                    selectedCal.set(Calendar.YEAR, year);
                    selectedCal.set(Calendar.MONTH, monthOfYear);
                    selectedCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    tvFrom.setText(DateUtil
                            .formatDate(selectedCal.getTime().getTime()));
                }
            }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),
                    startDate.get(Calendar.DAY_OF_MONTH));

            // The bounds limit the selectable days to the effective range.
            mDatePickerDialog.getDatePicker().setMinDate(startDate.getTime().getTime());
            mDatePickerDialog.getDatePicker().setMaxDate(endDate.getTime().getTime());

            // Starts tvFrom at the earliest allowed date so the date rule passes without opening
            // the picker; the watcher attached above already fires here and enables Reset.
            tvFrom.setText(DateUtil.formatDate(startDate.getTime().getTime()));

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Change Address");
    }

    @Override
    public void onPause() {
        // Restores the parent's title as this screen leaves; onResume sets it back on return.
        setActionBarTitle("Bills");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first for every click, including the date taps, so it does not
        // cover the picker or the dialogs.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.btnReset:
                AnalyticTracker.trackByEventName(getActivity(),"reset all button tapped","Bills - Change address","button_press");
                clearForm();
                break;
            case R.id.btnSave:
                AnalyticTracker.trackByEventName(getActivity(),"save button tapped","Bills - Change address","button_press");
                submitAddress();
                break;
            case R.id.btnRetrieveAddress:
                AnalyticTracker.trackByEventName(getActivity(),"retrieve address button tapped","Bills - Change address","button_press");
                retrieveAddress();
                break;
            case R.id.tvFrom:
                AnalyticTracker.trackByEventName(getActivity(),"effective from textfield tapped","Bills - Change address","txt_view_click");
                mDatePickerDialog.show();
                break;
            case R.id.ivFrom:
                AnalyticTracker.trackByEventName(getActivity(),"effective from button tapped","Bills - Change address","button_press");
                mDatePickerDialog.show();
                break;
        }
    }

    /**
     * Set by submitAddress and read later in the success callback. It contains a <br/> tag and is
     * passed as an extra to the success activity.
     */
    private String formatAddress;

    private void submitAddress() {
        String result = validAddress();

        if (StringUtility.isEmptyString(result)) {
            // Example: house 10, street Main Road, floor 05, unit 12 and postal 123456 give "10
            // Main Road #05-12, <br/>SINGAPORE 123456". With cbHasUnit checked the result is "10
            // Main Road <br/>SINGAPORE 123456".
            StringBuilder address = new StringBuilder();
            address.append(etHouse.getText().toString());
            address.append(" ");
            address.append(etStreetName.getText().toString());
            address.append(" ");

            if (!cbHasUnit.isChecked()) {
                address.append("#");
                address.append(etFloor.getText().toString());
                address.append("-");
                address.append(etUnit.getText().toString());
                address.append(", ");
            }

            address.append("<br/>SINGAPORE ");
            address.append(etPostalCode.getText().toString());
            formatAddress = address.toString();

            String message = String.format(
                    getString(R.string.change_address_confirmation),
                    formatAddress, tvFrom.getText().toString());
            AlertDialog.Builder messageBuilder = new AlertDialog.Builder(
                    getActivity());
            // Html.fromHtml turns the <br/> into a line break. Both buttons route to this
            // fragment's DialogInterface onClick, which acts only on Proceed.
            messageBuilder.setMessage(Html.fromHtml(message));
            messageBuilder.setNegativeButton(getString(R.string.cancel), this);
            messageBuilder.setPositiveButton(getString(R.string.proceed), this);
            messageBuilder.create().show();
        } else {
            // Shows the message of the first failing rule; the only button, OK, just closes the
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(result);
            builder.setPositiveButton(getString(R.string.ok), null);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * tvFrom is not touched, so the chosen date survives a reset. Each setText fires the watcher,
     * which disables Save again once the postal code is empty.
     */
    private void clearForm() {
        etPostalCode.setText("");
        etStreetName.setText("");
        etHouse.setText("");
        etFloor.setText("");
        etUnit.setText("");
        cbHasUnit.setChecked(false);
        cbAllAccounts.setChecked(false);
    }

    private void retrieveAddress() {

        // Only the character count is checked, the same six-character rule as in validAddress. Any
        // other length shows a toast and moves focus back to the postal code field.
        if (etPostalCode.getText().toString().length() == 6) {

            showProgressDialog(getString(R.string.retrieving_address));

            BillService
                    .getAddress(etPostalCode.getText().toString())
                    .setSuccessListener(
                            new IService.OnSuccessListener<BillAddress>() {
                                @Override
                                public void onSuccess(BillAddress result) {
                                    hideProgressDialog();
                                    etStreetName.setText(result
                                            .getStreetName());
                                    etHouse.setText(result
                                            .getBlockHouseNumber());
                                }
                            })
                    .setFailListener(new IService.OnFailListener() {
                        @Override
                        public void onFail(Response response) {
                            // Errors are handed to the host activity, which this cast requires to
                            // be MainActivity.
                            hideProgressDialog();
                            ((MainActivity) getActivity())
                                    .handleFailed(response);
                        }
                    }).execute();
        } else {

            Toast.makeText(getActivity(),
                    getString(R.string.invalid_postal_code),
                    Toast.LENGTH_SHORT).show();

            etPostalCode.requestFocus();
        }
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();

        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed for either button; only the positive button goes on to send the
        // request.
        dialog.dismiss();

        if (which == DialogInterface.BUTTON_POSITIVE) {
            AnalyticTracker.trackByEventName(getActivity(), "alert dialog [" + getString(R.string.proceed) + "]", "Bills - Change address", "dialog_proceed_btn_press");

            String accountNumber = null;

            // With the all-accounts box checked, every cached summary's account number is joined
            // with commas, so accounts A and B become "A,B"; otherwise only this summary's number
            // is sent.
            if (cbAllAccounts.isChecked()) {
                ArrayList<String> numberList = new ArrayList<String>();

                for (BillSummary item : GlobalVariables.getBillSummaries()) {
                    numberList.add(item.getAccountNumber());
                }

                accountNumber = StringUtility.join(",", numberList);
            } else {
                accountNumber = billSummary.getAccountNumber();
            }

            showProgressDialog();
            // The unit flag is "2" when cbHasUnit is checked and "1" otherwise. The date is parsed
            // back from tvFrom with "dd MMMM yyyy, EEEE" and rewritten as "yyyyMMdd HHmmss", so
            // the text in tvFrom must match that display pattern.
            BillService
                    .changeAddress(
                            accountNumber,
                            etPostalCode.getText().toString(),
                            etStreetName.getText().toString(),
                            etHouse.getText().toString(),
                            etFloor.getText().toString(),
                            etUnit.getText().toString(),
                            cbHasUnit.isChecked() ? "2" : "1",
                            DateUtil.getFormattedDate(tvFrom.getText().toString(), "dd MMMM yyyy, EEEE", "yyyyMMdd HHmmss"))
                    .setSuccessListener(
                            new IService.OnSuccessListener<String>() {

                                @Override
                                public void onSuccess(String result) {
                                    hideProgressDialog();
                                    // Started for a result so that onActivityResult can react when
                                    // the success screen returns RESULT_OK.
                                    Intent intent = new Intent(getActivity(), ChangeAddressSuccessActivity.class);
                                    intent.putExtra("args_format_address", formatAddress);
                                    intent.putExtra("args_effective_date", tvFrom.getText().toString());
                                    startActivityForResult(intent, REQUEST_CODE);
                                }
                            }).setFailListener(new IService.OnFailListener() {
                        @Override
                        public void onFail(Response response) {
                            hideProgressDialog();
                            ((MainActivity) getActivity()).handleFailed(response);
                        }
                    }).execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK return from that activity sets the refresh flag before the bill page is
        // shown.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            GlobalVariables.setRefreshBill(true);
            ((MainActivity) getActivity()).displayBillPage();
        }
    }

    /**
     * Shared by all five edit fields and tvFrom. Any change enables Reset and sets Save from
     * validAddress.
     */
    private TextWatcher mFormTextWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            btnReset.setEnabled(true);
            btnSave.setEnabled(StringUtility.isEmptyString(validAddress()));
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Checks the rules in this order: postal code of exactly six characters, street, house, then
     * floor and unit (skipped when cbHasUnit is checked), then date. It returns the first
     * failure's message, or an empty string when all pass. Example: postal code "12345" gives
     * invalid_postal_code even if every other field is empty, and a blank floor with a filled unit
     * gives invalid_floor.
     */
    private String validAddress() {
        return etPostalCode.getText().toString().length() != 6 ?
                getString(R.string.invalid_postal_code) : etStreetName
                .getText().toString().length() == 0 ? getString(R.string.invalid_street_name)
                : etHouse.getText().toString().length() == 0 ? getString(R.string.invalid_house)
                : !cbHasUnit.isChecked() && (etFloor.getText().toString().length() == 0 || etUnit
                .getText().toString().length() == 0) ? getString(R.string.invalid_floor) : tvFrom
                .getText().toString().length() == 0 ? getString(R.string.invalid_date) : "";
    }
}
