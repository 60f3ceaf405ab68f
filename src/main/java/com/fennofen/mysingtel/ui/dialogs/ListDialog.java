/*
 * Lets the user pick one string from a single-choice list in its own activity. show() passes the
 * strings, title, request code and preselected index through the Intent and keeps the listener in
 * a static field. Tapping a row reports the chosen index with RESULT_OK, and the cancel icon
 * reports 999. The back key closes without reporting. On both reporting paths the listener is
 * copied out and the field cleared before it is called.
 */
package com.fennofen.mysingtel.ui.dialogs;

import android.content.Intent;
import android.graphics.Typeface;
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
import com.fennofen.mysingtel.ui.adapters.SingleChoiceAdapter;

import java.util.ArrayList;

public class ListDialog extends FragmentBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String title;
	private int selectedIndex;
	private ListView listView;
	private ArrayList items;
	private Intent requestIntent;
	private SingleChoiceAdapter adapter;
	
	private TextView titleView;
	private ImageView cancelView;
	
	private static DialogResultListener callback;
	
	/**
	 * items is sent as a string list, so its elements must be Strings for onCreate to read them
	 * back.
	 */
	static public void show(DialogResultListener callback, int dialogRequestCode, String title, ArrayList items, int selectedIndex) {
		
		Intent screenIntent = new Intent(AppConfig.context, ListDialog.class);
		screenIntent.putStringArrayListExtra("list", items);
		screenIntent.putExtra("title", title);
		screenIntent.putExtra("request_code", dialogRequestCode);
		screenIntent.putExtra("selected_index", selectedIndex);
		screenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		ListDialog.callback = callback;
		AppConfig.context.startActivity(screenIntent);
	}
	
	@Override
	public void onClick(View v) {
		finish();

		if (v == cancelView) {
			// Clearing the field before calling out means a listener that opens another ListDialog
			// keeps the callback that show() just stored.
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
		// read values from the string array and list
		title = requestIntent.getStringExtra("title");
		items = requestIntent.getStringArrayListExtra("list");
		// Row 0 is preselected when no index was passed; the adapter marks that row.
		selectedIndex = requestIntent.getIntExtra("selected_index", 0);
		
		// initialise UI elements
		listView = (ListView) findViewById(R.id.listview_dialog_selection);
        titleView = (TextView) findViewById(R.id.textview_dialog_title);
		cancelView = (ImageView) findViewById(R.id.imageview_dialog_cancel);
		
		// set list adapter
		adapter = new SingleChoiceAdapter(this, items);
		adapter.setSelectedIndex(selectedIndex);
		listView.setAdapter(adapter);
		
		// set event listeners
		listView.setOnItemClickListener(this);
		cancelView.setOnClickListener(this);

		if ((title != null) && (!title.equals(""))) {
			// Unlike EditTextDialog, the title here uses the bold typeface.
			Typeface semiBold = AppConfig.getBoldTypeface();
			titleView.setVisibility(View.VISIBLE);
	        titleView.setText(title);			
	        titleView.setTypeface(semiBold);
		}
		
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent == listView) {
			// The tapped position is stored in the adapter and read back from it for the result;
			// positions start at 0, so a tap on the second row returns 1.
			adapter.setSelectedIndex(position);
			
			// get options chosen
			Intent optionsIntent = new Intent();
			optionsIntent.putExtra("selected_index", adapter.getSelectedIndex());
			
			// pass back result to activity
			DialogResultListener listener = callback;
			callback = null;
			if (listener != null) {
				listener.onDialogResult(requestIntent.getIntExtra("request_code", Integer.MIN_VALUE), RESULT_OK, optionsIntent);
			}
			// The screen is closed once the result has been handed over.
			finish();
		}
	}

}
