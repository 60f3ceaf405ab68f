package com.fennofen.mysingtel.domain.usage.bundle;

/**
 * A titled group of bundle actions.
 */
public class BundleAction {

    private String title;
    private BundleActionItem[] items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BundleActionItem[] getItems() {
        return items;
    }

    public void setItems(BundleActionItem[] items) {
        this.items = items;
    }
}
