package com.fennofen.mysingtel.ui.widgets;

/** Time frame 1's start time. */
class StartTime1TouchListener extends TimeTouchListener {
    StartTime1TouchListener(TimingRestrictionWidget widget) {
        super(widget, TimingRestrictionWidget.START_TIME_1);
    }
}
