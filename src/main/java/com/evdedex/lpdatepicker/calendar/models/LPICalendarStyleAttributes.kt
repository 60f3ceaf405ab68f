package com.evdedex.lpdatepicker.calendar.models

interface LPICalendarStyleAttributes {
    enum class DateSelectionMode { SINGLE, FREE_RANGE }
}
