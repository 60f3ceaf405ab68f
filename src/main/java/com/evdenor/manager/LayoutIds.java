package com.evdenor.manager;

/**
 * Hard-coded layout resource IDs, valid only while they match the generated resources.
 */
public final class LayoutIds {
    public static final int mc_layout_container_activity;
    public static final int mc_layout_list_item_push_message;

    static {
        mc_layout_container_activity = 2131492924;
        mc_layout_list_item_push_message = 2131493049;
    }
}
