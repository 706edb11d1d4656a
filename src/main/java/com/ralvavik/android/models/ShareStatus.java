/*
 * Holds a status to share on an external platform, serialized by Gson with snake_case keys for the
 * link and the platform code.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.helpers.Utils;

public class ShareStatus {

    public String text;
    @SerializedName("external_type")
    public int externalType;
    @SerializedName("share_url")
    public String shareUrl;

    public ShareStatus(String text, Utils.Platform externalType, String url) {
        this.text = text;
        this.shareUrl = url;
        // Stores the platform as its int code from toInt; a null platform throws
        // NullPointerException here.
        this.externalType = externalType.toInt();
    }
}
