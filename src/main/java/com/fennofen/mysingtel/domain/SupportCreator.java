package com.fennofen.mysingtel.domain;

final class SupportCreator extends ParcelCreator<Support> {
    SupportCreator() { super(p -> new Support(p, (byte) 0), Support[]::new); }
}
