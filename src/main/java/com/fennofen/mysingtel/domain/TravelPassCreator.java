package com.fennofen.mysingtel.domain;

final class TravelPassCreator extends ParcelCreator<TravelPass> {
    TravelPassCreator() { super(p -> new TravelPass(p), TravelPass[]::new); }
}
