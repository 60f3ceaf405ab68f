package com.fennofen.mysingtel.ui.widgets;

/** Time frame 4's end time. */
class EndTime4TouchListener extends TimeTouchListener {
    EndTime4TouchListener(TimingRestrictionWidget widget) {
        super(widget, TimingRestrictionWidget.END_TIME_4);
    }
}
