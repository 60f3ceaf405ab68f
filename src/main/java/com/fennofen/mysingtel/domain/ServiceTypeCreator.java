package com.fennofen.mysingtel.domain;

final class ServiceTypeCreator extends ParcelCreator<ServiceType> {
    ServiceTypeCreator() { super(p -> new ServiceType(p), ServiceType[]::new); }
}
