/*
 * Groups a URL with a consumer key and an access token. The constructor sets all three, and the
 * key and token serialize under consumer_key and access_token.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PocketItem {
    public String url;
    @Expose
    @SerializedName("consumer_key")
    public String consumerKey;
    @Expose
    @SerializedName("access_token")
    public String accessToken;

    public PocketItem(String mUrl, String mConsumerKey, String mAccessToken) {
        url = mUrl;
        consumerKey = mConsumerKey;
        accessToken = mAccessToken;
    }
}
