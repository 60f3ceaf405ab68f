package com.fennofen.mysingtel.ui.widgets;

/** Time frame 2's start time. */
class StartTime2TouchListener extends TimeTouchListener {
    StartTime2TouchListener(TimingRestrictionWidget widget) {
        super(widget, TimingRestrictionWidget.START_TIME_2);
    }
}
