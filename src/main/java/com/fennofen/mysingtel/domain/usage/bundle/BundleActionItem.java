package com.fennofen.mysingtel.domain.usage.bundle;

/**
 * One bundle action: its label, icon and the URL it opens.
 */
public class BundleActionItem {

    private String label;
    private String icon;
    private String url;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
