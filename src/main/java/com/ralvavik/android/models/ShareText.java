/*
 * Holds per-network share texts read by Gson. Each network getter except getShortUrl falls back to
 * the default text when its own field is null.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareText implements Serializable {

    @Expose
    @SerializedName("default")
    public String defaultText;
    @Expose
    public String facebook;
    @Expose
    public String linkedin;
    @Expose
    @SerializedName("short_url")
    public String shortUrl;
    @Expose
    public String twitter;

    /**
     * Copies the text into every field except linkedin, which stays null, so getLinkedin reaches
     * defaultText through its fallback.
     */
    public ShareText(String text) {
        this.defaultText = text;
        twitter = text;
        facebook = text;
        shortUrl = text;
    }

    public String getDefault() {
        return defaultText;
    }

    public String getFacebook() {
        return facebook == null ? defaultText : facebook;
    }

    public String getLinkedin() {
        return linkedin == null ? defaultText : linkedin;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getTwitter() {
        return twitter == null ? defaultText : twitter;
    }
}
