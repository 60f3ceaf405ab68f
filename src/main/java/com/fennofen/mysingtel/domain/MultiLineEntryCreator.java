package com.fennofen.mysingtel.domain;

final class MultiLineEntryCreator extends ParcelCreator<MultiLineEntry> {
    MultiLineEntryCreator() { super(p -> new MultiLineEntry(p, (byte) 0), MultiLineEntry[]::new); }
}
