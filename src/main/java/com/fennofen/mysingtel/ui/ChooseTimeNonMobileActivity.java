/*
 * Lets the user pick a date and then a time slot for that date. Each entry of the time_slots extra
 * is a ChooseAppointment holding an API-formatted date and its slots. onCreate shows the first
 * entry's slots and date, and touching the date field opens a ListDialog of every date in display
 * format. onDialogResult maps the chosen display string back to API format and swaps the adapter's
 * slots. Choosing a time stores the appointment in AppConfig and moves to
 * ConfirmAppointmentActivity.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Appointment;
import com.fennofen.mysingtel.domain.ChooseAppointment;
import com.fennofen.mysingtel.domain.ChooseTimeSlot;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.DateTimeSelectListener;
import com.fennofen.mysingtel.ui.adapters.DateTimeSlotAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ChooseTimeNonMobileActivity extends BaseActivity implements View.OnTouchListener, DateTimeSelectListener, DialogResultListener {

	private Typeface typeface;
	private Typeface headerTypeface;
	private ListView listView;
	private TextView titleView;
	private TextView dateLabel;
	private TextView selectDateLabel;
	private TextView dateField;
	/**
	 * Index of the date last chosen in the dialog; it starts at 0 and preselects that row the next
	 * time the dialog opens.
	 */
	private int selectedIndex;
	/**
	 * Display-formatted dates, rebuilt on each touch of the date field; onDialogResult reads the
	 * chosen row from this list.
	 */
	private ArrayList dateStrings;
	private DateTimeSlotAdapter adapter;
	private ArrayList timeSlots;
	private boolean isMobile;
	private String key;
	private String type;
	/**
	 * Two-digit day, short month name, four-digit year, then abbreviated weekday; convertDate
	 * parses this same pattern back.
	 */
	private final String displayDateFormat = "dd MMM yyyy, E";
	/**
	 * Format the ChooseAppointment dates arrive in, and the format convertDate produces for
	 * matching against them.
	 */
	private final String apiDateFormat = "dd-MM-yyyy";
	private final int initialIndex = 0;
	
	int currentIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_time_non_mobile);
		 	 
		timeSlots = getIntent().getParcelableArrayListExtra("time_slots");
		key = getIntent().getStringExtra("key");
		type = getIntent().getStringExtra("type");
		isMobile = getIntent().getBooleanExtra("is_mobile", false);
		
		typeface = AppConfig.getTypeface();
		
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(getString(R.string.choose_time));
		titleView.setTypeface(typeface);
		
		listView = (ListView) findViewById(R.id.lv_choose_time_nonmobile);
		adapter = new DateTimeSlotAdapter(this);
		// timeSlots must hold at least one entry; index 0 is the first date, which matches what
		// the date field shows below.
		adapter.setTimeSlots(((ChooseAppointment)(timeSlots.get(currentIndex))).getTimeSlots());
		listView.setAdapter(adapter);
		
		typeface = AppConfig.getTypeface();
		headerTypeface = AppConfig.getBoldTypeface();
		
		dateLabel = (TextView) findViewById(R.id.textview_date);
		selectDateLabel = (TextView) findViewById(R.id.textview_select_appnt_date);
		dateField = (TextView) findViewById(R.id.edittext_appnt_date);

		dateLabel.setTypeface(headerTypeface, Typeface.BOLD);
		selectDateLabel.setTypeface(headerTypeface);
		dateField.setTypeface(typeface);
		dateField.setOnTouchListener(this);

		// display the first date in timeslots
		SimpleDateFormat apiFormatter = new SimpleDateFormat(apiDateFormat);
		SimpleDateFormat displayFormatter = new SimpleDateFormat(displayDateFormat);
		
		Date selDate = null;
		try{
			// Converts the first entry's API date into the display pattern, so the field agrees
			// with the slots already in the list.
			selDate = apiFormatter.parse(((ChooseAppointment)(timeSlots.get(initialIndex))).getDate());
		}catch(ParseException pe){
			pe.printStackTrace();
		}
		String strDate = displayFormatter.format(selDate);
		dateField.setText(strDate);
	}
	
	
	/**
	 * Reverses the display conversion: it parses a "dd MMM yyyy, E" string and reformats it as
	 * "dd-MM-yyyy" so a dialog row can be compared with ChooseAppointment dates. It returns null
	 * if parsing fails. All formatters here use the default locale, so month and weekday names
	 * round-trip.
	 */
	private static String convertDate(String selDate){
		
		SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy, E");
		SimpleDateFormat apiParseFormat = new SimpleDateFormat("dd-MM-yyyy");
		Date date = null;
		
		try{
			Log.d("TAG" , "selDate : " + selDate);
			date = displayFormat.parse(selDate);
			selDate = apiParseFormat.format(date);
			Log.d("TAG", "formated date is "+selDate);
			return selDate;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
		
	}
	
	@Override
	public void onTimeSelected(String date, String time) {

		// Same record as the mobile screen: slot 3 in AppConfig is replaced with the key and
		// "date, time".
		AppConfig.setAppointment(3, new Appointment(key, date + ", " +time));
		Log.d("TAG", "size : "+ AppConfig.getAppointments().size());
		Intent confirmAppntIntent = new Intent(ChooseTimeNonMobileActivity.this, ConfirmAppointmentActivity.class);
		confirmAppntIntent.putExtra("type", type);
		confirmAppntIntent.putExtra("is_mobile", isMobile);
		startActivity(confirmAppntIntent);	
		
	}
	
	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the code onTouch passes to ListDialog.
		if (requestCode == 0 && resultCode == RESULT_OK) {

			selectedIndex = data.getIntExtra("selected_index", 0);
			dateField.setText((String)(dateStrings.get(selectedIndex)));
			Log.d("TAG", "ListDialog.SELECTED_INDEX : "+ selectedIndex);
			
			// Matching is by date text rather than by index. A row therefore finds its entry even
			// if dateStrings lost dates and its positions no longer line up with timeSlots.
			String selectedDate = convertDate((String)(dateStrings.get(selectedIndex)));
			for(ChooseAppointment date : (ArrayList<ChooseAppointment>)timeSlots){
				Log.d("TAG", "date.getDate() : "+ date.getDate() + " date.getTimeSlotList() : "+ date.getTimeSlots());
				for (int i = 0; i < date.getTimeSlots().size(); i++) {
					Log.d("TAG", "time slot in date : "+((ChooseTimeSlot)date.getTimeSlots().get(i)).getStart());	
				}
				// The first entry whose API date equals the converted choice supplies the new
				// slots; with no match the list stays unchanged.
				if(selectedDate.equals(date.getDate())){
					Log.d("TAG", "inside if");
					adapter.setTimeSlots(date.getTimeSlots());
					return;
				}
			}
		}
		
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Acting only on ACTION_UP opens the dialog once per tap, rather than on the press and on
		// every move.
		if (event.getAction() != MotionEvent.ACTION_UP)
			
			return false;
		
		switch (v.getId()) {

		case R.id.edittext_appnt_date:
			// Rebuilt from timeSlots on every tap, so the rows always follow the current data.
			dateStrings = new ArrayList();

			// Any parse failure ends the loop and is ignored, so dateStrings keeps only the dates
			// converted before it.
			try {
				SimpleDateFormat apiFormatter = new SimpleDateFormat(apiDateFormat);
				SimpleDateFormat displayFormatter = new SimpleDateFormat(displayDateFormat);
				String strDate;
				for (ChooseAppointment appnt : (ArrayList<ChooseAppointment>)timeSlots) {
					Log.d("TAG", "appnt.getDate() : "+ appnt.getDate());
					strDate = displayFormatter.format(apiFormatter.parse(appnt.getDate()));
					Log.d("TAG", "strDate : "+ strDate);
					dateStrings.add(strDate);
				}
				
			} catch (Exception e) {
			}

			for (Iterator iterator = dateStrings.iterator(); iterator.hasNext();) {
				String timeslot = (String) iterator.next();
				Log.d("TAG", "timeslot "+ timeslot);

			}

			if (dateStrings != null) {
				// selectedIndex preselects the row chosen last time; the result returns to
				// onDialogResult with request code 0.
				ListDialog.show(this, 0, getString(R.string.select_date), dateStrings, selectedIndex);
			}
			break;

		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
