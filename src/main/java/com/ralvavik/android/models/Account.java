/*
 * Holds one account's data in fields that Gson fills, with getters that return each field as
 * stored. Name lookups go through the external_users list: the best and possessive names come from
 * its first entry, and the Twitter handle comes from the first entry flagged as from Twitter.
 * Boxed Boolean and Integer fields stay null when the response omits them, while the primitive
 * feed and pro flags default to false.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Account {
    public Integer availableInvitationsCount;
    public Boolean canInvite;
    public String emailAddress;
    public Boolean emailAddressVerified;
    public Boolean employee;
    /**
     * Starts as an empty list, so a new Account with no external accounts returns an empty list
     * rather than null.
     */
    public List<ExternalAccount> external_accounts = new ArrayList<>();
    /**
     * Order matters here, because entry 0 alone supplies getBestName and getPossessiveName.
     */
    public List<ExternalUser> external_users = new ArrayList<>();
    public Integer inviterId;
    public Boolean isEmployee;
    public Boolean isSpecialTester;
    public Boolean isSubscriptionsEnabledUser;
    public Boolean isSuperUser;
    public String lastLogin;
    public String lastMobileLogin;
    public Object lastOpenEmail;
    public String memberSince;
    public String nextDigestDate;
    public Integer sentInvitationsCount;
    public List<Setting> settings = new ArrayList<>();
    public Boolean specialTester;
    public Boolean subscriptionsEnabledUser;
    public Boolean superUser;
    public Integer type;
    public String typeName;
    public Long userid;
    public Boolean wellKnownUser;
    /**
     * Gson reads this from the has_feed key; because it is primitive, it is false when the key is
     * absent.
     */
    @SerializedName("has_feed")
    public boolean hasFeed;
    @SerializedName("has_fof_feed")
    public boolean hasFofFeed;
    public boolean activePro;
    public String activeProSubscriptionUrl;
    public Map<String, Object> additionalProperties = new HashMap<>();

    public String getActiveProSubscriptionUrl() {
        return activeProSubscriptionUrl;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public Integer getAvailableInvitationsCount() {
        return availableInvitationsCount;
    }

    /**
     * Delegates to the first external user. With an empty list, get(0) throws
     * IndexOutOfBoundsException, so callers need at least one external user.
     */
    public String getBestName() {
        return external_users.get(0).getBestName();
    }

    public Boolean getCanInvite() {
        return canInvite;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public Boolean getEmailAddressVerified() {
        return emailAddressVerified;
    }

    public Boolean getEmployee() {
        return employee;
    }

    public List<ExternalAccount> getExternalAccounts() {
        return external_accounts;
    }

    public List<ExternalUser> getExternalUsers() {
        return external_users;
    }

    public Integer getInviterId() {
        return inviterId;
    }

    public Boolean getIsEmployee() {
        return isEmployee;
    }

    public Boolean getIsSpecialTester() {
        return isSpecialTester;
    }

    public Boolean getIsSubscriptionsEnabledUser() {
        return isSubscriptionsEnabledUser;
    }

    public Boolean getIsSuperUser() {
        return isSuperUser;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getLastMobileLogin() {
        return lastMobileLogin;
    }

    public Object getLastOpenEmail() {
        return lastOpenEmail;
    }

    public String getMemberSince() {
        return memberSince;
    }

    public String getNextDigestDate() {
        return nextDigestDate;
    }

    /**
     * Has the same precondition as getBestName: it reads entry 0 of external_users and throws on
     * an empty list.
     */
    public String getPossessiveName() {
        return external_users.get(0).getBestNamePossessive();
    }

    public Integer getSentInvitationsCount() {
        return sentInvitationsCount;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public Boolean getSpecialTester() {
        return specialTester;
    }

    public Boolean getSubscriptionsEnabledUser() {
        return subscriptionsEnabledUser;
    }

    public Boolean getSuperUser() {
        return superUser;
    }

    /**
     * Returns the pretty username of the first external user whose fromTwitter() is true, scanning
     * in list order. Returns null when none match or the list is empty.
     */
    public String getTwitterHandle() {
        for (ExternalUser curExternalUser : external_users) {
            if (curExternalUser.fromTwitter()) {
                return curExternalUser.getPrettyUsername();
            }
        }

        return null;
    }

    public Integer getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public Long getUserid() {
        return userid;
    }

    public Boolean getWellKnownUser() {
        return wellKnownUser;
    }

    public boolean hasFeed() {
        return hasFeed;
    }

    public boolean hasFofFeed() {
        return hasFofFeed;
    }

    public boolean isActivePro() {
        return activePro;
    }

    /**
     * Returns the same field as getEmailAddressVerified. That field can be null, so unboxing it
     * into a boolean throws NullPointerException when the flag was absent.
     */
    public Boolean isEmailVerified() {
        return emailAddressVerified;
    }
}
