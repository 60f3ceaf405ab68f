package com.fennofen.mysingtel.domain;

final class SupplementarySmsUsageCreator extends ParcelCreator<SupplementarySmsUsage> {
    SupplementarySmsUsageCreator() { super(p -> new SupplementarySmsUsage(p), SupplementarySmsUsage[]::new); }
}
