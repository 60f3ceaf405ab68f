/*
 * Lets the user edit and submit the display name of one bill account. newInstance stores the
 * account number and current name as arguments, onCreate reads them back, and initViews fills the
 * edit box and routes the save, reset and clear views to onClick. A text watcher turns on reset
 * and save after any edit. Reset puts the original name back and turns both off again, and clear
 * empties the box. Save sends the trimmed text and account number through BillService, shows the
 * returned message, then sets the bill refresh flag and goes back to the bill page.
 */
package com.fennofen.mysingtel.ui.fragments.bills;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.service.BillService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

public class ChangeNameFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARGS_NUMBER = "args_number";
    private static final String ARGS_NAME = "args_name";

    private String accountNumber;
    private String accountName;

    TextView tvAccountNumber;
    EditText etName;
    Button btnReset;
    Button btnSave;
    ImageView ivCancel;

    /**
     * Both values go into the arguments bundle, which onCreate reads back. Either value may be
     * null.
     */
    public static ChangeNameFragment newInstance(String number, String name) {
        ChangeNameFragment fragment = new ChangeNameFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_NUMBER, number);
        args.putString(ARGS_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticTracker.trackByScreenName(getActivity(), "Bills - Change account name");
        // With no arguments, accountNumber and accountName stay null.
        if (getArguments() != null) {
            accountNumber = getArguments().getString(ARGS_NUMBER);
            accountName = getArguments().getString(ARGS_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_name, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        tvAccountNumber = (TextView) view.findViewById(R.id.tvAccountNumber);
        etName = (EditText) view.findViewById(R.id.etName);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        ivCancel = (ImageView) view.findViewById(R.id.ivCancel);

        btnSave.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

        // The box is filled before the watcher is added below, so this first fill does not turn on
        // reset or save.
        etName.setText(accountName);
        // The clear icon shows only when there is a starting name to clear.
        ivCancel.setVisibility(StringUtility.isEmptyString(accountName) ? View.GONE : View.VISIBLE);
        etName.addTextChangedListener(mAccountNameWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReset:
                AnalyticTracker.trackByEventName(getActivity(), "reset button tapped", "Bills - Change account name", "button_press");
                // setText calls the watcher right away, and the watcher turns both buttons on. The
                // two calls after it run later, so both buttons end up off.
                etName.setText(accountName);
                btnReset.setEnabled(false);
                btnSave.setEnabled(false);
                break;
            case R.id.btnSave:
                AnalyticTracker.trackByEventName(getActivity(), "save button tapped", "Bills - Change account name", "button_press");
                saveAccountName();
                break;
            case R.id.ivCancel:
                AnalyticTracker.trackByEventName(getActivity(), "cancel button tapped", "Bills - Change account name", "button_press");
                // Clearing the text calls the watcher, which hides this icon and turns reset and
                // save on while the box is empty.
                etName.setText("");
                break;
        }
    }

    /**
     * The progress dialog opens before the request, and each listener closes it. The name is
     * trimmed first, so "  Home  " is sent as "Home".
     */
    private void saveAccountName() {
        showProgressDialog();
        BillService.setAccountName(accountNumber, etName.getText().toString().trim())
                .setSuccessListener(new IService.OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        hideProgressDialog();
                        ((BaseActivity) getActivity()).showAlert(null, result, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The refresh flag is set and navigation runs only after the user
                                // taps the alert button, not when the request succeeds.
                                AnalyticTracker.trackByEventName(getActivity(), "alert dialog" + "[" + getString(R.string.dialog_okay) + "]",
                                        "Bills - Change account name", "dialog_positive_btn_press");
                                GlobalVariables.setRefreshBill(true);
                                // Navigation back to the bill page happens only when the host is a
                                // MainActivity.
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).displayBillPage();
                                }
                            }
                        });
                    }
                }).setFailListener(new IService.OnFailListener() {
            @Override
            public void onFail(Response response) {
                hideProgressDialog();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).handleFailed(response);
                }
            }
        }).execute();
    }

    /**
     * The watcher runs on every edit, even one that types back the original name. So the buttons
     * turn on whether or not the text differs from accountName.
     */
    private TextWatcher mAccountNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon follows the current text: hidden when the box is empty, shown
            // otherwise.
            if (s.length() == 0) {
                ivCancel.setVisibility(View.GONE);
            } else {
                ivCancel.setVisibility(View.VISIBLE);
            }
            btnReset.setEnabled(true);
            btnSave.setEnabled(true);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
