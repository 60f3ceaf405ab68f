/*
 * Lists the service types passed in and, when an item is picked, records it as appointment slot 0
 * in AppConfig and starts a ReserveRecontractTask. The tapped item's mobile flag is kept in
 * isMobile. A later dialog answer with request code 1 and RESULT_OK calls submitRequest, which
 * sends an AppointmentUpdateTask for mobile items and an AppointmentChangeTask otherwise. key and
 * type come from the intent and travel with every appointment and request built here.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Appointment;
import com.fennofen.mysingtel.domain.ServiceType;
import com.fennofen.mysingtel.domain.ServiceTypeItem;
import com.fennofen.mysingtel.tasks.AppointmentChangeTask;
import com.fennofen.mysingtel.tasks.AppointmentUpdateTask;
import com.fennofen.mysingtel.tasks.ReserveRecontractTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.ServiceTypeAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;
import java.util.Map;

public class ChooseServiceTypeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DialogResultListener {

	private String type;
	private String key;
	private ArrayList serviceTypes;
	private ServiceTypeAdapter serviceTypeAdapter;
	private ListView serviceListView = null;
	private TextView titleView;
	private Typeface typeface;
	private TextView serviceTitleView;
	private boolean isMobile;

	/**
	 * Depends on isMobile from the last onItemClick; before any click it is false and the
	 * non-mobile path runs. The non-mobile task gets an extra empty fourth argument.
	 */
	public final void submitRequest() {

		if (isMobile) {
			Log.d("TAG", "is mobile call handset tesk:");
			new AppointmentUpdateTask(this, this,isMobile,type,false).execute(AppConfig.userId, AppConfig.sessionId,
					AppConfig.deviceId);
		} else {
			new AppointmentChangeTask(this, this,isMobile,type,false).execute(AppConfig.userId, AppConfig.sessionId,
					AppConfig.deviceId, "");
		}

	}

	@Override
	public final void onDialogResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				this.submitRequest();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_new_service_type);

		this.serviceTypes = this.getIntent().getParcelableArrayListExtra(
				"service_type");
		
		this.key = this.getIntent().getStringExtra("key");
		
		this.type = this.getIntent().getStringExtra("type");

		this.typeface = AppConfig.getTypeface();

		this.titleView = (TextView) this.findViewById(R.id.textview_title);
		this.titleView.setText(this.getString(R.string.service_type));
		this.titleView.setTypeface(this.typeface);

		// The adapter shows item names only when at least one item in any service type has a
		// non-null, non-empty name; a null serviceTypes list leaves the flag false.
		boolean showServiceName = false;

		if (this.serviceTypes != null) {
			for (ServiceType serviceType : (ArrayList<ServiceType>) this.serviceTypes) {
				for (int i = 0; i < serviceType.getItems().size(); i++) {
					if ((((ServiceTypeItem) serviceType.getItems().get(i))
							.getName() != null)
							&& (((ServiceTypeItem) serviceType.getItems().get(
									i)).getName().length() > 0)) {
						showServiceName = true;
					}
				}
			}
		}

		this.serviceListView = (ListView) this
				.findViewById(R.id.listview_servicetype);
		this.serviceTypeAdapter = new ServiceTypeAdapter(this,
				this.serviceTypes, showServiceName);
		this.serviceListView.setAdapter(this.serviceTypeAdapter);
		this.serviceListView.setOnItemClickListener(this);
		this.serviceTitleView = (TextView) this
				.findViewById(R.id.textview_service_title);
		this.serviceTitleView.setTypeface(this.typeface);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The cast requires the adapter's getItem to return a ServiceTypeItem at each position.
		ServiceTypeItem serviceTypeItem = (ServiceTypeItem) this.serviceTypeAdapter
				.getItem(position);
		Appointment appointment = new Appointment(key ,serviceTypeItem.getCode(),
				serviceTypeItem.getDescription());
		isMobile = serviceTypeItem.isMobile();
		// Slot 0 of the shared appointment map in AppConfig holds the chosen service;
		// ChooseStoreActivity later stores the chosen store in slot 2.
		AppConfig.putAppointment(0, appointment);

		// For printing Values form Map

		for (Map.Entry<Integer, Appointment> entry : AppConfig.getAppointments().entrySet()) {
			System.out.println(entry.getKey() + "/" + entry.getValue().getCode());
		}

		// The item's description, not its code, is sent as the last argument.
		new ReserveRecontractTask(ChooseServiceTypeActivity.this,
				ChooseServiceTypeActivity.this,serviceTypeItem.isMobile()).execute(AppConfig.userId, AppConfig.sessionId,
				AppConfig.deviceId, type, serviceTypeItem.getDescription());
	}
}
