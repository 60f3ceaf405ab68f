package com.fennofen.mysingtel.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Filters the roaming countries as the search text changes. */
class CountrySearchWatcher implements TextWatcher {
    private final RoamingInfoActivity activity;

    CountrySearchWatcher(RoamingInfoActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        RoamingInfoActivity.filterCountries(activity);
    }
}
