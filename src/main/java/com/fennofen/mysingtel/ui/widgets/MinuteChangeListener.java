package com.fennofen.mysingtel.ui.widgets;

/** Keeps the TimePicker's minute in step with its minute wheel. */
class MinuteChangeListener implements NumberPicker.OnValueChangeListener {
    private final TimePicker picker;

    MinuteChangeListener(TimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChange(NumberPicker wheel, int oldVal, int newVal) {
        picker.minute = newVal;
        picker.notifyTimeChanged();
    }
}
