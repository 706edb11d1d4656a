/*
 * Gson model of a Buffer OAuth reply that holds only the access token read from its "access_token"
 * key.
 */
package com.ralvavik.android.models.buffer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BufferOAuthResponse {
    @Expose
    @SerializedName("access_token")
    public String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
