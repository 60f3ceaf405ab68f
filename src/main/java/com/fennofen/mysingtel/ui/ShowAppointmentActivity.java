/*
 * Shows the user's appointments, asks before cancelling them, and confirms changes made in the
 * list. onCreate takes the appointment map from AppConfig and shows it through AppointmentAdapter.
 * parseAppointments then takes the handset stock code from key 1 and the date and time from key 2.
 * showChangeConfirm saves the map and opens a dialog whose request code (3, 4 or 5) selects the
 * update, change or cancel task in onDialogResult. The cancel button opens dialog code 1, and code
 * 2 returns to MainActivity.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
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
import com.fennofen.mysingtel.tasks.AppointmentCancelTask;
import com.fennofen.mysingtel.tasks.AppointmentChangeTask;
import com.fennofen.mysingtel.tasks.AppointmentFetchTask;
import com.fennofen.mysingtel.tasks.AppointmentUpdateTask;
import com.fennofen.mysingtel.ui.adapters.AppointmentAdapter;
import com.fennofen.mysingtel.ui.adapters.AppointmentChangeListener;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShowAppointmentActivity extends BaseActivity
	implements View.OnClickListener, AppointmentChangeListener, DialogResultListener
{
	private Typeface typeface;
	
	private TextView titleView;
	
	private ListView appointmentList;
	
	/**
	 * appointmentMap is the map from AppConfig; appointmentsById is a HashMap copy keyed by
	 * Integer type codes.
	 */
	private Map appointmentsById, appointmentMap;
	
	private AppointmentAdapter adapter;
	
	/**
	 * Snapshot of the map's values, handed to the fetch task after the cancel prompt.
	 */
	private ArrayList appointmentValues;
	
	//Cancel appointment button
	private Button cancelButton;
	
	/**
	 * Date and time of the key-2 appointment, sent with the cancel task for code 5.
	 */
	private String selectedDate, selectedTime;
	
	private String updateAction = "update";
	
	private String enabledFlag = "true";
	
	/**
	 * Empty when no key-1 appointment exists, which selects the cancel-without-handset prompt.
	 */
	private String handsetStockCode;
	
	@Override
	public final void onDialogResult(final int requestCode,
										final int resultCode, final Intent data)
	{
		// Yes on the cancel prompt starts AppointmentFetchTask with the snapshot of appointment
		// values.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK)
		{
			//Perform cancellation with return code OK
			final AppointmentFetchTask task = new AppointmentFetchTask(this,
					this, appointmentValues);
			task.execute(new String[]
			{
				AppConfig.serviceNumber, AppConfig.accessToken,
				AppConfig.clientId
			});
			
		}
		
		if (requestCode == 2 && resultCode == Activity.RESULT_OK)
		{
			//Going to main page
			final Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		
		// Codes 3 to 5 come from showChangeConfirm, and each task reads back the map it saved
		// through AppConfig.getSavedAppointments.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK)
		{
			final AppointmentUpdateTask task = new AppointmentUpdateTask(this,
					this, AppConfig.getSavedAppointments(), updateAction,
					true);
			task.execute(new String[]
			{
				AppConfig.serviceNumber, AppConfig.accessToken,
				AppConfig.clientId
			});
			
		}
		
		if (requestCode == 4 && resultCode == Activity.RESULT_OK)
		{
			final AppointmentChangeTask task = new AppointmentChangeTask(this,
					this, AppConfig.getSavedAppointments(), updateAction,
					true);
			// The change task also sends the handset stock code found by parseAppointments.
			task.execute(new String[]
			{
				AppConfig.serviceNumber, AppConfig.accessToken,
				AppConfig.clientId, handsetStockCode
			});
			
		}
		
		if (requestCode == 5 && resultCode == Activity.RESULT_OK)
		{
			final AppointmentCancelTask task = new AppointmentCancelTask(this,
					this, AppConfig.getSavedAppointments(), updateAction,
					true);
			// The cancel task also sends the key-2 date and time found by parseAppointments.
			task.execute(new String[]
			{
				AppConfig.serviceNumber, AppConfig.accessToken,
				AppConfig.clientId, selectedDate, selectedTime
			});
			
		}
		
	}
	
	@Override
	public void onClick(final View v)
	{
		if (v == cancelButton)
		{
			// The prompt text depends on whether a handset stock code was found.
			MessageDialog.show(
					this,
					1,
					(handsetStockCode.isEmpty()) ? this
							.getString(R.string.cancel_without_handset) : this
							.getString(R.string.cancel_with_handset),
					this.getString(R.string.yes), this.getString(R.string.no));
			
		}
		
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_appointment_new);
		
		typeface = AppConfig.getPrimaryTypeface();
		
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(this.getString(R.string.appnt_title));
		titleView.setTypeface(typeface);
		
		appointmentMap = AppConfig.getAppointments();
		
		appointmentList = (ListView) findViewById(R.id.lv_show_appnt);
		
		adapter = new AppointmentAdapter(this, appointmentMap);
		
		appointmentValues = new ArrayList();
		// Values are copied once here, so later changes to the map are not reflected in this list.
		appointmentValues.addAll(appointmentMap.values());
		
		cancelButton = (Button) findViewById(R.id.button_cancel_appnt);
		cancelButton.setTypeface(typeface);
		cancelButton.setOnClickListener(this);
		
		appointmentList.setAdapter(adapter);
		// Must run before any button press, since onClick reads handsetStockCode.
		parseAppointments();
		
	}
	
	private void parseAppointments()
	{
		appointmentsById = new HashMap();
		appointmentsById.putAll(appointmentMap);
		// Reset to empty so the cancel prompt still works when no key-1 entry exists.
		handsetStockCode = "";
		for (final Object element : appointmentsById.entrySet())
		{
			final Map.Entry entry = (Map.Entry) element;
			System.out.println(entry.getKey() + "/"
					+ ((Appointment) entry.getValue()).getDescription());
			// Key 1 supplies the handset stock code and key 2 the date and time; other keys are
			// only printed. A key that is not an Integer throws ClassCastException here.
			if ((Integer) entry.getKey() == 1)
			{
				handsetStockCode = ((Appointment) entry.getValue()).getHandsetStockCode();
				Log.d("TAG", "handsetStockCode in show appnt : "
						+ handsetStockCode);
			}
			else if ((Integer) entry.getKey() == 2)
			{
				selectedDate = ((Appointment) entry.getValue()).getDate();
				selectedTime = ((Appointment) entry.getValue()).getTime();
				
			}
		}
	}
	
	@Override
	public final void showChangeConfirm(final Appointment apptObject)
	{
		//Save current state
		AppConfig.saveAppointments(appointmentsById);
		//Change has been made - show confirmation dialog
		//Check type of appointment
		if (apptObject.getType() == 1)
		{
			// Type 1 maps to code 3 (update), type 2 to code 4 (change), and any other type to
			// code 5 (cancel); all three show the same message.
			MessageDialog.show(this, 3,
					this.getString(R.string.change_appnt),
					this.getString(R.string.proceed),
					this.getString(R.string.cancel));
		}
		else if (apptObject.getType() == 2)
		{
			MessageDialog.show(this, 4,
					this.getString(R.string.change_appnt),
					this.getString(R.string.proceed),
					this.getString(R.string.cancel));
		}
		else
		{
			MessageDialog.show(this, 5,
					this.getString(R.string.change_appnt),
					this.getString(R.string.proceed),
					this.getString(R.string.cancel));
		}
		
	}
	
}
