package com.fennofen.mysingtel.domain.more.topup;

import com.google.gson.annotations.SerializedName;

/**
 * The postpaid number check. Only code 200 counts as valid; otherwise message and url tell the user
 * where to go.
 */
public class PostpaidValidResponse {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("url")
    private String url;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
