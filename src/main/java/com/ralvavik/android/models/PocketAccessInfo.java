/*
 * Holds an access token and a username read by Gson: the token comes from the JSON key
 * access_token, and the username from a key with the field's own name.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PocketAccessInfo {

    @Expose
    @SerializedName("access_token")
    public String accessToken;
    public String username;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUsername() {
        return username;
    }
}
