package com.evdedex.lpappointmentscheduler.models

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.text.SimpleDateFormat
import java.util.Locale

internal class AppointmentSchedulerViewModel(private val info: LPAppointmentInfo) : ViewModel() {
    val headerTitle = MutableLiveData(info.title)
    val headerDate = MutableLiveData<String>()
    val weekDate = MutableLiveData<String>()
    val isAppointmentSelected = MutableLiveData(false)
    val currentAppointmentSlots = MutableLiveData<List<AppointmentSlot>>()
    val selectedAppointmentSlot = MutableLiveData<AppointmentSlot>()

    init {
        info.onAppointmentSelected = {
            selectedAppointmentSlot.value = it
            isAppointmentSelected.value = true
        }
    }

    fun onDateSelected(day: Day) {
        headerDate.value = SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(day.calendarDay.time)
        currentAppointmentSlots.value = info.getSlots(day)
    }

    fun onWeekSelected(position: Int) {
        val days = info.visibleWeeks[position].days
        val format = SimpleDateFormat("d MMM", Locale.getDefault())
        weekDate.value = format.format(days.first().calendarDay.time) + " - " + format.format(days.last().calendarDay.time)
    }
}

internal class AppointmentSchedulerViewModelFactory(private val info: LPAppointmentInfo) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AppointmentSchedulerViewModel(info) as T
}
