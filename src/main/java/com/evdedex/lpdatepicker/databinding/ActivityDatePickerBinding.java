package com.evdedex.lpdatepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdedex.lpdatepicker.R;
import com.evdedex.lpdatepicker.calendar.views.LPDateRangeCalendarView;

/** View binding of layout activity_date_picker (as the build's view binding would generate it). */
public final class ActivityDatePickerBinding {

    private final LinearLayout rootView;
    public final LinearLayout bottomWrapper;
    public final Button btnConfirm;
    public final LPDateRangeCalendarView calendar;
    public final ImageView imgArrow;
    public final ImageView imgClose;
    public final Spinner spMonth;
    public final Spinner spYear;
    public final TextView tvEndDate;
    public final TextView tvEndDayOfWeek;
    public final TextView tvHeader;
    public final TextView tvStartDate;
    public final TextView tvStartDayOfWeek;

    private ActivityDatePickerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        bottomWrapper = rootView.findViewById(R.id.bottomWrapper);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        calendar = rootView.findViewById(R.id.calendar);
        imgArrow = rootView.findViewById(R.id.imgArrow);
        imgClose = rootView.findViewById(R.id.imgClose);
        spMonth = rootView.findViewById(R.id.spMonth);
        spYear = rootView.findViewById(R.id.spYear);
        tvEndDate = rootView.findViewById(R.id.tvEndDate);
        tvEndDayOfWeek = rootView.findViewById(R.id.tvEndDayOfWeek);
        tvHeader = rootView.findViewById(R.id.tvHeader);
        tvStartDate = rootView.findViewById(R.id.tvStartDate);
        tvStartDayOfWeek = rootView.findViewById(R.id.tvStartDayOfWeek);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityDatePickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityDatePickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_date_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityDatePickerBinding bind(View rootView) {
        return new ActivityDatePickerBinding((LinearLayout) rootView);
    }
}
