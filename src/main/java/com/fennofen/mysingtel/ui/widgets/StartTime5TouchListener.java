package com.fennofen.mysingtel.ui.widgets;

/** Time frame 5's start time. */
class StartTime5TouchListener extends TimeTouchListener {
    StartTime5TouchListener(TimingRestrictionWidget widget) {
        super(widget, TimingRestrictionWidget.START_TIME_5);
    }
}
