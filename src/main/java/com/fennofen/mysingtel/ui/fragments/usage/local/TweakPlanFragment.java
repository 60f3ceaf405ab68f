/*
 * Lets the user split a fixed pool of plan units among talktime, SMS and data with a two-thumb
 * slider, then submit the new split. initViews reads the current allocation from GlobalVariables'
 * local usage and fills read-only fields with it. It places thumb 0 at the talktime units and
 * thumb 1 at the total minus the data units, so the gap between the thumbs is SMS. The slider
 * listener turns thumb positions back into three counts, shows them and enables the buttons. Save
 * asks for confirmation, and the positive button submits the three field texts through
 * LocalService.setReallocation.
 */
package com.fennofen.mysingtel.ui.fragments.usage.local;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.local.LocalUsage;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.LocalService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.ui.widgets.CustomTypefaceSpan;
import com.fennofen.mysingtel.ui.widgets.MultiSlider;
import com.fennofen.mysingtel.ui.widgets.TypefaceHelper;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;

public class TweakPlanFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Smallest unit count the slider keeps for talktime (the lower bound of thumb 0) and for data
     * (the upper bound of thumb 1); the SMS segment is not bounded by it here.
     */
    private static final int MIN_UNIT_EACH_SEGMENT = 1;

    TextView sms;
    TextView data;
    TextView talktime;
    TextView unitDisplay;
    /**
     * These fields are disabled and only ever set from code, and their texts are exactly what Save
     * submits.
     */
    EditText etData;
    EditText etSMS;
    EditText etTalktime;
    TextView currentPlan;
    TextView easyMobileUnits;
    Button btnReset;
    Button btnSave;
    MultiSlider slider;
    TextView planUpdateInfo;

    LocalUsage localUsage;
    /**
     * Sum of the three current allocations; it is both the slider range and the pool that every
     * split must add up to.
     */
    int maxUnits = 0;

    /**
     * The allocation as it was when the screen opened, compared against every slider change to
     * decide the button states.
     */
    int defaultSMS = 0;
    int defaultTalkTime = 0;
    int defaultData = 0;

    /**
     * Set by Reset so that toggleButtonStates disables the buttons once the slider lands back on
     * the defaults.
     */
    boolean isValueReset = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tweak_plan, container, false);
        initViews(view);

        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Local - Tweak plan");
        return view;
    }

    private void initViews(View view) {
        sms = view.findViewById(R.id.sms);
        data = view.findViewById(R.id.data);
        talktime = view.findViewById(R.id.talktime);
        unitDisplay = view.findViewById(R.id.tvUnitDisplay);
        currentPlan = view.findViewById(R.id.tvCurrentPlan);
        easyMobileUnits = view.findViewById(R.id.tvEasyMobileUnits);
        slider = view.findViewById(R.id.range_slider5);
        btnReset = view.findViewById(R.id.btnReset);
        btnSave = view.findViewById(R.id.btnSave);
        btnReset.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        etData = view.findViewById(R.id.etData);
        etSMS = view.findViewById(R.id.etSMS);
        etTalktime = view.findViewById(R.id.etTalktime);
        planUpdateInfo = view.findViewById(R.id.tvPlanUpdateInfo);

        localUsage = GlobalVariables.getLocalUsage();

        unitDisplay.setText(localUsage.getNuovoInfo().getNuovoInfo().getUnitDisplayString());

        defaultTalkTime = localUsage.getNuovoInfo().getCurrentVoiceInfo().getAllocatedUnitAmount();
        defaultSMS = localUsage.getNuovoInfo().getCurrentSMSInfo().getAllocatedUnitAmount();
        defaultData = localUsage.getNuovoInfo().getCurrentDataInfo().getAllocatedUnitAmount();

        String talktimeMaxLimit = localUsage.getNuovoInfo().getVoiceTotalUsageText();
        String smsMaxLimit = localUsage.getNuovoInfo().getSmsTotalUsageText();
        String dataMaxLimit = localUsage.getNuovoInfo().getDataTotalUsageText();

        // Disabling the fields means the only way to change the values is the slider.
        etData.setEnabled(false);
        etSMS.setEnabled(false);
        etTalktime.setEnabled(false);

        etSMS.setText(String.valueOf(defaultSMS));
        etTalktime.setText(String.valueOf(defaultTalkTime));
        etData.setText(String.valueOf(defaultData));

        // For example, talktime 10, SMS 5 and data 15 give maxUnits 30.
        maxUnits = localUsage.getNuovoInfo().getCurrentVoiceInfo().getAllocatedUnitAmount()
                + localUsage.getNuovoInfo().getCurrentSMSInfo().getAllocatedUnitAmount()
                + localUsage.getNuovoInfo().getCurrentDataInfo().getAllocatedUnitAmount();

        talktime.setText(String.format(getString(R.string.tweak_item), localUsage.getNuovoInfo().getVoiceTotalUsageText()));
        sms.setText(String.format(getString(R.string.tweak_item), localUsage.getNuovoInfo().getSmsTotalUsageText()));
        data.setText(String.format(getString(R.string.tweak_item), localUsage.getNuovoInfo().getDataTotalUsageText()));
        currentPlan.setText(String.format(getString(R.string.tweak_summary), defaultTalkTime, talktimeMaxLimit,
                defaultSMS, smsMaxLimit, defaultData, dataMaxLimit));

        slider.setMax(maxUnits);
        // Thumb 0 can't go below 1, so talktime keeps at least one unit.
        slider.getThumb(0).setMin(MIN_UNIT_EACH_SEGMENT);
        // Thumb 1 can't go above maxUnits - 1, so data keeps at least one unit.
        slider.getThumb(1).setMax(maxUnits - MIN_UNIT_EACH_SEGMENT);
        slider.getThumb(0).setValue(defaultTalkTime);
        // With the example above, thumb 0 sits at 10 and thumb 1 at 30 - 15 = 15, which leaves 15
        // - 10 = 5 for SMS.
        slider.getThumb(1).setValue(maxUnits - defaultData);

        slider.setOnThumbValueChangeListener(sliderThumbValueChangeListener);

        easyMobileUnits.setText(String.format(getString(R.string.easy_mobile_units),
                localUsage.getNuovoInfo().getNuovoInfo().getPlanName(), maxUnits));

        SpannableString s = new SpannableString("Note: " + localUsage.getNuovoInfo().getNuovoInfo().getReallocationNote());
        // The span covers characters 0 to 6, which is exactly the "Note: " prefix, so only that
        // label gets the heavy font.
        s.setSpan(new CustomTypefaceSpan(TypefaceHelper.get(getActivity(), "fonts/Avenir-Heavy.ttf")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        planUpdateInfo.setText(s);
    }

    private MultiSlider.OnThumbValueChangeListener sliderThumbValueChangeListener = new MultiSlider.OnThumbValueChangeListener() {
        @Override
        public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
            // Left thumb splits talktime from SMS, right thumb splits SMS from data
            int talkTimeValue = slider.getThumb(0).getValue();
            int dataValue = slider.getThumb(1).getValue();
            // Talktime runs from 0 to thumb 0, SMS from thumb 0 to thumb 1, and data from thumb 1
            // to maxUnits. With maxUnits 30 and thumbs at 12 and 20, the split is talktime 12, SMS
            // 8 and data 10.
            int smsValue = dataValue - talkTimeValue;

            etSMS.setText(String.valueOf(smsValue));
            etTalktime.setText(String.valueOf(talkTimeValue));
            etData.setText(String.valueOf(maxUnits - dataValue));

            // Runs on every thumb change, including the changes that Reset makes in code.
            toggleButtonStates(smsValue, talkTimeValue, maxUnits - dataValue);

            // Shown amount = units × usage per unit, filled into the item's template. The talktime
            // and SMS products are cast to int before formatting, but the data product is
            // formatted as it is.
            talktime.setText(String.format(getString(R.string.tweak_item), formatTweakUsage(String.valueOf((int) (talkTimeValue
                            * localUsage.getNuovoInfo().getCurrentVoiceInfo().getUsageAmountPerUnit())),
                    localUsage.getNuovoInfo().getCurrentVoiceInfo().getUsageUnitText(),
                    localUsage.getNuovoInfo().getCurrentVoiceInfo().getUsageLimitTemplate())));

            sms.setText(String.format(getString(R.string.tweak_item), formatTweakUsage(String.valueOf((int) (smsValue
                            * localUsage.getNuovoInfo().getCurrentSMSInfo().getUsageAmountPerUnit())),
                    localUsage.getNuovoInfo().getCurrentSMSInfo().getUsageUnitText(),
                    localUsage.getNuovoInfo().getCurrentSMSInfo().getUsageLimitTemplate())));

            data.setText(String.format(getString(R.string.tweak_item), formatTweakUsage(String.valueOf((maxUnits - dataValue)
                            * localUsage.getNuovoInfo().getCurrentDataInfo().getUsageAmountPerUnit()),
                    localUsage.getNuovoInfo().getCurrentDataInfo().getUsageUnitText(),
                    localUsage.getNuovoInfo().getCurrentDataInfo().getUsageLimitTemplate())));
        }
    };

    /**
     * Any split that differs from the defaults enables both buttons. A split equal to the defaults
     * disables them only when Reset set isValueReset, and that flag is cleared here. Dragging back
     * to the defaults by hand leaves the buttons enabled.
     */
    private void toggleButtonStates(int smsValue, int talkTimeValue, int dataValue) {
        boolean isDefaultValues = (smsValue == defaultSMS && talkTimeValue == defaultTalkTime && dataValue == defaultData);

        if (!isDefaultValues) {
            btnSave.setEnabled(true);
            btnReset.setEnabled(true);
        } else if (isValueReset) {
            isValueReset = false;
            btnSave.setEnabled(false);
            btnReset.setEnabled(false);
        }
    }

    /**
     * Fills the usage template in place: "{0}" becomes the amount and "{1}" the unit. For example,
     * "{0} {1}" with "100" and "mins" gives "100 mins".
     */
    private String formatTweakUsage(String value, String unit, String template) {
        return template.replace("{0}", value).replace("{1}", unit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                AnalyticTracker.trackByEventName(getActivity(), "save button tapped", "Mobile - Local - Tweak plan", "button_press");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Both dialog buttons use this fragment as their listener, so their clicks go to
                // onClick(DialogInterface, int).
                builder.setMessage(localUsage.getNuovoInfo().getReallocationEffectiveMessage());
                builder.setNegativeButton(getString(R.string.cancel), this);
                builder.setPositiveButton(getString(R.string.confirm), this);
                builder.show();
                break;
            case R.id.btnReset:
                // Set before the thumbs move so that the listener calls they trigger can disable
                // the buttons when the defaults are reached.
                isValueReset = true;

                AnalyticTracker.trackByEventName(getActivity(), "reset button tapped", "Mobile - Local - Tweak plan", "button_press");

                // The order of the two moves depends on where thumb 0 is now. If it is below its
                // default, thumb 1 moves first so that raising thumb 0 doesn't run into thumb 1's
                // old position. Otherwise thumb 0 moves first so that lowering thumb 1 doesn't run
                // into thumb 0.
                if (slider.getThumb(0).getValue() < defaultTalkTime) {
                    slider.getThumb(1).setValue(maxUnits - defaultData);
                    slider.getThumb(0).setValue(defaultTalkTime);
                } else {
                    slider.getThumb(0).setValue(defaultTalkTime);
                    slider.getThumb(1).setValue(maxUnits - defaultData);
                }
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes on either button, but only the positive button submits.
        dialog.dismiss();

        if (which == AlertDialog.BUTTON_POSITIVE) {
            showProgressDialog();

            AnalyticTracker.trackByEventName(getActivity(), "alert dialog [" + getString(R.string.confirm) + "]", "Mobile - Local - Tweak plan", "dialog_positive_btn_press");
            // Sends the field texts in the order talktime, SMS, data. The slider listener keeps
            // these texts matching the slider.
            LocalService.setReallocation(etTalktime.getText().toString(), etSMS.getText().toString(),
                    etData.getText().toString())
                    .setSuccessListener(new IService.OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // Marks the local usage as stale so that it can be reloaded, because
                            // the allocation has changed.
                            GlobalVariables.setRefreshLocalUsage(true);
                            hideProgressDialog();
                            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                            // Leaves this screen once the new split is accepted.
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

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("Tweak Your Plan");
    }
}
