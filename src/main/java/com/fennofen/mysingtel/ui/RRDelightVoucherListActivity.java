/*
 * Shows the voucher records passed in the items extra, or an empty-state message instead. The
 * list, its content layout and the subheader image appear only when there is at least one entry
 * and the first entry is not selected. Tapping a row opens RRDelightVoucherDetailActivity with
 * that entry and a fixed title, except for entries whose count is 3 or 4.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.ui.adapter.VoucherListAdapter;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

public class RRDelightVoucherListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private LinearLayout contentLayout;
	private TextView headerView;
	private TextView emptyView;
	private ImageView subheaderImage;
	
	private VoucherListAdapter adapter;
	private ArrayList vouchers;
	
	private String title;
	private TextView titleView;
	
	private Typeface typeface;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (savedInstanceState != null) {
			finish();
		}
		
		setContentView(R.layout.activity_rr_delight_voucher_list);
		
		vouchers = getIntent().getParcelableArrayListExtra("items");
		title = getIntent().getStringExtra("title");
		
		typeface = AppConfig.getTypeface();
		
		listView = (ListView)findViewById(R.id.listview_voucher);
		emptyView = (TextView)findViewById(R.id.textview_voucher_empty);
		contentLayout = (LinearLayout)findViewById(R.id.layout_voucher);
		subheaderImage = (ImageView)findViewById(R.id.imageview_voucher_subheader);
		
		// The first entry's selected flag decides for the whole list: if it is set, the empty view
		// is shown even though entries exist. For example, three entries with the first one
		// selected still show the empty message.
		if (vouchers != null && vouchers.size() > 0 && !((RRAccountEntry)vouchers.get(0)).isSelected()) {
			emptyView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			subheaderImage.setVisibility(View.VISIBLE);
			
    		// The adapter and click listener are attached only in this branch, so onItemClick
    		// never runs while adapter is still null.
    		adapter = new VoucherListAdapter(this, vouchers);
    		listView.setAdapter(adapter);
    		listView.setOnItemClickListener(this);
    	}
    	else {
    		emptyView.setVisibility(View.VISIBLE);
    		contentLayout.setVisibility(View.GONE);
    		subheaderImage.setVisibility(View.GONE);
    		
    		// The typeface is applied to the empty message only when that message is visible.
    		emptyView.setTypeface(typeface);
    	}
    	
    	titleView = (TextView)findViewById(R.id.textview_title);
        titleView.setText(title);
        titleView.setTypeface(typeface);
        
        headerView = (TextView)findViewById(R.id.textview_voucher_header);
        headerView.setText(R.string.voucher);
        headerView.setTypeface(typeface);
	}


	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		RRAccountEntry entry = adapter.getEntry(position);

		// entries with status 3 or 4 do not open the detail screen
		if (entry.getCount() == 4 || entry.getCount() == 3) {
			// do nothing
		}
		else {
			Intent i = new Intent(this, RRDelightVoucherDetailActivity.class);
			i.putExtra("item", adapter.getEntry(position));
			i.putExtra("title", getString(R.string.delight_voucher_records));
			// Started without a request code, so nothing the detail screen returns is acted on
			// here.
			startActivity(i);
		}
	}
}
