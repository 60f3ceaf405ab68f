/*
 * Shows an account summary passed in as a list of label/description entries. The entry whose label
 * matches the date-and-time string is moved into the header text and dropped from the list, and
 * the remaining entries feed AccountSummaryAdapter in a ListView under a title taken from the
 * intent.
 */
package com.fennofen.mysingtel.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LabelDescription;
import com.fennofen.mysingtel.ui.adapter.AccountSummaryAdapter;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

public class RRAccountSummaryDetailActivity extends BaseActivity {
	private TextView headerView;
	private TextView titleView;
	private ListView listView;
	private AccountSummaryAdapter adapter;
	private ArrayList items;
	private String title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// A recreated instance is finished instead of restored, though the rest of setup still
		// runs on this call.
		if (savedInstanceState != null) {
			finish();
		}
		
		setContentView(R.layout.activity_rr_account_summary_detail);
		        
        // items is read without a null check, and the header loop calls size() on it.
        items = getIntent().getParcelableArrayListExtra("items");
        title = getIntent().getStringExtra("title");
        
        headerView = (TextView)findViewById(R.id.textview_rr_summary_header);
        
        // the date and time entry is shown in the header instead of the list
        for (int i = 0; i < items.size(); i++) {
        	LabelDescription entry = (LabelDescription)items.get(i);
        	if (entry.getLabel().equals(getString(R.string.date_and_time))) {
        		headerView.setText(entry.getDescription());
        		// Removing the entry before the adapter is built keeps it out of the list; break
        		// stops after the first match, so shifted indices are never read.
        		items.remove(i);
        		break;
        	}
        }
        
		adapter = new AccountSummaryAdapter(this, items);
				
		listView = (ListView)findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		
		Typeface typeface = AppConfig.getTypeface();
		
        titleView = (TextView)findViewById(R.id.textview_title);
        titleView.setText(title);
        titleView.setTypeface(typeface);
	}
}
