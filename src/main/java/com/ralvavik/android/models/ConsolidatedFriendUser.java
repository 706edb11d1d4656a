/*
 * Plain Serializable data holder of strings, boxed counts, an id and a flag, each exposed by a
 * getter that returns the field unchanged. Every scalar field uses a nullable type, so any value
 * missing from the source stays null.
 */
package com.ralvavik.android.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Java serialization writes every non-transient field. Anything put into additionalProperties must
 * therefore itself be Serializable, or writing the object fails with NotSerializableException.
 */
public class ConsolidatedFriendUser implements Serializable {
    public String accountName;
    public String bestName;
    public String bestNamePossessive;
    public String dateUpdated;
    public String externalUrl;
    public Long externalUserid;
    /**
     * Counts are boxed Integers, so a missing count is null rather than 0.
     */
    public Integer followerCount;
    public Integer friendCount;
    public String imageUrl;
    public String largeImageUrl;
    public String mediumIconName;
    public String name;
    public String prettyName;
    public String smallIconName;
    public Boolean spammyUser;
    public Integer statusesCount;
    public Integer type;
    public String typeName;
    public String username;
    /**
     * Initialized to an empty HashMap, so getAdditionalProperties returns a usable map on a new
     * instance.
     */
    public Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * No args constructor for use in serialization
     */
    public ConsolidatedFriendUser() {
    }

    public String getAccountName() {
        return accountName;
    }

    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    public String getBestName() {
        return bestName;
    }

    public String getBestNamePossessive() {
        return bestNamePossessive;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    /**
     * Returns a boxed Long; unboxing it when no id was set throws NullPointerException.
     */
    public Long getExternalUserid() {
        return externalUserid;
    }

    public Integer getFollowerCount() {
        return followerCount;
    }

    public Integer getFriendCount() {
        return friendCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public String getMediumIconName() {
        return mediumIconName;
    }

    public String getName() {
        return name;
    }

    public String getPrettyName() {
        return prettyName;
    }

    public String getSmallIconName() {
        return smallIconName;
    }

    public Boolean getSpammyUser() {
        return spammyUser;
    }

    public Integer getStatusesCount() {
        return statusesCount;
    }

    public Integer getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUsername() {
        return username;
    }
}
