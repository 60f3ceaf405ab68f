package com.fennofen.mysingtel.domain;

final class RRItemCreator extends ParcelCreator<RRItem> {
    RRItemCreator() { super(p -> new RRItem(p, (byte) 0), RRItem[]::new); }
}
