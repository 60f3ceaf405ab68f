package com.fennofen.mysingtel.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** Updates the guest payment's total on each change of an amount. */
class AmountTextWatcher implements TextWatcher {
    private final PaymentOverviewGuestActivity activity;

    AmountTextWatcher(PaymentOverviewGuestActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateTotal();
    }
}
