package com.fennofen.mysingtel.domain;

final class MIFTimeRestrictGroupCreator extends ParcelCreator<MIFTimeRestrictGroup> {
    MIFTimeRestrictGroupCreator() { super(p -> new MIFTimeRestrictGroup(p, (byte) 0), MIFTimeRestrictGroup[]::new); }
}
