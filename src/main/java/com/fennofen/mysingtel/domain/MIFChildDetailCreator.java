package com.fennofen.mysingtel.domain;

final class MIFChildDetailCreator extends ParcelCreator<MIFChildDetail> {
    MIFChildDetailCreator() { super(p -> new MIFChildDetail(p, (byte) 0), MIFChildDetail[]::new); }
}
