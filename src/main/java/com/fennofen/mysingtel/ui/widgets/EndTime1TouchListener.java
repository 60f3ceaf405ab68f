package com.fennofen.mysingtel.ui.widgets;

/** Time frame 1's end time. */
class EndTime1TouchListener extends TimeTouchListener {
    EndTime1TouchListener(TimingRestrictionWidget widget) {
        super(widget, TimingRestrictionWidget.END_TIME_1);
    }
}
