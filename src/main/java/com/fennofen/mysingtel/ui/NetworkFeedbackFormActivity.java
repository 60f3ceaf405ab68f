/*
 * Collects a network coverage feedback report into one LocationInformation object and submits it
 * with SubmitNetworkFeedbackTask. onCreate seeds the object from the "loc_info" and "msisdn"
 * extras and, when postal code input is enabled, from the device location. Each choice button
 * opens a ListDialog; onDialogResult writes the picked entry into the button text and into
 * locationInfo, and location type and floor level also set the selected-index fields that submit
 * validation reads. On submit, checks run in a chain that stops at the first failure, so at most
 * one toast appears; only a fully valid form gets its floor level, postal code, reporter id,
 * comment and timestamp filled in before the task runs.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LocationInformation;
import com.fennofen.mysingtel.tasks.SubmitNetworkFeedbackTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.DeviceInfo;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class NetworkFeedbackFormActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, DialogResultListener {
    
    // variable for ui views
    private EditText locationEdit, commentEdit, levelEdit;
    private Button locationTypeButton, floorLevelButton, natureFeedbackButton,
            networkTypeButton, cancelButton, submitButton,
            checkUpdatesButton, faqButton, historicalLogButton;
    private TextView locationView, titleView, floorLevelTypeView,
            enableCommentView, commentLabelView;
    private LinearLayout floorLayout;
    
    // data variables
    private LocationInformation locationInfo;
    /**
     * Positions in the string arrays: index 0 of R.array.locationType is the type that needs a
     * floor, and in R.array.floorLevel index 0 is B, 1 is the single-floor choice and 2 is L.
     * Changing array order means changing these values.
     */
    private final int locationTypeWithFloorIndex = 0, floorIndexB = 0, floorIndexOne = 1, floorIndexL = 2;
    /**
     * Both stay -1 until the matching dialog returns, so the floor checks in submit do not apply
     * before a location type is picked.
     */
    private int selectedLocationType = -1;
    private int selectedFloorLevel = -1;
    
    // request code constant variables
    private int requestLocationType = 1;
    private int requestFloorLevel = 2;
    private int requestNatureFeedback = 3;
    private int requestNetworkType = 4;
    
    // typeface variables
    private Typeface typeface;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_network_feedback_form);
        
        // check if there is a LocationInfo object passed from the calling
        // activity
        Intent intent = getIntent();
        if (intent != null)
            locationInfo = intent.getParcelableExtra("loc_info");
        // With no usable extra, a blank LocationInformation is created, so every later step can
        // assume locationInfo is non-null.
        if (locationInfo == null) {
            // if there is no location info passed from the calling activity,
            // then build a new object
            locationInfo = new LocationInformation();
        }
        
        if (intent != null) {
            // msisdn
            String msisdn = intent.getStringExtra("msisdn");
            // An empty msisdn extra is ignored and does not overwrite a value carried in by
            // loc_info.
            if (msisdn != null && !msisdn.equals("")) {
                locationInfo.setMsisdn(msisdn);
            }
        }
        
        // variable for typeface
        typeface = AppConfig.getTypeface();
        
        // binds variables to UI components
        locationView = (TextView) findViewById(R.id.textview_network_feedback_form_location);
        locationEdit = (EditText) findViewById(R.id.edittext_network_feedback_form_location);
        commentEdit = (EditText) findViewById(R.id.edittext_network_feedback_form_comment);
        levelEdit = (EditText) findViewById(R.id.edittext_network_feedback_form_level);
        locationTypeButton = (Button) findViewById(R.id.button_network_feedback_form_location_type);
        floorLevelButton = (Button) findViewById(R.id.button_network_feedback_form_floor_level);
        natureFeedbackButton = (Button) findViewById(R.id.button_network_feedback_form_nature_feedback);
        networkTypeButton = (Button) findViewById(R.id.button_network_feedback_form_network_type);
        cancelButton = (Button) findViewById(R.id.button_network_feedback_form_cancel);
        submitButton = (Button) findViewById(R.id.button_network_feedback_form_submit);
        checkUpdatesButton = (Button) findViewById(R.id.button_network_feedback_form_check_network_updates);
        faqButton = (Button) findViewById(R.id.button_network_feedback_form_faq);
        historicalLogButton = (Button) findViewById(R.id.button_network_feedback_form_historical_log);
        floorLayout = (LinearLayout) findViewById(R.id.layout_network_feedback_form_floor);
        floorLevelTypeView = (TextView) findViewById(R.id.textview_network_feedback_form_floor_level_type);
        enableCommentView = (TextView) findViewById(R.id.textview_network_feedback_form_enable_comment);
        commentLabelView = (TextView) findViewById(R.id.textview_network_feedback_form_comment);
        
        // event listeners
        commentEdit.setOnTouchListener(this);
        locationTypeButton.setOnClickListener(this);
        floorLevelButton.setOnClickListener(this);
        natureFeedbackButton.setOnClickListener(this);
        networkTypeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        checkUpdatesButton.setOnClickListener(this);
        faqButton.setOnClickListener(this);
        historicalLogButton.setOnClickListener(this);
        enableCommentView.setOnClickListener(this);
        
        // set views' typeface
        locationView.setTypeface(typeface);
        locationEdit.setTypeface(typeface);
        commentEdit.setTypeface(typeface);
        levelEdit.setTypeface(typeface);
        locationTypeButton.setTypeface(typeface);
        floorLevelButton.setTypeface(typeface);
        natureFeedbackButton.setTypeface(typeface);
        networkTypeButton.setTypeface(typeface);
        cancelButton.setTypeface(typeface);
        submitButton.setTypeface(typeface);
        checkUpdatesButton.setTypeface(typeface);
        faqButton.setTypeface(typeface);
        historicalLogButton.setTypeface(typeface);
        floorLevelTypeView.setTypeface(typeface);
        enableCommentView.setTypeface(typeface);
        commentLabelView.setTypeface(typeface);
        
        // set views defaults data
        locationView.setText(locationInfo.getAddress());
        
        // Postal code mode shows an editable field in place of the read-only address.
        if (AppConfig.postalCodeInputEnabled) {
            locationView.setVisibility(View.GONE);
            locationEdit.setVisibility(View.VISIBLE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            locationEdit.setVisibility(View.GONE);
        }
        
        // title
        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(getString(R.string.network_feedback));
        titleView.setTypeface(typeface);
        
        // location
        if (AppConfig.postalCodeInputEnabled) {
            // Device location is read only in postal code mode; an empty string means no fix, and
            // the early return is harmless because this is the last block of onCreate.
            String loc = DeviceInfo
                    .getLocation((LocationManager) getSystemService(Context.LOCATION_SERVICE));
            
            if (loc.equals(""))
                return;
            
            // The string must hold at least three comma-separated numbers in latitude, longitude,
            // accuracy order; fewer fields or non-numeric text would throw here.
            String[] locArray = loc.split(",");
            double latitude = Double.valueOf(locArray[0]);
            double longitude = Double.valueOf(locArray[1]);
            float accuracy = Float.valueOf(locArray[2]);
            
            locationInfo.setLatitude(latitude);
            locationInfo.setLongitude(longitude);
            locationInfo.setAccuracy(accuracy);
            
            // approximate location
            locationInfo.setApproxLatitude(latitude);
            locationInfo.setApproxLongitude(longitude);
            
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v == locationTypeButton) {
            // location type button is clicked
            ArrayList<String> locationTypeList = new ArrayList<String>(
                    Arrays.asList(getResources().getStringArray(
                            R.array.locationType)));
            ListDialog.show(this, requestLocationType,
                    getString(R.string.select_location_type),
                    locationTypeList, 0);
            
        } else if (v == floorLevelButton) {
            // floor level button is clicked
            ArrayList<String> floorLevelList = new ArrayList<String>(
                    Arrays.asList(getResources().getStringArray(
                            R.array.floorLevel)));
            ListDialog.show(this, requestFloorLevel,
                    getString(R.string.select_floor_level), floorLevelList,
                    0);
            
        } else if (v == natureFeedbackButton) {
            // nature of feedback button is clicked
            ArrayList<String> natureFeedbackList = new ArrayList<String>(
                    Arrays.asList(getResources().getStringArray(
                            R.array.natureFeedback)));
            ListDialog.show(this, requestNatureFeedback,
                    getString(R.string.select_nature_feedback),
                    natureFeedbackList, 0);
            
        } else if (v == networkTypeButton) {
            // network type button is clicked
            ArrayList<String> networkTypeList = new ArrayList<String>(
                    Arrays.asList(getResources().getStringArray(
                            R.array.networkType)));
            ListDialog.show(this, requestNetworkType,
                    getString(R.string.select_network_type), networkTypeList,
                    0);
            
        } else if (v == cancelButton) {
            // cancel button is clicked
            onBackPressed();
            
        } else if (v == submitButton) {
            // submit button is clicked
            /* Check if data is valid */
            
            // sixth : validate postal code
            boolean sixthValidation = true;
            if (AppConfig.postalCodeInputEnabled) {
                String postalCode = locationEdit.getText().toString();
                if (postalCode.equals("")) {
                    sixthValidation = false;
                    Toast.makeText(
                            this,
                            getString(R.string.please_enter_postal_code_location_address),
                            Toast.LENGTH_LONG).show();
                } else {
                    // check if it is all numeric
                    if (postalCode.matches("[0-9]+")) {
                        if (postalCode.length() != 6) {
                            sixthValidation = false;
                            Toast.makeText(this,
                                    getString(R.string.please_enter_valid_postal_code),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            // firstValidation starts from the postal result, so a postal failure skips every later
            // check and only one toast is shown.
            boolean firstValidation = sixthValidation;
            if (sixthValidation) {
                if (locationInfo.getLocationType().equals("")) {
                    // first set of data
                    firstValidation = false;
                    Toast.makeText(this,
                            getString(R.string.please_choose_location_type),
                            Toast.LENGTH_LONG).show();
                }
            }
            
            boolean secondValidation = true;
            // Floor checks apply only to the location type that needs a floor; the order is floor
            // type, then level text, then level value.
            if (firstValidation && selectedLocationType == locationTypeWithFloorIndex) {
                // second set of data
                if (locationInfo.getFloorLevel().equals("")) {
                    secondValidation = false;
                    Toast.makeText(this,
                            getString(R.string.please_choose_floor_level),
                            Toast.LENGTH_LONG).show();
                    
                } else if (levelEdit.getText().toString().equals("")) {
                    secondValidation = false;
                    Toast.makeText(this,
                            getString(R.string.please_enter_floor_level),
                            Toast.LENGTH_LONG).show();
                    
                } else if (selectedFloorLevel == floorIndexL
                        && (levelEdit.getText().toString().equals("0") || levelEdit
                                .getText().toString().equals("1"))) {
                    secondValidation = false;
                    Toast.makeText(this,
                            getString(R.string.please_enter_correct_floor),
                            Toast.LENGTH_LONG).show();
                    
                } else if (selectedFloorLevel == floorIndexB
                        && levelEdit.getText().toString().equals("0")) {
                    secondValidation = false;
                    Toast.makeText(this,
                            getString(R.string.please_enter_correct_floor),
                            Toast.LENGTH_LONG).show();
                }
            }
            
            boolean thirdValidation = true;
            if (firstValidation && secondValidation) {
                if (locationInfo.getFeedbackNature().equals("")) {
                    // third set of data
                    thirdValidation = false;
                    Toast.makeText(this,
                            getString(R.string.please_choose_nature_of_feedback),
                            Toast.LENGTH_LONG).show();
                    
                }
            }
            
            // Network type is checked only when all earlier stages passed; its result alone gates
            // assembly and submit.
            boolean fourthValidation = firstValidation && secondValidation && thirdValidation;
            if (fourthValidation) {
                if (locationInfo.getNetworkType().equals("")) {
                    // fourth set of data
                    fourthValidation = false;
                    Toast.makeText(this,
                            getString(R.string.please_choose_network_type),
                            Toast.LENGTH_LONG).show();
                    
                }
            }
            
            if (fourthValidation) {
                /* Assemble data into location object and submit it */
                // 1st set of data
                if (selectedLocationType != locationTypeWithFloorIndex) {
                    locationInfo.setFloorLevel(locationInfo.getLocationType());
                } else {
                    // The stored floor level is cut back to its first character before the level
                    // text is appended, so a second submit gives e.g. "B2" again instead of "B22".
                    if (locationInfo.getFloorLevel().length() > 1) {
                        String temp = locationInfo.getFloorLevel();
                        locationInfo.setFloorLevel(String.valueOf(temp.charAt(0)));
                    }
                    locationInfo.setFloorLevel(locationInfo.getFloorLevel()
                            + levelEdit.getText().toString());
                }
                
                // second set of data
                locationInfo.setPostalCode(locationEdit.getText().toString());
                
                // third set of data
                locationInfo.setReporterId(AppConfig.reporterId);
                
                // fourth set of data
                if (commentEdit.getVisibility() == View.VISIBLE)
                    locationInfo.setComment(commentEdit.getText().toString());
                else
                    locationInfo.setComment("");
                
                // Timestamp is 14 digits in device local time, year first down to seconds.
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                Date date = new Date();
                locationInfo.setDateTime(formatter.format(date));
                
                // submit feedback
                SubmitNetworkFeedbackTask submitTask = new SubmitNetworkFeedbackTask(
                        this, this, locationInfo);
                // The task reads the report from the locationInfo given to its constructor; the
                // string argument is empty.
                submitTask.execute("");
                
            }
            
        } else if (v == checkUpdatesButton) {
            // check update button is clicked
            Intent i = new Intent(this,
                    WebViewActivity.class);
            i.putExtra("url",
                    "http://mobile-portal.example/ecaps/moreservices/mobilecoverage.jsp?a=plan");
            i.putExtra("title", getString(R.string.network_enhancement));
            startActivity(i);
            
        } else if (v == faqButton) {
            // faq activity
            Intent i = new Intent(this,
                    WebViewActivity.class);
            i.putExtra("url",
                    "http://mobile-portal.example/ecaps/moreservices/mobilecoverage.jsp?a=faq");
            i.putExtra("title", getString(R.string.faq));
            startActivity(i);
            
        } else if (v == historicalLogButton) {
            Intent i = new Intent(this, NetworkFeedbackHistoricalLogListActivity.class);
            startActivity(i);
            
        } else if (v == enableCommentView) {
            // Toggles the comment box and its label together and swaps the link text and icon to
            // match the new state.
            if (commentEdit.getVisibility() == View.VISIBLE) {
                commentEdit.setVisibility(View.GONE);
                commentLabelView.setVisibility(View.GONE);
                enableCommentView.setText(R.string.show_comments);
                enableCommentView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_show, 0, 0, 0);
            } else {
                commentEdit.setVisibility(View.VISIBLE);
                commentLabelView.setVisibility(View.VISIBLE);
                enableCommentView.setText(R.string.hide_comments);
                enableCommentView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_hide, 0, 0, 0);
            }
        }
    }
    
    /**
     * Sets up the single-floor choice: level fixed at "1" and not editable, type label L, and
     * locationInfo's floor level set to the L string.
     */
    private void setSingleFloorLevel() {
        levelEdit.setEnabled(false);
        levelEdit.setFocusable(false);
        levelEdit.setFocusableInTouchMode(false);
        levelEdit.setText("1");
        floorLevelTypeView.setText(R.string.L);
        locationInfo.setFloorLevel(getString(R.string.L));
    }
    
    @Override
    public final void onDialogResult(int requestCode, int resultCode,
            Intent data) {
        if (requestCode == requestLocationType
                && resultCode == Activity.RESULT_OK) {
            // request code for location type
            String[] locationTypeArray = getResources().getStringArray(
                    R.array.locationType);
            
            // retrieve the index from the intent object
            selectedLocationType = data.getIntExtra("selected_index",
                    0);
            // The index from the dialog is used directly on the resource array, so the dialog list
            // and this array must have the same order.
            locationTypeButton.setText(locationTypeArray[selectedLocationType]);
            locationInfo.setLocationType(locationTypeArray[selectedLocationType]);
            
            // Picking the floor-bearing location type shows the floor section and resets it to the
            // single-floor choice, matching the button text to index 1; other types hide the floor
            // section.
            if (selectedLocationType == locationTypeWithFloorIndex) {
                floorLayout.setVisibility(View.VISIBLE);
                selectedFloorLevel = floorIndexOne;
                setSingleFloorLevel();
                String[] floorLevelArray = getResources().getStringArray(
                        R.array.floorLevel);
                floorLevelButton.setText(floorLevelArray[floorIndexOne]);
            } else {
                floorLayout.setVisibility(View.GONE);
            }
            
        } else if (requestCode == requestFloorLevel
                && resultCode == Activity.RESULT_OK) {
            // request code for floor level
            String[] floorLevelArray = getResources().getStringArray(
                    R.array.floorLevel);
            // retrieve the index from the intent object
            selectedFloorLevel = data.getIntExtra("selected_index", 0);
            floorLevelButton.setText(floorLevelArray[selectedFloorLevel]);
            
            // Upon selecting the choices, check the index
            // Right now checking hard-coded indexes
            // B = 0
            // 1 = 1
            // L = 2
            if (selectedFloorLevel == floorIndexB) {// B
                // B and L make the level field editable and clear it, so a level must be typed
                // before submit; the floor level holds just the prefix until submit appends the
                // level.
                levelEdit.setEnabled(true);
                levelEdit.setFocusable(true);
                levelEdit.setFocusableInTouchMode(true);
                levelEdit.setText("");
                floorLevelTypeView.setText(R.string.B);
                locationInfo.setFloorLevel(getString(R.string.B));
            } else if (selectedFloorLevel == floorIndexOne) {// 1
                setSingleFloorLevel();
            } else if (selectedFloorLevel == floorIndexL) {// L
                levelEdit.setEnabled(true);
                levelEdit.setFocusable(true);
                levelEdit.setFocusableInTouchMode(true);
                levelEdit.setText("");
                floorLevelTypeView.setText(R.string.L);
                locationInfo.setFloorLevel(getString(R.string.L));
            }
            
        } else if (requestCode == requestNatureFeedback
                && resultCode == Activity.RESULT_OK) {
            // request code for nature feedback
            String[] natureFeedbackArray = getResources().getStringArray(
                    R.array.natureFeedback);
            // Display labels and submitted values come from two parallel arrays, so both must have
            // the same length and order.
            String[] natureFeedbackValues = getResources().getStringArray(
                    R.array.natureFeedbackValue);
            
            // retrieve the index from the intent object
            int selectedIndex = data.getIntExtra("selected_index", 0);
            natureFeedbackButton.setText(natureFeedbackArray[selectedIndex]);
            locationInfo.setFeedbackNature(natureFeedbackArray[selectedIndex]);
            locationInfo.setFeedbackNatureValue(natureFeedbackValues[selectedIndex]);
            
        } else if (requestCode == requestNetworkType
                && resultCode == Activity.RESULT_OK) {
            // request code for network type
            String[] networkTypeArray = getResources().getStringArray(
                    R.array.networkType);
            
            // retrieve the index from the intent object
            int selectedIndex = data.getIntExtra("selected_index", 0);
            networkTypeButton.setText(networkTypeArray[selectedIndex]);
            locationInfo.setNetworkType(networkTypeArray[selectedIndex]);
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the comment box is handled: while a finger is on it the parent is told not to
        // intercept, so the box can scroll its own text, and ACTION_UP hands control back.
        if (v.getId() == R.id.edittext_network_feedback_form_comment) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false lets the EditText still process the touch normally.
        return false;
    }
    
}
