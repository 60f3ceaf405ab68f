/*
 * Lists handsets the user may reserve and records the choice as appointment slot 1 before moving
 * on with AppointmentChangeTask. The list, key, type and mobile flag come from the launching
 * Intent; brand names are shown only if some handset has one. Picking a handset, reported through
 * HandsetReserveListener, stores its storage and model and passes the model to the task. The
 * continue-without-reserving button stores a placeholder entry and passes an empty string instead.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Appointment;
import com.fennofen.mysingtel.domain.ReserveHandset;
import com.fennofen.mysingtel.tasks.AppointmentChangeTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.HandsetListAdapter;
import com.fennofen.mysingtel.ui.adapters.HandsetReserveListener;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ReserveHandsetActivity extends BaseActivity implements
		HandsetReserveListener, DialogResultListener, View.OnClickListener {

	ListView handsetListView;
	private TextView titleView;
	private HandsetListAdapter handsetAdapter;
	private ArrayList handsets;
	private String type;
	private String key;
	private Button continueButton;
	private Typeface typeface;
	private boolean isMobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reserve_handset);

		handsets = getIntent().getParcelableArrayListExtra(
				"handset_list");
		key = getIntent().getStringExtra("key");
		type = getIntent().getStringExtra("type");
		isMobile = getIntent().getBooleanExtra("is_mobile", false);
		typeface = AppConfig.getTypeface();
		titleView = (TextView) findViewById(R.id.textview_title);

		titleView.setText(getString(R.string.title_reserve_handset));
		titleView.setTypeface(typeface);

		// A missing list leaves the ListView without an adapter, so only the continue button
		// works.
		if (handsets != null) {
			boolean showBrandName = false;
			// showBrandName becomes true if any handset has a non-empty brand: three handsets with
			// brands null, "" and "X" give true, and all blank give false.
			for (int i = 0; i < handsets.size(); i++) {
				if (((ReserveHandset) handsets.get(i)).getBrand() != null
						&& ((ReserveHandset) handsets.get(i)).getBrand()
								.length() > 0) {
					showBrandName = true;
				}
			}
			handsetListView = (ListView) findViewById(R.id.listview_reserve_handset);

			handsetAdapter = new HandsetListAdapter(this, handsets,
					showBrandName);
			handsetListView.setAdapter(handsetAdapter);
		}

		continueButton = (Button) findViewById(R.id.button_continue_without_reserving);
		continueButton.setTypeface(typeface);
		continueButton.setOnClickListener(this);
	}

	/**
	 * Slot 1 gets the key, the handset's storage and model, and a zero byte value.
	 */
	@Override
	public void onHandsetSelected(ReserveHandset handset) {
		// the handset reservation is kept in appointment slot 1
		AppConfig.putAppointment(1, new Appointment(key, handset.getStorage(), handset.getModel(),
				(byte) 0));
		// Prints each stored slot key and appointment name to standard output; it changes no
		// state.
		for (Map.Entry entry : AppConfig.getAppointments().entrySet()) {
			System.out.println(entry.getKey() + "/" + ((Appointment) entry.getValue()).getName());
		}

		Log.d("TAG", "resreve handset reserve btn click");
		// The model goes as the fourth argument, after the three session values.
		AppointmentChangeTask task = new AppointmentChangeTask(
				ReserveHandsetActivity.this, ReserveHandsetActivity.this, isMobile,
				type, false);
		task.execute(AppConfig.loginId, AppConfig.sessionId, AppConfig.accountId,
				handset.getModel());
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		if (v == continueButton) {
			// Stores the localized no-reservation text with an empty second value, so slot 1 is
			// filled before the task runs even when no handset was picked.
			AppConfig.putAppointment(
					1,
					new Appointment(key, getString(R.string.no_handset_res),
							"", (byte) 0));
			Log.d("TAG", "continue");
			AppointmentChangeTask task = new AppointmentChangeTask(
					ReserveHandsetActivity.this, ReserveHandsetActivity.this, isMobile,
					type, false);
			task.execute(AppConfig.loginId, AppConfig.sessionId,
					AppConfig.accountId, "");
		}
	}

}
