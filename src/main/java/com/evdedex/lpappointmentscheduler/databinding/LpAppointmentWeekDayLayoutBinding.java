package com.evdedex.lpappointmentscheduler.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.evdedex.lpappointmentscheduler.R;

/** View binding of layout lp_appointment_week_day_layout (as the build's view binding would generate it). */
public final class LpAppointmentWeekDayLayoutBinding {

    private final View rootView;
    public final AppCompatTextView dayOfMonthText;

    private LpAppointmentWeekDayLayoutBinding(View rootView) {
        this.rootView = rootView;
        dayOfMonthText = rootView.findViewById(R.id.dayOfMonthText);
    }

    public View getRoot() {
        return rootView;
    }

    public static LpAppointmentWeekDayLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.lp_appointment_week_day_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LpAppointmentWeekDayLayoutBinding bind(View rootView) {
        return new LpAppointmentWeekDayLayoutBinding(rootView);
    }
}
