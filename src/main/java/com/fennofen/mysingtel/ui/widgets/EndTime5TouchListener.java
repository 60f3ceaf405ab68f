package com.fennofen.mysingtel.ui.widgets;

/** Time frame 5's end time. */
class EndTime5TouchListener extends TimeTouchListener {
    EndTime5TouchListener(TimingRestrictionWidget widget) {
        super(widget, TimingRestrictionWidget.END_TIME_5);
    }
}
