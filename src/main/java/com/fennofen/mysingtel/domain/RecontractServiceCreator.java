package com.fennofen.mysingtel.domain;

final class RecontractServiceCreator extends ParcelCreator<RecontractService> {
    RecontractServiceCreator() { super(p -> new RecontractService(p, (byte) 0), RecontractService[]::new); }
}
