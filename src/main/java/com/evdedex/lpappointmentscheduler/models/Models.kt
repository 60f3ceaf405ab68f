package com.evdedex.lpappointmentscheduler.models

import java.util.Calendar

/** One slot offered; times in epoch milliseconds, endTime 0 when it has none. */
data class AppointmentSlot(val id: String, val title: String?, val description: String?, val imageURL: String?, val startTime: Long, val endTime: Long)

data class Day(val calendarDay: Calendar, val isActiveDay: Boolean)

data class Week(val days: List<Day>)
