/*
 * Lists delight reward items from the rrItems extra in a DelightCategoryAdapter and opens
 * RRDelightDetailActivity for any tapped item, sending it as the item extra. The detail screen is
 * started with request code 1, and onActivityResult finishes this screen when that request returns
 * RESULT_OK, so a completed flow in the detail screen also closes the list.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRItem;
import com.fennofen.mysingtel.ui.adapter.DelightCategoryAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

public class RRDelightCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, DialogResultListener  {
	private ListView listView;
	private DelightCategoryAdapter adapter;
	private ArrayList rrItems;
	private String title;
	private TextView titleView;
	
	@Override
	public final void onDialogResult (int id, int which, Intent data) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Matches the request code passed to startActivityForResult in onItemClick; other codes
		// and cancelled results leave the screen open.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// A recreated instance finishes instead of restoring; the remaining setup still runs on
		// this call.
		if (savedInstanceState != null) {
			finish();
		}
		
		setContentView(R.layout.activity_rr_delight_category);
		
		rrItems = getIntent().getParcelableArrayListExtra("rrItems");
		title = getIntent().getStringExtra("title");
				
		adapter = new DelightCategoryAdapter(this, rrItems);
		
		listView = (ListView)findViewById(R.id.listview_rr_delight_rewards);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(this);
    	
    	Typeface typeface = AppConfig.getTypeface();
    	
        titleView = (TextView)findViewById(R.id.textview_title);
        titleView.setText(title);
        titleView.setTypeface(typeface);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		RRItem item = adapter.getRRItem(position);
		
		Intent i = new Intent(this, RRDelightDetailActivity.class);
		i.putExtra("item", item);
		
		startActivityForResult(i, 1);
	}
}
