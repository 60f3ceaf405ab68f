package com.fennofen.mysingtel.domain;

final class LocalUsageCreator extends ParcelCreator<LocalUsage> {
    LocalUsageCreator() { super(p -> new LocalUsage(p, (byte) 0), LocalUsage[]::new); }
}
