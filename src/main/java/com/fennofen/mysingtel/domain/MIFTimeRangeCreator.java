package com.fennofen.mysingtel.domain;

final class MIFTimeRangeCreator extends ParcelCreator<MIFTimeRange> {
    MIFTimeRangeCreator() { super(p -> new MIFTimeRange(p, (byte) 0), MIFTimeRange[]::new); }
}
