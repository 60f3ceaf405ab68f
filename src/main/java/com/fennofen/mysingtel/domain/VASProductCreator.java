package com.fennofen.mysingtel.domain;

final class VASProductCreator extends ParcelCreator<VASProduct> {
    VASProductCreator() { super(p -> new VASProduct(p, (byte) 0), VASProduct[]::new); }
}
