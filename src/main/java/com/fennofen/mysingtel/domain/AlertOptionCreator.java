package com.fennofen.mysingtel.domain;

final class AlertOptionCreator extends ParcelCreator<AlertOption> {
    AlertOptionCreator() { super(p -> new AlertOption(p, (byte) 0), AlertOption[]::new); }
}
