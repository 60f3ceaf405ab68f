/*
 * Lets the user pick the first day of a roaming period on a single-selection calendar. onCreate
 * copies the plan, product, option, number and key from the arguments into the base fields.
 * configureView sets up the listener and, when the product gives a start date, selects that day at
 * midnight and limits the range to that day plus the selectable start days. When the product needs
 * no end date, an info line shows the derived end, and Next goes straight to confirmation.
 * Otherwise Next opens the end-date calendar with the chosen start.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.fennofen.mysingtel.domain.usage.roaming.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProduct;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductOption;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.StringUtility;
import com.telerik.widget.calendar.CalendarSelectionMode;
import com.telerik.widget.calendar.RadCalendarView;
import com.telerik.widget.calendar.decorations.CircularCellDecorator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RoamingCalendarStartFragment extends RoamingCalendarBaseFragment {

    /**
     * Epoch milliseconds of the chosen day, set from the calendar's selection in the listener.
     */
    long startDate;

    /**
     * No start date goes into the arguments; it is chosen on this screen.
     */
    public static RoamingCalendarStartFragment getInstance(RoamingPlan roamingPlan, RoamingProduct product, RoamingProductOption option, String accessNumber, String key) {
        RoamingCalendarStartFragment fragment = new RoamingCalendarStartFragment();
        Bundle args = new Bundle();
        args.putParcelable("args_product", product);
        args.putParcelable("args_plan", roamingPlan);
        args.putParcelable("args_option", option);
        args.putString("args_number", accessNumber);
        args.putString("args_voucher_key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPlan = this.getArguments().getParcelable("args_plan");
            mProduct = this.getArguments().getParcelable("args_product");
            mOption = this.getArguments().getParcelable("args_option");
            mNumber = this.getArguments().getString("args_number");
            key = this.getArguments().getString("args_voucher_key");
        }
    }

    @Override
    protected void configureView() {

        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Roaming Plan - Select start date");

        tvInfo.setVisibility(View.GONE);
        tvHeader.setText("Select Start Date");
        calendarView.setSelectionMode(CalendarSelectionMode.Single);

        CircularCellDecorator cellDecorator = new CircularCellDecorator(calendarView);
        cellDecorator.setColor(redColor);
        cellDecorator.setStroked(false);
        calendarView.setCellDecorator(cellDecorator);
        calendarView.setOnSelectedDatesChangedListener(new RadCalendarView.OnSelectedDatesChangedListener() {
            @Override
            public void onSelectedDatesChanged(RadCalendarView.SelectionContext selectionContext) {

                AnalyticTracker.trackByEventName(getActivity(), "cell tapped", "Mobile - Roaming Plan - Select start date", "calendar_cell_tap");

                // Next becomes usable as soon as any date is selected.
                btnNext.setEnabled(true);

                // Single selection mode means the list holds one date, so index 0 is the choice.
                startDate = (long) calendarView.getSelectedDates().get(0);

                displayEndDate(new Date(startDate));
            }
        });

        // The info line is shown only when no end date has to be picked, and it then holds the
        // computed end date.
        if (!mProduct.getForeignDate().isEndDateRequire()) {
            tvInfo.setVisibility(View.VISIBLE);
        }

        // The product's start string is parsed with the pattern "yyyyMMdd HHmmss" and cut back to
        // midnight, so it serves as both the lower bound and the preselected day.
        if (!StringUtility.isEmptyString(mProduct.getForeignDate().getStartDate())) {
            Date startDateTime = DateUtil.toDate(mProduct.getForeignDate().getStartDate(), "yyyyMMdd HHmmss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDateTime);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            startDateTime = calendar.getTime();
            ArrayList<Long> selectDate = new ArrayList<>();
            selectDate.add(startDateTime.getTime());

            calendarView.setMinDate(startDateTime.getTime());
            calendarView.setSelectedDates(selectDate);

            // The upper bound is the preselected start plus the selectable days for the start
            // date.
            calendar = Calendar.getInstance();
            calendar.setTime(startDateTime);
            calendar.add(Calendar.DATE, mProduct.getForeignDate().getSelectableDaysForStartDate());
            calendarView.setMaxDate(calendar.getTime().getTime());

            // The end date is shown for the preselected day, as the listener would show it after a
            // tap.
            displayEndDate(startDateTime);
        }
    }

    /**
     * This only writes the text when no end date is required, for example a start on the 1st with
     * 7 total days shows the 8th in "dd MMM yyyy" form.
     */
    private void displayEndDate(Date startDate) {
        if (!mProduct.getForeignDate().isEndDateRequire()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.add(Calendar.DATE, mProduct.getForeignDate().getTotalDays());

            tvInfo.setText(String.format("End date: %s", DateUtil.getDate(calendar.getTimeInMillis(), "dd MMM yyyy")));
        }
    }

    @Override
    protected void onNextClicked() {

        AnalyticTracker.trackByEventName(getActivity(), "calendar next", "Mobile - Roaming Plan - Select start date", "calender_next_press");

        Fragment fragment;

        // A product that needs an end date hands the start to the end calendar; otherwise the end
        // is the start plus total days at the same time of day, passed straight to confirmation.
        if (mProduct.getForeignDate().isEndDateRequire()) {
            fragment = RoamingCalendarEndFragment.getInstance(startDate, mPlan, mProduct, mOption, mNumber, key);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(startDate));
            calendar.add(Calendar.DATE, mProduct.getForeignDate().getTotalDays());

            Date endDate = calendar.getTime();
            fragment = RoamingConfirmFragment.getInstance(startDate, endDate.getTime(), mPlan, mProduct, mOption, mNumber, key);
        }

        // The screen changes only when the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(fragment, true);
        }
    }
}
