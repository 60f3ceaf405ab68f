package com.fennofen.mysingtel.ui.dialogs;

import com.fennofen.mysingtel.ui.widgets.PickerChangeListener;
import com.fennofen.mysingtel.ui.widgets.TimePicker;

/** Set on the picker while the dialog moves the minute itself, so that the move is not snapped again. */
class TimePickerScrollListener implements PickerChangeListener {
    TimePickerScrollListener(TimePickerDialog dialog) {
    }

    @Override
    public void onPickerChanged(TimePicker picker, int minute) {
    }
}
