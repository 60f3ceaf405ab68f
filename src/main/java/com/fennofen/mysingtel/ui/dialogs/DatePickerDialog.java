/*
 * Shows a date chooser in its own activity. The static show() packs the starting year, month and
 * day and a request code into the launch Intent, and keeps the listener in a static field.
 * onCreate reads those extras back into the picker. On Honeycomb and later it uses the platform
 * DatePicker; on older versions it uses the app's own widget. A button tap or the back key ends in
 * onClick, which closes the screen, reports to the stored listener and then clears it; a second
 * show() before the first dialog closes replaces the first listener.
 */
package com.fennofen.mysingtel.ui.dialogs;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DateConverter;
import com.fennofen.mysingtel.ui.FragmentBaseActivity;

public class DatePickerDialog extends FragmentBaseActivity implements
        View.OnClickListener {

    private Button positiveButton;
    private Button negativeButton;
    private Intent requestIntent;
    private View datePickerView;

    /**
     * Held statically because an Intent cannot carry a listener object; set by show() and read
     * back in onClick.
     */
    private static DialogResultListener callback;

    static public void show(DialogResultListener callback,
            int dialogRequestCode, int year, int month, int day) {

        Intent screenIntent = new Intent(AppConfig.context, DatePickerDialog.class);
        screenIntent.putExtra("year", year);
        screenIntent.putExtra("month", month);
        screenIntent.putExtra("day", day);
        screenIntent.putExtra("request_code", dialogRequestCode);
        // Starting an activity from a context that is not an Activity requires this flag, and
        // AppConfig.context is only known here as a plain context.
        screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        DatePickerDialog.callback = callback;
        AppConfig.context.startActivity(screenIntent);
    }

    @Override
    public void onClick(View v) {

        // finish() only schedules the close, so requestIntent and the picker's values can still be
        // read below.
        finish();

        if (v == negativeButton) {

            if (callback != null) {
                // Cancel reports result code 999 with an empty Intent, so a listener tells it
                // apart from RESULT_OK by code alone; Integer.MIN_VALUE is used when the launch
                // Intent had no request code.
                callback.onDialogResult(
                        requestIntent.getIntExtra("request_code",
                                Integer.MIN_VALUE), 999, new Intent());
            }
        }else if(v == positiveButton){
            // get options chosen
            Intent dateIntent = new Intent();
            // The view's class follows the same SDK check as onCreate, so this cast must match
            // that branch or it throws ClassCastException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dateIntent.putExtra("year", ((DatePicker)datePickerView).getYear());
                dateIntent.putExtra("month", ((DatePicker)datePickerView).getMonth());
                dateIntent.putExtra("day", ((DatePicker)datePickerView).getDayOfMonth());
            } else {
                dateIntent.putExtra("year", ((com.fennofen.mysingtel.ui.widgets.DatePicker)datePickerView).getYear());
                dateIntent.putExtra("month", ((com.fennofen.mysingtel.ui.widgets.DatePicker)datePickerView).getMonth());
                dateIntent.putExtra("day", ((com.fennofen.mysingtel.ui.widgets.DatePicker)datePickerView).getDayOfMonth());
            }

            // check if dialog is to be called back
            if (callback != null) {
                callback.onDialogResult(
                        requestIntent.getIntExtra("request_code",
                                Integer.MIN_VALUE), RESULT_OK, dateIntent);
            }
        }

        // Cleared after either button so the static field no longer holds the listener and a stale
        // one cannot be called later.
        callback = null;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the cancel path, so the listener hears 999, and the finish() in
        // onClick closes the screen instead of super.onBackPressed().
        onClick(negativeButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_datepicker);
        datePickerView = findViewById(R.id.datePicker);

        // initialise UI elements
        positiveButton = (Button) findViewById(R.id.button_datepicker_positive);
        negativeButton = (Button) findViewById(R.id.button_datepicker_negative);

        // set event listeners
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // capture the intent said
        requestIntent = getIntent();
        // read the initial date
        int year = requestIntent.getIntExtra("year", 2013);
        // android.widget.DatePicker counts months from 0, so on that path the fallback 1 means
        // February.
        int month = requestIntent.getIntExtra("month", 1);
        int day = requestIntent.getIntExtra("day", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            long minDay = requestIntent.getLongExtra("minDay",
                    DateConverter.getMinDateMillis());
            long maxDay = requestIntent.getLongExtra("maxDay",
                    System.currentTimeMillis());

            DatePicker dp = (DatePicker) datePickerView;
            dp.updateDate(year, month, day);
            // Dates after the current time and before DateConverter.getMinDateMillis() cannot be
            // chosen.
            dp.setMaxDate(System.currentTimeMillis());
            dp.setMinDate(DateConverter.getMinDateMillis());
        } else {
            ((com.fennofen.mysingtel.ui.widgets.DatePicker) datePickerView)
                    .updateDate(year, month, day);
        }

    }

}
