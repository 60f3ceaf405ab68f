package com.fennofen.mysingtel.domain;

final class AlertHistoryCreator extends ParcelCreator<AlertHistory> {
    AlertHistoryCreator() { super(p -> new AlertHistory(p, (byte) 0), AlertHistory[]::new); }
}
