package com.fennofen.mysingtel.domain;

final class AlertLevelCreator extends ParcelCreator<AlertLevel> {
    AlertLevelCreator() { super(p -> new AlertLevel(p, (byte) 0), AlertLevel[]::new); }
}
