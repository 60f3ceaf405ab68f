package com.fennofen.mysingtel.ui.widgets;

/** Time frame 2's end time. */
class EndTime2TouchListener extends TimeTouchListener {
    EndTime2TouchListener(TimingRestrictionWidget widget) {
        super(widget, TimingRestrictionWidget.END_TIME_2);
    }
}
