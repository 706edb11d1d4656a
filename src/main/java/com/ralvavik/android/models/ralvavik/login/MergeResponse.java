/*
 * Gson model of a merge reply, holding the merge user id and the confirmed merge id, the external
 * user involved, and an OAuth token with its secret, all read through getters only.
 */
package com.ralvavik.android.models.ralvavik.login;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.models.ExternalUser;

public class MergeResponse {
    /**
     * Boxed Long, so an absent id stays null rather than zero.
     */
    @SerializedName("confirmed_mergeid")
    public Long confirmedMergeId;
    @SerializedName("external_user")
    public ExternalUser externalUser;
    @SerializedName("merge_userid")
    public Long mergeUserid;
    @SerializedName("oauth_token")
    public String oauthToken;
    @SerializedName("oauth_token_secret")
    public String oauthTokenSecret;

    public Long getConfirmedMergeId() {
        return this.confirmedMergeId;
    }

    public ExternalUser getExternalUser() {
        return this.externalUser;
    }

    public Long getMergeUserid() {
        return this.mergeUserid;
    }

    public String getOauthToken() {
        return this.oauthToken;
    }

    public String getOauthTokenSecret() {
        return this.oauthTokenSecret;
    }
}
