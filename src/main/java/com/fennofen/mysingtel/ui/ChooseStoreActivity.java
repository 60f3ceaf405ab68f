/*
 * Shows the stores from the "store_list" extra and reacts to onStoreSelected calls. A chosen store
 * is saved as appointment slot 2 in AppConfig; non-mobile flows then call
 * prepareNonMobileAppointment, and an AppointmentCancelTask is started with the store's date and
 * time. key, type and is_mobile come from the intent, with is_mobile false when absent.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Appointment;
import com.fennofen.mysingtel.domain.ChooseStoreItem;
import com.fennofen.mysingtel.tasks.AppointmentCancelTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.StoreAdapter;
import com.fennofen.mysingtel.ui.adapters.StoreSelectListener;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;

public class ChooseStoreActivity extends BaseActivity implements
		StoreSelectListener, DialogResultListener {

	private String type;
	private String key;
	private boolean isMobile;
	
	private ArrayList stores;
	private StoreAdapter storeAdapter;
	private ListView storeListView;
	private TextView titleView;
	private Typeface typeface;

	@Override
	public final void onStoreSelected(ChooseStoreItem store) {
		
		Appointment ma = new Appointment(key ,store.getStoreId(),
				store.getStoreName(),store.getDate(),store.getTime(),store.getAddress());
		// Stored before the task starts, and before prepareNonMobileAppointment runs for
		// non-mobile flows.
		AppConfig.putAppointment(2, ma);
		
		if(!isMobile)
			AppConfig.prepareNonMobileAppointment();
		
		Log.d("TAG","meet here pressed");
		new AppointmentCancelTask(ChooseStoreActivity.this, ChooseStoreActivity.this,isMobile,type,false).execute(AppConfig.userId, AppConfig.sessionId, AppConfig.deviceId,store.getDate(), store.getTime());
		
	}

	@Override
	public final void onDialogResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_store);
		
		this.stores = getIntent().getParcelableArrayListExtra("store_list");
		key = getIntent().getStringExtra("key");
		type = getIntent().getStringExtra("type");
		isMobile = getIntent().getBooleanExtra("is_mobile", false);
		
		Log.d("TAG","isMobile in choose store : "+isMobile);
		
		typeface = AppConfig.getTypeface();

		// Add Title in top Bar
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(getString(R.string.choose_store));
		titleView.setTypeface(typeface);

		// Store list
		storeListView = (ListView) findViewById(R.id.listview_choose_store);
		// No item click listener is set on the list; store choices arrive through onStoreSelected
		// instead.
		storeAdapter = new StoreAdapter(ChooseStoreActivity.this,stores);
		storeListView.setAdapter(storeAdapter);

	}

}
