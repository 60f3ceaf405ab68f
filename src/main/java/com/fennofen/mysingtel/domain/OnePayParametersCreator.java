package com.fennofen.mysingtel.domain;

final class OnePayParametersCreator extends ParcelCreator<OnePayParameters> {
    OnePayParametersCreator() { super(p -> new OnePayParameters(p, (byte) 0), OnePayParameters[]::new); }
}
