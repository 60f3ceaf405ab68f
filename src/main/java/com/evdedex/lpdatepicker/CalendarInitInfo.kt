package com.evdedex.lpdatepicker

import android.os.Parcel
import android.os.Parcelable

enum class Type { SINGLE, RANGE }

/** What DatePickerActivity shows: single date or range, title, and the bounds in epoch seconds. */
class CalendarInitInfo(val type: Type, val title: String, val dateFormat: String, val minDate: Long, val maxDate: Long) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(title)
        dest.writeString(dateFormat)
        dest.writeLong(minDate)
        dest.writeLong(maxDate)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CalendarInitInfo> {
        override fun createFromParcel(p: Parcel) =
            CalendarInitInfo(Type.valueOf(p.readString()!!), p.readString()!!, p.readString()!!, p.readLong(), p.readLong())

        override fun newArray(size: Int) = arrayOfNulls<CalendarInitInfo>(size)
    }
}
