/*
 * Shows an hour-and-minute picker as its own activity and hands the chosen time back to a
 * caller-supplied listener. start() puts the starting time and a request code into the launch
 * Intent and parks the listener in a static field. onCreate reads those extras and seeds the
 * picker, and onClick closes the screen, reports to the parked listener and clears it. The back
 * key takes the same path as the negative button.
 */
package com.fennofen.mysingtel.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.FragmentBaseActivity;
import com.fennofen.mysingtel.ui.widgets.PickerChangeListener;
import com.fennofen.mysingtel.ui.widgets.TimePicker;
import com.fennofen.mysingtel.util.AppConfig;

public class TimePickerDialog extends FragmentBaseActivity implements View.OnClickListener {

	/**
	 * Static, so it holds one listener at a time: a second start() before the first dialog is
	 * answered replaces the first caller's listener.
	 */
	private static DialogResultListener pendingListener;
	private Intent requestIntent;
	private Button positiveButton, negativeButton;
	private TimePicker timePicker;
	
	PickerChangeListener pickerListener=new TimePickerValueListener(this);
	
	PickerChangeListener wheelListener=new TimePickerScrollListener(this);

	// Moves the minute to 0 when it lands on 29 or 31, and to 30 when it lands on 59 or 1,
	// with the wheel listener set on the picker meanwhile
	static void snapMinute(TimePickerDialog dialog, TimePicker picker, int minute) {
		picker.setListener(dialog.wheelListener);
		if(minute!=31 && minute!=29) {
			if(minute==59 || minute==1)
				picker.setMinute(30);
		}
		else
			picker.setMinute(0);
		// Putting pickerListener back leaves the picker with the listener onCreate gave it;
		// minutes such as 15 change nothing but still go through the swap.
		picker.setListener(dialog.pickerListener);
	}

	public static void start(DialogResultListener listener, int requestCode, int hour, int minute) {
		Intent i=new Intent(AppConfig.context, TimePickerDialog.class);
		i.putExtra("hour", hour);
		i.putExtra("minute", minute);
		i.putExtra("request_code", requestCode);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		pendingListener=listener;
		AppConfig.context.startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		finish();
		if(v==this.negativeButton) {
			// Cancel reports result code 999 with an empty Intent; the request code falls back to
			// Integer.MIN_VALUE if the extra is missing.
			if(pendingListener!=null)
				pendingListener.onDialogResult(requestIntent.getIntExtra("request_code", Integer.MIN_VALUE), 999, new Intent());
		}
		else if(v==this.positiveButton) {
			Intent data=new Intent();
			data.putExtra("hour", this.timePicker.getHour());
			data.putExtra("minute", this.timePicker.getMinute());
			if(pendingListener!=null)
				pendingListener.onDialogResult(requestIntent.getIntExtra("request_code", Integer.MIN_VALUE), RESULT_OK, data);
		}
		
		// Cleared after any click, so a later click on this finished dialog finds no listener to
		// call.
		pendingListener=null;
	}

	@Override
	public void onBackPressed() {
		onClick(negativeButton);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_timepicker);
		
		this.timePicker=(TimePicker)findViewById(R.id.timePicker);
		this.positiveButton=(Button)findViewById(R.id.button_timepicker_positive);
		this.negativeButton=(Button)findViewById(R.id.button_timepicker_negative);
		

		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		requestIntent=getIntent();
		
		int hour=requestIntent.getIntExtra("hour", 0);
		int minute=requestIntent.getIntExtra("minute", 0);
		// The listener is set before the time is applied, so the initial hour and minute pass
		// through pickerListener; missing extras start the picker at 0:00.
		timePicker.setListener(pickerListener);
		timePicker.setHour(hour);
		timePicker.setMinute(minute);
	}
}
