package com.fennofen.mysingtel.domain;

final class AlertInfoCreator extends ParcelCreator<AlertInfo> {
    AlertInfoCreator() { super(p -> new AlertInfo(p), AlertInfo[]::new); }
}
