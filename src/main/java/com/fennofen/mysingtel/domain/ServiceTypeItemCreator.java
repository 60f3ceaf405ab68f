package com.fennofen.mysingtel.domain;

final class ServiceTypeItemCreator extends ParcelCreator<ServiceTypeItem> {
    ServiceTypeItemCreator() { super(p -> new ServiceTypeItem(p, (byte) 0), ServiceTypeItem[]::new); }
}
