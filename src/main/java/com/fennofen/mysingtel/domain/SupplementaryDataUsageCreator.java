package com.fennofen.mysingtel.domain;

final class SupplementaryDataUsageCreator extends ParcelCreator<SupplementaryDataUsage> {
    SupplementaryDataUsageCreator() { super(p -> new SupplementaryDataUsage(p), SupplementaryDataUsage[]::new); }
}
