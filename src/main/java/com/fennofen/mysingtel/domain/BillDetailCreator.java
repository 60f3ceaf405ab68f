package com.fennofen.mysingtel.domain;

final class BillDetailCreator extends ParcelCreator<BillDetail> {
    BillDetailCreator() { super(p -> new BillDetail(p, (byte) 0), BillDetail[]::new); }
}
