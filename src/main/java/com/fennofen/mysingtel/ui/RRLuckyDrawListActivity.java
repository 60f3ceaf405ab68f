/*
 * Lists the lucky draw entries passed in the "items" extra through LuckyDrawAdapter, under the
 * header text from the "subtitle" extra. The list, its layout and the sub-header are shown only
 * when the list exists, is not empty and its first entry is not selected. Otherwise the
 * empty-state text is shown instead.
 */
package com.fennofen.mysingtel.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.LuckyDrawAdapter;

import java.util.ArrayList;

public class RRLuckyDrawListActivity extends BaseActivity {
	
	private ArrayList items;
	private String subtitle;
	private ListView listView;
	private TextView titleView, emptyView;
	private LinearLayout layout;
	private ImageView subheaderView;
	private Typeface typeface;
	private LuckyDrawAdapter adapter;
	

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (savedState != null) {
			finish();
		}
		
		setContentView(R.layout.activity_rr_lucky_draw_list);
		
		items = getIntent().getParcelableArrayListExtra("items");
		subtitle = getIntent().getStringExtra("subtitle");
		
		typeface = AppConfig.getTypeface();
		
		listView = (ListView) findViewById(R.id.listview_lucky_draw);
		emptyView = (TextView) findViewById(R.id.textview_lucky_draw_empty);
		layout = (LinearLayout) findViewById(R.id.layout_lucky_draw);
		subheaderView = (ImageView) findViewById(R.id.imageview_lucky_draw_subheader);
		
		// A selected first entry counts as no data, the same as a missing or empty list. Only the
		// first entry is checked.
		if (items != null && items.size() > 0 && !(((RRAccountEntry) items.get(0)).isSelected())) {
			emptyView.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			subheaderView.setVisibility(View.VISIBLE);
			
			adapter = new LuckyDrawAdapter(this, items);
			listView.setAdapter(adapter);
		}
		else {
			emptyView.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			subheaderView.setVisibility(View.GONE);
		}
		
		emptyView.setTypeface(typeface);
		
		
		
		// titleView is reused: first for the toolbar title, then for the in-page header showing
		// the subtitle extra.
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(R.string.delight_lucky_draw_chances);
		titleView.setTypeface(typeface);
		
		titleView = (TextView) findViewById(R.id.textview_lucky_draw_header);
		titleView.setText(subtitle);
		titleView.setTypeface(typeface);
		
	}
	
	
}
