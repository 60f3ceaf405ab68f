package com.fennofen.mysingtel.domain.more;

/**
 * One entry of the More screen, filled by Gson from the "links" list. type decides what a tap does,
 * routeLink is the deep link path that selects it, and category groups the entries.
 */
public class Support {

    private String title;
    private String type;
    private String icon;
    private String routeLink;
    private String link;
    private String text;
    private String category;

    /**
     * Builds an entry without a link, text or category, as used for the offline list.
     */
    public Support(String title, String type, String icon, String routeLink) {
        this.title = title;
        this.type = type;
        this.icon = icon;
        this.routeLink = routeLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRouteLink() {
        return routeLink;
    }

    public void setRouteLink(String routeLink) {
        this.routeLink = routeLink;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
