package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * type is a raw integer. external_userid in JSON maps to externalUserid.
 */
public class SocialProfile {
    public int type;
    public String url;
    public String username;
    @SerializedName("external_userid")
    public String externalUserid;
}
