/*
 * Builds one ViewPager page per visible week, with each day shown in an LPAppointmentDateView
 * child of the week row. Inactive days are disabled. Active days get click handlers that go
 * through onDateClicked, which moves the highlight held in currentSelectedDay and forwards the day
 * to LPAppointmentWeekInterface. The first active day of page 0 is selected once, automatically.
 */
package com.evdedex.lpappointmentscheduler.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.databinding.LpAppointmentCalendarWeekLayoutBinding
import com.evdedex.lpappointmentscheduler.models.Day
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo
import com.evdedex.lpappointmentscheduler.views.LPAppointmentDateView
import com.evdedex.lpappointmentscheduler.views.LPAppointmentWeekInterface

/**
 * LPAppointmentWeekViewAdapter is responsible for presenting the weeks in the view pager
 * and enables horizontal scrolling between weeks.
 * */
internal class LPAppointmentWeekViewAdapter(private val context: Context,
                                            private val lpAppointmentInfo: LPAppointmentInfo?,
                                            private val lpAppointmentWeekInterface: LPAppointmentWeekInterface
) : PagerAdapter() {

    private var currentSelectedDay: LPAppointmentDateView? = null
    /**
     * Read from resources; when true, each week row is mirrored with a 180-degree Y rotation.
     */
    private val isRightToLeft: Boolean = context.resources.getBoolean(R.bool.lp_appointment_is_right_to_left)
    /**
     * Guards the one-time auto-selection of the first active day on page 0.
     */
    var isFirstActiveDayOfFirstWeek: Boolean = true

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page's root view as its key object, so an identity check is
        // enough.
        return view === obj
    }

    override fun getCount(): Int {
        // Requires lpAppointmentInfo and its visibleWeeks to be non-null, otherwise !! throws.
        return lpAppointmentInfo?.visibleWeeks?.size!!
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewDataBinding = LpAppointmentCalendarWeekLayoutBinding.inflate(LayoutInflater.from(context))
        if (isRightToLeft) {
            viewDataBinding.weekDaysLayout.rotationY = 180f
        }
        // Each day index maps to the child at the same index, so the layout needs at least as many
        // LPAppointmentDateView children as the week has days.
        lpAppointmentInfo?.visibleWeeks?.get(position)?.days?.forEachIndexed { index, day ->
            val dateView = viewDataBinding.weekDaysLayout.getChildAt(index) as LPAppointmentDateView
            dateView.setDate(day)

            if(!day.isActiveDay) {
                dateView.disableDate()
            } else {
                dateView.setClickListener(
                        View.OnClickListener {
                            onDateClicked(day, dateView)
                        }
                )
                // Only the first active day found on page 0 is auto-selected. Clearing the flag
                // stops later days, and page 0 when it is built again, from doing the same.
                if (position == 0 && isFirstActiveDayOfFirstWeek) {
                    isFirstActiveDayOfFirstWeek = false
                    onDateClicked(day, dateView)
                }
                else if (dateView == currentSelectedDay) {
                    onDateClicked(day, dateView)
                }
            }

        }

        container.addView(viewDataBinding.root)
        return viewDataBinding.root
    }

    private fun onDateClicked(day: Day, calendarDateView: LPAppointmentDateView) {
        // Turns off the previous view before activating the new one, so only one stays
        // highlighted. Then it reports the day.
        currentSelectedDay?.setActive(false)
        calendarDateView.setActive(true)
        currentSelectedDay = calendarDateView
        lpAppointmentWeekInterface.onDateSelected(day, calendarDateView)
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

}
