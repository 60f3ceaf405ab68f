/*
 * Shows a month calendar with year and month spinners, bounded by the min and max dates in the
 * init info from the launching intent, and lets the user pick one date or a date range. It returns
 * the choice as seconds. The field currentDate is shared state: the year spinner, the month
 * spinner and the calendar's page-change callback each rewrite it and then push it to the other
 * two, so all three stay on the same month. Confirm returns the stored selection as the result.
 * Close, or missing init info, cancels.
 */
package com.evdedex.lpdatepicker

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.evdedex.lpdatepicker.calendar.models.LPICalendarStyleAttributes
import com.evdedex.lpdatepicker.calendar.views.LPICalendarListener
import com.evdedex.lpdatepicker.calendar.views.LPICalendarPageChangedListener
import com.evdedex.lpdatepicker.databinding.ActivityDatePickerBinding
import java.util.Calendar

class DatePickerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDatePickerBinding
    /**
     * The month that the spinners and the calendar currently show. It is always replaced by a
     * clone, so the in-place set calls on it never change minDate, maxDate or the calendar view's
     * own object.
     */
    private lateinit var currentDate: Calendar
    /**
     * These lists back the spinner adapters directly, so the code edits them in place with clear
     * and addAll and then calls notifyDataSetChanged.
     */
    private val yearList = mutableListOf<Int>()
    private val monthList = mutableListOf<String>()
    /**
     * Epoch seconds, from integer division of timeInMillis, which truncates the milliseconds.
     * Stays null until the calendar reports a selection.
     */
    private var selectedStartDate: Long? = null
    private var selectedEndDate: Long? = null
    private var dateFormat = ""

    companion object {
        const val CALENDAR_INIT_INFO = "CALENDAR_INIT_INFO"
        /**
         * Under this key and the end-date key, the result carries the selected dates as epoch
         * seconds.
         */
        const val RESULT_START_DATE_IN_SECONDS = "RESULT_START_DATE_IN_SECONDS"
        const val RESULT_END_DATE_IN_SECONDS = "RESULT_END_DATE_IN_SECONDS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDatePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If the extra is absent or unparcels to null, the activity cancels before initViews runs,
        // so no listener ever touches the lateinit currentDate.
        if (intent.hasExtra(CALENDAR_INIT_INFO)) {
            val initInfo = intent.getParcelableExtra<CalendarInitInfo>(CALENDAR_INIT_INFO)
                ?: return closeDatePicker()
            initViews(initInfo)
        } else closeDatePicker()
    }

    private fun closeDatePicker() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun initViews(initInfo: CalendarInitInfo) = with(binding) {
        val type = initInfo.type
        dateFormat = initInfo.dateFormat
        tvHeader.text = initInfo.title
        val minDate = CalendarUtils.getCalendarDate(initInfo.minDate)
        val maxDate = CalendarUtils.getCalendarDate(initInfo.maxDate)
        // Cloned so that later set calls on currentDate leave minDate unchanged.
        currentDate = minDate.clone() as Calendar
        // The month listener below uses a name's position in this full list as the Calendar.MONTH
        // value.
        val allMonthNames = CalendarUtils.getMonthNameList(this@DatePickerActivity)
        monthList.addAll(CalendarUtils.getMonthRange(minDate, maxDate, currentDate, this@DatePickerActivity))
        val monthAdapter = ArrayAdapter(this@DatePickerActivity, R.layout.lp_spinner_item, monthList)
        spMonth.adapter = monthAdapter
        spMonth.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            // Maps the chosen name back to a month index and keeps the day where possible. For
            // example, with currentDate on 31 January of a non-leap year, choosing February stores
            // day 31. The day is set to 1 first, so changing the month cannot roll over into
            // March. getActualMaximum then gives 28, so the date becomes 28 February.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val monthString = monthList[position]
                val newMonth = allMonthNames.indexOf(monthString)
                val day = currentDate.get(Calendar.DAY_OF_MONTH)
                currentDate.set(Calendar.DAY_OF_MONTH, 1)
                currentDate.set(Calendar.MONTH, newMonth)
                currentDate.set(Calendar.DAY_OF_MONTH, minOf(day, currentDate.getActualMaximum(Calendar.DAY_OF_MONTH)))
                calendar.setCurrentMonth(currentDate)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // do nothing
            }
        }
        yearList.addAll(CalendarUtils.getYearRange(minDate, maxDate))
        val yearAdapter = ArrayAdapter(this@DatePickerActivity, R.layout.lp_spinner_item, yearList)
        spYear.adapter = yearAdapter
        spYear.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val year = yearList[position]
                // A new year can push the date outside the bounds. For example, with min 15 Mar
                // 2022 and currentDate 10 Jan 2023, picking 2022 gives 10 Jan 2022. That is before
                // min, so currentDate snaps to min and limit is 1.
                currentDate.set(Calendar.YEAR, year)
                // 1 means clamped to min, 2 means clamped to max, and 0 means the date stayed
                // within range.
                val limit = when {
                    currentDate.before(minDate) -> {
                        currentDate = minDate.clone() as Calendar
                        1 // min
                    }
                    currentDate.after(maxDate) -> {
                        currentDate = maxDate.clone() as Calendar
                        2 // max
                    }
                    else -> 0
                }
                // The month list is rebuilt from the bounds and the new currentDate, since the
                // months on offer depend on the year.
                monthList.clear()
                monthList.addAll(CalendarUtils.getMonthRange(minDate, maxDate, currentDate, this@DatePickerActivity))
                calendar.setCurrentMonth(currentDate)
                // When clamped, the month spinner selects the first or last entry. Otherwise it
                // selects the entry matching currentDate's month name.
                when (limit) {
                    1 -> {
                        // min
                        spMonth.setSelection(0)
                    }
                    2 -> {
                        // max
                        spMonth.setSelection(monthList.lastIndex)
                    }
                    else -> {
                        spMonth.setSelection(monthList.indexOf(CalendarUtils.getMonthText(currentDate, this@DatePickerActivity)))
                    }
                }
                monthAdapter.notifyDataSetChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // do nothing
            }
        }
        calendar.setVisibleMonthRange(minDate, maxDate)
        calendar.setSelectableDateRange(minDate, maxDate)
        calendar.setCurrentMonth(minDate)
        calendar.setSelectMode(LPICalendarStyleAttributes.DateSelectionMode.FREE_RANGE)
        // Type RANGE allows a free range. Every other type uses single selection.
        calendar.setSelectMode(if (type == Type.RANGE) {
            LPICalendarStyleAttributes.DateSelectionMode.FREE_RANGE
        } else {
            LPICalendarStyleAttributes.DateSelectionMode.SINGLE
        })
        calendar.setCalendarListener(object : LPICalendarListener {

            // Both dates are stored in seconds, and the bottom bar is shown. For RANGE, the end
            // date, its weekday and the arrow are made visible. For other types, only the start
            // date is shown, centred.
            override fun onDateRangeSelected(startDate: Calendar, endDate: Calendar) {
                bottomWrapper.isVisible = true
                // For example, 1,700,000,000,123 ms becomes 1,700,000,000 s.
                selectedStartDate = startDate.timeInMillis / 1000
                selectedEndDate = endDate.timeInMillis / 1000
                if (initInfo.type == Type.RANGE) {
                    tvEndDate.isVisible = true
                    tvEndDayOfWeek.isVisible = true
                    imgArrow.isVisible = true
                    tvStartDate.text = CalendarUtils.getDateText(startDate, getString(R.string.lp_datepicker_date_text_format), this@DatePickerActivity)
                    tvStartDayOfWeek.text = CalendarUtils.getDayOfWeek(startDate, this@DatePickerActivity)
                    tvEndDate.text = CalendarUtils.getDateText(endDate, getString(R.string.lp_datepicker_date_text_format), this@DatePickerActivity)
                    tvEndDayOfWeek.text = CalendarUtils.getDayOfWeek(endDate, this@DatePickerActivity)
                } else {
                    tvStartDate.gravity = Gravity.CENTER_HORIZONTAL
                    tvStartDayOfWeek.gravity = Gravity.CENTER_HORIZONTAL
                    tvStartDate.text = CalendarUtils.getDateText(startDate, getString(R.string.lp_datepicker_date_text_format), this@DatePickerActivity)
                    tvStartDayOfWeek.text = CalendarUtils.getDayOfWeek(startDate, this@DatePickerActivity)
                }
            }

            override fun onFirstDateSelected(startDate: Calendar) {
                // do nothing
            }
        })
        calendar.setOnPageChangeListener(object : LPICalendarPageChangedListener {
            override fun onCalendarChanged(calendar: Calendar) {
                // The year is compared before currentDate is overwritten. The month list is
                // rebuilt only on a year change, because its contents are derived from the bounds
                // and the current date.
                val isNewYear = calendar.get(Calendar.YEAR) != currentDate.get(Calendar.YEAR)
                currentDate = calendar.clone() as Calendar
                if (isNewYear) {
                    monthList.clear()
                    monthList.addAll(CalendarUtils.getMonthRange(minDate, maxDate, currentDate, this@DatePickerActivity))
                }
                // Syncs both spinners to the page the user swiped to, looking each item up by its
                // value.
                spMonth.setSelection(monthList.indexOf(CalendarUtils.getMonthText(currentDate, this@DatePickerActivity)))
                monthAdapter.notifyDataSetChanged()
                spYear.setSelection(yearList.indexOf(currentDate.get(Calendar.YEAR)))
                yearAdapter.notifyDataSetChanged()
            }
        })

        imgClose.setOnClickListener {
            closeDatePicker()
        }

        // Cancels if the calendar lacks a start or an end date. Otherwise it writes the stored
        // seconds into the activity's own launching intent and returns that intent, which
        // therefore still carries CALENDAR_INIT_INFO. The activity finishes in both cases.
        btnConfirm.setOnClickListener {
            if (calendar.startDate == null || calendar.endDate == null) {
                setResult(RESULT_CANCELED)
            } else {
                intent.putExtra(RESULT_START_DATE_IN_SECONDS, selectedStartDate)
                intent.putExtra(RESULT_END_DATE_IN_SECONDS, selectedEndDate)
                setResult(RESULT_OK, intent)
            }
            finish()
        }
    }

}
