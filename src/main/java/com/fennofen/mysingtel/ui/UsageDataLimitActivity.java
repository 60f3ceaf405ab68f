/*
 * Lets the user set or clear a data usage cap for one supplementary line. The line is picked by
 * the "position" extra from the "option" list, and the cap is chosen on a seekbar whose stops are
 * text labels built from the main data plan's allowance. onCreate reads the plan and fills
 * limitLabels, then initLimitState maps the line's stored limit to a label index (selectedIndex)
 * and wires the checkbox and seekbar listeners. Seekbar progress and label index are the same
 * number throughout, and updateLabel keeps a label view beside the thumb. Save asks for
 * confirmation, and onDialogResult sends the chosen value, or -1 when the box is unchecked,
 * through UpdateDataLimitTask.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LocalUsage;
import com.fennofen.mysingtel.domain.SupplementaryDataUsage;
import com.fennofen.mysingtel.tasks.AccountFetchTask;
import com.fennofen.mysingtel.tasks.UpdateDataLimitTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.ui.widgets.DataLimtSeekbar;
import com.fennofen.mysingtel.util.AppConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsageDataLimitActivity extends BaseActivity implements View.OnClickListener, DialogResultListener {

    TextView finalValueView;


    private TextView titleView, instructionView, suppTitleView, setLimitView, seekPositionView;
    private Typeface typeface;
    private Button saveButton, resetButton;
    private CheckBox limitCheckBox;
    private String promptMessage, usageLimit, totalUsage, usageUnit, displayMessage, planTotal, unitSuffix;
    /**
     * Raw lists read from intent extras: localUsages holds LocalUsage entries and
     * supplementaryOptions holds SupplementaryDataUsage entries, and each entry is cast when it is
     * read.
     */
    private ArrayList localUsages, supplementaryOptions;
    /**
     * Index into supplementaryOptions of the line being edited; it is 0 when the intent has no
     * "position" extra.
     */
    private int position;
    DataLimtSeekbar limitSeekBar;
    /**
     * Uses fixed US symbols so labels always have a dot as decimal separator, matching the
     * String.format(Locale.US) labels and the Float parsing of label text in onDialogResult.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    String selectedLimit, planAmount;
    private final int requestSave = 1;
    /**
     * Seekbar stop labels such as "0.10GB" or "100.00MB"; progress n shows limitLabels.get(n),
     * which is why the seekbar max is the list size minus one.
     */
    ArrayList limitLabels = new ArrayList();
    float limitMb, limitValue;
    /**
     * Three slots indexed by an entry's position in the list given to returnUsageResults; the data
     * plan entry with supplementary lines sets its slot to 100.
     */
    int percentages[] = new int[3];
    String limitUnit, planLimitValue, planLimitUnit;
    /**
     * Label index of the line's stored limit, or -1 when indexOf finds no matching label; reset
     * and the first layout move the seekbar back to it.
     */
    int selectedIndex;
    /**
     * Starts empty, so the "option" extra sent to UsageActivity is an empty list when no data plan
     * entry has supplementary lines.
     */
    private ArrayList dataOptions = new ArrayList();

    @Override
    public void onClick(View view) {
        // Only opens the confirmation dialog; nothing is sent until the dialog returns OK to
        // onDialogResult with requestSave.
        if (view == saveButton)
            MessageDialog.show(this, requestSave, promptMessage, this.getString(R.string.proceed), this.getString(R.string.cancel));
        else if (view == resetButton) {
            // Restores the checkbox from the stored limit, where -1 means no cap (-1 > -1 is
            // false, so the box is unchecked). setChecked fires checkedListener only when the
            // state changes, which is why the seekbar is also repositioned directly below.
            if (Float.parseFloat(((SupplementaryDataUsage) supplementaryOptions.get(position)).getLimit()) > -1)
                limitCheckBox.setChecked(true);
            else
                limitCheckBox.setChecked(false);
            setSeekPosition(selectedIndex);

        }
    }

    /**
     * Keeps the label text and position in step with the thumb on every progress change, whether
     * it comes from a drag or from setProgress.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int currentValue, boolean fromUser) {
            updateLabel((DataLimtSeekbar) seekBar, currentValue);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    // Checked state listener - Set Limit check box
    private CheckBox.OnCheckedChangeListener checkedListener = new CheckBox.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateLimitVisibility();
        }
    };

    // Seekbar layout listener, positions the seekbar once it has been laid out
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressWarnings("deprecation")
        public void onGlobalLayout() {
            // Removes itself first so it runs once. Otherwise it would run on every layout pass,
            // including those caused by updateLabel changing the label's layout params, and keep
            // pulling the thumb back to selectedIndex.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                limitSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            else
                limitSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // Waits for layout because updateLabel needs the seekbar width and thumb bounds, which
            // are only set once the bar has been measured and laid out.
            setSeekPosition(selectedIndex);
        }
    };

    /**
     * Places the label below suppTitleView, shifted right by leftMargin pixels, with the given
     * width and wrapped height.
     */
    private RelativeLayout.LayoutParams buildLabelParams(int width, int leftMargin) {
        // set up the layout parameters for the seekbar label
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, suppTitleView.getId());
        layoutParams.setMargins(leftMargin, 0, 0, 0);
        return layoutParams;
    }

    /**
     * Checked: shows both value views, enables the bar and moves it to selectedIndex. Unchecked:
     * finalValueView goes GONE and frees its space while the label only turns INVISIBLE, and
     * progress is cleared and the bar disabled so no value can be picked.
     */
    final void updateLimitVisibility() {
        if (limitCheckBox.isChecked()) {
            finalValueView.setVisibility(View.VISIBLE);
            seekPositionView.setVisibility(View.VISIBLE);
            limitSeekBar.setEnabled(true);
            setSeekPosition(selectedIndex);
        } else {
            finalValueView.setVisibility(View.GONE);
            seekPositionView.setVisibility(View.INVISIBLE);
            limitSeekBar.setProgress(0);
            limitSeekBar.setSecondaryProgress(0);
            limitSeekBar.setEnabled(false);
        }
    }

    /**
     * Builds GB labels from 0 up to and including Gb. Plans under 12390 MB step by 0.1 GB, so Gb 3
     * gives k 0..30 and 31 labels "0.00GB".."3.00GB". Larger plans step by 1 GB, so Gb 15 gives 16
     * labels "0.00GB".."15.00GB". Mb only chooses the step.
     */
    private void populateLabels(float Mb, float Gb) {
        if (Mb < 12390) {
            float i = 0;
            // Counting with an int and dividing avoids the float drift of adding 0.1 over and
            // over, so 30/10f is exactly 3.0 and the last label is kept.
            for (int k = 0; k / 10f <= Gb; k++) {
                i = k / 10f;
                limitLabels.add(String.format(Locale.US, "%.2f", i) + "GB");
            }
        } else {
            float j = 0;
            for (j = 0; j <= Gb; j += 1) {
                limitLabels.add(String.format(Locale.US, "%.2f", j) + "GB");
            }
        }
    }

    /**
     * Sets the label first, then the progress; setProgress fires seekBarListener when the value
     * changes, which calls updateLabel again with the new thumb bounds.
     */
    private void setSeekPosition(int index) {
        updateLabel(limitSeekBar, index);
        limitSeekBar.setProgress(index);
    }

    /**
     * An index past the end, or an empty list, leaves the text as it was because the
     * IndexOutOfBoundsException is swallowed. A negative index (-1 for an unmatched limit) shows
     * the first label and moves the bar to 0.
     */
    private void updateLabel(SeekBar seekBar, int index) {
        // update the seekbar label to show the appropriate text and position
        Rect seekRect = limitSeekBar.getThumbDrawable().getBounds();
        int labelLeft;

        try {
            if (index < 0) {
                seekPositionView.setText((String) limitLabels.get(0));
                seekBar.setProgress(0);
            } else {
                seekPositionView.setText((String) limitLabels.get(index));
            }
        } catch (IndexOutOfBoundsException iobe) {
        }


        // Near the right edge the label flips to the thumb's left side. For example, width 600,
        // thumb left 520 and padding 20 give 640 >= 600, so labelLeft is 430; otherwise the label
        // starts at the thumb's right edge.
        if (seekRect.left + limitSeekBar.getPaddingLeft() + 100 >= seekBar.getWidth())
            labelLeft = seekRect.left - 90;
        else
            labelLeft = seekRect.right;

        seekPositionView.setLayoutParams(buildLabelParams(seekRect.width() + 150, labelLeft));
    }

    /**
     * Converts the stored limit plimit into a lookup key and wires the controls. Values of 1024 or
     * more are divided by 1024 and tagged "GB", so "2048" gives 2.0 and the key "2.00GB". Smaller
     * values keep the plan's unit suffix. A non-numeric plimit leaves limitValue and limitUnit as
     * they were.
     */
    private void initLimitState(String msisdn, boolean limitSet, String allowance, String plimit) {
        selectedLimit = plimit;

        // Drops the two-letter unit and scales by 1024, so "5GB" gives 5 * 1024 = 5120.
        if (allowance != null)
            this.limitMb = Float.parseFloat(allowance.substring(0, allowance.length() - 2)) * 1024;

        try {

            if (Float.parseFloat(plimit) >= 1024) {
                this.limitValue = (Float.parseFloat(plimit) / 1024);
                this.limitUnit = "GB";
            } else {
                this.limitValue = Float.parseFloat(plimit);
                this.limitUnit = unitSuffix;
            }
        } catch (NumberFormatException e) {

        }
        Double currentLimit = Double.parseDouble(((SupplementaryDataUsage) supplementaryOptions.get(position)).getLimit());

        double usedAmount = Double.valueOf(planTotal);

        // Makes each progress step one label, so progress can index limitLabels directly.
        limitSeekBar.setMax(limitLabels.size() - 1);
        // Thumb placement is deferred to layoutListener, because the bar has no size yet and
        // selectedIndex is only worked out further down.
        limitSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        limitSeekBar.setOnSeekBarChangeListener(seekBarListener);

        suppTitleView.setTypeface(typeface);
        suppTitleView.setText(msisdn + ": Supplementary line");

        // The checkbox state is set before its listener is attached, so this call does not trigger
        // updateLimitVisibility; the explicit call below applies it once. At that moment
        // selectedIndex still holds its old value (0 on first run), and layoutListener later moves
        // the thumb to the real index.
        limitCheckBox.setChecked(limitSet);
        limitCheckBox.setOnCheckedChangeListener(checkedListener);
        updateLimitVisibility();


        // Values below 1 are scaled by 1000 and looked up as an "MB" label, using the float's own
        // text.
        if (limitValue < 1) {
            limitValue = limitValue * 1000;
            selectedIndex = limitLabels.indexOf(limitValue + "MB");
        } else {
            selectedIndex = limitLabels.indexOf(decimalFormat.format(limitValue) + limitUnit);
        }

        // Shows the label for the found index before layout; -1 falls back to the first label.
        updateLabel(limitSeekBar, selectedIndex);
    }

    /**
     * Takes a usage list, finishes this screen and starts MainActivity and then UsageActivity, so
     * the usage screen ends up above main. The data plan entry with supplementary lines supplies
     * the totals, unit and line list that are passed on.
     */
    public final void returnUsageResults(ArrayList result) {

        for (int i = 0; i < result.size(); i++) {
            LocalUsage u = (LocalUsage) result.get(i);

            if (u.getType().equals("dataplan")) {
                if (u.getSupplementaryDataUsages() != null && u
                        .getSupplementaryDataUsages().size() > 0) {
                    totalUsage = u.getUsageDetail();
                    usageLimit = u.getUsageNote();
                    usageUnit = u.getUnitText();
                    dataOptions = u.getSupplementaryDataUsages();
                    percentages[i] = 100;
                }
            }
        }

        // finish only marks this activity to close; the startActivity calls below still run from
        // it.
        setResult(RESULT_OK);
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putParcelableArrayListExtra("profile_list", AppConfig.getProfileList());
        intent.putParcelableArrayListExtra("local", result);
        intent.putExtra("profile", AppConfig.getProfile());
        // CLEAR_TOP removes activities above an existing MainActivity in the task instead of
        // stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);

        Intent usage_intent = new Intent(this, UsageActivity.class);
        usage_intent.putExtra("option", dataOptions);
        usage_intent.putExtra("title", "Data Usage");
        usage_intent.putExtra("usagelimit", usageLimit);
        usage_intent.putExtra("totalUsage", totalUsage);
        usage_intent.putExtra("usageUnit", usageUnit);
        usage_intent.putExtra("localUsageList", result);
        usage_intent.putExtra("displayMessage", displayMessage);
        usage_intent.putExtra("promptMessage", promptMessage);
        usage_intent.putExtra("percentage", percentages);
        startActivity(usage_intent);
    }

    @Override
    public final void onDialogResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestSave && resultCode == RESULT_OK) {
            JSONArray limits = new JSONArray();
            if (limitCheckBox.isChecked()) {
                JSONObject limit = new JSONObject();
                // Splits the label text into its number and its last two characters as unit, so
                // "2.50GB" gives "2.50" and "GB".
                planLimitValue = seekPositionView.getText().toString().substring(0, seekPositionView.getText().toString().length() - 2);
                planLimitUnit = seekPositionView.getText().toString().substring((seekPositionView.getText().toString()).length() - 2, seekPositionView.getText().toString().length());
                try {
                    limit.put("msisdn", ((SupplementaryDataUsage) supplementaryOptions.get(position)).getMsisdn());
                    // MB choices are sent in GB: "500.00MB" becomes 500 / 1024, sent as
                    // "0.48828125" with unit "GB".
                    if (seekPositionView.getText().toString().substring((seekPositionView.getText().toString()).length() - 2, seekPositionView.getText().toString().length()).trim().equalsIgnoreCase("mb")) {
                        planLimitValue = String.valueOf(Float.valueOf(planLimitValue) / 1024);
                        planLimitUnit = "GB";
                    }
                    limit.put("planLimit", planLimitValue);
                    limit.put("usageUnit", planLimitUnit);
                    limits.put(limit);
                } catch (JSONException e) {

                    e.printStackTrace();
                } catch (StringIndexOutOfBoundsException sobe) {
                    sobe.printStackTrace();
                }
                // The array holds one object for this line and is passed to the task as a single
                // JSON string.
                new UpdateDataLimitTask(this, this).execute(new String[]{limits.toString()});
            } else {
                JSONObject limit = new JSONObject();
                try {
                    limit.put("msisdn", ((SupplementaryDataUsage) supplementaryOptions.get(position)).getMsisdn());
                    // Clears the cap with planLimit "-1", the same value onCreate reads as no
                    // limit.
                    limit.put("planLimit", String.valueOf(-1));
                    limit.put("usageUnit", "b");
                    limits.put(limit);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new UpdateDataLimitTask(this, this).execute(new String[]{limits.toString()});
            }
        } else if (requestCode == 2) {
            // For request code 2, whatever the result code, refetches the account using the stored
            // mobile number, auth token and session id.
            new AccountFetchTask(this, this).execute(AppConfig.mobileNumber,
                    AppConfig.authToken,
                    AppConfig.sessionId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_data_limit);
        titleView = (TextView) findViewById(R.id.textview_title);
        typeface = AppConfig.getPrimaryTypeface();
        titleView.setTypeface(typeface);
        titleView.setText("Data Usage Limit");
        localUsages = getIntent().getParcelableArrayListExtra("localUsageList");
        supplementaryOptions = getIntent().getParcelableArrayListExtra("option");
        promptMessage = getIntent().getStringExtra("promptMessage");
        displayMessage = getIntent().getStringExtra("displayMessage");
        position = getIntent().getIntExtra("position", 0);
        typeface = AppConfig.getPrimaryTypeface();

        instructionView = (TextView) findViewById(R.id.textview_addonlist_instruction);
        instructionView.setTypeface(typeface);
        resetButton = (Button) findViewById(R.id.button_reset_last);
        resetButton.setTypeface(typeface);
        resetButton.setOnClickListener(this);

        saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setTypeface(typeface);
        saveButton.setOnClickListener(this);

        limitCheckBox = (CheckBox) findViewById(R.id.chk_setLimit);

        suppTitleView = (TextView) findViewById(R.id.textView_supp);
        finalValueView = (TextView) findViewById(R.id.final_value);
        finalValueView.setTypeface(typeface);
        setLimitView = (TextView) findViewById(R.id.setlimit);
        setLimitView.setTypeface(typeface);
        instructionView.setText(displayMessage);
        limitSeekBar = (DataLimtSeekbar) findViewById(R.id.seekbarWithIntervals);
        seekPositionView = (TextView) findViewById(R.id.textView_seek_position);
        seekPositionView.setTypeface(typeface);


        if (localUsages != null) {

            for (int n = 0; n < localUsages.size(); n++) {
                LocalUsage local = (LocalUsage) localUsages.get(n);

                // If several dataplan entries exist, the last one wins. Its allowance text is
                // expected to end in a two-letter unit, which the code below compares with "mb"
                // and "gb".
                if (local.getType().equals("dataplan")) {
                    planAmount = local.getAllowanceText();
                    planTotal = local.getUsageAmount();
                }
            }

        }


        // These last two characters become the unit for stored limits under 1024 in
        // initLimitState.
        unitSuffix = planAmount.substring(planAmount.length() - 2, planAmount.length());

        String slabel = "";

        if (planAmount.substring(planAmount.length() - 2, planAmount.length()).equalsIgnoreCase("mb")) {
            float value = Float.parseFloat(planAmount.substring(0, planAmount.length() - 2));

            if (value > 0) {
                int i;
                if (value <= 100) {
                    // Labels step by 10 MB. A value of 50 gives loopfrom 6 and labels
                    // "10.00MB".."50.00MB". A value of 55 gives 6.5, cast to 6, so the same
                    // labels. A value of 5 gives 1.5, cast to 1, so no labels.
                    int loopfrom = (int) ((value / 10) == 0 ? (value / 10) : (value / 10) + 1);

                    for (i = 1; i < loopfrom; i++) {
                        slabel = decimalFormat.format(i * 10) + "MB";
                        limitLabels.add(slabel);
                    }
                } else if (value > 100 && value < 1024) {
                    // Plans over 100 and under 1024 MB step by 100, so 500 gives
                    // "100.00MB".."500.00MB" and 150 gives 2.5, cast to 2, so only "100.00MB". MB
                    // plans of 1024 or more get no labels.
                    int loopfrom = (int) ((value / 100) == 0 ? (value / 100) : (value / 100) + 1);

                    for (i = 1; i < loopfrom; i++) {
                        slabel = decimalFormat.format(i * 100) + "MB";
                        limitLabels.add(slabel);
                    }
                }
            }

        } else if (planAmount.substring(planAmount.length() - 2, planAmount.length()).equalsIgnoreCase("gb")) {

            // Passes the allowance both in MB (used only to choose the step) and in GB, so "3GB"
            // gives populateLabels(3072, 3).
            populateLabels(Float.parseFloat(planAmount.substring(0, planAmount.length() - 2)) * 1024, Float.parseFloat(planAmount.substring(0, planAmount.length() - 2)));
        }

        // A stored limit of "-1" means no cap, so the checkbox starts unchecked; any other value
        // starts it checked.
        if (((SupplementaryDataUsage) supplementaryOptions.get(position)).getLimit().equalsIgnoreCase("-1"))
            initLimitState(((SupplementaryDataUsage) supplementaryOptions.get(position)).getMsisdn(), false, planAmount, ((SupplementaryDataUsage) supplementaryOptions.get(position)).getLimit());
        else
            initLimitState(((SupplementaryDataUsage) supplementaryOptions.get(position)).getMsisdn(), true, planAmount, ((SupplementaryDataUsage) supplementaryOptions.get(position)).getLimit());

    }

}
