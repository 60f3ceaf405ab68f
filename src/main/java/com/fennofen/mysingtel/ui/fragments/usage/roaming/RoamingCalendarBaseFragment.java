/*
 * Abstract base for roaming date-picking screens. It inflates a shared layout with a header, info
 * text, a Next button and a month calendar, and styles the calendar. It then hands control to
 * subclasses: configureView runs right after the views are built in onCreateView, and the Next
 * button calls onNextClicked. The data fields are not filled here, so subclasses must set mPlan
 * before onResume, because onResume reads its header for the title.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProduct;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductOption;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.ui.widgets.TypefaceHelper;
import com.telerik.widget.calendar.CalendarAdapter;
import com.telerik.widget.calendar.CalendarDisplayMode;
import com.telerik.widget.calendar.RadCalendarView;

import java.util.Calendar;

public abstract class RoamingCalendarBaseFragment extends BaseFragment {

    /**
     * Keys for fragment arguments; nothing in this class reads them.
     */
    protected static final String ARGS_PLAN = "args_plan";
    protected static final String ARGS_NUMBER = "args_number";
    protected static final String ARGS_PRODUCT ="args_product";
    protected static final String ARGS_VOUCHER_KEY = "args_voucher_key";
    protected static final String ARGS_OPTION = "args_option";

    /**
     * The plan, product, option, number and key fields are left for subclasses to fill; this class
     * assigns only the views and redColor.
     */
    RoamingProduct mProduct;
    RoamingPlan mPlan;
    String mNumber;
    RoamingProductOption mOption;
    TextView tvHeader;
    TextView tvInfo;
    Button btnNext;
    RadCalendarView calendarView;
    String key;
    int redColor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_roaming_calendar_base, container, false);
        initViews(view);
        // Called after initViews, so subclasses can rely on every view field and the calendar
        // styling already being in place.
        configureView();


        return view;
    }

    private void initViews(View view) {
        tvHeader = view.findViewById(R.id.tvHeader);
        tvInfo = view.findViewById(R.id.tvInfo);

        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        // Kept in a field: day names use it here, and subclasses can reuse it.
        redColor = ContextCompat.getColor(getContext(), R.color.red);
        Typeface romanTypeFace = TypefaceHelper.get(getActivity(), "fonts/Avenir-Roman.ttf");
        Typeface bookTypeFace = TypefaceHelper.get(getActivity(), "fonts/Avenir-Book.ttf");
        Typeface heavyTypeface = TypefaceHelper.get(getActivity(), "fonts/Avenir-Heavy.ttf");

        calendarView = view.findViewById(R.id.calendarView);
        calendarView.setDisplayMode(CalendarDisplayMode.Month);
        calendarView.setBackgroundColor(Color.WHITE);
        calendarView.setHorizontalScroll(true);
        calendarView.setShowGridLines(false);
        // The earliest date is set to the current moment, so the calendar starts from today.
        calendarView.setMinDate(Calendar.getInstance().getTimeInMillis());

        CalendarAdapter calendarAdapter = calendarView.getAdapter();
        calendarAdapter.setDayNameTextColor(redColor);
        calendarAdapter.setDayNameTypeFace(bookTypeFace);
        calendarAdapter.setDayNameTextPosition(Gravity.TOP);
        calendarAdapter.setTitleBackgroundColor(ContextCompat.getColor(getContext(), R.color.pale_grey));
        calendarAdapter.setTitleTypeFace(heavyTypeface);
        calendarAdapter.setTitleTextSize(getResources().getDimension(R.dimen.calender_month_size));
        calendarAdapter.setDateTextPosition(Gravity.TOP);
        calendarAdapter.setDateCellBackgroundColor(Color.WHITE, Color.WHITE);
        calendarAdapter.setDateTextColor(ContextCompat.getColor(getContext(), R.color.dark_blue), ContextCompat.getColor(getContext(), R.color.mid_grey));
        calendarAdapter.setDateTypeFace(romanTypeFace);
        calendarAdapter.setDateTextSize(getResources().getDimension(R.dimen.calender_date_size));
        calendarAdapter.setSelectedCellBackgroundColor(Color.WHITE);
        calendarAdapter.setSelectedCellTextColor(Color.WHITE);
        calendarAdapter.setSelectedCellTypeFace(heavyTypeface);
        calendarAdapter.setTodayCellBorderColor(Color.TRANSPARENT);
        calendarAdapter.setTodayTextColor(ContextCompat.getColor(getContext(), R.color.dark_blue));
        calendarAdapter.setTodayCellSelectedTextColor(Color.WHITE);
        calendarAdapter.setTodayCellTypeFace(romanTypeFace);

        // Every gesture that changes the display mode is turned off, so the calendar stays in
        // month mode. Months change only by horizontal scroll or the arrow buttons.
        calendarView.getGestureManager().setDoubleTapToChangeDisplayMode(false);
        calendarView.getGestureManager().setPinchCloseToChangeDisplayMode(false);
        calendarView.getGestureManager().setPinchOpenToChangeDisplayMode(false);
        calendarView.getGestureManager().setTapToChangeDisplayMode(false);
        calendarView.getGestureManager().setSwipeDownToChangeDisplayMode(false);
        calendarView.getGestureManager().setSwipeUpToChangeDisplayMode(false);


        // The arrows animate between months instead of jumping to them.
        view.findViewById(R.id.left_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.animateToPrevious();
            }
        });

        view.findViewById(R.id.right_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.animateToNext();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPlan is dereferenced here, so it must be non-null by the time the fragment resumes.
        setActionBarTitle(mPlan.getHeader());
    }

    /**
     * Called once per view creation, after the base views and calendar are set up.
     */
    protected abstract void configureView();
    /**
     * Called whenever the Next button is tapped; what happens next is up to each subclass.
     */
    protected abstract void onNextClicked();
}
