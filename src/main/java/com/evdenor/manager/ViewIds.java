package com.evdenor.manager;

import com.fennofen.mysingtel.R;

/** The views of the carousel notification (layouts evdenor_carousel and evdenor_carousel_item). */
final class ViewIds {
    static final int carousel = R.id.evdenor_carousel;
    static final int prevNav = R.id.evdenor_carousel_prev;
    static final int nextNav = R.id.evdenor_carousel_next;
    static final int image = R.id.evdenor_carousel_image;

    private ViewIds() {}
}
