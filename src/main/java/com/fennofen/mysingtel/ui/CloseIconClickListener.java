package com.fennofen.mysingtel.ui;

import android.view.View;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;

/** The close icon of a guest payment row: asks to remove that row (request 3). */
class CloseIconClickListener implements View.OnClickListener {
    private final PaymentOverviewGuestActivity activity;

    CloseIconClickListener(PaymentOverviewGuestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteIndex = (Integer) v.getTag();
        MessageDialog.show(activity, 3, activity.getString(R.string.dialog_bill_remove_account),
                activity.getString(R.string.proceed), activity.getString(R.string.cancel));
    }
}
