// Stand-in for Telerik's calendar (UI for Android, not served; the roaming date screens).
package com.telerik.widget.calendar;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

/** The colours, fonts, sizes and text positions that RadCalendarView draws its cells with. */
public class CalendarAdapter {
    int dayNameTextColor = Color.BLACK, dayNameTextPosition = Gravity.CENTER;
    Typeface dayNameTypeFace, titleTypeFace, dateTypeFace, selectedCellTypeFace, todayCellTypeFace;
    int titleBackgroundColor = Color.WHITE;
    float titleTextSize = 48, dateTextSize = 36;
    int dateTextPosition = Gravity.CENTER;
    int dateCellBackgroundColor = Color.WHITE, dateTextColor = Color.BLACK, disabledDateTextColor = Color.GRAY;
    int selectedCellBackgroundColor = Color.WHITE, selectedCellTextColor = Color.WHITE;
    int todayCellBorderColor = Color.TRANSPARENT, todayTextColor = Color.BLACK, todayCellSelectedTextColor = Color.WHITE;

    public void setDayNameTextColor(int color) {
        dayNameTextColor = color;
    }

    public void setDayNameTypeFace(Typeface typeface) {
        dayNameTypeFace = typeface;
    }

    public void setDayNameTextPosition(int gravity) {
        dayNameTextPosition = gravity;
    }

    public void setTitleBackgroundColor(int color) {
        titleBackgroundColor = color;
    }

    public void setTitleTypeFace(Typeface typeface) {
        titleTypeFace = typeface;
    }

    public void setTitleTextSize(float size) {
        titleTextSize = size;
    }

    public void setDateTextPosition(int gravity) {
        dateTextPosition = gravity;
    }

    /** Cells of the month shown, and cells outside it (the stand-in leaves those blank). */
    public void setDateCellBackgroundColor(int color, int outsideColor) {
        dateCellBackgroundColor = color;
    }

    /** Dates that can be picked, and dates before the min or after the max. */
    public void setDateTextColor(int color, int disabledColor) {
        dateTextColor = color;
        disabledDateTextColor = disabledColor;
    }

    public void setDateTypeFace(Typeface typeface) {
        dateTypeFace = typeface;
    }

    public void setDateTextSize(float size) {
        dateTextSize = size;
    }

    public void setSelectedCellBackgroundColor(int color) {
        selectedCellBackgroundColor = color;
    }

    public void setSelectedCellTextColor(int color) {
        selectedCellTextColor = color;
    }

    public void setSelectedCellTypeFace(Typeface typeface) {
        selectedCellTypeFace = typeface;
    }

    public void setTodayCellBorderColor(int color) {
        todayCellBorderColor = color;
    }

    public void setTodayTextColor(int color) {
        todayTextColor = color;
    }

    public void setTodayCellSelectedTextColor(int color) {
        todayCellSelectedTextColor = color;
    }

    public void setTodayCellTypeFace(Typeface typeface) {
        todayCellTypeFace = typeface;
    }
}
