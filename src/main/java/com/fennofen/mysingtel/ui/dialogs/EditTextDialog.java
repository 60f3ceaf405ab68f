/*
 * Collects one typed value in a small activity. Callers launch it through one of two static show()
 * overloads. These put the title, length cap, input type and button texts into the Intent, store
 * the listener statically and raise keepCallback. onCreate applies those settings to the EditText
 * and buttons. onClick closes the screen and hands the typed text, or a cancel code, to the
 * listener; it then clears the listener unless a new show() ran during that call, and back is
 * treated as cancel.
 */
package com.fennofen.mysingtel.ui.dialogs;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.FragmentBaseActivity;

public class EditTextDialog extends FragmentBaseActivity implements
        View.OnClickListener {

    private String title;
    private int maxLength;
    private String text;
    private String positiveText;
    private String hintText;
    private int inputType;
    private Button positiveButton;
    private Button negativeButton;
    private Intent requestIntent;

    private TextView titleView;
    private EditText inputField;

    private static DialogResultListener callback;
    /**
     * Set true by each show() and false at the start of onClick; if it is true again after the
     * listener has run, a show() happened inside the callback and the new listener must survive.
     */
    private static boolean keepCallback = false;

    /**
     * Short form for numeric entry: fixes an 8-character cap and TYPE_CLASS_NUMBER, and sends no
     * text, hint or button label, so onCreate uses "Submit".
     */
    static public void show(DialogResultListener callback,
            int dialogRequestCode, String title) {
        Intent screenIntent = new Intent(AppConfig.context,
                EditTextDialog.class);
        screenIntent.putExtra("title", title);
        screenIntent.putExtra("request_code", dialogRequestCode);
        screenIntent.putExtra("max_length", 8);
        screenIntent.putExtra("input_type", InputType.TYPE_CLASS_NUMBER);
        screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        EditTextDialog.callback = callback;
        keepCallback = true;
        AppConfig.context.startActivity(screenIntent);
    }

    /**
     * Full form; its request code is always 1, so several of these dialogs that report to one
     * listener cannot be told apart by code.
     */
    static public void show(DialogResultListener callback, String title,
            int maxLength, int inputType, String text, String positiveText,
            String hintText) {

        Intent screenIntent = new Intent(AppConfig.context,
                EditTextDialog.class);
        screenIntent.putExtra("title", title);
        screenIntent.putExtra("request_code", 1);
        screenIntent.putExtra("max_length", maxLength);
        screenIntent.putExtra("input_type", inputType);
        screenIntent.putExtra("text", text);
        screenIntent.putExtra("positive_button_text", positiveText);
        screenIntent.putExtra("hint_text", hintText);
        screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        EditTextDialog.callback = callback;
        keepCallback = true;
        AppConfig.context.startActivity(screenIntent);
    }

    @Override
    public void onClick(View v) {
        // Reset before the listener runs so the check at the end can see whether the listener
        // called show() again.
        keepCallback = false;
        finish();

        if (v == negativeButton) {
            if (callback != null) {
                // Cancel reports result code 999 with an empty Intent; Integer.MIN_VALUE is used
                // when the launch Intent had no request code.
                callback.onDialogResult(
                        requestIntent.getIntExtra("request_code",
                                Integer.MIN_VALUE), 999, new Intent());
            }
        } else if (v == positiveButton) {

            // get options chosen
            Intent editTextIntent = new Intent();
            // The entry goes back as a String under "data_filled", empty if nothing was typed.
            editTextIntent.putExtra("data_filled", inputField.getText()
                    .toString());
            // check if dialog is to be called back
            if (callback != null) {
                callback.onDialogResult(
                        requestIntent.getIntExtra("request_code",
                                Integer.MIN_VALUE), RESULT_OK, editTextIntent);
            }
        }

        // Example: the listener calls show() again for a second step, which stores the new
        // listener and sets keepCallback to true, so it is kept; otherwise keepCallback is still
        // false from the start of onClick and the field is cleared.
        if (!keepCallback) {
            callback = null;
        }

    }

    @Override
    public void onBackPressed() {
        onClick(negativeButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edittext);

        // capture the intent said
        requestIntent = getIntent();
        // read the dialog settings
        title = requestIntent.getStringExtra("title");
        // Missing extras fall back to plain text input and a 100-character cap; both show()
        // overloads do send them.
        inputType = requestIntent.getIntExtra("input_type",
                InputType.TYPE_CLASS_TEXT);
        maxLength = requestIntent.getIntExtra("max_length", 100);
        text = requestIntent.getStringExtra("text");
        positiveText = requestIntent.getStringExtra("positive_button_text");
        hintText = requestIntent.getStringExtra("hint_text");

        // The title below is drawn in the regular typeface held in semiBold.
        Typeface semiBold = AppConfig.getRegularTypeface();

        // initialise UI elements
        titleView = (TextView) findViewById(R.id.textview_dialog_title);

        // edittext

        inputField = (EditText) findViewById(R.id.edittext_field);

        positiveButton = (Button) findViewById(R.id.button_dialog_positive);
        negativeButton = (Button) findViewById(R.id.button_dialog_negative);

        // set event listeners
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // The title view is shown only for a non-empty title; otherwise it keeps whatever
        // visibility the layout gives it.
        if ((title != null) && (!title.equals(""))) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setTypeface(semiBold);
        }

        // A null or empty label becomes "Submit", which the short show() form always hits.
        if ((positiveText == null) || (positiveText.equals(""))) {
            positiveText = "Submit";
        }

        positiveButton.setText(positiveText);

        inputField.setInputType(inputType);
        inputField.setHint(hintText);
        inputField.setText(text);
        // setFilters replaces any filters the layout set on the field with this single length cap
        // of maxLength characters.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        inputField.setFilters(filterArray);

    }

}
