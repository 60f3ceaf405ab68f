/*
 * Lets the user enter a new billing address, pick the date it takes effect, and send the change
 * for one account or for all accounts passed in. Retrieve looks up a six-character postal code,
 * and fillAddress copies the street and house number of an address into the form. Save validates
 * the fields, builds a one-line summary and raises a confirm dialog under requestConfirm;
 * onDialogResult then sends the fields to AddressUpdateTask. The effective date is chosen from a
 * list built on the first touch of the date view from the startDate and endDate extras, and the
 * chosen index is kept so the dialog reopens on it.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.BillAddress;
import com.fennofen.mysingtel.tasks.AddressUpdateTask;
import com.fennofen.mysingtel.tasks.PostalCodeLookupTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DateConverter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChangeAddressActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
		DialogResultListener {

	/**
	 * Date shown to the user and offered in the picker: two-digit day, short month name,
	 * four-digit year, then the short weekday name.
	 */
	private final String displayDateFormat = "dd MMM yyyy, E";
	private final String displayDateTimeFormat = "yyyyMMdd hhmmss";
	/**
	 * Format of the startDate and endDate extras, a compact year-month-day string.
	 */
	private final String apiDateFormat = "yyyyMMdd";

	private String accountNumber;

	/**
	 * Sent instead of accountNumber, in the same slot, when the all-accounts box is ticked.
	 */
	private String accountNumbers;

	private String startDate;

	private String endDate;
	private String title;

	private TextView titleView;

	private TextView addressTitleView;
	private TextView postalCodeLabel;
	private TextView streetNameLabel;
	private TextView houseNoLabel;
	private TextView floorNoLabel;
	private TextView effectiveFromLabel;
	private TextView dateView;

	private EditText postalCodeInput;
	private EditText streetNameInput;
	private EditText houseNoInput;
	private EditText floorNoInput1;
	private EditText floorNoInput2;

	private CheckBox notRequiredCheckBox;
	private CheckBox allCheckBox;

	private Button retrieveButton;
	private Button saveButton;

	/**
	 * Built lazily in onTouch and indexed by selectedDateIndex, which starts at 0 and follows the
	 * last choice made in the dialog.
	 */
	private ArrayList dateOptions;
	private int selectedDateIndex;

	private final int requestEffectiveDate = 0;
	private final int requestConfirm = 1;

	/**
	 * Fills only the street and block/house inputs; the postal code and floor inputs keep what the
	 * user typed.
	 */
	public final void fillAddress(BillAddress address) {
		this.streetNameInput.setText(address.getStreetName());
		
		this.houseNoInput.setText(address.getBlockHouseNumber());
	}

	@Override
	public final void onDialogResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestEffectiveDate) {
			if (resultCode == RESULT_OK) {
				// An absent index falls back to 0, the first date.
				this.selectedDateIndex = data.getIntExtra("selected_index", 0);
				this.dateView.setText((CharSequence) this.dateOptions
						.get(this.selectedDateIndex));
			}
		} else if (requestCode == requestConfirm) {
			if (resultCode == RESULT_OK) {
				String accounts = (this.allCheckBox.isChecked()) ? this.accountNumbers
						: this.accountNumber;
				// Values go positionally to AddressUpdateTask: accounts, postal code, street,
				// house, the two floor parts, a floor flag ("2" when floor is not required,
				// otherwise "1"), and the effective date converted from the display format to
				// year-month-day plus time. The floor inputs are sent even while disabled.
				String address[] = { accounts, postalCodeInput.getText().toString(),
						streetNameInput.getText().toString(),
						houseNoInput.getText().toString(),
						floorNoInput1.getText().toString(),
						floorNoInput2.getText().toString(),
						this.notRequiredCheckBox.isChecked() ? "2" : "1",
						DateConverter.convert(this.dateView.getText()
								.toString(), "dd MMM yyyy, E",
								"yyyyMMdd HHmmss") };
				new AddressUpdateTask(this, this).execute(address);
				 
			}
		}
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (buttonView == this.notRequiredCheckBox) {
			// Ticking "not required" disables both floor inputs; save then skips their validation
			// and leaves the unit part out of the summary.
			this.floorNoInput1.setEnabled(!isChecked);
			this.floorNoInput2.setEnabled(!isChecked);
		}
	}

	public void onClick(View v) {
		if (v == this.retrieveButton) {
			// The lookup runs only for a postal code of exactly six characters; any other length
			// shows the invalid postal code message.
			if (this.postalCodeInput.getText().toString().length() == 6) {
				// Hides the soft keyboard opened by the postal code input before the lookup
				// starts.
				InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(postalCodeInput.getWindowToken(),0);
				new PostalCodeLookupTask(this, this)
						.execute(postalCodeInput.getText().toString());
			} else {
				MessageDialog.show(this, this.getString(R.string.invalid_postal_code));
			}
		} else if (v == this.saveButton) {
			// text stays empty while every check passes; the first failing check sets its message
			// and the later ones are skipped, in this order: postal code length, street, house,
			// floor parts when required, then date.
			String text = "";
			
			int i = this.postalCodeInput.getText().toString().length();

			if (i != 6)
				text = this
						.getString(R.string.invalid_postal_code);
			else if (this.streetNameInput.getText().toString().length() == 0)
				text = this
						.getString(R.string.invalid_street_name);
			else if (this.houseNoInput.getText().toString().length() == 0)
				text = this
						.getString(R.string.invalid_house);
			else {
				if (!this.notRequiredCheckBox.isChecked()) {
					i = this.floorNoInput1.getText().toString().length();
					if (i == 0)
						text = getString(R.string.invalid_floor);
					else {
						i = this.floorNoInput2.getText().toString()
								.length();
						if (i == 0)
							text = getString(R.string.invalid_floor);
					}
				}
				if (text.length() == 0) {
					i = this.dateView.getText().toString()
							.length();
					if (i == 0)
						text = this
								.getString(R.string.invalid_date);
				}
			}
			// Builds a summary such as "H S #F1-F2, S(P)" from house H, street S, floor parts F1
			// and F2 and postal code P; with floor not required it becomes "H S S(P)".
			if (text.length() == 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(houseNoInput.getText().toString()).append(" ");
				sb.append(streetNameInput.getText().toString()).append(" ");
				if (!this.notRequiredCheckBox.isChecked()) {
					sb.append("#");
					sb.append(floorNoInput1.getText().toString())
							.append("-");
					sb
							.append(floorNoInput2.getText()
									.toString()).append(", ");
				}
				sb.append("S(")
						.append(postalCodeInput.getText().toString())
						.append(")");
				
				// The confirmation text fills in the address summary and the displayed date; only
				// a RESULT_OK answer under requestConfirm sends the update.
				MessageDialog.show(this, requestConfirm, String.format(this
						.getString(R.string.change_address_confirmation), sb
						.toString(), this.dateView.getText().toString()),
						this.getString(R.string.proceed), this
								.getString(R.string.cancel));
			} else {
				MessageDialog.show(this, text);
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A restored instance is closed and none of the setup below runs, so no view or extra is
		// loaded for it.
		if (savedInstanceState != null) {
			this.finish();
		} else {
			this.setContentView(R.layout.activity_change_address);

			this.accountNumber = this.getIntent().getStringExtra("accountNumber");
			this.accountNumbers = this.getIntent().getStringExtra("accountNumbers");
			this.startDate = this.getIntent().getStringExtra("startDate");
			this.endDate = this.getIntent().getStringExtra("endDate");
			this.title = this.getIntent().getStringExtra("title");

			this.addressTitleView = (TextView) this
					.findViewById(R.id.textview_change_address_title);
			this.postalCodeLabel = (TextView) this
					.findViewById(R.id.textview_change_address_postal_code);
			this.streetNameLabel = (TextView) this
					.findViewById(R.id.textview_change_address_street_name);
			this.houseNoLabel = (TextView) this
					.findViewById(R.id.textview_change_address_house_no);
			this.floorNoLabel = (TextView) this
					.findViewById(R.id.textview_change_address_floor_no);
			this.effectiveFromLabel = (TextView) this
					.findViewById(R.id.textview_change_address_effective_from);
			this.dateView = (TextView) this
					.findViewById(R.id.textview_change_address_date);
			this.postalCodeInput = (EditText) this
					.findViewById(R.id.edittext_change_address_postal_code);
			this.streetNameInput = (EditText) this
					.findViewById(R.id.edittext_change_address_street_name);
			this.houseNoInput = (EditText) this
					.findViewById(R.id.edittext_change_address_house_no);
			this.floorNoInput1 = (EditText) this
					.findViewById(R.id.edittext_change_address_floor_no_1);
			this.floorNoInput2 = (EditText) this
					.findViewById(R.id.edittext_change_address_floor_no_2);
			this.notRequiredCheckBox = (CheckBox) this
					.findViewById(R.id.checkbox_change_address_not_required);
			this.allCheckBox = (CheckBox) this
					.findViewById(R.id.checkbox_change_address_all);
			this.retrieveButton = (Button) this
					.findViewById(R.id.button_change_address_retrieve);
			this.saveButton = (Button) this
					.findViewById(R.id.button_change_address_save);

			Typeface typeface = AppConfig.getTypeface();
			this.addressTitleView.setTypeface(typeface);
			this.postalCodeLabel.setTypeface(typeface);
			this.streetNameLabel.setTypeface(typeface);
			this.houseNoLabel.setTypeface(typeface);
			this.floorNoLabel.setTypeface(typeface);
			this.effectiveFromLabel.setTypeface(typeface);
			this.dateView.setTypeface(typeface);
			this.postalCodeInput.setTypeface(typeface);
			this.streetNameInput.setTypeface(typeface);
			this.houseNoInput.setTypeface(typeface);
			this.floorNoInput1.setTypeface(typeface);
			this.floorNoInput2.setTypeface(typeface);
			this.retrieveButton.setTypeface(typeface);
			this.saveButton.setTypeface(typeface);

			this.retrieveButton.setOnClickListener(this);
			this.saveButton.setOnClickListener(this);
			this.dateView.setOnTouchListener(this);
			this.notRequiredCheckBox.setOnCheckedChangeListener(this);

			typeface = AppConfig.getTypeface();
			this.titleView = (TextView) this.findViewById(R.id.textview_title);
			this.titleView.setText(this.getString(R.string.update_address));
			this.titleView.setTypeface(typeface);

			this.addressTitleView.setText(this.title);

			// startDate is parsed as year-month-day and shown in the display format as the initial
			// effective date; on a ParseException the stack trace is printed and the date view is
			// left unchanged.
			java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat(
					this.apiDateFormat);
			java.text.SimpleDateFormat simpleDateFormat2 = new java.text.SimpleDateFormat(
					this.displayDateFormat);
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(simpleDateFormat.parse(this.startDate));
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				this.dateView.setText(simpleDateFormat2.format(calendar.getTime()));
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Acts when the finger lifts; returning false leaves the event unconsumed, so the view's
		// own touch handling still runs.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The list is built only on the first tap and reused afterwards.
			if (this.dateOptions == null) {
				String startDate = this.startDate;
				String endDate = this.endDate;
				this.dateOptions = new ArrayList();
				
				Calendar maxCalendar;				
				
				try {
					java.text.SimpleDateFormat sdfInThisAction = new java.text.SimpleDateFormat(
							this.apiDateFormat);
					SimpleDateFormat sdfInDisplayInThisAction = new SimpleDateFormat(
							this.displayDateFormat);
					maxCalendar = Calendar.getInstance();					
					// endDate is converted to the display format first so the loop below can stop
					// by comparing strings.
					Date maxDate = sdfInThisAction.parse(endDate);
					
					maxCalendar.setTime(maxDate);
					
					maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
					maxCalendar.set(Calendar.MINUTE, 0);
					maxCalendar.set(Calendar.SECOND, 0);					
					endDate = sdfInDisplayInThisAction.format(maxCalendar.getTime());					
					maxCalendar.setTime(sdfInThisAction.parse(startDate));					
					maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
					maxCalendar.set(Calendar.MINUTE, 0);
					maxCalendar.set(Calendar.SECOND, 0);					
					startDate = sdfInDisplayInThisAction.format(maxCalendar.getTime());					
					this.dateOptions.add(startDate);					
					
					// Steps one day at a time from the start, adding each formatted day, until it
					// equals the formatted end date; an end date two days after the start gives
					// three entries, the start date included.
					while (!startDate.equals(endDate)) {
						maxCalendar.add(Calendar.DATE, 1);						
						startDate = sdfInDisplayInThisAction.format(maxCalendar.getTime());						
						this.dateOptions.add(startDate);						
					}
				} catch (Exception e) {}
			}
			// The dialog preselects selectedDateIndex, so reopening it highlights the last chosen
			// date.
			if (this.dateOptions != null) {
				ListDialog.show(this, requestEffectiveDate, this
						.getString(R.string.select_effective_date_address),
						this.dateOptions, this.selectedDateIndex);
			}
		}
		return false;
	}
}
