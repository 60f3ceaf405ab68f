package com.fennofen.mysingtel.domain.more.appointment.plan;

import java.io.Serializable;

/**
 * One value-added service of a VASProduct.
 */
public class VAS implements Serializable {

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
