package com.fennofen.mysingtel.domain;

final class ValidateAccountInfoCreator extends ParcelCreator<ValidateAccountInfo> {
    ValidateAccountInfoCreator() { super(p -> new ValidateAccountInfo(p, (byte) 0), ValidateAccountInfo[]::new); }
}
