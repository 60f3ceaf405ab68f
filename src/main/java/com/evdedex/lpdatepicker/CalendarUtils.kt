package com.evdedex.lpdatepicker

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CalendarUtils {

    fun getLocale(context: Context): Locale = context.resources.configuration.locales[0]

    fun getCalendarDate(timeInSeconds: Long): Calendar = Calendar.getInstance().apply { timeInMillis = timeInSeconds * 1000 }

    fun getDateText(calendar: Calendar, format: String, context: Context): String =
        SimpleDateFormat(format, getLocale(context)).format(calendar.time)

    fun getDayOfWeek(calendar: Calendar, context: Context) = getDateText(calendar, "EEEE", context)

    fun getMonthText(calendar: Calendar, context: Context) = getDateText(calendar, "MMMM", context)

    fun getMonthNameList(context: Context): List<String> {
        val cal = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        return (0..11).map { cal.set(Calendar.MONTH, it); getMonthText(cal, context) }
    }

    /** The names of currentDate's year's months that lie between minDate and maxDate. */
    fun getMonthRange(minDate: Calendar, maxDate: Calendar, currentDate: Calendar, context: Context): List<String> {
        val year = currentDate.get(Calendar.YEAR)
        val first = if (year == minDate.get(Calendar.YEAR)) minDate.get(Calendar.MONTH) else 0
        val last = if (year == maxDate.get(Calendar.YEAR)) maxDate.get(Calendar.MONTH) else 11
        return getMonthNameList(context).subList(first, last + 1)
    }

    fun getYearRange(minDate: Calendar, maxDate: Calendar): List<Int> =
        (minDate.get(Calendar.YEAR)..maxDate.get(Calendar.YEAR)).toList()
}
