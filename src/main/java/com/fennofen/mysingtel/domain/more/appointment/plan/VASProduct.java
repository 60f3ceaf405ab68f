/*
 * Serializable bean pairing a title with a list of VAS entries; MyPlan keeps three such groups,
 * and they are reached only through the getters and setters.
 */
package com.fennofen.mysingtel.domain.more.appointment.plan;

import java.io.Serializable;
import java.util.ArrayList;

public class VASProduct implements Serializable {
    private String title;
    private ArrayList<VAS> vasList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<VAS> getVasList() {
        return vasList;
    }

    public void setVasList(ArrayList<VAS> vasList) {
        this.vasList = vasList;
    }
}
