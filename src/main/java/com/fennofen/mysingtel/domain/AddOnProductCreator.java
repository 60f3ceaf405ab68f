package com.fennofen.mysingtel.domain;

final class AddOnProductCreator extends ParcelCreator<AddOnProduct> {
    AddOnProductCreator() { super(p -> new AddOnProduct(p, (byte) 0), AddOnProduct[]::new); }
}
