/*
 * Carries a URL and a comment to be added to the newsletter with the given id, serialized with
 * newsletter_id as the id's key.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

public class AddUrlToNewsletterPayload {
    public String comment;
    @SerializedName("newsletter_id")
    public long newsletterId;
    public String url;

    public AddUrlToNewsletterPayload(String comment, long newsletterId, String url) {
        this.comment = comment;
        this.newsletterId = newsletterId;
        this.url = url;
    }
}
