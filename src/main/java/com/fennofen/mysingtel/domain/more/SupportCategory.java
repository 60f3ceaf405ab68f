/*
 * Groups support entries under a titled heading and supplies a built-in fallback list of
 * categories.
 */
package com.fennofen.mysingtel.domain.more;

import java.util.ArrayList;

public class SupportCategory {

    private String title;
    private ArrayList<Support> items;

    /**
     * Starts with an empty list, so calling add on the result of getItems works without calling
     * setItems first.
     */
    public SupportCategory(String title) {
        this.title = title;
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public SupportCategory(String title, ArrayList<Support> items) {
        this.items = items;
        this.title = title;
    }

    public ArrayList<Support> getItems() {
        return items;
    }

    public void setItems(ArrayList<Support> items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds a new list on each call, holding one "Contact Us" category with a single Support
     * entry.
     */
    public static ArrayList<SupportCategory> getOfflineList(){

        ArrayList<Support> supports = new ArrayList<>();
        supports.add(new Support("Provide Network Feedback", "networkfeedback",
                "http://app.example/ecaps/img/moreservices/icon_networkfeedback@3x.png","nwkfeedback"));

        ArrayList<SupportCategory> result = new ArrayList<>();
        SupportCategory category = new SupportCategory("Contact Us" ,supports);
        result.add(category);
        return result;
    }


}
