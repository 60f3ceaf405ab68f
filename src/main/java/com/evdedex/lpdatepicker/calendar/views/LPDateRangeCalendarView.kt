package com.evdedex.lpdatepicker.calendar.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.evdedex.lpdatepicker.CalendarUtils
import com.evdedex.lpdatepicker.calendar.models.LPICalendarStyleAttributes.DateSelectionMode
import java.util.Calendar

/** A month of days to pick one date or a range from; the arrows page through the visible months. */
class LPDateRangeCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var startDate: Calendar? = null
        private set
    var endDate: Calendar? = null
        private set
    private var month = firstOfMonth(Calendar.getInstance())
    private var visibleRange = Int.MIN_VALUE..Int.MAX_VALUE
    private var selectableRange = Int.MIN_VALUE..Int.MAX_VALUE
    private var mode = DateSelectionMode.FREE_RANGE
    private var listener: LPICalendarListener? = null
    private var pageListener: LPICalendarPageChangedListener? = null
    private val title = TextView(context)
    private val days = ArrayList<TextView>()

    init {
        orientation = VERTICAL
        val header = LinearLayout(context)
        header.addView(arrow("<", -1))
        header.addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        header.addView(arrow(">", 1))
        addView(header)
        repeat(6) {
            val row = LinearLayout(context)
            repeat(7) { TextView(context).also { d -> d.gravity = Gravity.CENTER; row.addView(d, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)); days.add(d) } }
            addView(row)
        }
    }

    private fun arrow(text: String, step: Int) = TextView(context).apply { this.text = text; setOnClickListener { page(step) } }

    private fun firstOfMonth(cal: Calendar) = (cal.clone() as Calendar).apply {
        set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    private fun key(cal: Calendar) = cal[Calendar.YEAR] * 10000 + cal[Calendar.MONTH] * 100 + cal[Calendar.DAY_OF_MONTH]

    fun setVisibleMonthRange(min: Calendar, max: Calendar) {
        visibleRange = key(firstOfMonth(min))..key(firstOfMonth(max))
    }

    fun setSelectableDateRange(min: Calendar, max: Calendar) {
        selectableRange = key(min)..key(max)
    }

    fun setCurrentMonth(cal: Calendar) {
        month = firstOfMonth(cal)
        draw()
    }

    fun setSelectMode(mode: DateSelectionMode) {
        this.mode = mode
    }

    fun setCalendarListener(listener: LPICalendarListener) {
        this.listener = listener
    }

    fun setOnPageChangeListener(listener: LPICalendarPageChangedListener) {
        pageListener = listener
    }

    private fun page(step: Int) {
        val next = (month.clone() as Calendar).apply { add(Calendar.MONTH, step) }
        if (key(next) !in visibleRange) return
        month = next
        draw()
        pageListener?.onCalendarChanged(month.clone() as Calendar)
    }

    private fun select(day: Calendar) {
        val start = startDate
        if (mode == DateSelectionMode.SINGLE) {
            startDate = day; endDate = day
            listener?.onDateRangeSelected(day, day)
        } else if (start == null || endDate != null || key(day) < key(start)) {
            startDate = day; endDate = null
            listener?.onFirstDateSelected(day)
        } else {
            endDate = day
            listener?.onDateRangeSelected(start, day)
        }
        draw()
    }

    private fun draw() {
        title.text = CalendarUtils.getDateText(month, "MMMM yyyy", context)
        val cal = month.clone() as Calendar
        cal.add(Calendar.DATE, -((cal[Calendar.DAY_OF_WEEK] - cal.firstDayOfWeek + 7) % 7))
        val from = startDate?.let { key(it) } ?: Int.MAX_VALUE
        val to = endDate?.let { key(it) } ?: from
        for (view in days) {
            val day = cal.clone() as Calendar
            val inMonth = day[Calendar.MONTH] == month[Calendar.MONTH]
            val selectable = inMonth && key(day) in selectableRange
            view.text = if (inMonth) day[Calendar.DAY_OF_MONTH].toString() else ""
            view.isEnabled = selectable
            view.setOnClickListener(if (selectable) OnClickListener { select(day) } else null)
            view.setBackgroundColor(if (inMonth && key(day) in from..to) Color.LTGRAY else Color.TRANSPARENT)
            cal.add(Calendar.DATE, 1)
        }
    }
}
