package com.fennofen.mysingtel.ui.widgets;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads back the hour and minute that a TimePicker saved. */
class TimePickerSavedStateCreator implements Parcelable.Creator<TimePicker.SavedState> {
    @Override
    public TimePicker.SavedState createFromParcel(Parcel in) {
        return new TimePicker.SavedState(in);
    }

    @Override
    public TimePicker.SavedState[] newArray(int size) {
        return new TimePicker.SavedState[size];
    }
}
