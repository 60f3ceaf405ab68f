package com.fennofen.mysingtel.domain;

final class SupplementaryVoiceUsageCreator extends ParcelCreator<SupplementaryVoiceUsage> {
    SupplementaryVoiceUsageCreator() { super(p -> new SupplementaryVoiceUsage(p), SupplementaryVoiceUsage[]::new); }
}
