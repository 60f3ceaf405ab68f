/*
 * Wraps one appointment-confirmation view and finds each child view lazily: a getter looks its
 * view up by id on first call, stores it, and returns the stored reference afterwards.
 */
package com.fennofen.mysingtel.ui.wrapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;

public class ConfirmAppointmentWrapper {

    private View base;
    private TextView serviceDesc, shopAddr, change;
    private ImageView icon;

    public ConfirmAppointmentWrapper(View base) {
        this.base = base;
    }

    public TextView getSerDescTextView() {
        // A null field means not yet looked up; if the id is absent from base the lookup returns
        // null and is repeated on the next call.
        if (serviceDesc == null) {
            serviceDesc = (TextView) base.findViewById(R.id.textview_service_desc);
        }
        return serviceDesc;
    }
    public TextView getShopAddrTextView() {
        if (shopAddr == null) {
            shopAddr = (TextView) base.findViewById(R.id.textview_address);
        }
        return shopAddr;
    }

    public TextView getChangeBtn() {
        if (change == null) {
            change = (TextView) base.findViewById(R.id.button_change);
        }
        return change;
    }

    public ImageView getIcon() {
        if (icon == null) {
            icon = (ImageView) base.findViewById(R.id.icon);
        }
        return icon;
    }
}
