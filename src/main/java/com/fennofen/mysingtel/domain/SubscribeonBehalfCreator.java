package com.fennofen.mysingtel.domain;

final class SubscribeonBehalfCreator extends ParcelCreator<SubscribeonBehalf> {
    SubscribeonBehalfCreator() { super(p -> new SubscribeonBehalf(p), SubscribeonBehalf[]::new); }
}
