package com.fennofen.mysingtel.ui.dialogs;

import com.fennofen.mysingtel.ui.widgets.PickerChangeListener;
import com.fennofen.mysingtel.ui.widgets.TimePicker;

/** The time picker dialog's listener: keeps the minute on the hour or the half hour. */
class TimePickerValueListener implements PickerChangeListener {
    private final TimePickerDialog dialog;

    TimePickerValueListener(TimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPickerChanged(TimePicker picker, int minute) {
        TimePickerDialog.snapMinute(dialog, picker, minute);
    }
}
