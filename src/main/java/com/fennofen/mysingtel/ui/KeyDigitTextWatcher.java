package com.fennofen.mysingtel.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Moves the data saver key's entry to the next field of four once a field holds its four digits. */
class KeyDigitTextWatcher implements TextWatcher {
    private final DataSaverKeyEntryActivity activity;

    KeyDigitTextWatcher(DataSaverKeyEntryActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        if (activity.suppressKeyWatch || s.length() < 4) return;
        EditText[] fields = {activity.keyField1, activity.keyField2, activity.keyField3, activity.keyField4};
        for (int i = 0; i < 3; i++) {
            if (fields[i].getText() == s) fields[i + 1].requestFocus();
        }
    }
}
