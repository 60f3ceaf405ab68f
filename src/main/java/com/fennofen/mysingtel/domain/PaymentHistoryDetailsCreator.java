package com.fennofen.mysingtel.domain;

final class PaymentHistoryDetailsCreator extends ParcelCreator<PaymentHistoryDetails> {
    PaymentHistoryDetailsCreator() { super(p -> new PaymentHistoryDetails(p, (byte) 0), PaymentHistoryDetails[]::new); }
}
