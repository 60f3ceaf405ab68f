package com.fennofen.mysingtel.ui.widgets;

import android.view.View;

/** Switches the TimePicker between am and pm, moving its hour by 12. */
class AmPmClickListener implements View.OnClickListener {
    private final TimePicker picker;

    AmPmClickListener(TimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.isAm = !picker.isAm;
        picker.hour = (picker.hour + 12) % 24;
        picker.amPmButton.setText(picker.isAm ? picker.amLabel : picker.pmLabel);
        picker.notifyTimeChanged();
    }
}
