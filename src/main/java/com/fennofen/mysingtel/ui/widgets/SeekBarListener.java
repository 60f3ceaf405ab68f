package com.fennofen.mysingtel.ui.widgets;

/** Told when a thumb of SeekBarWithTwoThumb has moved. */
public interface SeekBarListener {
    void onChanged();
}
