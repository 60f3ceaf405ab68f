package com.fennofen.mysingtel.domain;

final class BillSummaryCreator extends ParcelCreator<BillSummary> {
    BillSummaryCreator() { super(p -> new BillSummary(p, (byte) 0), BillSummary[]::new); }
}
