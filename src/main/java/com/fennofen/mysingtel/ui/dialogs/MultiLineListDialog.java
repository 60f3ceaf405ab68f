/*
 * Shows a list of Parcelable entries in the same layout as ListDialog and returns the tapped entry
 * itself instead of its index. show() passes the entries, title and request code in the Intent and
 * keeps the listener in a static field. Tapping a row reports RESULT_OK with the entry, and the
 * cancel icon reports 999. Back closes without reporting.
 */
package com.fennofen.mysingtel.ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.FragmentBaseActivity;
import com.fennofen.mysingtel.ui.adapter.EntryListAdapter;

import java.util.ArrayList;

public class MultiLineListDialog extends FragmentBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String title;
	private ListView listView;
	private ArrayList items;
	private Intent requestIntent;
	private EntryListAdapter adapter;
	
	private TextView titleView;
	private ImageView cancelView;
	
	private static DialogResultListener callback;
	
	/**
	 * items travels as a Parcelable list, so every element must be Parcelable.
	 */
	static public void show(DialogResultListener callback, int dialogRequestCode, String title, ArrayList items) {
		
		Intent screenIntent = new Intent(AppConfig.context, MultiLineListDialog.class);
		screenIntent.putParcelableArrayListExtra("list", items);
		screenIntent.putExtra("title", title);
		screenIntent.putExtra("request_code", dialogRequestCode);
		screenIntent.putExtra("selected_index", 0);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		MultiLineListDialog.callback = callback;
		AppConfig.context.startActivity(screenIntent);
	}
	
	@Override
	public void onClick(View v) {
		finish();

		if (v == cancelView) {
			// The field is cleared before the listener runs, so a listener that opens another
			// MultiLineListDialog keeps its newly stored callback.
			DialogResultListener listener = callback;
			callback = null;
			if (listener != null) {
				listener.onDialogResult(requestIntent.getIntExtra("request_code", Integer.MIN_VALUE), 999, new Intent());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back drops the listener without calling it, so the caller gets no result for this
		// dismissal.
		callback = null;
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_list);
		
		// capture the intent said
		requestIntent = getIntent();
		// read title and list entries
		title = requestIntent.getStringExtra("title");
		// Read with the Parcelable getter to match putParcelableArrayListExtra in show().
		items = requestIntent.getParcelableArrayListExtra("list");
		
		// initialise UI elements
		listView = (ListView) findViewById(R.id.listview_dialog_selection);
        titleView = (TextView) findViewById(R.id.textview_dialog_title);
		cancelView = (ImageView) findViewById(R.id.imageview_dialog_cancel);
		
		// set list adapter
		adapter = new EntryListAdapter(this, items);
		listView.setAdapter(adapter);
		
		// set event listeners
		listView.setOnItemClickListener(this);
		cancelView.setOnClickListener(this);

		// The title is shown only when non-empty and, unlike ListDialog, keeps the layout's
		// typeface.
		if ((title != null) && (!title.equals(""))) {
			titleView.setVisibility(View.VISIBLE);
	        titleView.setText(title);			
		}
		
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent == listView) {
			finish();
			
			// get options chosen
			Intent optionsIntent = new Intent();
			// The result carries the adapter's entry at the tapped position under "selected_item".
			optionsIntent.putExtra("selected_item", adapter.getEntry(position));
			
			// pass back result to activity
			if (callback != null) {
				callback.onDialogResult(requestIntent.getIntExtra("request_code", Integer.MIN_VALUE), RESULT_OK, optionsIntent);
				// Here the field is cleared after the listener returns, and only when a listener
				// was set.
				callback = null;
			}

		}
	}

}
