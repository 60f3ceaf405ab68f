package com.fennofen.mysingtel.domain;

final class RRAccountEntryCreator extends ParcelCreator<RRAccountEntry> {
    RRAccountEntryCreator() { super(p -> new RRAccountEntry(p, (byte) 0), RRAccountEntry[]::new); }
}
