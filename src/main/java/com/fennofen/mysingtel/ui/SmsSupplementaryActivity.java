/*
 * Shows supplementary SMS usage as a list, with a header row for the main line and a footer row
 * for the outgoing total. onCreate reads the title, usage items and two totals from the Intent,
 * then builds the footer and the header from separate layouts. It attaches both before setting the
 * UsageListAdapter. Dialog results are ignored.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.SupplementarySmsUsage;
import com.fennofen.mysingtel.ui.adapters.UsageListAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

public class SmsSupplementaryActivity extends BaseActivity
	implements DialogResultListener
{
	
	private Typeface typeface;
	
	private Typeface secondaryTypeface;
	
	private String title;
	
	private TextView titleView;
	
	private ListView usageList;
	
	private ArrayList options;
	
	String totalOutgoing, totalSms;
	
	@Override
	public final void onDialogResult(final int requestCode,
										final int resultCode, final Intent data)
	{
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// finish() only schedules the close, so the setup below still runs on a restored instance.
		if (savedInstanceState != null)
		{
			//Activity restored from saved state: close it
			finish();
		}
		setContentView(R.layout.activity_usage_list);
		
		title = this.getIntent().getStringExtra("title");
		// The list must have at least one item, because the unit of the first item labels both
		// totals.
		options = this.getIntent()
				.getParcelableArrayListExtra("option");
		totalOutgoing = this.getIntent().getStringExtra("totalOutgoing");
		totalSms = this.getIntent().getStringExtra("totalUsagesms");
		
		typeface = AppConfig.getPrimaryTypeface();
		secondaryTypeface = AppConfig.getSecondaryTypeface();
		
		usageList = (ListView) findViewById(R.id.usage_listview);
		// A null listener means taps on rows do nothing.
		usageList.setOnItemClickListener(null);

		final LayoutInflater inflater = LayoutInflater.from(this);
		TextView totalMinuteTextView;
		View footer = inflater.inflate(R.layout.activity_voiceusage_footer,
				null);
		totalMinuteTextView = (TextView) footer
				.findViewById(R.id.textview_total);
		Typeface typeFace = AppConfig.getPrimaryTypeface();
		totalMinuteTextView.setTypeface(typeFace, Typeface.BOLD);
		totalMinuteTextView.setText("TOTAL");
		totalMinuteTextView = (TextView) footer
				.findViewById(R.id.textview_minutes);
		totalMinuteTextView.setTypeface(typeFace, Typeface.BOLD);
		totalMinuteTextView.setText(totalOutgoing + " "
				+ ((SupplementarySmsUsage) options.get(0)).getUnit());
		// The false selectable flag keeps the total row from reacting to taps or selection.
		usageList.addFooterView(footer, null, false);
		
		//header
		footer = inflater.inflate(R.layout.usage_list, null);
		
		TextView dataTextView;
		dataTextView = (TextView) footer.findViewById(R.id.textview_data);
		dataTextView.setTypeface(typeFace);
		// Shows the total SMS count with the first item's unit.
		dataTextView.setText(totalSms + " " + ((SupplementarySmsUsage) options.get(0)).getUnit());
		
		dataTextView = (TextView) footer.findViewById(R.id.textview_primary);
		dataTextView.setTypeface(typeFace, Typeface.BOLD);
		dataTextView.setText(AppConfig.serviceNumber);
		// This second setTypeface replaces the bold style set just above, so the service number
		// appears in regular weight.
		dataTextView.setTypeface(typeFace);
		
		dataTextView = (TextView) footer.findViewById(R.id.textview_secondary);
		dataTextView.setTypeface(typeFace);
		dataTextView.setText("Main Plan");
		// Header and footer are added before setAdapter, which older Android versions require.
		usageList.addHeaderView(footer, null, false);
		final UsageListAdapter adapter = new UsageListAdapter(this, options);
		usageList.setAdapter(adapter);

		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(title);
		titleView.setTypeface(typeface);
	}
	
}
