/*
 * Models an account with its flags, counts and linked external users, and picks among those
 * external users: all their custom feeds, the first Twitter one, or a most relevant one.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class User {

    public static final String OTHER_FEEDS_KEY = "otherFeeds";
    public static final String USERID_KEY = "userid";
    public static final String EXTERNAL_USER_KEY = "externalUser";
    public static final String POSSESSIVE_NAME_KEY = "possessiveName";
    public static final String TWITTER_HANDLE_KEY = "twitterHandle";

    public String lastLogin;
    public boolean canInvite;
    public Integer type;
    public String memberSince;
    public boolean isSuperUser;
    public boolean isEmployee;
    public String typeName;
    public boolean superUser;
    public boolean wellKnownUser;
    public Integer availableInvitationsCount;
    public Integer sentInvitationsCount;
    public boolean employee;
    public Long inviterId;
    public String nextDigestDate;
    public Long userid;
    @SerializedName("external_users")
    public List<ExternalUser> externalUsers;
    public String lastMobileLogin;
    public String lastOpenEmail;

    /**
     * Concatenates each external user's custom feeds in list order into a new list; externalUsers
     * must be non-null.
     */
    public List<CustomFeed> getCustomFeeds() {
        List<CustomFeed> feeds = new ArrayList<CustomFeed>();

        for (ExternalUser externalUser : externalUsers) {
            feeds.addAll(externalUser.getCustomFeeds());
        }

        return feeds;
    }

    /**
     * Prefers the first Twitter external user, else the first in the list, and stamps it with this
     * user's id, changing that shared object; an empty list with no Twitter user throws
     * IndexOutOfBoundsException.
     */
    public ExternalUser getMostRelevantExternalUser() {
        ExternalUser externalUser = hasTwitterAccount() ? getTwitterUserInfo() : externalUsers.get(0);
        externalUser.setOwnerUserid(userid);

        return externalUser;
    }

    /**
     * Scans in list order and returns the first entry whose fromTwitter is true, or null when none
     * is.
     */
    public ExternalUser getTwitterUserInfo() {

        for (ExternalUser user : externalUsers) {

            if (user.fromTwitter()) {
                return user;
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
