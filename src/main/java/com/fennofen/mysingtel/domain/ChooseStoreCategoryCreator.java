package com.fennofen.mysingtel.domain;

final class ChooseStoreCategoryCreator extends ParcelCreator<ChooseStoreCategory> {
    ChooseStoreCategoryCreator() { super(p -> new ChooseStoreCategory(p), ChooseStoreCategory[]::new); }
}
