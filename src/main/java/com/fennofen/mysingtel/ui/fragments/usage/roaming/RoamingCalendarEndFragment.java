/*
 * Lets the user pick the last day of a roaming period once a start day is already known. The
 * factory packs the start time and the plan, product, option, number and key into the arguments,
 * and onCreate reads them back and works out a default end by adding the product's total days to
 * the start. configureView shows a range calendar that runs from the start to the start plus the
 * product's selectable end days, with that default range already selected. Each valid tap moves
 * only the end of the range. Next sends both ends to the confirm screen, and the inner decorator
 * draws the range.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.View;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProduct;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductOption;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.telerik.widget.calendar.CalendarCell;
import com.telerik.widget.calendar.CalendarCellType;
import com.telerik.widget.calendar.CalendarSelectionMode;
import com.telerik.widget.calendar.DateRange;
import com.telerik.widget.calendar.RadCalendarView;
import com.telerik.widget.calendar.decorations.CircularRangeDecorator;
import com.telerik.widget.calendar.decorations.RangeDecorator;

import java.util.Calendar;
import java.util.Date;

public class RoamingCalendarEndFragment extends RoamingCalendarBaseFragment {

    private static final String ARGS_START_DATE = "args_start_date";

    private long selectedEnd;
    private long selectedStart;

    /**
     * The argument keys must match the ones onCreate reads; startDate is epoch milliseconds.
     */
    public static RoamingCalendarEndFragment getInstance(long startDate, RoamingPlan roamingPlan, RoamingProduct product, RoamingProductOption option, String accessNumber, String key) {
        RoamingCalendarEndFragment fragment = new RoamingCalendarEndFragment();
        Bundle args = new Bundle();
        args.putLong(ARGS_START_DATE, startDate);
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
            selectedStart = this.getArguments().getLong(ARGS_START_DATE);
            mPlan = this.getArguments().getParcelable("args_plan");
            mProduct = this.getArguments().getParcelable("args_product");
            mOption = this.getArguments().getParcelable("args_option");
            mNumber = this.getArguments().getString("args_number");
            key = this.getArguments().getString("args_voucher_key");

            // A positive day count gives the default end with the same time of day, for example a
            // start on the 1st plus 5 days ends on the 6th; zero or a negative count makes a
            // one-day range that ends on the start.
            int totalDays = mProduct.getForeignDate().getTotalDays();
            if (totalDays > 0) {
                Calendar calendar = Calendar.getInstance();
                Date startDateTime = new Date(selectedStart);
                calendar.setTime(startDateTime);
                calendar.add(Calendar.DATE, mProduct.getForeignDate().getTotalDays());
                selectedEnd = calendar.getTimeInMillis();
            } else {
                selectedEnd = selectedStart;
            }
        }
    }

    @Override
    protected void configureView() {

        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Roaming Plan - Select end date");

        tvInfo.setVisibility(View.GONE);
        tvHeader.setText("Select End Date");
        calendarView.setMinDate(selectedStart);
        calendarView.setSelectionMode(CalendarSelectionMode.Range);
        // The default range is selected before any tap, so selectedEnd already holds a usable
        // value and Next can be enabled at once.
        DateRange dateRange = new DateRange(selectedStart, selectedEnd);
        calendarView.setSelectedRange(dateRange);
        calendarView.setMinDate(selectedStart);

        btnNext.setEnabled(true);

        // The upper bound is the start plus the selectable days, for example 10 days from the 1st
        // allows up to the 11th.
        Calendar calendar = Calendar.getInstance();
        Date startDateTime = new Date(selectedStart);
        calendar.setTime(startDateTime);
        calendar.add(Calendar.DATE, mProduct.getForeignDate().getSelectableDaysForEndDate());
        calendarView.setMaxDate(calendar.getTime().getTime());

        final RangeDecorator rangeDecorator = new CustomRangeIndicator(calendarView);

        rangeDecorator.setColor(Color.WHITE);
        rangeDecorator.setShapeColor(redColor);
        // Makes the range shape a little smaller than the decorator's default scale.
        rangeDecorator.setScale(rangeDecorator.getShapeScale() - 0.02f);

        rangeDecorator.setStroked(false);
        calendarView.setCellDecorator(rangeDecorator);

        calendarView.setOnCellClickListener(new RadCalendarView.OnCellClickListener() {
            @Override
            public void onCellClick(CalendarCell calendarCell) {
                AnalyticTracker.trackByEventName(getActivity(), "Selected[" + calendarCell.getDate() + "]", "Mobile - Roaming Plan - Select start date", "calendar_cell_tap");

                // Taps on cells other than date cells change nothing.
                if (calendarCell.getCellType() != CalendarCellType.Date)
                    return;

                // Dates outside the min and max bounds are ignored, so the end can never fall
                // before the start or after the allowed window.
                if (calendarCell.getDate() < calendarView.getMinDate()
                        || calendarCell.getDate() > calendarView.getMaxDate())
                    return;

                // The start stays fixed and only the end moves; tapping the start day itself gives
                // a one-day range.
                selectedEnd = calendarCell.getDate();
                DateRange dateRange = new DateRange(selectedStart, selectedEnd);
                calendarView.setSelectedRange(dateRange);
            }
        });
    }

    @Override
    protected void onNextClicked() {

        AnalyticTracker.trackByEventName(getActivity(), "calendar next", "Mobile - Roaming Plan - Select start date", "calender_next_press");

        // The end is moved to 23:59:59 of its own day so that the period covers the whole last
        // day; milliseconds are left as they were.
        Date endDate = new Date(selectedEnd);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        RoamingConfirmFragment fragment = RoamingConfirmFragment.getInstance(selectedStart, calendar.getTime().getTime(), mPlan, mProduct, mOption, mNumber, key);
        // The screen changes only when the host is MainActivity; otherwise the tap does nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(fragment, true);
        }
    }

    /**
     * An inner class, so it can use the fragment's redColor and context.
     */
    private class CustomRangeIndicator extends CircularRangeDecorator {

        public CustomRangeIndicator(RadCalendarView owner) {
            super(owner);
        }

        @Override
        protected void renderCell(Canvas g, CalendarCell cell) {
            // The cell whose date equals lastDateForDecoration gets only its text, drawn in dark
            // blue at its position plus the virtual offset, with no decoration shape; every other
            // cell uses the default rendering.
            if (cell.getDate() == lastDateForDecoration) {
                Paint paint = cell.getTextPaint();
                paint.setColor(ContextCompat.getColor(RoamingCalendarEndFragment.this.getContext(), R.color.dark_blue));
                g.drawText(cell.getText(), cell.textPositionX() + cell.getVirtualOffsetX(), cell.textPositionY() + cell.getVirtualOffsetY(), paint);
            } else {
                super.renderCell(g, cell);
            }
        }

        @Override
        protected void renderIndicator(Canvas canvas, int centerX, int centerY) {
            // A copy is made so the style and colour changes don't touch the decorator's shared
            // paint.
            Paint indicator = new Paint(paint);
            // This draws a filled disc in the decorator colour (white, as set in configureView)
            // and then a 3-pixel ring in redColor at the same radius.
            indicator.setStyle(Paint.Style.FILL);
            indicator.setColor(this.color);
            canvas.drawCircle(centerX, centerY, this.indicatorSize, indicator);
            indicator.setStyle(Paint.Style.STROKE);
            indicator.setColor(redColor);
            indicator.setStrokeWidth(3f);
            canvas.drawCircle(centerX, centerY, this.indicatorSize, indicator);
        }
    }
}
