/*
 * Gson model of a login result that holds the user id and the token read from the "token" key.
 */
package com.ralvavik.android.models.ralvavik.login;

import com.google.gson.annotations.SerializedName;

public class OAuthResults {
    public Long userid;
    @SerializedName("token")
    public String userToken;

    public Long getUserId() {
        return this.userid;
    }

    public String getUserToken() {
        return this.userToken;
    }
}
