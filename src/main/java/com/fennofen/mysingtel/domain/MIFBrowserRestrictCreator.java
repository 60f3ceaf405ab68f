package com.fennofen.mysingtel.domain;

final class MIFBrowserRestrictCreator extends ParcelCreator<MIFBrowserRestrict> {
    MIFBrowserRestrictCreator() { super(p -> new MIFBrowserRestrict(p, (byte) 0), MIFBrowserRestrict[]::new); }
}
