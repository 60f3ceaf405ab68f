/*
 * Shows the bookings kept in AppConfig, asks for agreement on two checkboxes, then submits the
 * bookings or lets the user change or cancel one. onCreate builds the list with a footer holding
 * the checkboxes and buttons. onResume refreshes the adapter and derives bookings, handsetModel,
 * storeDate and storeTime from the booking map; the click and dialog handlers use these later.
 * Choices go out through MessageDialog request codes and come back in onDialogResult, which starts
 * the matching background task or returns to MainActivity.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Appointment;
import com.fennofen.mysingtel.tasks.AppointmentCancelTask;
import com.fennofen.mysingtel.tasks.AppointmentChangeTask;
import com.fennofen.mysingtel.tasks.AppointmentUpdateTask;
import com.fennofen.mysingtel.tasks.CreateBookingTask;
import com.fennofen.mysingtel.tasks.UpdateBookingTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.BookingListAdapter;
import com.fennofen.mysingtel.ui.adapters.BookingStatusListener;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ConfirmAppointmentActivity extends BaseActivity implements View.OnClickListener, BookingStatusListener, DialogResultListener{
	
	private Typeface typeface;
	private TextView titleView;
	private ListView listView ;
	private Button confirmButton;
	private Button cancelButton;
	private CheckBox termsCheckBox;
	private CheckBox furtherChecksCheckBox;
	private TextView termsLink;
	/**
	 * List copy of the booking map's values, rebuilt on every onResume and handed to the create or
	 * update task.
	 */
	private ArrayList bookings;
	private BookingListAdapter bookingAdapter = null;
	private Appointment selectedBooking;
	private boolean isMobile;
	private String type;
	private Map bookingMap;
	/**
	 * Store date and time of the last type 2 booking seen in onResume; AppointmentCancelTask sends
	 * them.
	 */
	private String storeDate;
	private String storeTime;
	/**
	 * Handset model of the last type 1 booking, or empty when there is none; onResume sets it
	 * before any click can read it.
	 */
	private String handsetModel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_confirm_appointment);
		
		type = getIntent().getStringExtra("type");
		isMobile = getIntent().getBooleanExtra("is_mobile", false);
		
		if(AppConfig.getBookings()!=null)
			bookingMap =  AppConfig.getBookings();
		
		 Set<Entry<String, Appointment>> s=bookingMap.entrySet();
	      Iterator<Entry<String, Appointment>> it = s.iterator();
	      while ( it.hasNext() )
	      {
	         Map.Entry<String, Appointment> entry = it.next();
	         System.out.println(entry.getKey() +" : my value is  " + entry.getValue());
	      }
		
		typeface = AppConfig.getTypeface();
		titleView = (TextView) findViewById(R.id.textview_title);
		titleView.setText(getString(R.string.confirm_page));
		titleView.setTypeface(typeface);
		
		bookingAdapter = new BookingListAdapter(this, bookingMap);
		
			
		listView = (ListView) findViewById(R.id.lv_confirm_appnt);
		LayoutInflater inflater = getLayoutInflater();
		View footerView = inflater.inflate(R.layout.footer_terms_and_condtns, null);

		TextView wording = (TextView) footerView.findViewById(R.id.textview_agree_with);
		wording.setTypeface(typeface);
		
		wording = (TextView) footerView.findViewById(R.id.textview_further_checks);
		wording.setTypeface(typeface);
		
		confirmButton = (Button) footerView.findViewById(R.id.button_confirm_appnt);
		confirmButton.setTypeface(typeface);
		confirmButton.setOnClickListener(this);

		cancelButton = (Button) footerView.findViewById(R.id.button_cancel);
		cancelButton.setTypeface(typeface);
		cancelButton.setOnClickListener(this);
		
		// The footer is added before setAdapter, the order older ListView versions require for
		// footer views.
		listView.addFooterView(footerView);
		listView.setAdapter(bookingAdapter);

		termsCheckBox = (CheckBox) footerView.findViewById(R.id.chkbox_terms_condtns);
		furtherChecksCheckBox = (CheckBox) footerView.findViewById(R.id.chkbox_further_checks);

		// The terms link is looked up in the activity layout, not in the footer.
		termsLink = (TextView) findViewById(R.id.textview_linkto_terms_and_condtns);
		termsLink.setTypeface(typeface);

		// LinkMovementMethod makes links inside the text respond to taps; the click listener also
		// shows the full terms in a dialog.
		termsLink.setMovementMethod(LinkMovementMethod.getInstance());
		termsLink.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == termsLink) {
			MessageDialog.show(this, getString(R.string.terms_condtns_title),
					getString(R.string.terms_and_conditions));
		}
		if (view == confirmButton) {

			// Both boxes must be checked; when both are empty, only the terms message is shown.
			if (!termsCheckBox.isChecked() || !furtherChecksCheckBox.isChecked()) {
				if (!termsCheckBox.isChecked())
					MessageDialog.show(this, getString(R.string.terms_condtns_bookAppnt));
				else if (!furtherChecksCheckBox.isChecked())
					MessageDialog.show(this, getString(R.string.eligiblity_check));

			} else {
				// Type "update", in any case, sends an update with the device id. Any other type
				// creates bookings and passes the type itself as the fourth parameter.
				if(type.equalsIgnoreCase("update")){
					new UpdateBookingTask(ConfirmAppointmentActivity.this, this, bookings).execute(new String[]{AppConfig.userId, AppConfig.sessionId, AppConfig.accessToken, AppConfig.getDeviceId()});
					
				}else{
					new CreateBookingTask(ConfirmAppointmentActivity.this, this, bookings).execute(new String[]{AppConfig.userId, AppConfig.sessionId, AppConfig.accessToken,type});
					
				}
			}
		}
		if (view == cancelButton) {
			String displayMessage;
			// The warning text depends on whether a handset booking exists; the dialog uses
			// request code 5, and Yes returns home through onDialogResult.
			if(handsetModel.isEmpty()){
				Log.d("TAG", "inside if");
				displayMessage = getString(R.string.cancel_without_handset);
			}else{
				Log.d("TAG", "inside else");
				displayMessage = getString(R.string.cancel_with_handset);
			}
			
			MessageDialog.show(this,5,displayMessage, getString(R.string.yes), getString(R.string.no));
		}
	}

	@Override
	public void onBookingStatus(Appointment booking) {
		this.selectedBooking = booking;
		// Type 1 asks with request 4 (update task), type 2 with request 3 (change task, sending
		// handsetModel) and type 3 with request 7 (cancel task, sending storeDate and storeTime).
		// Other types show nothing.
		if(selectedBooking.getType() == 1)
			MessageDialog.show(this, 4 ,getString(R.string.change_event_ser_handset), getString(R.string.proceed), getString(R.string.cancel));
		else if(selectedBooking.getType() == 2)
			MessageDialog.show(this, 3 ,getString(R.string.change_event_store_time), getString(R.string.proceed), getString(R.string.cancel));
		else if(selectedBooking.getType() == 3)
			MessageDialog.show(this, 7 ,getString(R.string.change_event_store_time), getString(R.string.proceed), getString(R.string.cancel));
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {

		// Requests 1 and 6 return home whether the dialog was accepted or dismissed.
		if((requestCode == 1|| requestCode == 6) && resultCode == Activity.RESULT_OK)
			goHome();
		
		if((requestCode == 1|| requestCode == 6) && resultCode == Activity.RESULT_CANCELED)
			goHome();
		
		// Only an OK result starts a task; a dismissed dialog leaves the page as it is.
		if(requestCode == 4 && resultCode == Activity.RESULT_OK){
			new AppointmentUpdateTask(ConfirmAppointmentActivity.this, ConfirmAppointmentActivity.this,isMobile,type,false).execute(new String[]{AppConfig.userId, AppConfig.sessionId, AppConfig.accessToken});
		}
		
		if(requestCode == 3 && resultCode == Activity.RESULT_OK){
			new AppointmentChangeTask(ConfirmAppointmentActivity.this, ConfirmAppointmentActivity.this,isMobile,type,false).execute(new String[]{AppConfig.userId, AppConfig.sessionId, AppConfig.accessToken, handsetModel});
		}
		
		if(requestCode == 7 && resultCode == Activity.RESULT_OK){
			new AppointmentCancelTask(ConfirmAppointmentActivity.this, ConfirmAppointmentActivity.this,isMobile,type,false).execute(new String[]{AppConfig.userId, AppConfig.sessionId, AppConfig.accessToken, storeDate, storeTime});
		}
		
		if(requestCode == 5 && resultCode == Activity.RESULT_OK){
			goHome();
		}
	}
	
	/**
	 * REORDER_TO_FRONT brings an existing MainActivity to the top instead of stacking a new one;
	 * this activity stays in the back stack.
	 */
	private void goHome(){
		Intent mainIntent = new Intent(ConfirmAppointmentActivity.this, MainActivity.class);	
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(mainIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("TAG", "on res confirm appnt");
		// Refreshes from the shared map on each resume, so changes made on other screens show when
		// the user comes back here.
		bookingAdapter.setBookingMap(bookingMap);
		bookingAdapter.notifyDataSetChanged();
		
		if(bookings != null)
			bookings.clear();
		
		// The old list is cleared and a fresh one takes its place, filled in the order the map's
		// values iterate.
		bookings = new ArrayList();
		 bookings.addAll(bookingMap.values());
		for(Appointment app:(ArrayList<Appointment>)bookings){
			  System.out.println(app.getSummary());
		  }
		
		// Reset to empty so a handset booking removed since the last resume does not linger.
		// storeDate and storeTime are not reset, so they keep their previous values when no type 2
		// booking remains.
		handsetModel = "";
		// Later matches overwrite earlier ones, so the last type 1 and type 2 bookings in
		// iteration order win.
		for (Appointment checkHandset : (ArrayList<Appointment>)bookings) {
			if (checkHandset.getType() == 1) {
				handsetModel = checkHandset.getHandsetModel();
			}
			if (checkHandset.getType() == 2) {
				storeDate = checkHandset.getStoreDate();
				storeTime = checkHandset.getStoreTime();
			}			
				
		}
		
		 Set<Entry<String, Appointment>> s=bookingMap.entrySet();
	      Iterator<Entry<String, Appointment>> it = s.iterator();
	      while ( it.hasNext() )
	      {
	         Map.Entry<String, Appointment> entry = it.next();
	         System.out.println(entry.getKey() + "/" + entry.getValue().getSummary());
	      }
	}
	
	
}
