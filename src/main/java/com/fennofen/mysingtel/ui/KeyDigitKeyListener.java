package com.fennofen.mysingtel.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/** A delete in an empty field of the data saver key goes back to the field before it. */
class KeyDigitKeyListener implements View.OnKeyListener {
    private final DataSaverKeyEntryActivity activity;

    KeyDigitKeyListener(DataSaverKeyEntryActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN || ((EditText) v).length() > 0) return false;
        EditText[] fields = {activity.keyField1, activity.keyField2, activity.keyField3, activity.keyField4};
        for (int i = 1; i < 4; i++) {
            if (fields[i] == v) fields[i - 1].requestFocus();
        }
        return false;
    }
}
