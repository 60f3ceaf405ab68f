/*
 * Shows one day cell. The view inflates its layout and displays the day-of-month number, and
 * callers attach a click listener, a selected background and an inactive color. equals and
 * hashCode depend only on the year, month and day of the Day given to setDate, so two cells for
 * the same date compare equal.
 */
package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.databinding.LpAppointmentWeekDayLayoutBinding
import com.evdedex.lpappointmentscheduler.models.Day
import com.evdedex.lpappointmentscheduler.utils.AppointmentUtils
import java.util.Calendar

internal class LPAppointmentDateView : FrameLayout {

    /**
     * Must be set through setDate before equals or hashCode is called, otherwise accessing it
     * throws.
     */
    private lateinit var currentDay: Day

    private val dayText: AppCompatTextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with attach set to true makes the layout a child of this FrameLayout.
        val layout = LpAppointmentWeekDayLayoutBinding.inflate(inflater, this, true)
        dayText = layout.dayOfMonthText
    }

    fun setClickListener(listener: View.OnClickListener) {
        dayText.setOnClickListener(listener)
    }

    fun setActive(isActive: Boolean) {
        // Passing false sets the background to null, which clears it entirely.
        dayText.background = if (isActive) ContextCompat.getDrawable(context, R.drawable.lp_selected_appointment_date_bg) else null
    }

    fun setDate(day: Day) {
        currentDay = day
        dayText.text = day.calendarDay[Calendar.DAY_OF_MONTH].toString()
    }

    /**
     * Only the text color changes; the click listener and the background are left as they are.
     */
    fun disableDate() {
        dayText.setTextColor(ContextCompat.getColor(context, R.color.lp_appointment_week_day_inactive_text_color))
    }

    /**
     * Calendar.MONTH is zero-based, so 5 March 2024 gives ((2024 * 31 + 2) * 31) + 5 = 1945131. It
     * uses the same fields as equals, so equal cells hash alike.
     */
    override fun hashCode(): Int {
        var result = currentDay.calendarDay[Calendar.YEAR]
        result = 31 * result + currentDay.calendarDay[Calendar.MONTH]
        result = 31 * result + currentDay.calendarDay[Calendar.DAY_OF_MONTH]
        return result
    }

    override fun equals(other: Any?): Boolean {
        // An exact class check, so instances of a subclass never compare equal to this class.
        if (other == null || other::class != LPAppointmentDateView::class) return false
        return AppointmentUtils.hasSameDate(this.currentDay.calendarDay, (other as LPAppointmentDateView).currentDay.calendarDay)
    }

}
