package com.fennofen.mysingtel.domain;

final class TopupPrepaidCategoryCreator extends ParcelCreator<TopupPrepaidCategory> {
    TopupPrepaidCategoryCreator() { super(p -> new TopupPrepaidCategory(p), TopupPrepaidCategory[]::new); }
}
