package com.fennofen.mysingtel.domain;

final class BillAddressCreator extends ParcelCreator<BillAddress> {
    BillAddressCreator() { super(p -> new BillAddress(p, (byte) 0), BillAddress[]::new); }
}
