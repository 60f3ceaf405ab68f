package com.fennofen.mysingtel.domain;

final class RoamingForeignDateCreator extends ParcelCreator<RoamingForeignDate> {
    RoamingForeignDateCreator() { super(p -> new RoamingForeignDate(p, (byte) 0), RoamingForeignDate[]::new); }
}
