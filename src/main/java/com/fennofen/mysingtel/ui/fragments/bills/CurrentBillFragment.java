/*
 * Shows one bill account's summary, taken from the fragment arguments, and offers actions on it.
 * onResume fills the views from billSummary each time. If the summary has no current bill ID, the
 * fragment fetches the bill detail, copies the ID and date into the summary, and enables View bill
 * only if an ID arrives. View bill downloads the PDF once both storage permissions are granted.
 * Otherwise it asks for them through the parent, and the answer comes back to
 * onRequestPermissionsResult under request code 8. Pay marks this account as checked in the shared
 * summary list before opening the payment page. Change name and change address open their own
 * fragments, and change address first fetches an effective date.
 */
package com.fennofen.mysingtel.ui.fragments.bills;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.bill.BillDetail;
import com.fennofen.mysingtel.domain.bill.BillEffectiveDate;
import com.fennofen.mysingtel.domain.bill.BillSummary;
import com.fennofen.mysingtel.service.BillService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

public class CurrentBillFragment extends BaseFragment implements View.OnClickListener, BaseFragment.ChildFragmentPermissionCallback {
    TextView tvDueDate;
    TextView tvAccountNumber;
    TextView tvLastPaymentDate;
    TextView tvServicesDetail;
    TextView tvTotalDue;
    TextView tvAccountName;
    TextView tvAddress;
    TextView tvAddressTitle;
    TextView tvChangeName;
    Button btnView;
    Button btnPay;
    TextView tvChangeAddress;

    /**
     * Read in onCreate from the "args_bill_summary" argument. It is changed in place when the
     * detail fetch supplies a bill ID and date, and every handler below reads it without a null
     * check.
     */
    private BillSummary billSummary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            billSummary = getArguments().getParcelable("args_bill_summary");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_current_bill, container, false);
        initViews(view);
        AnalyticTracker.trackByScreenName(getActivity(), "Bills - Current");
        return view;
    }

    private void initViews(View view) {
        tvDueDate = (TextView) view.findViewById(R.id.tvDueDate);
        tvAccountNumber = (TextView) view.findViewById(R.id.tvAccountNumber);
        tvLastPaymentDate = (TextView) view.findViewById(R.id.tvLastPaymentDate);
        tvServicesDetail = (TextView) view.findViewById(R.id.tvServicesDetail);
        tvTotalDue = (TextView) view.findViewById(R.id.tvTotalDue);
        tvAccountName = (TextView) view.findViewById(R.id.tvAccountName);
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        tvAddressTitle = (TextView) view.findViewById(R.id.tvAddressTitle);
        tvChangeName = (TextView) view.findViewById(R.id.tvChangeName);
        btnView = (Button) view.findViewById(R.id.btnView);
        btnPay = (Button) view.findViewById(R.id.btnPay);
        tvChangeAddress = (TextView) view.findViewById(R.id.tvChangeAddress);

        btnView.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        tvChangeAddress.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are refilled each time the fragment resumes, not only when it is first
        // created.
        setViewData();
    }

    private void setViewData() {
        tvAccountNumber.setText(String.format(getString(R.string.bill_title), billSummary.getAccountNumber()));
        // The absolute value is formatted and the minus sign is added in front of the unit. For
        // unit "$" and balance -12.5, the text is "-$" followed by dollarFormat's rendering of
        // 12.5.
        String amountDueText = billSummary.getPaymentUnit() + GlobalVariables.dollarFormat.format(Math.abs(billSummary.getBalanceAmount()));
        if (billSummary.getBalanceAmount() < 0) {
            amountDueText = "-" + amountDueText;
        }
        tvTotalDue.setText(amountDueText);
        tvAddress.setText(billSummary.getBillAddress());
        tvServicesDetail.setText(billSummary.getSubScribeSvc());

        // With no due date, tvDueDate is left with whatever text it already has.
        if (!StringUtility.isEmptyString(billSummary.getDueDate())) {
            tvDueDate.setText("Due " + billSummary.getDueDate());
        }

        // The last payment line is hidden when there is no description. The other branch sets the
        // text but does not change visibility.
        if (StringUtility.isEmptyString(billSummary.getLastPaymentDesc())) {
            tvLastPaymentDate.setVisibility(View.GONE);
        } else {
            tvLastPaymentDate.setText(billSummary.getLastPaymentDesc());
        }

        // The name or the "Set name" link is rebuilt from the summary on each resume.
        setNickName(billSummary.getAccountName());

        // When the summary has no bill ID, the detail is fetched. A fetched ID is stored in
        // billSummary, so later resumes take the else branch and make no request.
        if (StringUtility.isEmptyString(billSummary.getCurrentBillID())) {
            BillService.getDetail(billSummary.getAccountNumber())
                    .setSuccessListener(new IService.OnSuccessListener<BillDetail>() {
                        @Override
                        public void onSuccess(BillDetail result) {
                            btnView.setText(R.string.view_bill);
                            // A detail with no bill ID leaves View bill disabled, so there is
                            // nothing to open.
                            if (StringUtility.isEmptyString(result.getCurrentBillID())) {
                                btnView.setEnabled(false);
                            } else {
                                billSummary.setCurrentBillID(result.getCurrentBillID());
                                billSummary.setCurrentBillDate(result.getCurrentBillDate());
                                btnView.setEnabled(true);
                            }
                        }
                    }).setFailListener(new IService.OnFailListener() {
                @Override
                public void onFail(Response response) {
                    // On failure, View bill is disabled and the user sees no error message.
                    btnView.setText(R.string.view_bill);
                    btnView.setEnabled(false);
                }
            }).execute();
        } else {
            btnView.setText(R.string.view_bill);
            btnView.setEnabled(true);
        }
    }

    /**
     * Attached either to tvChangeName or to tvAccountName, depending on which branch setNickName
     * takes. It opens the edit screen with the current number and name.
     */
    private View.OnClickListener onChangeNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticTracker.trackByEventName(getActivity(), "change name button tapped", "Bills - Current", "button_press");
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).switchFragment(ChangeNameFragment.newInstance(billSummary.getAccountNumber(), billSummary.getAccountName()), true);
            }
        }
    };

    /**
     * With a name, the name is shown as plain text and the separate change link is shown. Without
     * one, the name field itself becomes a blue "Set name" link and the change link is hidden.
     */
    private void setNickName(String nickname) {
        if (!StringUtility.isEmptyString(nickname)) {
            tvAccountName.setText(nickname);
            tvChangeName.setVisibility(View.VISIBLE);
            tvChangeName.setOnClickListener(onChangeNameClickListener);
        } else {
            tvAccountName.setText("Set name");
            tvAccountName.setTextColor(ContextCompat.getColor(getContext(), R.color.mid_blue));
            tvAccountName.setOnClickListener(onChangeNameClickListener);
            tvChangeName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnView:
                // Taps are ignored until a bill ID is known, either from the arguments or from the
                // detail fetch.
                if (!StringUtility.isEmptyString(billSummary.getCurrentBillID())) {
                    AnalyticTracker.trackByEventName(getActivity(), "view this bill button tapped", "Bills - Current", "button_press");
                    // Both read and write storage must already be granted. If either one is
                    // missing, both are requested again.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        BillService.getPDF((BaseActivity) getActivity(), billSummary.getAccountNumber(), billSummary.getCurrentBillID(), billSummary.getCurrentBillDate());
                    } else {
                        requestStoragePermission();
                    }
                }
                break;
            case R.id.btnPay:
                AnalyticTracker.trackByEventName(getActivity(), "pay now button tapped", "Bills - Current", "button_press");
                // Every shared summary is updated: only those whose account number matches this
                // one, ignoring case, are set to checked, and all others are cleared.
                for (BillSummary item : GlobalVariables.getBillSummaries()) {
                    item.setCheckedState(item.getAccountNumber().equalsIgnoreCase(billSummary.getAccountNumber()));
                }
                ((MainActivity) getActivity()).switchFragment(new PayABillFragment(), true);
                break;
            case R.id.tvChangeAddress:
                // The progress dialog stays up while the effective date is fetched, and both
                // listeners close it.
                showProgressDialog();
                AnalyticTracker.trackByEventName(getActivity(), "change address button tapped", "Bills - Current", "button_press");
                BillService.getEffectiveDate()
                        .setSuccessListener(new IService.OnSuccessListener<BillEffectiveDate>() {
                            @Override
                            public void onSuccess(BillEffectiveDate result) {
                                hideProgressDialog();
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).switchFragment(ChangeAddressFragment.newInstance(billSummary, result), true);
                                }
                            }
                        })
                        .setFailListener(new IService.OnFailListener() {
                            @Override
                            public void onFail(Response response) {
                                hideProgressDialog();
                                ((MainActivity) getActivity()).handleFailed(response);
                            }
                        })
                        .execute();
                break;
        }
    }

    /**
     * If either permission needs a rationale, an indefinite multi-line Snackbar explains it, and
     * its OK action makes the request. Otherwise the request is made at once. Both paths use
     * request code 8, which onRequestPermissionsResult checks for.
     */
    private void requestStoragePermission() {
        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar snackbar = Snackbar.with(getActivity())
                    .type(SnackbarType.MULTI_LINE)
                    .text(R.string.permission_storage_message)
                    .textColor(Color.WHITE)
                    .actionLabel(R.string.ok)
                    .actionColor(Color.RED)
                    .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                    .actionListener(new ActionClickListener() {
                        @Override
                        public void onActionClicked(Snackbar snackbar) {
                            requestPermissionsFromParent(permissions, 8);
                        }
                    });
            // The Snackbar is attached to this fragment's root view.
            SnackbarManager.show(snackbar, (ViewGroup) getView());
        } else {
            requestPermissionsFromParent(permissions, 8);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 8) {
            // Exactly two results are expected, in the order read then write. The write result
            // must always be granted, but the read result is only checked on Lollipop and later.
            // For example, results {denied, granted} open the PDF on API 19 but show the denial
            // alert on API 21.
            if (grantResults.length == 2
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                BillService.getPDF((BaseActivity) getActivity(), billSummary.getAccountNumber(), billSummary.getCurrentBillID(), billSummary.getCurrentBillDate());
            } else {
                // A denial is logged and explained in an alert, and no download starts.
                AnalyticTracker.trackByEventName(getActivity(), "view bill read storage", "Bills - Current", "sms_permission_denied");
                ((BaseActivity) getActivity()).showAlert(getString(R.string.permission_storage_denied));
            }
        }
        // super is called for every request code, including after code 8 has been handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
