package com.fennofen.mysingtel.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One link inside a text. The text shown for it replaces a "{n}" placeholder in the details of a
 * LinkableText, and the title is what the opened page shows.
 */
public class Link implements Parcelable {

    private String text;
    private String url;
    private String type;
    private String title;

    public Link(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected Link(Parcel in) {
        text = in.readString();
        url = in.readString();
        type = in.readString();
        title = in.readString();
    }

    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(title);
    }

    /**
     * A text with "{0}", "{1}" and so on as placeholders, and the links that fill them, matched by
     * list index.
     */
    public interface LinkableText {
        List<Link> getLinks();

        String getDetails();
    }
}
