package com.evdenor.manager;

/**
 * Hard-coded layout resource IDs, valid only while they match the generated resources.
 */
public final class LayoutIds {
    public static final int mc_layout_container_activity;
    public static final int mc_layout_list_item_push_message;
    /** The carousel notification's view (a flipper of images with previous/next) and one image in it. */
    public static final int primaryLayoutId = com.fennofen.mysingtel.R.layout.evdenor_carousel;
    public static final int secondaryLayoutId = com.fennofen.mysingtel.R.layout.evdenor_carousel_item;

    static {
        mc_layout_container_activity = 2131492924;
        mc_layout_list_item_push_message = 2131493049;
    }
}
