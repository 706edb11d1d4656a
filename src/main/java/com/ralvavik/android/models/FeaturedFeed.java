/*
 * Models a featured user and their linked external accounts, and is Serializable. It gathers the
 * custom feeds of all the accounts and picks one account to represent the user, preferring the
 * first Twitter account.
 */
package com.ralvavik.android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeaturedFeed implements Serializable {

    public String profile;

    public String sharedlinks;

    public List<ExternalUser> external_users = new ArrayList<>();

    public Long userid;

    /**
     * Appends each external user's custom feeds in list order and returns an empty list when there
     * are no external users.
     */
    public List<CustomFeed> getCustomFeeds() {
        List<CustomFeed> allCustomFeeds = new ArrayList<>();

        for (ExternalUser externalUser : external_users) {
            allCustomFeeds.addAll(externalUser.getCustomFeeds());
        }

        return allCustomFeeds;
    }

    public List<ExternalUser> getExternalUsers() {
        return external_users;
    }

    public ExternalUser getMostRelevantExternalUser() {
        // With no Twitter account this takes the first external user, so the list must then be
        // non-empty. The chosen user receives this userid through setOwnerUserid before it is
        // returned.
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
        return getTwitterUserInfo() != null ? getTwitterUserInfo().getPrettyUsername() : null;
    }

    /**
     * Linear scan returning the first account whose fromTwitter() is true, or null if there is
     * none.
     */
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
