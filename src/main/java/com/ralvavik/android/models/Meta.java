/*
 * Holds the metadata block of a server response as Gson-mapped fields, read through plain getters
 * that add no logic. Every field uses a boxed type, so a key missing from the JSON leaves its
 * field null, and callers must null-check before unboxing.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Meta {

    public Integer code;
    public String enqueued;
    @SerializedName("server_name")
    public String serverName;
    @SerializedName("db_hits")
    public Long dbHits;
    @SerializedName("db_time")
    public Long dbTime;
    @SerializedName("next_offset")
    public Integer nextOffset;
    @SerializedName("timestamp")
    public Long timestamp;
    @SerializedName("retry_milliseconds")
    public Integer retryMilliseconds;
    @SerializedName("time_spent")
    public Long timeSpent;
    public String profile;
    /**
     * Results also declares a nudge field of this same Nudge type.
     */
    public Nudge nudge;
    @SerializedName("mc_hits")
    public Long mcHits;
    public String recommendedFeeds;
    @SerializedName("not_enough_friends_message")
    public String notEnoughFriendsMessage;
    public Integer size;
    public String sharedlinks;
    @SerializedName("mc_time")
    public Long mcTime;
    @SerializedName("max_friends")
    public Integer maxFriends;
    @SerializedName("next_feeds")
    public Integer nextFeeds;
    @SerializedName("error_message")
    public String errorMessage;
    public String next;
    /**
     * Starts as an empty HashMap rather than null, so it can be read without a null check.
     * getAdditionalProperties returns this same map, not a copy, so changes made through the
     * getter change this object.
     */
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The code
     */
    public Integer getCode() {
        return code;
    }

    /**
     * @return The enqueued
     */
    public String getEnqueued() {
        return enqueued;
    }

    /**
     * @return The serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * @return The dbHits
     */
    public Long getDbHits() {
        return dbHits;
    }

    /**
     * @return The dbTime
     */
    public Long getDbTime() {
        return dbTime;
    }

    /**
     * @return The nextOffset
     */
    public Integer getNextOffset() {
        // Stays null when the response has no next_offset key, so check for null before unboxing
        // it.
        return nextOffset;
    }

    /**
     * @return The timestamp
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * @return The retryMilliseconds
     */
    public Integer getRetryMilliseconds() {
        // Stays null when the response has no retry_milliseconds key, so check for null before
        // unboxing it.
        return retryMilliseconds;
    }

    /**
     * @return The timeSpent
     */
    public Long getTimeSpent() {
        return timeSpent;
    }

    /**
     * @return The profile
     */
    public String getProfile() {
        return profile;
    }

    public Nudge getNudge() {
        return nudge;
    }

    /**
     * @return The mcHits
     */
    public Long getMcHits() {
        return mcHits;
    }

    /**
     * @return The recommendedFeeds
     */
    public String getRecommendedFeeds() {
        return recommendedFeeds;
    }

    /**
     * @return The notEnoughFriendsMessage
     */
    public String getNotEnoughFriendsMessage() {
        return notEnoughFriendsMessage;
    }

    /**
     * @return The size
     */
    public Integer getSize() {
        return size;
    }

    /**
     * @return The sharedlinks
     */
    public String getSharedlinks() {
        return sharedlinks;
    }

    /**
     * @return The mcTime
     */
    public Long getMcTime() {
        return mcTime;
    }

    /**
     * @return The maxFriends
     */
    public Integer getMaxFriends() {
        return maxFriends;
    }

    public Integer getNextFeeds() {
        return nextFeeds;
    }

    public String getNext() {
        return next;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }
}
