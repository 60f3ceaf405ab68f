/*
 * Shows a two-field input dialog: getInstance packs the message, button labels, disclaimer, and
 * each field's max length, input type and default text into the fragment arguments. onCreateView
 * reads them back in fetchData and then binds the views in initViews, so the arguments must be set
 * before the view is created. On confirm, each field is checked by its input type: number fields
 * as mobile numbers and text fields as email addresses. Only when both pass are both strings
 * handed to the listener set through setListener and the dialog dismissed; cancel just dismisses.
 */
package com.fennofen.mysingtel.ui.dialogs;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.listener.InputDialogConfirmListener;
import com.fennofen.mysingtel.util.Function;

public class InputTextDialog extends DialogFragment {

    private static final String AGRS_MESSAGE = "args_message";
    private static final String AGRS_LENGTH = "args_length";
    private static final String AGRS_INPUT_TYPE = "args_inputtype";
    private static final String AGRS_DEFAULT = "args_default";
    private static final String AGRS_POSTIVIE = "args_positive";
    private static final String AGRS_NEGATIVE = "args_negative";
    private static final String ARGS_DISCLAIMER = "args_disclaimer";

    private static final String ARGS_DEFAULT_TWO = "args_default_two";
    private static final String ARGS_LENGTH_TWO = "args_length_two";
    private static final String ARGS_INPUT_TYPE_TWO = "args_input_type_two";
    private static final String ARGS_HINT_TWO = "args_hint_two";


    private String hintText, positiveButtonText, negativeButtonText, message, defaultText, disclaimer;
    private int inputType, maxLength;

    private String hintTextTwo, defaultTextTwo;
    private int inputTypeTwo, maxLengthTwo;


    private InputDialogConfirmListener mListener;
    EditText editTextField, editTextFieldTwo;
    Button cancel_btn;
    Button confirm_btn;
    TextView tvMessage, tvDisclaimer;

    /**
     * Fills every argument key, so the fallback values in fetchData only come into play when
     * arguments are built some other way. The listener is not part of the arguments, so call
     * setListener on the returned instance.
     */
    public static InputTextDialog getInstance(String message, int maxLength, int inputType,
                                              String defaultText, int maxLengthTwo, int inputTypeTwo, String defaultTextTwo,
                                              String positiveButtonText, String negativeText, String disclaimer) {
        InputTextDialog inputTextDialog = new InputTextDialog();
        Bundle bundle = new Bundle();
        bundle.putString(AGRS_MESSAGE, message);
        bundle.putInt(AGRS_LENGTH, maxLength);
        bundle.putInt(AGRS_INPUT_TYPE, inputType);
        bundle.putCharSequence(AGRS_DEFAULT, defaultText);
        bundle.putCharSequence(AGRS_POSTIVIE, positiveButtonText);
        bundle.putCharSequence(AGRS_NEGATIVE, negativeText);
        bundle.putCharSequence(ARGS_DISCLAIMER, disclaimer);

        bundle.putCharSequence(ARGS_DEFAULT_TWO, defaultTextTwo);
        bundle.putInt(ARGS_LENGTH_TWO, maxLengthTwo);
        bundle.putInt(ARGS_INPUT_TYPE_TWO, inputTypeTwo);

        inputTextDialog.setArguments(bundle);
        return inputTextDialog;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    /**
     * fetchData reassigns this field from the arguments when the view is created, so a value set
     * here is replaced at that point.
     */
    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input, container, false);
        // fetchData has to run before initViews, since initViews reads the fields it fills.
        fetchData();
        initViews(view);
        return view;
    }


    private void fetchData() {
        message = getArguments().getString(AGRS_MESSAGE);
        // The defaults TYPE_CLASS_TEXT and 100 apply only when a key is missing; the second
        // field's keys fall back to Bundle.getInt's default of 0.
        inputType = getArguments().getInt(AGRS_INPUT_TYPE, InputType.TYPE_CLASS_TEXT);
        maxLength = getArguments().getInt(AGRS_LENGTH, 100);
        defaultText = getArguments().getString(AGRS_DEFAULT);
        positiveButtonText = getArguments().getString(AGRS_POSTIVIE);
        negativeButtonText = getArguments().getString(AGRS_NEGATIVE);
        disclaimer = getArguments().getString(ARGS_DISCLAIMER);

        defaultTextTwo = getArguments().getString(ARGS_DEFAULT_TWO);
        maxLengthTwo = getArguments().getInt(ARGS_LENGTH_TWO);
        inputTypeTwo = getArguments().getInt(ARGS_INPUT_TYPE_TWO);
    }

    private void initViews(View view) {
        cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        tvMessage = (TextView) view.findViewById(R.id.message);
        editTextField = (EditText) view.findViewById(R.id.editTextField);
        editTextFieldTwo = (EditText) view.findViewById(R.id.editTextFieldTwo);
        tvDisclaimer = (TextView) view.findViewById(R.id.tvDisclaimer);
        // The message and disclaimer are parsed as HTML, so tags in them are rendered as
        // formatting rather than shown as text.
        tvMessage.setText(Html.fromHtml(message));
        confirm_btn.setText(positiveButtonText);
        cancel_btn.setText(negativeButtonText);
        // The input type also decides validation on confirm, so a check only runs when it is
        // exactly TYPE_CLASS_NUMBER or TYPE_CLASS_TEXT.
        editTextField.setInputType(inputType);
        editTextField.setText(defaultText);
        tvDisclaimer.setText(Html.fromHtml(disclaimer));

        editTextFieldTwo.setInputType(inputTypeTwo);
        editTextFieldTwo.setText(defaultTextTwo);

        cancel_btn.setOnClickListener(mCancelClickListener);
        confirm_btn.setOnClickListener(mConfirmClickListener);

        // setFilters replaces any filters already on the field. Each field gets its own length
        // limit.
        InputFilter[] FilterArray = new InputFilter[1];

        FilterArray[0] = new InputFilter.LengthFilter(maxLength);


        editTextField.setFilters(FilterArray);
        editTextFieldTwo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengthTwo)});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to take effect before the dialog is built, which happens after onCreate;
        // STYLE_NO_TITLE drops the dialog's title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    /**
     * Does nothing when no listener is set, leaving the dialog open. Both fields are checked
     * before deciding, so two toasts can appear if both fail.
     */
    private View.OnClickListener mConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                boolean isValid = true;
                String editTextString = editTextField.getText().toString();
                // The comparison is on the whole input type: TYPE_CLASS_TEXT is 1 and
                // TYPE_CLASS_NUMBER is 2, so a combined value such as text with the email
                // variation flag (0x21) matches neither and the field is accepted unchecked.
                if (inputType == InputType.TYPE_CLASS_NUMBER) {
                    if (!Function.isMobileNumberValid(editTextString)) {
                        Toast.makeText(getActivity(), getString(R.string.please_enter_a_valid_num), Toast.LENGTH_SHORT).show();
                        isValid = false;
                    }
                } else if (inputType == InputType.TYPE_CLASS_TEXT) {
                    if (!Function.isEmailValid(editTextString)) {
                        Toast.makeText(getActivity(), getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
                        isValid = false;
                    }
                }

                String editTextStringTwo = editTextFieldTwo.getText().toString();
                if (inputTypeTwo == InputType.TYPE_CLASS_NUMBER) {
                    if (!Function.isMobileNumberValid(editTextStringTwo)) {
                        Toast.makeText(getActivity(), getString(R.string.please_enter_a_valid_num), Toast.LENGTH_SHORT).show();
                        isValid = false;
                    }
                } else if (inputTypeTwo == InputType.TYPE_CLASS_TEXT) {
                    if (!Function.isEmailValid(editTextStringTwo)) {
                        Toast.makeText(getActivity(), getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
                        isValid = false;
                    }
                }

                // isValid starts true and is only ever cleared, so any failed field blocks the
                // callback and keeps the dialog open.
                if (isValid) {
                    mListener.confirm(editTextString, editTextStringTwo);
                    dismiss();
                }
            }
        }
    };

    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Must be called before the user confirms; the listener is kept only in this field.
     */
    public void setListener(InputDialogConfirmListener listener) {
        this.mListener = listener;
    }
}
