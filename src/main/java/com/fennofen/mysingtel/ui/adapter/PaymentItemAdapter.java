package com.fennofen.mysingtel.ui.adapter;

import android.content.Context;

import java.util.List;

/**
 * The accounts paid by a OnePay payment, each with its amount.
 */
public class PaymentItemAdapter extends PaymentHistoryAdapter {
    public PaymentItemAdapter(Context context, List items) {
        super(context, items);
    }
}
