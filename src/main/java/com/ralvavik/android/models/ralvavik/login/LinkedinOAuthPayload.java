/*
 * LinkedIn variant of the login helper's OAuth payload, which Gson serializes under the keys named
 * on each field. Callers fill it through setters. The setConfirmedMergeId and setMergeUserId
 * overrides let code that holds only the interface set merge ids, and getAccountType always
 * reports LinkedIn.
 */
package com.ralvavik.android.models.ralvavik.login;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.helpers.RalvavikLoginHelper;
import com.ralvavik.android.helpers.Utils;

public class LinkedinOAuthPayload implements RalvavikLoginHelper.OAuthPayload {
    /**
     * The access token travels under the JSON key "code", not under a token key.
     */
    @SerializedName("code")
    public String accessToken;
    @SerializedName("confirmed_mergeid")
    public Long confirmedMergeId;
    @SerializedName("expiration_date")
    public Long expirationDate;
    @SerializedName("merge_userid")
    public Long mergeUserid;
    @SerializedName("oauth_token")
    public String oauthToken;
    public String state;

    @Override
    public Utils.Platform getAccountType() {
        return Utils.Platform.LINKEDIN;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void setConfirmedMergeId(Long confirmedMergeId) {
        this.confirmedMergeId = confirmedMergeId;
    }

    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }

    @Override
    public void setMergeUserId(Long mergeUserId) {
        this.mergeUserid = mergeUserId;
    }

    public void setOAuthToken(String token) {
        this.oauthToken = token;
    }

    public void setState(String state) {
        this.state = state;
    }
}
