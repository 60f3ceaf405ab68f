package com.fennofen.mysingtel.domain;

final class LabelDescriptionCreator extends ParcelCreator<LabelDescription> {
    LabelDescriptionCreator() { super(p -> new LabelDescription(p, (byte) 0), LabelDescription[]::new); }
}
