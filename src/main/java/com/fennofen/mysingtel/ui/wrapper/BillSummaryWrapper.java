/*
 * Holds direct references to the child views of one bill-summary view. Each is found once by id in
 * the constructor and then handed out through getters, so callers can fill or read them without
 * repeating the lookups. Nothing is cached beyond these fields and no text is set here.
 */
package com.fennofen.mysingtel.ui.wrapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;

public class BillSummaryWrapper {
    private ImageView ivSelected;
    private TextView tvDueDate;
    private TextView tvAccountName;
    private TextView tvTotalDue;
    private TextView tvAccountNumber;
    private TextView tvChangeAccountNumber;
    private View base;

    public BillSummaryWrapper(View base) {
        this.base = base;
        // The selected-state icon is looked up under the id ivLocation; any lookup whose id is
        // absent from base leaves its field null.
        this.ivSelected = (ImageView) base.findViewById(R.id.ivLocation);
        this.tvAccountNumber = (TextView) base.findViewById(R.id.tvAccountNumber);
        this.tvTotalDue = (TextView) base.findViewById(R.id.tvTotalDue);
        this.tvAccountName = (TextView) base.findViewById(R.id.tvAccountName);
        this.tvDueDate = (TextView) base.findViewById(R.id.tvDueDate);
        this.tvChangeAccountNumber = (TextView) base.findViewById(R.id.tvChangeAccountNumber);
    }

    public TextView getTvDueDate() {
        return tvDueDate;
    }

    public TextView getTvAccountName() {
        return tvAccountName;
    }

    public TextView getTvTotalDue() {
        return tvTotalDue;
    }

    public TextView getTvAccountNumber() {
        return tvAccountNumber;
    }

    public ImageView getIvSelected() {
        return ivSelected;
    }

    public View getBase() {
        return base;
    }

    public TextView getTvChangeAccountNumber() {
        return tvChangeAccountNumber;
    }
}
