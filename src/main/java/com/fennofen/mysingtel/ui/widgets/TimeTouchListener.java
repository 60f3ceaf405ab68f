package com.fennofen.mysingtel.ui.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Opens the time picker for the touched start or end time of a TimingRestrictionWidget, under the time's request code. */
class TimeTouchListener implements View.OnTouchListener {
    private final TimingRestrictionWidget widget;
    private final int requestCode;

    TimeTouchListener(TimingRestrictionWidget widget, int requestCode) {
        this.widget = widget;
        this.requestCode = requestCode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        widget.showTimePicker(event, (TextView) v, requestCode);
        return true;
    }
}
