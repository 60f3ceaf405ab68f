/*
 * Lists the alert history entries passed in the intent and lets the user search another date
 * range. onCreate shows the "entries" list with an empty-state label and pre-fills a range that
 * ends today and starts one month back plus one day. Touching either date opens DatePickerDialog
 * with request code 1 for the start or 2 for the end, and onDialogResult writes the picked date
 * back in "dd MMM yyyy" form. The search icon validates the range and runs AlertHistoryTask2, and
 * updateEntries swaps in new results and redoes the empty-state toggle.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.task.AlertHistoryTask2;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DateConverter;
import com.fennofen.mysingtel.util.StringUtils;
import com.fennofen.mysingtel.ui.adapter.EntryListAdapter;
import com.fennofen.mysingtel.ui.dialogs.DatePickerDialog;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MIFAlertHistoryActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, DialogResultListener {	
	private ArrayList entries;
	private ListView historyList;
	private EntryListAdapter adapter;
	private Typeface typeface;
	private TextView titleView;
	private TextView startDateView;
	private TextView endDateView;
	private TextView emptyView;
	private ImageView searchButton;
	
	/**
	 * Read from the "childMsisdn" extra and handed to AlertHistoryTask2 with every search.
	 */
	private String childMsisdn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (savedInstanceState != null) {
			finish();
		}
		

		
		setContentView(R.layout.activity_mif_alert_history);
		
		Intent intent = getIntent();
		entries = intent.getParcelableArrayListExtra("entries");
		childMsisdn = intent.getStringExtra("childMsisdn");
		
		typeface = AppConfig.getTypeface();
		
		startDateView = (TextView) findViewById(R.id.textview_mif_alert_start_date);
		endDateView = (TextView) findViewById(R.id.textview_mif_alert_end_date);
		emptyView = (TextView) findViewById(R.id.textview_empty);
		searchButton = (ImageView) findViewById(R.id.imageview_mif_alert_search);
		searchButton.setOnClickListener(this);
		historyList = (ListView) findViewById(R.id.listview_mif_alert_history);
		
		startDateView.setTypeface(typeface);
		endDateView.setTypeface(typeface);
		
		startDateView.setOnTouchListener(this);
		endDateView.setOnTouchListener(this);
		
		Calendar c = Calendar.getInstance();
		Date d1 = c.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
		endDateView.setText(sdf.format(d1));
		
		// Worked example: if today is the 15th, subtracting a month and then adding a day gives
		// the 16th of the previous month.
		c.add(Calendar.MONTH, -1);
		c.add(Calendar.DAY_OF_MONTH, 1);
		Date d = c.getTime();
		startDateView.setText(sdf.format(d));
		
		adapter = new EntryListAdapter(this, entries);
		historyList.setAdapter(adapter);
		
		// Either the empty label or the list is visible, never both; entries must be non-null
		// because size() is called on it directly.
		if (entries.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			historyList.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			historyList.setVisibility(View.VISIBLE);
		}
		
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(getString(R.string.activity_log));
		titleView.setTypeface(typeface);
	}
	
	/**
	 * Gives the adapter the new list and refreshes it, then applies the same empty-label and list
	 * toggle as onCreate; the entries field itself keeps the list loaded from the intent.
	 */
	public final void updateEntries(ArrayList entries) {
		adapter.setEntries(entries);
		adapter.notifyDataSetChanged();
		
		if (entries.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			historyList.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			historyList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
			
			try {
				Date d1 = sdf.parse(startDateView.getText().toString());
				Date d2 = sdf.parse(endDateView.getText().toString());

				
				// A start later than the end stops the search with a message naming both dates;
				// equal dates pass.
				if(d1.after(d2)) {
					MessageDialog.show(MIFAlertHistoryActivity.this,
							StringUtils.format(getString(R.string.start_date_begins_later_than_end_date),
									startDateView.getText().toString(), endDateView.getText().toString()));
					return;
				}
				
				Calendar c1 = Calendar.getInstance();
				c1.setTime(d1);
				Calendar c2 = Calendar.getInstance();
				c2.setTime(d2);
				
				// Both dates must be no earlier than DateConverter.getMinSearchTime() and no later
				// than now; any violation shows one message and stops.
				long maxTimeInMillis = DateConverter.getMinSearchTime();
				if(c2.getTimeInMillis() < maxTimeInMillis ||
						c1.getTimeInMillis() < maxTimeInMillis ||
						c2.getTimeInMillis() > System.currentTimeMillis() ||
						c1.getTimeInMillis() > System.currentTimeMillis()) {
					
					MessageDialog.show(MIFAlertHistoryActivity.this,
							getString(R.string.alert_history_max_one_month));
					
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// The task receives the start and end reformatted to "dd-MM-yyyy", followed by the
			// account msisdn from AppConfig.
			String s1 = DateConverter.convert(startDateView.getText().toString(), "dd MMM yyyy", "dd-MM-yyyy");
			String s2 = DateConverter.convert(endDateView.getText().toString(), "dd MMM yyyy", "dd-MM-yyyy");
			String s3 = AppConfig.msisdn;
			
			new AlertHistoryTask2(this, this, childMsisdn).execute(s1, s2, s3);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == startDateView) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
				try {
					Date date = sdf.parse(startDateView.getText().toString());
					// Date.getYear counts from 1900 and getMonth is zero-based like Calendar's
					// month index, so the picker opens on the shown date.
					DatePickerDialog.show(this, 1, date.getYear() + 1900, date.getMonth(), date.getDate());
				} catch (ParseException e) {
					// Text that cannot be parsed falls back to opening the picker on today.
					Calendar c = Calendar.getInstance();
					DatePickerDialog.show(this, 1, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
					e.printStackTrace();
				}
			} else if (v == endDateView) {
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
				try {
					Date date = sdf.parse(endDateView.getText().toString());
					DatePickerDialog.show(this, 2, date.getYear() + 1900, date.getMonth(), date.getDate());
				} catch (ParseException e) {
					Calendar c = Calendar.getInstance();
					DatePickerDialog.show(this, 2, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
					e.printStackTrace();
				}
			}
		}
		
		// Returning false leaves the touch unconsumed, so the view's default handling still runs.
		return false;
	}

	@Override
	public final void onDialogResult(int requestCode, int resultCode, Intent data) {
		// Request codes match those passed to DatePickerDialog in onTouch: 1 writes the start
		// field and 2 the end field; a cancelled result changes nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Calendar c = Calendar.getInstance();
			// Missing extras fall back to the defaults given; the month is a zero-based Calendar
			// index, so a month of 1 means the second month.
			c.set(Calendar.YEAR, data.getIntExtra("year", 2013));
			c.set(Calendar.MONTH, data.getIntExtra("month", 1));
			c.set(Calendar.DAY_OF_MONTH, data.getIntExtra("day", 1));
			Date date = c.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
			startDateView.setText(sdf.format(date));
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, data.getIntExtra("year", 2013));
			c.set(Calendar.MONTH, data.getIntExtra("month", 1));
			c.set(Calendar.DAY_OF_MONTH, data.getIntExtra("day", 1));
			Date date = c.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
			endDateView.setText(sdf.format(date));
		}
	}
}
