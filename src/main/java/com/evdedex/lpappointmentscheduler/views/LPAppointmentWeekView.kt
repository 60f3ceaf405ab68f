package com.evdedex.lpappointmentscheduler.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.adapters.LPAppointmentWeekViewAdapter
import com.evdedex.lpappointmentscheduler.models.AppointmentSchedulerViewModel
import com.evdedex.lpappointmentscheduler.models.Day
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo

internal interface LPAppointmentWeekInterface {
    fun onDateSelected(day: Day, dateView: LPAppointmentDateView)
}

/** The week day titles over a pager of weeks; a picked day shows its slots. */
internal class LPAppointmentWeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), LPAppointmentWeekInterface {

    private lateinit var viewModel: AppointmentSchedulerViewModel

    fun initViews(context: Context, viewModel: AppointmentSchedulerViewModel, info: LPAppointmentInfo?) {
        this.viewModel = viewModel
        orientation = VERTICAL
        addView(LPAppointmentWeekDayView(context))
        val pager = ViewPager(context).apply { id = generateViewId() }
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.lp_appointment_week_height)))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = viewModel.onWeekSelected(position)
        })
        pager.adapter = LPAppointmentWeekViewAdapter(context, info, this)
        viewModel.onWeekSelected(0)
    }

    override fun onDateSelected(day: Day, dateView: LPAppointmentDateView) = viewModel.onDateSelected(day)
}
