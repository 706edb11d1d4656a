/*
 * Models one shared link as Gson reads it: counts, friend and status lists, the linked Story and
 * video details, with snake_case keys only for the video and hide_counts fields. Identity is the
 * storyUrlId, used by both equals and hashCode, so sets and maps treat two links with the same id
 * as one. getClicked combines this object's flag with the Story's, and the nested enum turns the
 * raw video type string into a constant.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SharedLink implements Serializable {

    public List<ConsolidatedFriendUser> consolidatedFriendUsers = new ArrayList<ConsolidatedFriendUser>();
    public String textUrl;
    public String url;
    public String domain;
    public Integer friendCount;
    public Integer anyoneCount;
    public Integer secondDegreeCount;
    public List<ExternalStatus> externalStatuses = new ArrayList<ExternalStatus>();
    /**
     * Unlike the other lists, anyoneStatuses has no initializer and can be null; hasAnyoneStatuses
     * checks for that.
     */
    public List<ExternalStatus> anyoneStatuses;
    public List<SecondDegreeStatus> secondDegreeStatuses = new ArrayList<SecondDegreeStatus>();
    public List<Object> storyResources = new ArrayList<Object>();
    public Boolean clicked;
    public Boolean badStory;
    public Long storyUrlId;
    public String dateShared;
    public Story story;
    public Integer friendOrSecondDegreeCount;
    public Object nudge;
    public Object feedUsers;
    public String dateFirstShared;
    @SerializedName("video_uri")
    public String videoUri;
    @SerializedName("video_uri_type")
    public String videoUriType;
    @SerializedName("hide_counts")
    public boolean hideCounts;
    /**
     * getAdditionalProperties returns this map itself, so changes made through it change this
     * link.
     */
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Compares only storyUrlId; this link's storyUrlId must be non-null, or a NullPointerException
     * is thrown for any SharedLink argument.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof SharedLink && storyUrlId.equals(((SharedLink) o).storyUrlId);
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public Integer getAnyoneCount() {
        return anyoneCount;
    }

    public List<ExternalStatus> getAnyoneStatuses() {
        return anyoneStatuses;
    }

    public Boolean getBadStory() {
        return badStory;
    }

    /**
     * Uses this link's flag when set, else the Story's flag when both the story and its flag
     * exist, else false; for example clicked null with story.clicked TRUE gives TRUE.
     */
    public Boolean getClicked() {
        return clicked != null ? clicked : story != null && story.getClicked() != null ? story.getClicked() : false;
    }

    public List<ConsolidatedFriendUser> getConsolidatedFriendUsers() {
        return consolidatedFriendUsers;
    }

    public String getDateFirstShared() {
        return dateFirstShared;
    }

    public String getDateShared() {
        return dateShared;
    }

    public String getDomain() {
        return domain;
    }

    public List<ExternalStatus> getExternalStatuses() {
        return externalStatuses;
    }

    public Object getFeedUsers() {
        return feedUsers;
    }

    public Integer getFriendCount() {
        return friendCount;
    }

    public Integer getFriendOrSecondDegreeCount() {
        return friendOrSecondDegreeCount;
    }

    public Object getNudge() {
        return nudge;
    }

    public Integer getSecondDegreeCount() {
        return secondDegreeCount;
    }

    public List<SecondDegreeStatus> getSecondDegreeStatuses() {
        return secondDegreeStatuses;
    }

    public Story getStory() {
        return story;
    }

    public List<Object> getStoryResources() {
        return storyResources;
    }

    public Long getStoryUrlId() {
        return storyUrlId;
    }

    public String getTextUrl() {
        return textUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoUri() {
        return videoUri;
    }

    /**
     * Parses the stored string on every call, so an unknown or null type yields null.
     */
    public VideoUriType getVideoUriType() {
        return VideoUriType.fromString(videoUriType);
    }

    public boolean hasAnyoneStatuses() {
        return anyoneStatuses != null && !anyoneStatuses.isEmpty();
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only storyUrlId, which must be non-null.
        return storyUrlId.hashCode();
    }

    public boolean hideShareCount() {
        return hideCounts;
    }

    public void setClicked(Boolean clicked) {
        this.clicked = clicked;
    }

    public void setStory(Story story) {
        this.story = story;
    }

    public enum VideoUriType {
        YOUTUBE, IFRAME, FILE;

        /**
         * Matches the constant names ignoring case, so "YouTube" gives YOUTUBE; null or any other
         * string such as "video" falls through to null.
         */
        public static VideoUriType fromString(String str) {
            VideoUriType[] vals = values();

            for (VideoUriType val : vals) {
                if (StringUtils.equalsIgnoreCase(val.name(), str))
                    return val;
            }

            return null;
        }

    }

    public static class SharedLinkRecord {
        public Long storyUrlId;
    }
}
