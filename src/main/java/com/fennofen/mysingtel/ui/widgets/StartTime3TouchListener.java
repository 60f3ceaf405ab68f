package com.fennofen.mysingtel.ui.widgets;

/** Time frame 3's start time. */
class StartTime3TouchListener extends TimeTouchListener {
    StartTime3TouchListener(TimingRestrictionWidget widget) {
        super(widget, TimingRestrictionWidget.START_TIME_3);
    }
}
