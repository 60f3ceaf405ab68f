/*
 * Gets the prepaid number to top up, typed in or picked from contacts, and checks it on the server
 * before moving on to the screen that picks the charging number. The product and the confirm and
 * display messages come from the newInstance arguments and are passed on unchanged to
 * PrepaidSelectNumberFragment. A TextWatcher enables Next only while the field holds exactly 8
 * characters. Next then runs Function.isMobileNumberValid and PrepaidService.validatePrepaid, and
 * navigates on success. The contact icon first makes sure READ_CONTACTS is granted, using request
 * code 1, and then launches the contact picker. onActivityResult reads the chosen contact's phone
 * numbers, asks the user to choose when there are several, and validateContact normalises the
 * chosen one into the field.
 */
package com.fennofen.mysingtel.ui.fragments.more.topup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.more.topup.TopupProduct;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.PrepaidService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.Function;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;

public class PrepaidNumberFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARGS_PRODUCT = "args_product";
    private static final String ARGS_CONFIRM_MESSAGE = "args_confirm_message";
    private static final String ARGS_DISPLAY_MESSAGE = "args_display_message";


    /**
     * Request code for the contact picker, matched in onActivityResult to recognise its result.
     */
    private static final int CONTACT_PICKER_RESULT = 3;

    Button btnNext;
    ImageView ivContact;
    EditText etNumber;

    private TopupProduct product;
    private String confirmMessage;
    private String displayMessage;
    /**
     * Monitor contact number validation
     */
    private TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Exactly 8 characters enables Next; 7 or 9 characters disables it again.
            if (s.length() == 8) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * All three values go into the argument Bundle so they survive re-creation and are read back
     * in onCreate.
     */
    public static PrepaidNumberFragment newInstance(TopupProduct product, String confirmMsg, String displayMsg) {
        PrepaidNumberFragment fragment = new PrepaidNumberFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_PRODUCT, product);
        args.putString(ARGS_CONFIRM_MESSAGE, confirmMsg);
        args.putString(ARGS_DISPLAY_MESSAGE, displayMsg);
        fragment.setArguments(args);
        return fragment;
    }

    public PrepaidNumberFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = getArguments().getParcelable(ARGS_PRODUCT);
            confirmMessage = getArguments().getString(ARGS_CONFIRM_MESSAGE);
            displayMessage = getArguments().getString(ARGS_DISPLAY_MESSAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_prepaid_number, container, false);
        initViews(view);

        AnalyticTracker.trackByScreenName(getActivity(), "More - Topup prepaid - Enter number");
        return view;
    }

    private void initViews(View view) {
        // btnNext is bound before the watcher is attached, because numberWatcher enables or
        // disables it on every text change.
        btnNext = (Button) view.findViewById(R.id.btnNext);
        ivContact = (ImageView) view.findViewById(R.id.ivContact);
        etNumber = (EditText) view.findViewById(R.id.etNumber);
        etNumber.addTextChangedListener(numberWatcher);
        btnNext.setOnClickListener(this);
        ivContact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the two click targets that initViews registers with this fragment.
        switch (v.getId()) {
            case R.id.btnNext:
                AnalyticTracker.trackByEventName(getActivity(), "next button tapped",
                        "More - Topup prepaid - Enter number","button_press");
                // A second check on top of the 8-character gate; if it fails, a toast is shown and
                // no request is sent.
                if (Function.isMobileNumberValid(etNumber.getText().toString())) {
                    // The progress dialog opens before the asynchronous call, and both the success
                    // and fail listeners close it.
                    showProgressDialog();
                    // Sends the entered number together with GlobalVariables.msisdn; the request
                    // starts only when execute() is called at the end of the chain.
                    PrepaidService.validatePrepaid(etNumber.getText().toString(), GlobalVariables.msisdn)
                            .setSuccessListener(new IService.OnSuccessListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    hideProgressDialog();
                                    if (getActivity() instanceof MainActivity) {
                                        // The field is read again when the response arrives, so
                                        // the number passed on is whatever the field holds at that
                                        // moment.
                                        PrepaidSelectNumberFragment fragment = PrepaidSelectNumberFragment.newInstance(product,
                                                etNumber.getText().toString(), confirmMessage, displayMessage);
                                        ((MainActivity) getActivity()).switchFragment(fragment, true);
                                    }
                                }
                            }).setFailListener(new IService.OnFailListener() {
                        @Override
                        public void onFail(Response response) {
                            // The dialog is closed first, then MainActivity.handleFailed handles
                            // the error response.
                            hideProgressDialog();
                            ((MainActivity) getActivity()).handleFailed(response);
                        }
                    }).execute();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.valid_number), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivContact:
                // Without the permission, the picker is not opened here;
                // onRequestPermissionsResult opens it after a grant.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    //ask contact permission
                    requestContactPermission();
                } else {
                    AnalyticTracker.trackByEventName(getActivity(), "read contact",
                            "More - Topup prepaid - Enter number","sms_permission_granted");
                    //start Intent to nevigate to phone number from contacts.
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // The result comes back to onActivityResult under CONTACT_PICKER_RESULT.
                    startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
                }
                break;
        }
    }

    private void requestContactPermission() {
        final String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};

        // When Android reports that a rationale should be shown, the request is delayed behind an
        // indefinite Snackbar in the fragment's root view and is made only when the user taps OK.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            SnackbarManager.show(Snackbar.with(getActivity()).type(SnackbarType.MULTI_LINE)
                    .text(R.string.permission_contacts_message).textColor(Color.WHITE)
                    .actionLabel(R.string.ok).actionColor(Color.RED)
                    .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                    .actionListener(new ActionClickListener() {
                        @Override
                        public void onActionClicked(Snackbar snackbar) {
                            // Request code 1 is the value that onRequestPermissionsResult checks.
                            requestPermissions(permissions, 1);
                        }
                    }), (ViewGroup) getView());
        } else {
            requestPermissions(permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // A grant needs exactly one result and it must be granted; an empty result array, such
            // as from a cancelled request, goes to the denied branch and its alert.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AnalyticTracker.trackByEventName(getActivity(), "read contact",
                        "More - Topup prepaid - Enter number","sms_permission_granted");
                //start Intent to nevigate to phone number from contacts.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
            } else{
                AnalyticTracker.trackByEventName(getActivity(), "read contact",
                        "More - Topup prepaid - Enter number","sms_permission_denied");

                ((BaseActivity)getActivity()).showAlert(getString(R.string.permission_contacts_denied_prepaid_topup));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle(getString(R.string.prepaid_title));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case CONTACT_PICKER_RESULT:
                // If the picker is cancelled, nothing is read and the field is left as it is.
                if (resultCode == Activity.RESULT_OK) {
                    ContentResolver cr = getActivity().getContentResolver();
                    // Queries the picked contact's URI, giving the contact row or rows that the
                    // loop below walks through.
                    Cursor cursor = cr.query(intent.getData(), null, null, null, null);

                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String contactId =
                                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            String hasPhoneNumber = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            // HAS_PHONE_NUMBER is read as a string and parsed; a contact with 0
                            // numbers is skipped without a phone query.
                            if (Integer.parseInt(hasPhoneNumber) > 0) {

                                // Fetches every phone row whose CONTACT_ID equals the picked
                                // contact's id.
                                Cursor phones = getActivity().getContentResolver().query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{contactId}, null);
                                // If the contact has multiple numbers, prompt user to select one.
                                if (phones.getCount() > 1) {
                                    // selectNumberFromMultiple shows a chooser and closes this
                                    // cursor itself; continue skips the direct fill below, so the
                                    // field changes only when the user picks an entry.
                                    selectNumberFromMultiple(phones);
                                    continue;
                                }
                                // With a single number this fills the field at once; with no rows
                                // the loop does not run.
                                while (phones.moveToNext()) {
                                    String phoneNum = phones
                                            .getString(phones
                                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    validateContact(phoneNum);
                                }
                                phones.close();
                            }
                        }
                    }
                    cursor.close();
                }
                break;
        }
    }

    /**
     * Copies every number from the cursor into a list and shows a single-choice dialog; picking an
     * entry runs validateContact, and Cancel only dismisses the dialog, leaving the field
     * unchanged.
     */
    private void selectNumberFromMultiple(Cursor phones) {
        ArrayList<String> phNumberList = new ArrayList<String>();
        String number = "";
        int phoneIdx;
        if (phones.getCount() > 1) {
            phoneIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // moveToFirst rewinds the cursor to the first row, and the loop reads until
            // isAfterLast, so each phone row is added once.
            if (phones.moveToFirst()) {
                while (!phones.isAfterLast()) {
                    number = phones.getString(phoneIdx);
                    phNumberList.add(number);
                    phones.moveToNext();
                }

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                builderSingle.setTitle("Select Number:");
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.select_dialog_singlechoice,
                        phNumberList);

                builderSingle.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNum = arrayAdapter.getItem(which);
                        validateContact(phoneNum);
                    }
                });
                builderSingle.create().show();
                // The cursor can be closed right after show, because the dialog's adapter holds
                // the copied strings and not the cursor.
                phones.close();
            }
        }
    }

    /**
     * Strips "(", ")", "-" and spaces, then keeps the last 8 characters; for example "(012)
     * 3456-7890" becomes "01234567890" (11 characters), then "34567890". Any other characters stay
     * unless they fall outside the last 8, and a result shorter than 8 is set as is and leaves
     * Next disabled.
     */
    private void validateContact(String number) {
        if (number != null) {
            if (number.contains("(")) {
                number = number.replace("(", "");
            }
            if (number.contains(")")) {
                number = number.replace(")", "");
            }
            if (number.contains("-")) {
                number = number.replace("-", "");
            }
            if (number.contains(" ")) {
                number = number.replace(" ", "");
            }
            if (number.length() > 8) {
                number = number.substring(number.length() - 8, number.length());
            }
            // setText fires numberWatcher, so Next becomes enabled when the result has exactly 8
            // characters.
            etNumber.setText(number);
        }
    }
}
