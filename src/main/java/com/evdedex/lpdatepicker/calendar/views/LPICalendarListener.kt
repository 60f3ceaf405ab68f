package com.evdedex.lpdatepicker.calendar.views

import java.util.Calendar

interface LPICalendarListener {
    fun onFirstDateSelected(startDate: Calendar)
    fun onDateRangeSelected(startDate: Calendar, endDate: Calendar)
}

interface LPICalendarPageChangedListener {
    fun onCalendarChanged(calendar: Calendar)
}
