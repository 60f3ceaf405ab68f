/*
 * Lets the user pick an activation date for a travel pass and confirm a subscription to it.
 * onCreate reads the pass, an optional add-on product and a prepaid flag from the launching
 * intent. It fills the labels and shows the pass's own start date, with an end date derived by
 * updateEndDate. Touching the start date builds a list of days and opens a ListDialog. The choice
 * comes back through onDialogResult, which updates the start date and recomputes the end date. The
 * subscribe button fills the pass message with the dates and number and asks for confirmation; on
 * approval it runs SubscribeTask with either the pass's or the add-on's product code, depending on
 * the prepaid flag.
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
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.TravelPass;
import com.fennofen.mysingtel.tasks.SubscribeTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DateConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TravelPackActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        DialogResultListener {

    private TextView roamingPriceView;
    private TextView roamingLabelView;
    private TextView serviceNumberView;
    private TextView dateEffectiveView;
    private TextView startDateView;
    private TextView endDateView;
	private TextView titleView;
    private TextView dateDescriptionView;
    private TextView dateEffective1View;
    private TextView clickHereView;
    private Button subscribeButton;
    private Typeface boldTypeface, regularTypeface;

    /**
     * Both lists hold display-formatted date strings; startDates backs the start-date picker, and
     * endDates holds the 30-day window whose last entry is the shown end date.
     */
    private ArrayList startDates, endDates;
    private boolean isMyPrepaid;
    private TravelPass travelPass;

    private AddOnProduct addOnProduct;
    private String title, startDateValue;
    /**
     * selectedIndex is the last picked position in startDates, passed back to ListDialog so the
     * picker opens on the current choice; it starts at 0, the pass's own start date.
     */
    private int durationDays, selectedIndex;

    /**
     * These request codes let onDialogResult tell the date picker, the subscribe confirmation and
     * the final dialog apart.
     */
    private final int REQUEST_START_DATE = 0;
    private final int REQUEST_SUBSCRIBE = 1;
    private final int REQUEST_DONE = 2;
	private String extraKey;
	private String message;

    /**
     * Dates are shown to the user in DISPLAY_DATE_FORMAT but parsed and sent in
     * SOURCE_DATE_FORMAT, so a value read back from startDateView is reformatted before it is
     * parsed or sent to SubscribeTask.
     */
    private final String DISPLAY_DATE_FORMAT = "dd MMM yyyy, E";
    private final String SOURCE_DATE_FORMAT = "yyyyMMdd HHmmss";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (savedInstanceState != null) {
			finish();
		}
        setContentView(R.layout.activity_travel_pack);
        // travel_pass must be present because its fields are read right away, while
        // product_selected is only read on the non-prepaid paths.
        addOnProduct = getIntent().getParcelableExtra("product_selected");
        travelPass = getIntent().getParcelableExtra("travel_pass");
        title = travelPass.getTitle();
        startDateValue = travelPass.getStartDate();
        // The pass's days string must be a plain integer, or parseInt throws; it sets how many
        // extra days the start-date picker offers.
        durationDays = Integer.parseInt(travelPass.getDays());
        isMyPrepaid =  getIntent().getBooleanExtra("myprepaidDrs",false);
		extraKey = getIntent().getStringExtra("key");
		

        boldTypeface = AppConfig.getBoldTypeface();
		regularTypeface = AppConfig.getRegularTypeface();
        roamingPriceView = (TextView) findViewById(R.id.textview_roaming_price);
        roamingLabelView = (TextView) findViewById(R.id.textview_roaming_label);
        clickHereView = (TextView) findViewById(R.id.textview_trvlpck_click_here);
        serviceNumberView = (TextView) findViewById(R.id.textview_roaming_servicenumber);
        dateEffectiveView = (TextView) findViewById(R.id.textview_roaming_dateeffective);
        dateDescriptionView = (TextView) findViewById(R.id.textview_roaming_datedescription);
        dateEffective1View = (TextView) findViewById(R.id.textview_roaming_dateeffective1);
		startDateView = (TextView) findViewById(R.id.edittext_roaming_date);
		endDateView = (TextView) findViewById(R.id.edittext_roaming_end_date);
		subscribeButton = (Button) findViewById(R.id.button_roaming_subscribe);
        // Only non-prepaid lines relabel the button; prepaid keeps the label from the layout.
        if(!isMyPrepaid){
        subscribeButton.setText(getResources().getString(R.string.subscribe));
        }

        // listeners
        subscribeButton.setOnClickListener(this);
        clickHereView.setOnClickListener(this);

        // styling
        roamingPriceView.setTypeface(boldTypeface, Typeface.BOLD);
        roamingLabelView.setTypeface(boldTypeface, Typeface.BOLD);
        dateEffectiveView.setTypeface(regularTypeface);
        dateEffective1View.setTypeface(regularTypeface);
        clickHereView.setTypeface(boldTypeface);
		startDateView.setTypeface(boldTypeface);
        endDateView.setTypeface(boldTypeface);
        subscribeButton.setTypeface(boldTypeface);
        serviceNumberView.setTypeface(boldTypeface);
        dateDescriptionView.setTypeface(boldTypeface);

        // set texts
        roamingPriceView.setText(travelPass.getPrice());
        roamingLabelView.setText(travelPass.getLabel());
        dateDescriptionView.setText("Select the preferred date of activation");
        serviceNumberView.setText(getString(R.string.mobile_number_with_colon) + " " + AppConfig.serviceNumber);

        // The initial start date is the pass's own start date converted to display form;
        // updateEndDate then reads it back from this view.
        String day1 = DateConverter.reformat(startDateValue, SOURCE_DATE_FORMAT,
                DISPLAY_DATE_FORMAT);
        startDateView.setText(day1);
        startDateView.setOnTouchListener(this);
        endDateView.setOnTouchListener(this);
        updateEndDate();

        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(title);
        titleView.setTypeface(boldTypeface);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acting on ACTION_UP alone means the picker opens once per tap rather than on every touch
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.edittext_roaming_date:
                    String sourceDateFormat = startDateValue;
                    startDates = new ArrayList<String>();
                    // formats the source date time string to the expected
                    // output date time string format
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SOURCE_DATE_FORMAT);

                        SimpleDateFormat outputFormat = new SimpleDateFormat(DISPLAY_DATE_FORMAT);
                        Calendar calendar = Calendar.getInstance();
                        // Parses the pass start date and clears the time fields, so every
                        // generated entry falls at midnight of its day.
                        calendar.setTime(simpleDateFormat.parse(sourceDateFormat));
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);

                        String eachDate = outputFormat.format(calendar.getTime());
                        startDates.add(eachDate);
                        // The list holds the start day plus durationDays following days: with
                        // durationDays = 3 there are 4 choices, indices 0 to 3, which is also the
                        // range selectedIndex can take.
                        for (int i = 0; i < durationDays; i++) {
                            calendar.add(Calendar.DATE, 1);
                            String eachDate1 = outputFormat.format(calendar.getTime());
                            startDates.add(eachDate1);

                        }

                    } catch (Exception e) {
                    }
                    if (startDates != null) {
                        ListDialog.show(this, REQUEST_START_DATE, getString(R.string.select_start_date),
                                startDates, selectedIndex);
                    }

                    break;

                case R.id.edittext_roaming_end_date:
                    // Touching the end date only recomputes it from the current start date; the
                    // end date has no picker of its own.
                    updateEndDate();
                default:
                    break;
            }
        }

        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }

    @Override
    public void onClick(View v) {

        // The destination page address is built from the pass path, the app agent and a product
        // code: the pass's own code for prepaid lines, the add-on's code otherwise.
        if (v == clickHereView) {
        	Intent intent = new Intent(this, WebViewActivity.class);
        	if(isMyPrepaid){
                intent.putExtra("url", "http://travel.example" + travelPass.getPath() + "?appAgent=" + AppConfig.getAppAgent() + "&productCode=" + travelPass.getProductCode());
        	}else{
                intent.putExtra("url", "http://travel.example" + travelPass.getPath() + "?appAgent=" + AppConfig.getAppAgent() + "&productCode=" + addOnProduct.getProductCode());
        	}
            intent.putExtra("title", "Travel Pass destinations");
            startActivity(intent);
        }  else if (v == subscribeButton) {
        	// Both message templates take the start date, end date and service number, but prepaid
        	// templates number them {2} to {4} and others {3} to {5}; the dates are inserted as
        	// displayed.
        	if(isMyPrepaid){
        		message = travelPass.getMessage();
        		message = message.replace("{2}", startDateView.getText().toString());
                message = message.replace("{3}", endDateView.getText().toString());
                message = message.replace("{4}", AppConfig.serviceNumber);

    	        

        	}else{

        		message = travelPass.getMessage();
        	    message = message.replace("{3}", startDateView.getText().toString());
                message = message.replace("{4}", endDateView.getText().toString());
                message = message.replace("{5}", AppConfig.serviceNumber);
        	}
        	 // The subscription only starts once this dialog returns RESULT_OK under
        	 // REQUEST_SUBSCRIBE in onDialogResult.
        	 MessageDialog.showWithDuration(this,REQUEST_SUBSCRIBE, message,
        			 getString(R.string.proceed), getString(R.string.cancel));
        	
           
        } 
    }

    /**
     * update the endDateView according to changes:
     */
    private void updateEndDate() {
        // formats the source date time string to the expected output date time
        // string format
        String startDate1 = DateConverter.reformat(startDateView.getText().toString(), DISPLAY_DATE_FORMAT,
                SOURCE_DATE_FORMAT);
        // The displayed start date is turned back into SOURCE_DATE_FORMAT so it can be parsed with
        // the same pattern onTouch uses.
        String sourceDateFormat = startDate1;
        endDates = new ArrayList<String>();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SOURCE_DATE_FORMAT);

            SimpleDateFormat outputFormat = new SimpleDateFormat(DISPLAY_DATE_FORMAT);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(sourceDateFormat));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            String eachDate = outputFormat.format(calendar.getTime());
            endDates.add(eachDate);
            // The loop adds 29 days after the start, so endDates has 30 entries and the end date
            // is the start plus 29 days, whatever durationDays is.
            for (int i = 0; i < 29; i++) {
                calendar.add(Calendar.DATE, 1);
                String eachDate1 = outputFormat.format(calendar.getTime());
                endDates.add(eachDate1);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The last, 30th entry becomes the shown end date.
        endDateView.setText((CharSequence) endDates.get(endDates.size() - 1));
    }

    @Override
    public final void onDialogResult(int requestCode, int resultCode, Intent data) {
        // The returned index points into startDates as built by the most recent onTouch, and the
        // end date is then recomputed to follow the new start.
        if (requestCode == REQUEST_START_DATE && resultCode == RESULT_OK) {
            selectedIndex = data.getIntExtra("selected_index", 0);
            startDateView.setText((CharSequence) startDates.get(selectedIndex));
            updateEndDate();

        } else if (requestCode == REQUEST_SUBSCRIBE && resultCode == RESULT_OK) {
        	// Both paths send the number, account, product code and type, the start date in source
        	// format and the channel code; prepaid uses the pass's product and adds extraKey as a
        	// seventh argument, while others use the add-on product.
        	if(isMyPrepaid){
        		 new SubscribeTask(this,this,isMyPrepaid).execute(
                         AppConfig.serviceNumber,
                         AppConfig.accountId,
                         travelPass.getProductCode(),
                         travelPass.getProductType(),
                 DateConverter.reformat(startDateView.getText().toString(), DISPLAY_DATE_FORMAT,
                         SOURCE_DATE_FORMAT), AppConfig.channelCode,extraKey);
        	}else{
        		 new SubscribeTask(this,this,isMyPrepaid).execute(
                         AppConfig.serviceNumber,
                         AppConfig.accountId,
                         addOnProduct.getProductCode(),
                         addOnProduct.getProductType(),
                 DateConverter.reformat(startDateView.getText().toString(), DISPLAY_DATE_FORMAT,
                         SOURCE_DATE_FORMAT), AppConfig.channelCode);
        		
        	}
        } else if (requestCode == REQUEST_DONE && resultCode == RESULT_CANCELED) {
            // Either outcome of the final dialog returns to the main screen.
            navigateToMain();
        }
        else if (requestCode == REQUEST_DONE && resultCode == RESULT_OK) {
            navigateToMain();
        }
    }

	private void navigateToMain() {
		Intent mainIntent = new Intent(this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity in the task to the front rather than
		// stacking a new one on top.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(mainIntent);
	}

}
