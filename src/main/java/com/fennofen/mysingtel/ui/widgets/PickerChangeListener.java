package com.fennofen.mysingtel.ui.widgets;

/** Told when the time of a TimePicker changes, with its minute. */
public interface PickerChangeListener {
    void onPickerChanged(TimePicker picker, int minute);
}
