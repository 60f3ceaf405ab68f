package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;

import com.fennofen.mysingtel.domain.PaymentHistoryDetails;
import com.fennofen.mysingtel.ui.adapters.RowAdapter;

import java.util.List;

/**
 * The lines of a payment: an account number (or other detail) with its amount.
 */
public class PaymentHistoryAdapter extends RowAdapter<PaymentHistoryDetails> {
    public PaymentHistoryAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected String line1(PaymentHistoryDetails item) {
        return item.getDetailKey();
    }

    @Override
    protected String line2(PaymentHistoryDetails item) {
        return item.getDetailValue();
    }
}
