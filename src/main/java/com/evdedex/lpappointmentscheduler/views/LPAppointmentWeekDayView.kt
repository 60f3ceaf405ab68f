/*
 * Builds the header row of seven day-of-week titles. It inflates a layout and fills each title
 * text view from the Sunday-first name list, rotated by AppointmentUtils.weekOffset. A child that
 * is not a text view is logged and left unchanged.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.logger.LPAppointmentLog
import com.evdedex.lpappointmentscheduler.utils.AppointmentUtils

internal class LPAppointmentWeekDayView : LinearLayout {
    /**
     * Read from a boolean resource when the view is created, so it follows the configuration's
     * resource qualifiers.
     */
    private val isRightToLeft: Boolean = resources.getBoolean(R.bool.lp_appointment_is_right_to_left)

    constructor(context: Context) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.lp_appointment_calendar_week_days_layout, this, true) as LinearLayout
        // The !! makes construction throw if the layout lacks this container.
        val dayTitles = view.findViewById<LinearLayout>(R.id.llTitleWeekContainer)!!
        val weekDaysList = AppointmentUtils.getDayOfWeekNameList(context)
        LPAppointmentLog.d("LPAppointmentWeekDayView", "Setting week day titles (S, M, T....")
        for (i in 0..6) {
            // getChildAt returns null past the last child, which fails the type check below and is
            // logged.
            val dayView = dayTitles.getChildAt(i)
            if (dayView is AppCompatTextView) {
                // With weekOffset 1, column 0 gets index 1 (Monday) and column 6 gets index 0
                // (Sunday). For the header to line up with calculateVisibleWeeks rows, weekOffset
                // should be 1 when firstDayOfTheWeek is "mon" and 0 otherwise.
                dayView.text = weekDaysList[(i + AppointmentUtils.weekOffset) % 7]
            } else {
                LPAppointmentLog.e("LPAppointmentWeekDayView", "Failed to set week day title." +
                        "Child element is not of type AppCompatTextView")
            }
        }
    }

}
