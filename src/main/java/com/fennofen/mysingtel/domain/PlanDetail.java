package com.fennofen.mysingtel.domain;

import java.util.ArrayList;

/** How a reward's redemption asks for its detail: the field's key, title, input type ("DropDownList", ...) and choices. */
public class PlanDetail {
    private final String key, title, type;
    private final ArrayList<String> options;

    public PlanDetail(String key, String title, String type, ArrayList<String> options) {
        this.key = key;
        this.title = title;
        this.type = type;
        this.options = options;
    }

    public final String getKey() {
        return key;
    }

    public final String getFieldName() {
        return key;
    }

    public final String getTitle() {
        return title;
    }

    public final String getType() {
        return type;
    }

    public final String getInputType() {
        return type;
    }

    public final ArrayList<String> getOptions() {
        return options;
    }
}
