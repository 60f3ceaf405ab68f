package com.fennofen.mysingtel.domain;

final class PaymentHistoryCreator extends ParcelCreator<PaymentHistory> {
    PaymentHistoryCreator() { super(p -> new PaymentHistory(p, (byte) 0), PaymentHistory[]::new); }
}
