/*
 * Holds a code, a consumer key and a redirect URI, filled through the setters and serialized by
 * Gson under code, consumer_key and redirect_uri.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PocketOAuthPayload {
    public String code;
    @Expose
    @SerializedName("consumer_key")
    public String consumerKey;
    @Expose
    @SerializedName("redirect_uri")
    public String redirectUri;

    public String getCode() {
        return code;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }
}
