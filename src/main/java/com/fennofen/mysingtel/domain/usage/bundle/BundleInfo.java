package com.fennofen.mysingtel.domain.usage.bundle;

/**
 * The bundle plan from "myplaninfo": the services it covers and the action groups offered for it.
 */
public class BundleInfo {

    private String name;
    private String description;
    private BundleItem[] services;
    private BundleAction[] actions;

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

    public BundleItem[] getServices() {
        return services;
    }

    public void setServices(BundleItem[] services) {
        this.services = services;
    }

    public BundleAction[] getActions() {
        return actions;
    }

    public void setActions(BundleAction[] actions) {
        this.actions = actions;
    }
}
