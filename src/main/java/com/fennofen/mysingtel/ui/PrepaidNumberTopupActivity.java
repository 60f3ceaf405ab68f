/*
 * Prepaid top-up entry screen. The user types a phone number or picks one from contacts, and
 * PrepaidNumberCheckTask checks it before anything continues. Contact picking runs in two steps:
 * the phone numbers of the picked contact are queried, and if there are several, a list dialog
 * (request code 4) lets the user choose one. Every chosen number has its brackets, dashes and
 * spaces removed and is cut to its last 8 characters before it goes into the edit field.
 * fetchProducts and openTopupActivity are public steps that load the products for a number and
 * open the top-up screen with that number and its product list.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.tasks.PrepaidNumberCheckTask;
import com.fennofen.mysingtel.tasks.PrepaidProductsTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.PhoneNumberValidator;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

import java.util.ArrayList;

public class PrepaidNumberTopupActivity extends BaseActivity
  implements View.OnClickListener, DialogResultListener
{
  private final int pickerMode = 1;
  private Typeface regularFont;
  private Typeface boldFont;
  private TextView titleView;
  private TextView label1View;
  private TextView label2View;
  private EditText numberEdit = null;
  private ImageView pickContactIcon = null;
  private Button nextButton = null;

  private int selectedIndex = 0;
  private String selectedNumber;
  
  /**
   * Numbers offered in the picker. onDialogResult indexes into this list with the chosen position,
   * so the list must be filled before that dialog returns.
   */
  ArrayList contactNumbers;

  /**
   * Acts only when the cursor has more than one row. "data1" is the column that holds the phone
   * number, and the stored index preselects the previous choice. The cursor is closed here only
   * after it has been read.
   */
  private void showContactNumberPicker(Cursor cursor)
  {
    this.contactNumbers = new ArrayList();
    if (cursor.getCount() > 1) {
      int i = cursor.getColumnIndex("data1");

      if (cursor.moveToFirst())
      {
        while (!cursor.isAfterLast())
        {  
           String phoneNo = cursor.getString(i);
           this.contactNumbers.add(phoneNo);
           cursor.moveToNext();
        }
        ListDialog.show(this, 4, "Select Number:", this.contactNumbers, this.selectedIndex);
        cursor.close();
      }
    }
  }

  public final void fetchProducts(String number)
  {
    // This task takes the number as the last argument, whereas the check task in onClick takes it
    // first.
    new PrepaidProductsTask(this, this).execute(new String[] { AppConfig.apiUser, AppConfig.apiKey, AppConfig.apiSource, number });
  }

  public final void openTopupActivity(ArrayList products, String number)
  {
    Intent intent = new Intent(this, TopupPrepaidActivity.class);
    intent.putExtra("prepaidnum", number);
    // The products list must hold Parcelable items to be passed as this extra.
    intent.putParcelableArrayListExtra("product_list", products);
    startActivity(intent);
  }

  @Override
  public final void onDialogResult(int requestCode, int resultCode, Intent data)
  {
    if ((requestCode == 4) && (resultCode == RESULT_OK)) {
      // Cleaning example: "+65 9123-4567" becomes "+6591234567", and keeping the last 8 characters
      // yields "91234567". Numbers of 8 characters or fewer are kept whole.
      this.selectedIndex = data.getIntExtra("selected_index", 0);
      String number = (String)this.contactNumbers.get(this.selectedIndex);
      number = number.replace("(", "").replace(")", "").replace("-", "").replace(" ", "");
      if (number.length() > 8) {
        number = number.substring(number.length() - 8, number.length());
      }
      this.numberEdit.setText(number);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data){
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 3 is the contact pick that onClick starts.
    if ((requestCode == 3) && (resultCode == RESULT_OK)){
    	Cursor contactCursor = getContentResolver().query(data.getData(), null, null, null, null);

    	if (contactCursor.getCount() > 0) {
    		while (contactCursor.moveToNext()) {
    			String contactId = contactCursor.getString(contactCursor.getColumnIndex("_id"));

    			// has_phone_number is read as text and parsed. Only contacts with at least one
    			// number are queried further.
    			int i = Integer.parseInt(contactCursor.getString(contactCursor.getColumnIndex("has_phone_number")));

    			if (i > 0) {
    				Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[] { contactId }, null);

    				// Several numbers go to the picker dialog. A single number is cleaned and
    				// written straight into the field below.
    				if (phoneCursor.getCount() > 1) {
    					showContactNumberPicker(phoneCursor); continue;
    				}while (phoneCursor.moveToNext()) {
    					String number = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));

    					// Holds the raw number as it was before cleaning.
    					this.selectedNumber = number;
    					if (number != null) {
    						if (number.contains("(")) {
    							number = number.replace("(", "");
    						}
    						if (number.contains(")")) {
    							number = number.replace(")", "");
    						}
    						if (number.contains("-")) {
    							number = number.replace("-", "");
    						}
    						if (number.contains(" ")) {
    							number = number.replace(" ", "");
    						}
    						if (number.length() > 8) {
    							number = number.substring(number.length() - 8, number.length());
    						}
    						this.numberEdit.setText(number);
    					} else {
    						// A null number shows this message and leaves the field unchanged.
    						MessageDialog.show(this, "Please enter valid number");
    					}
    				}
    				phoneCursor.close();
    			}
    		}
    		contactCursor.close();
    	}
    }
  }

  @Override
  public void onClick(View v)
  {
    if (v == this.pickContactIcon) {
      // Clearing the field first means a pick that yields no number leaves it empty.
      this.numberEdit.setText("");
      Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
      startActivityForResult(intent, 3);
    } else if (v == this.nextButton) {
      // Only input accepted by PhoneNumberValidator reaches the network check.
      if (!PhoneNumberValidator.isValid(this.numberEdit.getText().toString())) {
        Toast.makeText(this, 
          getString(R.string.valid_number), 
          Toast.LENGTH_LONG).show();
      } else {
        new PrepaidNumberCheckTask(this, this).execute(new String[] { this.numberEdit.getText().toString(), AppConfig.apiUser, AppConfig.apiKey, AppConfig.apiSource });
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    if (savedInstanceState != null) {
      finish();
    }
    setContentView(R.layout.activity_prepaid_topup_mobilenbr);

    this.regularFont = AppConfig.getRegularTypeface();
    this.boldFont = AppConfig.getBoldTypeface();

    this.label1View = ((TextView)findViewById(R.id.textview1));
    this.label2View = ((TextView)findViewById(R.id.textview2));
    this.numberEdit = ((EditText)findViewById(R.id.prepaidNbr));
    this.pickContactIcon = ((ImageView)findViewById(R.id.pickcontact));
    this.nextButton = ((Button)findViewById(R.id.nextbttn));

    this.pickContactIcon.setOnClickListener(this);
    this.nextButton.setOnClickListener(this);

    this.label1View.setTypeface(this.regularFont);
    this.label2View.setTypeface(this.regularFont);
    this.nextButton.setTypeface(this.regularFont);
    this.numberEdit.setTypeface(this.regularFont);

    this.titleView = ((TextView)findViewById(R.id.textview_title));
    this.titleView.setText(getString(R.string.topup_prepaid_title));
    this.titleView.setTypeface(this.regularFont);
  }
}
