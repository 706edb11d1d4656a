/*
 * Carries Twitter OAuth tokens alongside user, merge and account values. Field names are
 * snake_case, so they match JSON keys directly, while several accessors use camelCase names that
 * differ from the fields they touch.
 */
package com.ralvavik.android.models;

import java.util.HashMap;
import java.util.Map;

public class TwitterOAuthPayload {

    public String oauth_token;
    public String oauth_token_secret;
    public Long userid;
    public Long merge_userid;
    public String account;
    public Long confirmed_mergeid;
    public String token;

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * Returned itself by getAdditionalProperties, so changes through the getter change this
     * payload.
     */
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getAccount() {
        return account;
    }

    public Long getConfirmed_mergeid() {
        return confirmed_mergeid;
    }

    public Long getMerge_userid() {
        return merge_userid;
    }

    public String getOauthTokenSecret() {
        return oauth_token_secret;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    /**
     * getUserId and setUserId read and write userid, and getUserToken and setUserToken use the
     * token field.
     */
    public Long getUserId() {
        return userid;
    }

    public String getUserToken() {
        return token;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setConfirmed_mergeid(Long confirmed_mergeid) {
        this.confirmed_mergeid = confirmed_mergeid;
    }

    public void setMerge_userid(Long merge_userid) {
        this.merge_userid = merge_userid;
    }

    /**
     * Writes oauth_token, which getOauth_token reads.
     */
    public void setOauthToken(String oauthToken) {
        this.oauth_token = oauthToken;
    }

    public void setOauthTokenSecret(String oauthTokenSecret) {
        this.oauth_token_secret = oauthTokenSecret;
    }

    public void setUserId(Long userId) {
        this.userid = userId;
    }

    public void setUserToken(String token) {
        this.token = token;
    }

}
