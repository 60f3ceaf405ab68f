/*
 * Turns calendars and epoch milliseconds into text in the configuration's locale, compares dates
 * field by field, and builds the month grid as Week rows of seven Day cells. calculateVisibleWeeks
 * marks a Day visible only when its date, formatted with the lp_appointment_available_date_format
 * resource, is a key of the slot map, so callers must key that map with the same pattern. All
 * formatting goes through getLocale. weekOffset is mutable shared state that the week-day title
 * header reads.
 */
package com.evdedex.lpappointmentscheduler.utils

import android.content.Context
import android.os.Build
import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.models.AppointmentSlot
import com.evdedex.lpappointmentscheduler.models.Day
import com.evdedex.lpappointmentscheduler.models.Week
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal object AppointmentUtils {

    private const val MONTH_NAME_FORMAT = "MMMM"
    private const val DAY_OF_WEEK_TITLE_FORMAT = "EEEEE"

    // Offset into the day-of-week name list for the first title column
    var weekOffset = 1

    /**
     * A day matches only if the map key equals the date formatted with the same pattern and
     * locale; any other key format never matches.
     */
    private fun isVisibleDay(
        context: Context,
        date: Calendar,
        visibleAppointmentDays: Map<String, List<AppointmentSlot>>
    ): Boolean {
        val dateFormatKey = context.resources.getString(R.string.lp_appointment_available_date_format)
        return visibleAppointmentDays.containsKey(
            SimpleDateFormat(dateFormatKey, getLocale(context))
                .format(date.time)
        )
    }

    /* Resets the time of day of the given calendar to 00:00:00.000. */
    private fun setToMidnight(calendar: Calendar): Calendar {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    /**
     * The calendar uses the default time zone, so the same millis can fall on different days on
     * different devices.
     */
    fun getCalendarDate(timeInMillis: Long): Calendar {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeInMillis
        return cal
    }

    /**
     * Year is compared too, so March of two different years is not the same month.
     */
    fun hasSameMonth(one: Calendar, second: Calendar): Boolean {
        return one.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
                one.get(Calendar.MONTH) == second.get(Calendar.MONTH)
    }

    fun getDateText(calendar: Calendar, format: String, context: Context): String {
        return SimpleDateFormat(format, getLocale(context)).format(calendar.time)
    }

    /**
     * Lowercasing turns an "h:mm a" result such as "10:30 PM" into "10:30 pm".
     */
    fun getTimeText(timeInMillis: Long, format: String, context: Context): String {
        return SimpleDateFormat(format, getLocale(context)).format(timeInMillis)
            .lowercase(getLocale(context))
    }

    /**
     * Time of day is ignored: 09:00 and 23:59 on the same date are equal.
     */
    fun hasSameDate(one: Calendar, second: Calendar): Boolean {
        return hasSameMonth(one, second) &&
                one.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * Always returns seven names, Sunday first, whatever the locale's first weekday; "EEEEE" asks
     * for the narrow form. Setting DAY_OF_WEEK moves the calendar within its current week, which
     * only the date's weekday needs.
     */
    fun getDayOfWeekNameList(context: Context): List<String> {
        val dayOfWeekNames = ArrayList<String>()
        val dateFormat: DateFormat = SimpleDateFormat(DAY_OF_WEEK_TITLE_FORMAT, getLocale(context))
        var i = 0
        val daysOfWeek = intArrayOf(Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY)
        val calendar = Calendar.getInstance()
        while (i < 7) {
            calendar[Calendar.DAY_OF_WEEK] = daysOfWeek[i]
            val dayOfWeek: String = dateFormat.format(calendar.time)
            dayOfWeekNames.add(dayOfWeek)
            i++
        }
        return dayOfWeekNames
    }

    /**
     * Builds the list of weeks covering the period, starting on the configured first day of the week.
     * The last week is filled up with days that are not visible.
     */
    fun calculateVisibleWeeks(
        context: Context,
        startDate: Calendar,
        endDate: Calendar,
        firstDayOfTheWeek: String,
        visibleAppointmentDays: Map<String, List<AppointmentSlot>>
    ): ArrayList<Week> {

        // Any value other than "mon" gives a Sunday-first grid.
        var calendarDayOfWeek = Calendar.SUNDAY

        if (firstDayOfTheWeek == "mon") {
            calendarDayOfWeek = Calendar.MONDAY
        }

        // Move start date to be set to the first day of the week
        while (startDate.get(Calendar.DAY_OF_WEEK) != calendarDayOfWeek) {
            // This changes the caller's startDate calendar in place.
            startDate.add(Calendar.DATE, -1)
        }

        var lineStartPeriodDate = startDate.clone() as Calendar
        // currentDate is reset to midnight, but lineStartPeriodDate keeps startDate's time of day;
        // only the first is used to build Day values.
        var currentDate = setToMidnight(lineStartPeriodDate.clone() as Calendar)
        val weeks = ArrayList<Week>()

        // A new row starts only while its first date is not after endDate.
        while (!lineStartPeriodDate.after(endDate)) {
            val days = ArrayList<Day>()
            for (i in 0..6) {
                val clonedDate = currentDate.clone() as Calendar
                val isVisibleDate = isVisibleDay(context, clonedDate, visibleAppointmentDays)
                val day = Day(clonedDate, isVisibleDate)
                days.add(day)
                currentDate.add(Calendar.DATE, 1)
                // Example with a Sunday start and endDate Wednesday 15:00: after Wednesday is
                // added, currentDate is Thursday 00:00, which is after the end, so Thursday,
                // Friday and Saturday are added as not visible and the grid is returned.
                if (currentDate.after(endDate)) {
                    // Padding stops at the next first weekday, so the last row holds seven days;
                    // if the end falls on the week's last day, nothing is added.
                    while (currentDate[Calendar.DAY_OF_WEEK] != calendarDayOfWeek) {
                        val curDay = currentDate.clone() as Calendar
                        days.add(Day(curDay, false))
                        currentDate.add(Calendar.DATE, 1)
                    }
                    weeks.add(Week(days))
                    return weeks
                }
            }
            // The row filled all seven days without passing endDate, so the next row starts at
            // currentDate.
            weeks.add(Week(days))
            lineStartPeriodDate = currentDate.clone() as Calendar
        }
        return weeks
    }

    fun getLocale(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and up, the first entry of the locale list is taken.
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

}
