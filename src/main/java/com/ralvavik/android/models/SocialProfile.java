/*
 * Holds one external social profile read by Gson, its externalUserid taken from the
 * external_userid key.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SocialProfile implements Serializable {
    public int type;
    public String url;
    public String username;
    @SerializedName("external_userid")
    public String externalUserid;
}
