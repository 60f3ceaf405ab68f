package com.fennofen.mysingtel.ui.widgets;

import android.view.MotionEvent;
import android.view.View;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;

import java.util.ArrayList;

/** Lets the user turn a TimingRestrictionWidget off or on (list index 0 or 1, request code 1). */
class ToggleDisplayTouchListener implements View.OnTouchListener {
    private final TimingRestrictionWidget widget;

    ToggleDisplayTouchListener(TimingRestrictionWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ArrayList<String> items = new ArrayList<>();
            items.add(v.getContext().getString(R.string.off));
            items.add(v.getContext().getString(R.string.on));
            ListDialog.show(widget, 1, v.getContext().getString(R.string.time_restrictions), items, widget.isRestrictionOn() ? 1 : 0);
        }
        return true;
    }
}
