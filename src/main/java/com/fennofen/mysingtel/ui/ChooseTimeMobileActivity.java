/*
 * Shows a list of time slots received through the launching Intent. When one is picked, it records
 * an appointment in AppConfig and opens ConfirmAppointmentActivity. TimeSlotAdapter reports the
 * chosen slot back through onTimeSelected, and the key, type and is_mobile extras read in onCreate
 * are carried into that record and the next screen.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Appointment;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.TimeSelectListener;
import com.fennofen.mysingtel.ui.adapters.TimeSlotAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;

public class ChooseTimeMobileActivity extends BaseActivity implements TimeSelectListener, DialogResultListener{

	private Typeface typeface;
	private ListView listView;
	private TextView titleView;
	private TimeSlotAdapter adapter;
	private ArrayList timeSlots;
	private String key;
	private String type;
	private boolean isMobile;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the store-chooser layout and list view; only the title text differs.
		setContentView(R.layout.activity_choose_store);
		
		// The time_slots extra must be present, because the adapter is built directly from it.
		timeSlots = getIntent().getParcelableArrayListExtra("time_slots");
		key = getIntent().getStringExtra("key");
		type = getIntent().getStringExtra("type");
		isMobile = getIntent().getBooleanExtra("is_mobile", false);
		typeface = AppConfig.getTypeface();
		
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(getString(R.string.choose_time));
		titleView.setTypeface(typeface);
		
		listView = (ListView) findViewById(R.id.listview_choose_store);
		adapter = new TimeSlotAdapter(this, timeSlots);
		listView.setAdapter(adapter);
			
	}
	
	@Override
	public void onTimeSelected(String date, String time) {
		
		// Slot 3 of AppConfig's appointments is overwritten on each pick, so picking again
		// replaces the earlier choice; the stored text is the date and time joined by ", ".
		AppConfig.setAppointment(3, new Appointment(key, date + ", " +time));
		Log.d("TAG", "size : "+ AppConfig.getAppointments().size());
		Intent confirmAppntIntent = new Intent(ChooseTimeMobileActivity.this, ConfirmAppointmentActivity.class);
		confirmAppntIntent.putExtra("type", type);
		confirmAppntIntent.putExtra("is_mobile", isMobile);
		startActivity(confirmAppntIntent);	
	}

	/**
	 * Required by DialogResultListener; this screen handles no dialog results.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		
		
	}
}
