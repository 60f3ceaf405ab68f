// Stand-in for Telerik's calendar (UI for Android, not served; the roaming date screens).
package com.telerik.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telerik.widget.calendar.decorations.CellDecorator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One month at a time: its title, the days' names and its dates, of which those from the min to
 * the max date can be picked. A tap picks a date (Single) or ends the range that the first tap
 * started (Range); the arrows or a horizontal swipe change the month. Selected dates are drawn
 * by the cell decorator.
 */
public class RadCalendarView extends View {

    public interface OnSelectedDatesChangedListener {
        void onSelectedDatesChanged(SelectionContext context);
    }

    public interface OnCellClickListener {
        void onCellClick(CalendarCell cell);
    }

    /** A change of the selection; the screens read the new selection from the calendar. */
    public static class SelectionContext {
    }

    private final CalendarAdapter adapter = new CalendarAdapter();
    private final CalendarGestureManager gestureManager = new CalendarGestureManager();
    private final Calendar month = Calendar.getInstance();
    private final Paint paint = new Paint();
    private final List<Long> selectedDates = new ArrayList<>();
    private CalendarSelectionMode selectionMode = CalendarSelectionMode.Single;
    private long minDate, maxDate = Long.MAX_VALUE;
    private DateRange selectedRange;
    private CellDecorator decorator;
    private boolean horizontalScroll, showGridLines = true;
    private OnSelectedDatesChangedListener selectedDatesChangedListener;
    private OnCellClickListener cellClickListener;
    private float downX;

    public RadCalendarView(Context context) {
        this(context, null);
    }

    public RadCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showMonthOf(System.currentTimeMillis());
    }

    /** The first moment of the time's day. */
    public static long day(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void showMonthOf(long time) {
        month.setTimeInMillis(day(time));
        month.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    public CalendarAdapter getAdapter() {
        return adapter;
    }

    public CalendarGestureManager getGestureManager() {
        return gestureManager;
    }

    /** Month is the one mode the stand-in draws. */
    public void setDisplayMode(CalendarDisplayMode displayMode) {
    }

    public void setHorizontalScroll(boolean horizontalScroll) {
        this.horizontalScroll = horizontalScroll;
    }

    public void setShowGridLines(boolean showGridLines) {
        this.showGridLines = showGridLines;
        invalidate();
    }

    public void setSelectionMode(CalendarSelectionMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    public long getMinDate() {
        return minDate;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
        invalidate();
    }

    public long getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        invalidate();
    }

    public void setCellDecorator(CellDecorator decorator) {
        this.decorator = decorator;
        invalidate();
    }

    public void setOnSelectedDatesChangedListener(OnSelectedDatesChangedListener listener) {
        selectedDatesChangedListener = listener;
    }

    public void setOnCellClickListener(OnCellClickListener listener) {
        cellClickListener = listener;
    }

    /** The picked dates; in Range mode each day of the range. */
    public List<Long> getSelectedDates() {
        if (selectionMode != CalendarSelectionMode.Range || selectedRange == null) return new ArrayList<>(selectedDates);
        List<Long> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (c.setTimeInMillis(day(selectedRange.getStart())); c.getTimeInMillis() <= selectedRange.getEnd(); c.add(Calendar.DATE, 1)) {
            days.add(c.getTimeInMillis());
        }
        return days;
    }

    /** Selects the dates and shows the first one's month. */
    public void setSelectedDates(List<Long> dates) {
        selectedDates.clear();
        selectedDates.addAll(dates);
        if (!dates.isEmpty()) showMonthOf(dates.get(0));
        if (selectedDatesChangedListener != null) selectedDatesChangedListener.onSelectedDatesChanged(new SelectionContext());
    }

    public DateRange getSelectedRange() {
        return selectedRange;
    }

    public void setSelectedRange(DateRange range) {
        selectedRange = range;
        showMonthOf(range.getEnd());
    }

    public void animateToNext() {
        month.add(Calendar.MONTH, 1);
        invalidate();
    }

    public void animateToPrevious() {
        month.add(Calendar.MONTH, -1);
        invalidate();
    }

    private boolean isSelectable(long date) {
        return date >= day(minDate) && date <= maxDate;
    }

    private boolean isSelected(long date) {
        if (selectionMode == CalendarSelectionMode.Range) {
            return selectedRange != null && date >= day(selectedRange.getStart()) && date <= day(selectedRange.getEnd());
        }
        for (long selected : selectedDates) if (day(selected) == date) return true;
        return false;
    }

    /** The title row, the row of days' names and up to six weeks, each a seventh of the width. */
    private List<CalendarCell> cells() {
        List<CalendarCell> cells = new ArrayList<>();
        float w = getWidth() / 7f, h = getHeight() / 8f;
        cells.add(new CalendarCell(CalendarCellType.Title, 0, new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()), new RectF(0, 0, getWidth(), h)));
        Calendar c = (Calendar) month.clone();
        int offset = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        c.add(Calendar.DATE, -offset);
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < 7; i++, c.add(Calendar.DATE, 1)) {
            cells.add(new CalendarCell(CalendarCellType.DayName, 0, dayName.format(c.getTime()), new RectF(i * w, h, (i + 1) * w, 2 * h)));
        }
        c = (Calendar) month.clone();
        for (int d = 0, n = c.getActualMaximum(Calendar.DAY_OF_MONTH); d < n; d++, c.add(Calendar.DATE, 1)) {
            int slot = offset + d;
            float left = slot % 7 * w, top = (2 + slot / 7) * h;
            cells.add(new CalendarCell(CalendarCellType.Date, c.getTimeInMillis(), String.valueOf(d + 1), new RectF(left, top, left + w, top + h)));
        }
        return cells;
    }

    private void style(CalendarCell cell, int gravity, Typeface typeface, float size, int color) {
        cell.gravity = gravity;
        cell.getTextPaint().setTypeface(typeface);
        cell.getTextPaint().setTextSize(size);
        cell.getTextPaint().setColor(color);
    }

    private void fill(Canvas canvas, CalendarCell cell, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(cell.bounds, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CalendarAdapter a = adapter;
        long today = day(System.currentTimeMillis());
        for (CalendarCell cell : cells()) {
            if (cell.getCellType() == CalendarCellType.Title) {
                fill(canvas, cell, a.titleBackgroundColor);
                style(cell, android.view.Gravity.CENTER, a.titleTypeFace, a.titleTextSize, a.dateTextColor);
            } else if (cell.getCellType() == CalendarCellType.DayName) {
                style(cell, a.dayNameTextPosition, a.dayNameTypeFace, a.dateTextSize * 0.8f, a.dayNameTextColor);
            } else {
                boolean selected = isSelected(cell.getDate()), isToday = cell.getDate() == today;
                fill(canvas, cell, selected ? a.selectedCellBackgroundColor : a.dateCellBackgroundColor);
                int color = selected ? (isToday ? a.todayCellSelectedTextColor : a.selectedCellTextColor)
                        : !isSelectable(cell.getDate()) ? a.disabledDateTextColor : isToday ? a.todayTextColor : a.dateTextColor;
                style(cell, a.dateTextPosition, selected ? a.selectedCellTypeFace : isToday ? a.todayCellTypeFace : a.dateTypeFace, a.dateTextSize, color);
                if (isToday) {
                    paint.setColor(a.todayCellBorderColor);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(cell.bounds, paint);
                }
                if (selected && decorator != null) {
                    decorator.render(canvas, cell);
                    continue;
                }
            }
            canvas.drawText(cell.getText(), cell.textPositionX(), cell.textPositionY(), cell.getTextPaint());
        }
        if (showGridLines) {
            paint.setColor(a.disabledDateTextColor);
            for (int row = 2; row <= 8; row++) canvas.drawLine(0, row * getHeight() / 8f, getWidth(), row * getHeight() / 8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) downX = event.getX();
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        float dx = event.getX() - downX;
        if (horizontalScroll && Math.abs(dx) > getWidth() / 4f) {
            if (dx < 0) animateToNext();
            else animateToPrevious();
            return true;
        }
        for (CalendarCell cell : cells()) {
            if (cell.bounds.contains(event.getX(), event.getY())) {
                tap(cell);
                break;
            }
        }
        return true;
    }

    private void tap(CalendarCell cell) {
        long date = cell.getDate();
        if (cell.getCellType() == CalendarCellType.Date && isSelectable(date)) {
            if (selectionMode == CalendarSelectionMode.Range) {
                boolean restart = selectedRange == null || date < day(selectedRange.getStart());
                selectedRange = new DateRange(restart ? date : selectedRange.getStart(), date);
            } else {
                selectedDates.clear();
                selectedDates.add(date);
            }
            invalidate();
            if (selectedDatesChangedListener != null) selectedDatesChangedListener.onSelectedDatesChanged(new SelectionContext());
        }
        if (cellClickListener != null) cellClickListener.onCellClick(cell);
    }
}
