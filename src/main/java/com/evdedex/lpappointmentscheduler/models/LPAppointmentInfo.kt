package com.evdedex.lpappointmentscheduler.models

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.evdedex.lpappointmentscheduler.AppointmentSchedulerFragment
import com.evdedex.lpappointmentscheduler.AppointmentSchedulerOperations
import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.utils.AppointmentUtils
import org.json.JSONObject
import java.text.SimpleDateFormat

/**
 * A "scheduleSlotList": {"title", "firstDayOfTheWeek" ("sun"/"mon"), "hideText", "hideImages",
 * "slots": [{"id", "title", "description", "imageUrl", "start", "end" (epoch seconds)}]}.
 * It travels to the fragment in its arguments within the process only, so nothing is written to a parcel.
 */
class LPAppointmentInfo(context: Context, json: JSONObject, val appointmentSchedulerOperations: AppointmentSchedulerOperations) : Parcelable {

    val title: String = json.optString("title")
    val shouldHideText = json.optBoolean("hideText")
    val shouldHideImages = json.optBoolean("hideImages")
    val visibleAppointmentDays = LinkedHashMap<String, MutableList<AppointmentSlot>>()
    val visibleWeeks: ArrayList<Week>
    var selectedAppointmentSlot: AppointmentSlot? = null
        private set
    internal var onAppointmentSelected: ((AppointmentSlot) -> Unit)? = null
    private val dayFormat = SimpleDateFormat(context.getString(R.string.lp_appointment_available_date_format), AppointmentUtils.getLocale(context))

    init {
        val slots = json.getJSONArray("slots")
        val list = (0 until slots.length()).map { slots.getJSONObject(it) }.map {
            AppointmentSlot(it.getString("id"), it.optString("title"), it.optString("description"), it.optString("imageUrl"),
                it.getLong("start") * 1000, it.optLong("end") * 1000)
        }.sortedBy { it.startTime }
        list.forEach { visibleAppointmentDays.getOrPut(dayFormat.format(it.startTime)) { mutableListOf() }.add(it) }
        val firstDay = json.optString("firstDayOfTheWeek", "sun")
        AppointmentUtils.weekOffset = if (firstDay == "mon") 1 else 0
        visibleWeeks = AppointmentUtils.calculateVisibleWeeks(context, AppointmentUtils.getCalendarDate(list.first().startTime),
            AppointmentUtils.getCalendarDate(list.last().startTime), firstDay, visibleAppointmentDays)
    }

    fun getSlots(day: Day): List<AppointmentSlot> = visibleAppointmentDays[dayFormat.format(day.calendarDay.time)].orEmpty()

    fun notifyAppointmentSelected(appointmentSlot: AppointmentSlot) {
        selectedAppointmentSlot = appointmentSlot
        onAppointmentSelected?.invoke(appointmentSlot)
    }

    /** The scheduler's screen, to be added by the host. */
    fun getFragment(): Fragment = AppointmentSchedulerFragment().apply {
        arguments = Bundle().apply { putParcelable("LPAppointmentInitInfo", this@LPAppointmentInfo) }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents() = 0
}
