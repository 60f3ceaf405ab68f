package com.fennofen.mysingtel.ui.widgets;

/** Keeps the TimePicker's hour (0-23) in step with its hour wheel (1-12 with am/pm, or 0-23). */
class HourChangeListener implements NumberPicker.OnValueChangeListener {
    private final TimePicker picker;

    HourChangeListener(TimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChange(NumberPicker wheel, int oldVal, int newVal) {
        picker.hour = picker.is24Hour ? newVal : newVal % 12 + (picker.isAm ? 0 : 12);
        picker.notifyTimeChanged();
    }
}
