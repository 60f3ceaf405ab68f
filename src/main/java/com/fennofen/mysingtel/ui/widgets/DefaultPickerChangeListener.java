package com.fennofen.mysingtel.ui.widgets;

/** The TimePicker's listener until one is set: ignores changes. */
class DefaultPickerChangeListener implements PickerChangeListener {
    @Override
    public void onPickerChanged(TimePicker picker, int minute) {
    }
}
