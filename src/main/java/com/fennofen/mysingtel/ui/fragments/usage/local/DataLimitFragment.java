/*
 * Lets the user set or remove a data limit on one supplementary line of a shared mobile plan.
 * onCreate reads the line, its saved limit and its unit from the arguments, and reads the plan
 * maximum and plan unit from the cached local usage. setViewData then builds the slider steps, in
 * MB or GB to match the plan unit, and places the slider at the saved limit. The toggle, the
 * slider and Reset enable or disable Save and Reset, and Save opens a confirm dialog whose Proceed
 * sends the chosen limit to the service. On success the cached supplementary entry is updated and
 * the screen goes back.
 */
package com.fennofen.mysingtel.ui.fragments.usage.local;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.local.SupplementaryDataUsage;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.LocalService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as click listener for its buttons and for the confirm dialog, so the two onClick
 * overloads split the view path from the dialog path.
 */
public class DataLimitFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnClickListener {

    private static final String ARG_MSISDN = "MSISDN";
    private static final String ARG_PLAN_LIMIT = "PLANLIMIT";
    private static final String ARG_CURRENT_UNIT = "CURRENTUNIT";
    private static final String ARG_PARAM4 = "MAXLIMIT";
    private static final String ARG_PARAM5 = "UNIT";
    private String msisdn;
    private String planLimit;
    private String currentUnit;
    /**
     * Plan-wide ceiling in dataUnit; it sets how many slider steps are built.
     */
    private float maxLimit;
    /**
     * Limit and unit sent on Proceed, kept as fields so the success callback can copy them into
     * the cached usage entry.
     */
    private String resultLimit;
    private String resultUnit;
    private String dataUnit;
    /**
     * Slider index of the saved limit, recomputed each time setViewData runs.
     */
    private int currentValue;

    Button btnReset;
    Button btnSave;
    Switch toggle;

    SeekBar dataAllocSlider;
    EditText etLimit;

    TextView tvLimitNumber;
    TextView tvDataLimitDesc;

    LinearLayout rlLimitLayout;
    View limitLine;

    View llActions;

    /**
     * Slider labels, one per step, each a number followed by the two-letter unit "MB" or "GB"; the
     * slider progress is an index into this list, and the save path splits off the last two
     * characters as the unit.
     */
    private ArrayList<String> intervals;
    /**
     * US symbols keep the decimal separator a dot whatever the device locale, so the number part
     * parses with Float.valueOf on save.
     */
    DecimalFormat dec = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    public DataLimitFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param msisdn the supplementary line number.
     * @param planLimit the current data limit, or "-1" for no limit.
     * @param currentUnit the unit of the current data limit.
     * @return A new instance of fragment DataLimitFragment.
     */
    public static DataLimitFragment newInstance(String msisdn, String planLimit, String currentUnit) {
        DataLimitFragment fragment = new DataLimitFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MSISDN, msisdn);
        args.putString(ARG_PLAN_LIMIT, planLimit);
        args.putString(ARG_CURRENT_UNIT, currentUnit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            msisdn = getArguments().getString(ARG_MSISDN);
            planLimit = getArguments().getString(ARG_PLAN_LIMIT);
            currentUnit = getArguments().getString(ARG_CURRENT_UNIT);

        }

        // Read without a null check, so the cached local usage and its data plan must already be
        // loaded when this fragment is created.
        maxLimit = Float.valueOf(GlobalVariables.getLocalUsage().getDataPlan().getUsageLimit());
        dataUnit = GlobalVariables.getLocalUsage().getDataPlan().getUsageLimitUnit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_data_limit, container, false);
        // initViews must run first because setViewData writes to the views it looks up.
        initViews(view);
        setViewData();

        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Local - MobileShare - set data limit");
        return view;
    }

    private void initViews(View view) {
        llActions = view.findViewById(R.id.llActions);

        tvLimitNumber = (TextView) view.findViewById(R.id.tvLimitNumber);
        tvDataLimitDesc = (TextView) view.findViewById(R.id.tvDataLimitDesc);

        etLimit = (EditText) view.findViewById(R.id.etLimit);
        // The text box only shows the slider's current step; values are chosen with the slider.
        etLimit.setEnabled(false);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        btnReset.setOnClickListener(this);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        rlLimitLayout = (LinearLayout) view.findViewById(R.id.rlLimitLayout);
        toggle = (Switch) view.findViewById(R.id.toggle);
        limitLine = (View) view.findViewById(R.id.limitLine);
        toggle.setOnCheckedChangeListener(mToggleCheckedChangeListener);

        tvDataLimitDesc.setText(GlobalVariables.getLocalUsage().getDataPlan().getMobileShareDisplayMessage());
        dataAllocSlider = (SeekBar) view.findViewById(R.id.dataAllocSlider);
        dataAllocSlider.setOnSeekBarChangeListener(mSeekBarChangeListener);

    }

    private void setViewData() {
        tvLimitNumber.setText( Html.fromHtml(String.format(getString(R.string.mobile_share_data_limit_number), msisdn)));

        // A saved limit of "-1" means no limit: the toggle is off and the slider area and action
        // buttons are hidden.
        if(planLimit.contentEquals("-1")){
            toggle.setChecked(false);
            rlLimitLayout.setVisibility(View.GONE);
            limitLine.setVisibility(View.GONE);
            llActions.setVisibility(View.GONE);
        }
        else {
            llActions.setVisibility(View.VISIBLE);
            toggle.setChecked(true);
        }

        // A new list on each call, so Reset rebuilds the steps instead of appending to the old
        // ones.
        intervals = new ArrayList<>();

        // The saved limit is converted into the plan's unit before a step is matched. Example: a
        // GB plan with a saved limit "512" in MB becomes 0.5, the 0.5GB step at index 5; a "-1"
        // limit lands on index 0.
        if(dataUnit.equalsIgnoreCase("gb")){
            if(currentUnit.equalsIgnoreCase("gb")){
                currentValue = splitUsageInGB(Float.valueOf(planLimit), maxLimit);
            }
            else {
                currentValue = splitUsageInGB((Float.valueOf(planLimit)/1024), maxLimit);
            }
        }
        else {
            if(currentUnit.equalsIgnoreCase("gb")){
                currentValue = splitUsage(Float.valueOf(planLimit)*1024, maxLimit);
            }
            else {
                currentValue = splitUsage(Float.valueOf(planLimit), maxLimit);
            }
        }

        // The highest progress is the last index, so each progress value maps to exactly one
        // label.
        dataAllocSlider.setMax(intervals.size() - 1);

        // setProgress fires onProgressChanged when the value changes, which fills the text box and
        // enables Save.
        dataAllocSlider.setProgress(currentValue);

    }

    /**
     * Fills the intervals with MB steps up to the given maximum and returns
     * the index of the last step not above the current value.
     */
    private int splitUsage(float current, float max) {
        int index = 0;
        int size;
        // Example: a max of 55 gives size 6, which is steps 0 to 50 MB in tens. A current value of
        // 37 then lands on index 3 (30 MB). For a max of 0 or less, no step is added and 0 is
        // returned.
        if(max>0 && max<=100){
            if((max/10)==0){
                size = (int)(max/10);
            }
            else {
                size = (int)(max/10)+1;
            }

            for(int i=0;i<size;i++){
                intervals.add(dec.format(i*10) +"MB");
                if(i*10<=current)
                {
                    index = i;
                }
            }

            return index;
        }
        else if(max>100){
            if((max/100)==0){
                size = (int)(max/100);
            }
            else {
                size = (int)(max/100)+1;
            }

            for(int i=0;i<size;i++){
                intervals.add(dec.format(i*100)+"MB");
                if(i*100<=current)
                {
                    index = i;
                }
            }

            return index;
        }
        return index;
    }

    /**
     * Fills the intervals with 0.1GB steps up to the given maximum and returns
     * the index of the last step not above the current value.
     */
    private int splitUsageInGB(float current, float usageValue) {
        int index = 0;
        float usageMb;

        usageMb = usageValue*1024;

        // Rounding each step keeps the 0.1 increments from drifting
        for (double x = 0.0; x <= usageValue + 0.001; x += 0.1, x = new BigDecimal(x).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) {
            intervals.add(String.format(Locale.US, "%.1f", (Double) x )+"GB");

            // The current value is rounded to one decimal before comparing, and the 0.001 slack
            // absorbs floating error. Example: a max of 2 gives 21 steps from 0.0GB to 2.0GB; a
            // current value of 1.25 rounds to 1.3 and lands on index 13.
            current = (float) new BigDecimal(current).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            if(x <= current + 0.001) {
                index = intervals.size() - 1;
            }
        }

        return index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReset:

                AnalyticTracker.trackByEventName(getActivity(), "reset button", "Mobile - Local - MobileShare - set data limit", "button_press");
                // setViewData restores the saved state, but its setChecked and setProgress calls
                // can fire the listeners, which enable the buttons; that is why both are disabled
                // only afterwards.
                setViewData();
                btnReset.setEnabled(false);
                btnSave.setEnabled(false);
                break;

            case R.id.btnSave:
                AnalyticTracker.trackByEventName(getActivity(), "save button", "Mobile - Local - MobileShare - set data limit", "button_press");
                // The change is sent only after the user confirms; both dialog buttons call back
                // into onClick(DialogInterface, int).
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(GlobalVariables.getLocalUsage().getDataPlan().getMobileSharePromptMessage());
                builder.setNegativeButton(getString(R.string.cancel), this);
                builder.setPositiveButton(getString(R.string.proceed), this);
                builder.create().show();

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (which == DialogInterface.BUTTON_POSITIVE) {

            showProgressDialog();

            AnalyticTracker.trackByEventName(getActivity(), "alert dialog[" + getString(R.string.proceed) + "]",
                    "Mobile - Local - MobileShare - set data limit", "dialog_proceed_btn_press");

            final JsonArray jArray = new JsonArray();

            // With the toggle off the limit is removed by sending "-1" with unit "b".
            if(!toggle.isChecked()){
                resultLimit = "-1";
                resultUnit = "b";

            }
            else {
                String value = intervals.get(dataAllocSlider.getProgress());

                // The label's last two characters are the unit and the rest is the number, and MB
                // values are converted to GB. Example: "500.00MB" is sent as planLimit
                // "0.48828125" with unit "GB", while "1.5GB" is sent as "1.5" and "GB".
                resultLimit = value.substring(0,value.length()-2);
                resultUnit = value.substring(value.length()-2, value.length());

                if(resultUnit.equalsIgnoreCase("mb")){
                    float seekValue = Float.valueOf(resultLimit)/1024;
                    resultLimit = String.valueOf(seekValue);
                    resultUnit = "GB";

                }

            }

            try {

                JsonObject jObject = new JsonObject();
                jObject.addProperty("msisdn", msisdn);
                jObject.addProperty("planLimit", resultLimit);
                jObject.addProperty("usageUnit", resultUnit);

                jArray.add(jObject);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The payload is a JSON array with a single object holding msisdn, planLimit and
            // usageUnit.
            LocalService.setChildLimit(jArray.toString()).setSuccessListener(new IService.OnSuccessListener<String>() {
                @Override
                public void onSuccess(String result) {
                    hideProgressDialog();
                    // Only the first entry whose number matches, ignoring case, is updated, so
                    // screens reading the cache see the new limit without a reload.
                    for(SupplementaryDataUsage usage:GlobalVariables.getLocalUsage().getDataPlan().getSupplementaryDataUsage()){
                        if(usage.getSupplementaryMSISDN().equalsIgnoreCase(msisdn)){
                            usage.setPlanLimit(resultLimit);
                            usage.setUsageLimitUnit(resultUnit);
                            break;
                        }
                    }
                    Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                    getActivity().onBackPressed();
                }
            }).setFailListener(new IService.OnFailListener() {
                @Override
                public void onFail(Response response) {
                    hideProgressDialog();
                    ((MainActivity) getActivity()).handleFailed(response);
                }
            }).execute();
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Clamps the progress to the last label so the list lookup stays in range.
            if (progress > (intervals.size()-1)) {
                progress = intervals.size() - 1;
            }

            etLimit.setText(intervals.get(progress));

            btnSave.setEnabled(true);
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Touching the slider counts as an edit, so both Reset and Save become available.
            btnReset.setEnabled(true);
            btnSave.setEnabled(true);
        }


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            btnSave.setEnabled(true);
        }

    };

    private CompoundButton.OnCheckedChangeListener mToggleCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Any toggle change shows the action buttons, which start hidden when the line had no
            // saved limit.
            llActions.setVisibility(View.VISIBLE);

            // Reset and Save are enabled only when the toggle moves away from the saved state: on
            // for an unlimited line, off for a limited one.
            if (isChecked) {
                if(planLimit.contentEquals("-1")){
                    btnReset.setEnabled(true);
                    btnSave.setEnabled(true);
                }

                rlLimitLayout.setVisibility(View.VISIBLE);
                limitLine.setVisibility(View.VISIBLE);


            } else {
                rlLimitLayout.setVisibility(View.GONE);
                limitLine.setVisibility(View.GONE);
                if(!planLimit.contentEquals("-1")) {
                    btnReset.setEnabled(true);
                    btnSave.setEnabled(true);
                }

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("MobileShare");
    }





}
