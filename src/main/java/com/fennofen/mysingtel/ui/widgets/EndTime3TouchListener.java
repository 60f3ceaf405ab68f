package com.fennofen.mysingtel.ui.widgets;

/** Time frame 3's end time. */
class EndTime3TouchListener extends TimeTouchListener {
    EndTime3TouchListener(TimingRestrictionWidget widget) {
        super(widget, TimingRestrictionWidget.END_TIME_3);
    }
}
