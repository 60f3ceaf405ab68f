package com.fennofen.mysingtel.domain.inbox;

/**
 * One entry of the inbox category filter: the title shown and the category id it matches. An empty
 * value stands for all messages.
 */
public class InboxFilter {

    private String title;
    private String value;

    public InboxFilter(String title, String value) {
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
