package com.fennofen.mysingtel.domain.addon;

/**
 * One entry of the add-on category filter: the title shown and the value matched against the
 * subgroup id. An empty value stands for all categories.
 */
public class AddOnBundleFilter {

    private String title;
    private String value;

    public AddOnBundleFilter(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
