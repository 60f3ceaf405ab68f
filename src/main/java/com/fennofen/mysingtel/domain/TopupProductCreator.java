package com.fennofen.mysingtel.domain;

final class TopupProductCreator extends ParcelCreator<TopupProduct> {
    TopupProductCreator() { super(p -> new TopupProduct(p, (byte) 0), TopupProduct[]::new); }
}
