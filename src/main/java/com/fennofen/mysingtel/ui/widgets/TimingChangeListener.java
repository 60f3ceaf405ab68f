package com.fennofen.mysingtel.ui.widgets;

/** Told when the days or the on/off state of a TimingRestrictionWidget change. */
public interface TimingChangeListener {
    void onTimingChanged();
}
