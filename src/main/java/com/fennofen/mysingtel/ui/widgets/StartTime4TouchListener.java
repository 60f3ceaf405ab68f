package com.fennofen.mysingtel.ui.widgets;

/** Time frame 4's start time. */
class StartTime4TouchListener extends TimeTouchListener {
    StartTime4TouchListener(TimingRestrictionWidget widget) {
        super(widget, TimingRestrictionWidget.START_TIME_4);
    }
}
