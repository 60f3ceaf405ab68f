/*
 * Offers the service choices from the "services_available" extra and, on a tap, starts the
 * matching booking task. The tapped entry's store name field serves as a kind marker: "newservice"
 * runs NewServiceTask and "existingservice" runs ExistingServiceTask, each given the entry's
 * reference and the same session arguments. Unlike the other screens here, a restored instance is
 * rebuilt normally instead of being finished.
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
import com.fennofen.mysingtel.domain.BookAppointment;
import com.fennofen.mysingtel.tasks.ExistingServiceTask;
import com.fennofen.mysingtel.tasks.NewServiceTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.AppointmentAdapter2;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;

public class BookAppointmentActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DialogResultListener {

	private AppointmentAdapter2 appointmentAdapter; //Appointment Adapter
	private ListView appointmentListView; //List View for Appointments
	private TextView titleView;
	private Typeface typeface;
	private TextView appointmentTitleView;
	
	private ArrayList services = null;

	@Override
	public final void onDialogResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_book_appointment);
		
		services = getIntent().getParcelableArrayListExtra("services_available");

		typeface = AppConfig.getTypeface();

		// Add Title in top Bar
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(getString(R.string.book_appnt));
		titleView.setTypeface(typeface);

		// AppointmentListView listXML file
		appointmentListView = (ListView) findViewById(R.id.listview_book_appnt);
		// The adapter gets the list as passed; a missing extra leaves services null.
		appointmentAdapter = new AppointmentAdapter2(BookAppointmentActivity.this,services);
		appointmentListView.setAdapter(appointmentAdapter);
		appointmentListView.setOnItemClickListener(this);
		appointmentTitleView = (TextView) findViewById(R.id.title_book_appointment);
		appointmentTitleView.setTypeface(typeface);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// No check on parent is made, since this list is the only one registered with this
		// listener.
		BookAppointment book = appointmentAdapter.getAppointment(position);
		
		Log.d("TAG","inside onclick, book.getType() : "+book.getStoreName());
		
		// The store name must be non-null, since equals is called on it. The two tests are
		// separate ifs, so a name matching neither starts no task, and the name is also sent as
		// the last task argument.
		if(book.getStoreName().equals("newservice"))
		{
			Log.d("TAG","new service");
			new NewServiceTask(BookAppointmentActivity.this, BookAppointmentActivity.this, book.getReference()).execute(AppConfig.userId,AppConfig.sessionId,AppConfig.deviceId,book.getStoreName());
		}
		
		if(book.getStoreName().equals("existingservice"))
			new ExistingServiceTask(BookAppointmentActivity.this, BookAppointmentActivity.this, book.getReference()).execute(AppConfig.userId,AppConfig.sessionId,AppConfig.deviceId,book.getStoreName());

	}

}
