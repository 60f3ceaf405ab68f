package com.fennofen.mysingtel.domain;

final class ReserveHandsetCreator extends ParcelCreator<ReserveHandset> {
    ReserveHandsetCreator() { super(p -> new ReserveHandset(p, (byte) 0), ReserveHandset[]::new); }
}
