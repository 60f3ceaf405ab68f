/*
 * Shows one travel pass option, lets the user pick an activation date and subscribes after
 * confirmation. Dates come from the pass and go to SubscribeTravelPassTask as "yyyyMMdd HHmmss"
 * strings, and are shown as "dd MMM yyyy, E". startDateView's text is the working start date:
 * updateEndDate and the subscribe call both convert it back. Tapping the start date offers the
 * pass start plus dayCount later days in a ListDialog, and its result sets the start and
 * recomputes the end, durationDays later. The subscribe button fills a terms template for a
 * confirmation dialog whose OK runs the task.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AddOnOption;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.TravelPass;
import com.fennofen.mysingtel.tasks.SubscribeTravelPassTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ZonalPackActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, DialogResultListener {

    private TextView titleView, priceView, labelView, serviceNumberView, effectiveDateView, startDateView, endDateView, descriptionView, effectiveDate2View, destinationView;
    private Typeface typeface, dateTypeface;
    private Button subscribeButton;
    /**
     * Request codes that onDialogResult uses to tell the date list, the confirmation and the
     * subscribe result apart.
     */
    private final int requestDate = 0;
    /**
     * Index of the chosen entry in dateOptions. The default 0 is the pass's own start date, and
     * the index is handed back to ListDialog so the previous choice is preselected.
     */
    private int selectedIndex;
    private final int requestConfirm = 1;
    private final int requestSubscribe = 2;
    /**
     * MMM and E give month and weekday names in the default locale, since the SimpleDateFormat
     * instances here take no locale.
     */
    private final String dateFormatPattern = "dd MMM yyyy, E";
    private final String timeFormatPattern = "yyyyMMdd HHmmss";
    private AddOnProduct product;
    private AddOnOption option;
    private TravelPass travelPass;
    private ArrayList dateOptions, endDates;
    private String price, key;
    private boolean myPrepaidDrs;
    private int durationDays;
    private String passName, startDate, termsText;
    private int dayCount;

    /**
     * REORDER_TO_FRONT brings an existing MainActivity forward without clearing other activities;
     * this activity is not finished here.
     */
    private void returnToMain() {
        Intent main_intent = new Intent(this, MainActivity.class);
        main_intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(main_intent);
    }

    /**
     * Rebuilds endDates from the shown start date: the start at midnight plus one entry per day
     * for durationDays days. The last entry, shown as the end date, is therefore durationDays
     * after the start, so durationDays 6 gives seven entries and an end six days later.
     */
    private void updateEndDate() {
        String timestampToRetrieve = com.fennofen.mysingtel.util.DateConverter.convert(startDateView.getText().toString(),
                dateFormatPattern, timeFormatPattern);

        endDates = new ArrayList();

        try {
            SimpleDateFormat simpleFormatter = new SimpleDateFormat(timeFormatPattern);
            SimpleDateFormat pathFormatter = new SimpleDateFormat(dateFormatPattern);
            Calendar calendarControl = Calendar.getInstance();
            calendarControl.setTime(simpleFormatter.parse(timestampToRetrieve));

            // Zeroing the time keeps only the calendar day; milliseconds stay, but the display
            // pattern has no time fields.
            calendarControl.set(Calendar.HOUR_OF_DAY, 0);
            calendarControl.set(Calendar.MINUTE, 0);
            calendarControl.set(Calendar.SECOND, 0);

            String dateToPass = pathFormatter.format(calendarControl.getTime());
            endDates.add(dateToPass);

            for (int i = 0; i < durationDays; i++) {
                // Calendar.add carries across month and year ends, so 31 Jan plus one day gives 01
                // Feb.
                calendarControl.add(Calendar.DAY_OF_MONTH, 1);
                String dateGen = pathFormatter.format(calendarControl.getTime());
                endDates.add(dateGen);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        endDateView.setText((String) endDates.get(endDates.size() - 1));
        destinationView.setText("(2359 hr in visting destination)");
    }

    @Override
    public final void onDialogResult(final int requestCode, final int resultCode, final Intent data) {

        if (requestCode == requestDate && resultCode == RESULT_OK) {
            // Falls back to index 0 when the dialog sends no index; the index points into the
            // dateOptions built on the last tap.
            selectedIndex = data.getIntExtra("selected_index", 0);
            startDateView.setText((String) dateOptions.get(selectedIndex));
            updateEndDate();
        } else if (requestCode == requestConfirm && resultCode == RESULT_OK) {
            // Sends the start date in API format, converted back from the shown text.
            new SubscribeTravelPassTask(this, this)
                    .execute(new String[]{AppConfig.mobileNumber,
                                    AppConfig.authToken,
                                    option.getCode(),
                                    product.getProductCode(),
                                    product.getProductType(),
                                    com.fennofen.mysingtel.util.DateConverter.convert(startDateView.getText().toString(), dateFormatPattern,
                                            timeFormatPattern),
                                    AppConfig.sessionId
                            }
                    );
        } else if (requestCode == requestSubscribe && resultCode == RESULT_CANCELED) {
            // Both cancelled and successful subscribe results go back to the main screen.
            returnToMain();
        } else if (requestCode == requestSubscribe && resultCode == RESULT_OK) {
            returnToMain();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == subscribeButton) {
            // The pass message template gets {0} replaced by the option name, {3} and {4} by the
            // shown start and end dates, {5} by the mobile number and {1} by the price; replace
            // swaps every occurrence of each.
            termsText = travelPass.getMessage();
            termsText = termsText.replace("{0}", option.getName());
            termsText = termsText.replace("{3}", startDateView.getText().toString());
            termsText = termsText.replace("{4}", endDateView.getText().toString());
            termsText = termsText.replace("{5}", AppConfig.mobileNumber);
            termsText = termsText.replace("{1}", price);
            MessageDialog.showWithDuration(this, requestConfirm, termsText, this.getString(R.string.proceed), this.getString(R.string.cancel));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (savedInstanceState != null) {
            finish();
        }
        setContentView(R.layout.activity_zonal_pack);
        product = getIntent().getParcelableExtra("product_selected");
        option = getIntent().getParcelableExtra("option_selected");

        travelPass = getIntent().getParcelableExtra("travel_pass");
        passName = travelPass.getTitle();
        startDate = travelPass.getStartDate();
        // Both values are parsed as ints, so non-numeric text throws NumberFormatException here.
        durationDays = Integer.parseInt(travelPass.getDuration());
        dayCount = Integer.parseInt(travelPass.getDays());

        myPrepaidDrs = getIntent().getBooleanExtra("myprepaidDrs", false);
        key = getIntent().getStringExtra("key");
        price = getIntent().getStringExtra("price");

        typeface = AppConfig.getPrimaryTypeface();
        dateTypeface = AppConfig.getSecondaryTypeface();

        priceView = (TextView) findViewById(R.id.textview_roaming_price);
        labelView = (TextView) findViewById(R.id.textview_roaming_label);
        destinationView = (TextView) findViewById(R.id.visting_destination);
        serviceNumberView = (TextView) findViewById(R.id.textview_roaming_servicenumber);
        effectiveDateView = (TextView) findViewById(R.id.textview_roaming_dateeffective);
        descriptionView = (TextView) findViewById(R.id.textview_roaming_datedescription);
        effectiveDate2View = (TextView) findViewById(R.id.textview_roaming_dateeffective1);
        startDateView = (TextView) findViewById(R.id.edittext_roaming_date);
        endDateView = (TextView) findViewById(R.id.edittext_roaming_end_date);
        subscribeButton = (Button) findViewById(R.id.button_roaming_subscribe);

        // Only flows without myPrepaidDrs relabel the button; otherwise the layout's own text
        // stays.
        if (!myPrepaidDrs) {
            subscribeButton.setText(getResources().getString(R.string.subscribe));
        }
        subscribeButton.setOnClickListener(this);

        priceView.setTypeface(typeface, Typeface.BOLD);
        labelView.setTypeface(typeface, Typeface.BOLD);
        effectiveDateView.setTypeface(dateTypeface);
        effectiveDate2View.setTypeface(dateTypeface);
        destinationView.setTypeface(typeface);
        startDateView.setTypeface(typeface);
        endDateView.setTypeface(typeface);
        subscribeButton.setTypeface(typeface);
        serviceNumberView.setTypeface(typeface);
        descriptionView.setTypeface(typeface);

        priceView.setText(price);
        labelView.setText("Voice & SMS 7-day Zonal\n" + option.getName());
        descriptionView.setText("Select the preferred date of activation\n(in visting destination)");
        serviceNumberView.setText(getString(R.string.mobile_number_with_colon) + " " + AppConfig.mobileNumber);

        // Converts the pass start date for display; this text is also what updateEndDate reads
        // first.
        String displayDate = com.fennofen.mysingtel.util.DateConverter.convert(startDate, timeFormatPattern, dateFormatPattern);
        startDateView.setText(displayDate);
        startDateView.setOnTouchListener(this);
        endDateView.setOnTouchListener(this);

        // Has to run after startDateView has its text, because updateEndDate parses it.
        updateEndDate();
        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(passName);
        titleView.setTypeface(typeface);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Acting only on ACTION_UP opens one dialog per tap instead of one per touch event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (view.getId()) {
                case R.id.edittext_roaming_date:
                    //Creating select date options
                    String timestampToRetrieve = startDate;

                    dateOptions = new ArrayList();

                    try {
                        SimpleDateFormat simpleFormatter = new SimpleDateFormat(timeFormatPattern);
                        SimpleDateFormat pathFormatter = new SimpleDateFormat(dateFormatPattern);
                        Calendar calendarControl = Calendar.getInstance();
                        calendarControl.setTime(simpleFormatter.parse(timestampToRetrieve));

                        calendarControl.set(Calendar.HOUR_OF_DAY, 0);
                        calendarControl.set(Calendar.MINUTE, 0);
                        calendarControl.set(Calendar.SECOND, 0);

                        String dateToPass = pathFormatter.format(calendarControl.getTime());
                        dateOptions.add(dateToPass);

                        for (int i = 0; i < dayCount; i++) {
                            calendarControl.add(Calendar.DAY_OF_MONTH, 1);
                            String dateGen = pathFormatter.format(calendarControl.getTime());
                            dateOptions.add(dateGen);
                        }

                    } catch (Exception e) {
                    }

                    if (dateOptions != null)
                        ListDialog.show(this, requestDate, this.getString(R.string.select_start_date), dateOptions, selectedIndex);
                    break;

                case R.id.edittext_roaming_end_date:
                    // Tapping the end date only recomputes it from the current start date.
                    updateEndDate();
                    break;
            }
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

}
