/*
 * Holds one item's share text under the JSON keys default, facebook, short_url and twitter, which
 * Gson fills and writes through the Expose and SerializedName annotations; the getters only read
 * the fields back.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Share_text implements Serializable {
    @SerializedName("default")
    @Expose
    private String _default;
    @Expose
    private String facebook;
    @SerializedName("short_url")
    @Expose
    private String shortUrl;
    @Expose
    private String twitter;

    /**
     * Puts the same string in all four fields, so every getter returns that one value until Gson
     * fills the fields from JSON.
     */
    public Share_text(String stringDetail) {
        _default = stringDetail;
        facebook = stringDetail;
        shortUrl = stringDetail;
        twitter = stringDetail;
    }

    public String getDefault() {
        return _default;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getTwitter() {
        return twitter;
    }
}
