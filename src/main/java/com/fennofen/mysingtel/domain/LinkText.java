package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A details text with its links. Gson fills it from the "details" and "links" keys, and it moves
 * between components as a Parcelable.
 */
public class LinkText implements Parcelable, Link.LinkableText {

    private String details;
    private List<Link> links;

    public LinkText() {
    }

    /**
     * Reads details, then links, matching writeToParcel. LabelText reads its own fields after
     * these, so the order here must not change.
     */
    protected LinkText(Parcel in) {
        details = in.readString();
        links = in.createTypedArrayList(Link.CREATOR);
    }

    public static final Creator<LinkText> CREATOR = new Creator<LinkText>() {
        @Override
        public LinkText createFromParcel(Parcel in) {
            return new LinkText(in);
        }

        @Override
        public LinkText[] newArray(int size) {
            return new LinkText[size];
        }
    };

    @Override
    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    @Override
    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(details);
        dest.writeTypedList(links);
    }
}
