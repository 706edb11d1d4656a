package com.ralvavik.android.models;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OriginalUser implements Serializable {

    /**
     * Every field is boxed, so absent keys leave it null; getSpammyUser returns a Boolean that
     * must not be unboxed without a null check.
     */
    public Integer type;
    public String username;
    public String imageUrl;
    public String name;
    public String dateUpdated;
    public String bestNamePossessive;
    public String accountName;
    public Long externalUserid;
    public String prettyName;
    public String typeName;
    public String largeImageUrl;
    public Integer followerCount;
    public String bestName;
    public Integer statusesCount;
    public Integer friendCount;
    public String externalUrl;
    public String mediumIconName;
    public String smallIconName;
    public Boolean spammyUser;
    /**
     * Serializing this object also serializes the map, so every value put in it must itself be
     * Serializable or writing fails with NotSerializableException.
     */
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The accountName
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @return The bestName
     */
    public String getBestName() {
        return bestName;
    }

    /**
     * @return The bestNamePossessive
     */
    public String getBestNamePossessive() {
        return bestNamePossessive;
    }

    /**
     * @return The dateUpdated
     */
    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * @return The externalUrl
     */
    public String getExternalUrl() {
        return externalUrl;
    }

    /**
     * @return The externalUserid
     */
    public Long getExternalUserid() {
        return externalUserid;
    }

    /**
     * @return The followerCount
     */
    public Integer getFollowerCount() {
        return followerCount;
    }

    /**
     * @return The friendCount
     */
    public Integer getFriendCount() {
        return friendCount;
    }

    /**
     * @return The imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return The largeImageUrl
     */
    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    /**
     * @return The mediumIconName
     */
    public String getMediumIconName() {
        return mediumIconName;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The prettyName
     */
    public String getPrettyName() {
        return prettyName;
    }

    /**
     * @return The smallIconName
     */
    public String getSmallIconName() {
        return smallIconName;
    }

    /**
     * @return The spammyUser
     */
    public Boolean getSpammyUser() {
        return spammyUser;
    }

    /**
     * @return The statusesCount
     */
    public Integer getStatusesCount() {
        return statusesCount;
    }

    /**
     * @return The type
     */
    public Integer getType() {
        return type;
    }

    /**
     * @return The typeName
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @return The username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return the additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map rather than a copy.
        return additionalProperties;
    }
}
