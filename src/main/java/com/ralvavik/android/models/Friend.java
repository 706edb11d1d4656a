/*
 * Models a friend with linked external accounts plus a catch-all map of extra properties. It picks
 * a representative account by the same rule as FeaturedFeed: the first Twitter account if there is
 * one, otherwise the first account in the list.
 */
package com.ralvavik.android.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Friend {

    public List<ExternalUser> external_users = new ArrayList<>();
    public Map<String, Object> additionalProperties = new HashMap<>();
    public String profile;
    public String sharedlinks;
    public Long userid;

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public List<ExternalUser> getExternalUsers() {
        return external_users;
    }

    public ExternalUser getMostRelevantExternalUser() {
        // When no account is from Twitter the list must be non-empty; the chosen account receives
        // this friend's userid through setOwnerUserid.
        ExternalUser externalUser = hasTwitterAccount() ? getTwitterUserInfo() : external_users.get(0);

        externalUser.setOwnerUserid(userid);
        return externalUser;
    }

    public String getProfile() {
        return profile;
    }

    public String getSharedlinks() {
        return sharedlinks;
    }

    public String getTwitterHandle() {
        // Null when no account is from Twitter; otherwise the pretty username of the first Twitter
        // account, found by scanning the list twice.
        return getTwitterUserInfo() != null ? getTwitterUserInfo().getPrettyUsername() : null;
    }

    public ExternalUser getTwitterUserInfo() {
        for (ExternalUser externalUser : external_users) {
            if (externalUser.fromTwitter()) {
                return externalUser;
            }
        }

        return null;
    }

    public Long getUserid() {
        return userid;
    }

    public boolean hasTwitterAccount() {
        return getTwitterUserInfo() != null;
    }
}
