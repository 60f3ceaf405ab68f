/*
 * Collects a passcode typed across four fields and hands it to ActivateDataSaverTask, together
 * with the options, type and title from the launching Intent. The four fields share one key
 * listener and one text watcher, both built with this activity. openAddOnList and openTravelPack
 * open the next screen with these values. openAddOnList also keeps the product list, which
 * onDialogResult uses to reopen the same list for request code 0.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.TravelPass;
import com.fennofen.mysingtel.tasks.ActivateDataSaverTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.util.ArrayList;

public class DataSaverKeyEntryActivity extends BaseActivity implements View.OnClickListener, DialogResultListener {

	private Typeface typeface;
	Button activateButton;
	TextView titleView;
	EditText keyField1;
	EditText keyField2;
	EditText keyField3;
	EditText keyField4;
	private TextView entryHint;

	String type;
	String title;
	String passcode;
	private AddOnProduct selectedProduct;

	private ArrayList options;
	
	boolean flag1=false;
	boolean flag2=false;
	boolean flag3=false;
	boolean flag4=false;
	boolean flag5=false;
	boolean flag6=false;
	boolean flag7=false;
	boolean flag8=false;
	boolean flag9=false;

	private ArrayList products;
	
	boolean suppressKeyWatch = false;
	
	private View.OnKeyListener keyListener = new KeyDigitKeyListener(this);
	private TextWatcher textWatcher = new KeyDigitTextWatcher(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// finish() only schedules closing; the rest of onCreate still runs, so the views are set
		// up even for a restored instance.
		if (savedInstanceState != null) {
			finish();
		}
		setContentView(R.layout.activity_drs_plans);

		activateButton = (Button) findViewById(R.id.drs_activate);
		activateButton.setOnClickListener(this);
		
		keyField1 = (EditText) findViewById(R.id.edittext_key);
		keyField2 = (EditText) findViewById(R.id.edittext_key1);
		keyField3 = (EditText) findViewById(R.id.edittext_key2);
		keyField4 = (EditText) findViewById(R.id.edittext_key3);
		
		entryHint = (TextView) findViewById(R.id.textview_enty_txt);
		
		
		keyField1.addTextChangedListener(textWatcher);
		keyField2.addTextChangedListener(textWatcher);
		keyField3.addTextChangedListener(textWatcher);
		keyField4.addTextChangedListener(textWatcher);

		keyField1.setOnKeyListener(keyListener);
		keyField2.setOnKeyListener(keyListener);
		keyField3.setOnKeyListener(keyListener);
		keyField4.setOnKeyListener(keyListener);

		typeface = AppConfig.getTypeface();	
		
		entryHint.setTypeface(typeface);
		
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(getString(R.string.roaming_plans));
		titleView.setTypeface(typeface);

		Intent intent = getIntent();
		// The extras are read after the listeners are attached; nothing uses them until a click or
		// a callback.
		selectedProduct = intent.getParcelableExtra("product_selected");
		options = intent.getParcelableArrayListExtra("option");
		type = intent.getStringExtra("type");
		title = intent.getStringExtra("title");
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {

		// Reopens the add-on list with the products kept by openAddOnList; until that method runs,
		// products is null.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Intent intent = new Intent(DataSaverKeyEntryActivity.this,	AddOnListActivity.class);
			intent.putParcelableArrayListExtra("product", products);
			intent.putExtra("type", type);
			intent.putExtra("title", title);
			intent.putExtra("prepaidDrs", true);

			startActivity(intent);
		}
		
	}
	
	
	
	public final void openAddOnList(ArrayList products) {
			
		// Kept so that a later dialog result with request code 0 can reopen the same list.
		this.products = products;
			Intent intent = new Intent(DataSaverKeyEntryActivity.this,	AddOnListActivity.class);
			
			intent.putParcelableArrayListExtra("product", products);
			intent.putExtra("type", type);
			intent.putExtra("title", title);
			intent.putExtra("prepaidDrs", true);
			startActivity(intent);
		
	}
	public final void openTravelPack(ArrayList option, TravelPass mytravelpass) {
		
			Intent intent = new Intent(DataSaverKeyEntryActivity.this,	TravelPackActivity.class);
			intent.putExtra("product_selected", selectedProduct);
			intent.putExtra("option", option);
			intent.putExtra("travel_pass", mytravelpass);
			// passcode holds the value built by the most recent activate click.
			intent.putExtra("key", passcode);
			intent.putExtra("myprepaidDrs", true);
			startActivity(intent);
		
	}

		
	public void onClick(View v) {
		if (v == activateButton) {
		
			String string1 = keyField1.getText().toString();
			String string2 = keyField2.getText().toString();
			String string3 = keyField3.getText().toString();
			String string4 = keyField4.getText().toString();
			
				// Each field needs at least four characters. With exactly four in each, for
				// example "1234", "5678", "9012" and "3456", the passcode is the 16-character
				// "1234567890123456".
				if (!(string1.length() < 4 ||string2.length() < 4 ||string3.length() < 4 ||string4.length() < 4))
				{
					passcode = string1 + string2 + string3 + string4;
					
					new ActivateDataSaverTask(this, this, options, type, title).execute(passcode);
					
				}
				else{
					// Otherwise the 16-digit error dialog is shown and nothing is sent.
					MessageDialog.show(this, "Please enter 16 digit passcode", getString(R.string.ok), "Invalid code");	
				}

		}
	}
}
