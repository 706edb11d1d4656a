package com.ralvavik.android.models;

import com.ralvavik.android.helpers.RalvavikLoginHelper;
import com.ralvavik.android.helpers.Utils;

/**
 * Facebook sign-in payload: the SDK's access token and its expiry in seconds go up, and the
 * server answers with the app's user id and token. Field names are the JSON keys, as in
 * TwitterOAuthPayload.
 */
public class FacebookOAuthPayload implements RalvavikLoginHelper.OAuthPayload {

    public String access_token;
    public long expiration_date;
    public Long merge_userid;
    public Long confirmed_mergeid;
    public Long userid;
    public String token;

    @Override
    public Utils.Platform getAccountType() {
        return Utils.Platform.FACEBOOK;
    }

    public Long getUserId() {
        return userid;
    }

    public String getUserToken() {
        return token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    @Override
    public void setConfirmedMergeId(Long confirmedMergeId) {
        this.confirmed_mergeid = confirmedMergeId;
    }

    public void setExpiration_date(long expiration_date) {
        this.expiration_date = expiration_date;
    }

    @Override
    public void setMergeUserId(Long mergeUserId) {
        this.merge_userid = mergeUserId;
    }
}
