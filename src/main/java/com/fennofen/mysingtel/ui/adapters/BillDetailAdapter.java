package com.fennofen.mysingtel.ui.adapters;

import android.content.Context;

import com.fennofen.mysingtel.domain.BillDetail;

import java.util.List;

/**
 * The bills of an account: each one's date with its details.
 */
public class BillDetailAdapter extends RowAdapter<BillDetail> {
    public BillDetailAdapter(Context context, List items) {
        super(context, items);
    }

    public BillDetail getBillDetail(int position) {
        return getItem(position);
    }

    @Override
    protected String line1(BillDetail item) {
        return item.getBillDate();
    }

    @Override
    protected String line2(BillDetail item) {
        return item.getDetails();
    }
}
