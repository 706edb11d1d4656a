/*
 * Models a custom feed or list shown in the app, with owner details, URLs, counts, and
 * subscription and favorite flags. It can be filled from the JSON names given by the annotations,
 * copied from any Feed through fromFeed, or moved between Android components as a Parcel. The
 * Parcel write and read methods must use the same field order. Two getters derive values:
 * getListId falls back to a second id field, and getOwnerFirstNamePossessive builds and stores a
 * possessive from the feed name. isFavorited also consults the shared HomeScreenManager, so its
 * answer can change without this object changing.
 */
package com.ralvavik.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.data.HomeScreenManager;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class CustomFeed implements Feed, Serializable {
    public static final String URL_KEY = "url";

    public String dateCreated;
    public String description;
    public Long externalUserid;
    public String maxStatusId;
    public Long memberCount;
    public String membersUpdated;
    public Long mode;
    public String name;
    public String path;
    public String statusesLoaded;
    public Long subscriberCount;
    public Long type;

    @SerializedName("api_url")
    public String apiUrl;
    public String largeImageUrl;
    public String bannerImageUrl;
    @SerializedName("favorite_url")
    public String favoriteUrl;
    public boolean favorited;
    /**
     * This is a second source for the list id. getListId returns it only when listId is null.
     */
    public Long externalListId;
    @SerializedName("list_id")
    public Long listId;
    @SerializedName("subscription_url")
    public String subscriptionUrl;
    @SerializedName("display_path")
    public String displayPath;

    public String ownerFirstNamePossessive;
    public String ownerName;
    public String ownerProfileUrl;
    public long ownerUserid;
    public boolean subscribed;
    public boolean ownerHasCustomFeeds = false;

    public String imageUrl;
    public String username;

    /**
     * Copies the fields the Feed interface exposes into a new CustomFeed. The values go through
     * the source's getters, so derived values are stored as plain fields. The main image becomes
     * largeImageUrl, the resolved list id (listId or its fallback) lands in listId, and favorited
     * takes the source's full isFavorited answer. Dates, counts, mode, type, max status id,
     * external user id and externalListId are not copied and stay null.
     */
    public static CustomFeed fromFeed(Feed feed) {
        CustomFeed output = new CustomFeed();

        // For a CustomFeed source, this getter derives the value from the name when it is unset,
        // so the copy receives a derived possessive even if none was stored.
        output.setOwnerFirstNamePossessive(feed.getOwnerFirstNamePossessive());
        output.setOwnerName(feed.getOwnerName());
        output.setApiUrl(feed.getApiUrl());
        output.setDescription(feed.getDescription());
        output.setSubscriptionUrl(feed.getSubscriptionUrl());
        output.setSubscribed(feed.isSubscribed());
        output.setOwnerHasCustomFeeds(feed.ownerHasCustomFeeds());
        output.setOwnerProfileUrl(feed.getOwnerProfileUrl());
        output.setFavoriteUrl(feed.getFavoriteUrl());
        output.setBannerImageUrl(feed.getBannerImageUrl());
        output.setImageUrl(feed.getImageUrl());
        output.setLargeImageUrl(feed.getMainImageUrl());
        output.setOwnerUserid(feed.getOwnerUserid());
        output.setName(feed.getFeedName());
        output.setFavorited(feed.isFavorited());
        output.setUsername(feed.getUsername());
        output.setListId(feed.getListId());
        output.setDisplayPath(feed.getDisplayPath());
        output.setPath(feed.getPath());

        return output;
    }


    /*
     ******************************************************************************
     * G e t t e r s
     ******************************************************************************
     */

    public String getApiUrl() {
        return apiUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayPath() { return displayPath; }

    public Long getExternalUserid() {
        return externalUserid;
    }

    public String getFavoriteUrl() {
        return favoriteUrl;
    }

    public String getFeedName() {
        return name;
    }

    public String getImageUrl() { return imageUrl; }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    /**
     * Prefers listId. When listId is null, returns externalListId, which may also be null.
     */
    public Long getListId() {
        return listId == null ? externalListId : listId;
    }

    /**
     * Returns largeImageUrl, the same value as getLargeImageUrl. fromFeed reads this name when
     * copying from another Feed.
     */
    public String getMainImageUrl() {
        return largeImageUrl;
    }

    public String getMaxStatusId() {
        return maxStatusId;
    }

    public Long getMemberCount() {
        return memberCount;
    }

    public String getMembersUpdated() {
        return membersUpdated;
    }

    public Long getMode() {
        return mode;
    }

    public String getOwnerFirstNamePossessive() {
        // derived from the first word of the feed name when not set
        //
        if(StringUtils.isEmpty(ownerFirstNamePossessive)) {
            // Example: the name "Weekend Reads" gives "Weekend's". The result is stored in the
            // field, so later calls and writeToParcel return it even if the name changes
            // afterwards.
            ownerFirstNamePossessive = name.split(" ")[0] + "'s";
        }

        return ownerFirstNamePossessive;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerProfileUrl() {
        return ownerProfileUrl;
    }

    public long getOwnerUserid() {
        return ownerUserid;
    }

    public String getPath() {
        return path;
    }

    public String getStatusesLoaded() {
        return statusesLoaded;
    }

    public Long getSubscriberCount() {
        return subscriberCount;
    }

    public String getSubscriptionUrl() {
        return subscriptionUrl;
    }

    public Long getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    /**
     * True when the local flag is set. Otherwise it asks the HomeScreenManager instance whether it
     * holds this feed, so the manager is reached only when favorited is false.
     */
    public boolean isFavorited() {
        return favorited || HomeScreenManager.requireInstance().hasFeed(this);
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean ownerHasCustomFeeds() {
        return ownerHasCustomFeeds;
    }

    /*
     ******************************************************************************
     * S e t t e r s
     ******************************************************************************
     */

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayPath(String displayPath) { this.displayPath = displayPath; }

    public void setExternalListId(Long externalListId) {
        this.externalListId = externalListId;
    }

    public void setExternalUserid(Long externalUserid) {
        this.externalUserid = externalUserid;
    }

    public void setFavoriteUrl(String favoriteUrl) {
        this.favoriteUrl = favoriteUrl;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public void setMaxStatusId(String maxStatusId) {
        this.maxStatusId = maxStatusId;
    }

    public void setMemberCount(Long memberCount) {
        this.memberCount = memberCount;
    }

    public void setMembersUpdated(String membersUpdated) {
        this.membersUpdated = membersUpdated;
    }

    public void setMode(Long mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerFirstNamePossessive(String ownerFirstNamePossessive) {
        this.ownerFirstNamePossessive = ownerFirstNamePossessive;
    }

    public void setOwnerHasCustomFeeds(boolean ownerHasCustomFeeds) {
        this.ownerHasCustomFeeds = ownerHasCustomFeeds;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerProfileUrl(String ownerProfileUrl) {
        this.ownerProfileUrl = ownerProfileUrl;
    }

    public void setOwnerUserid(long ownerUserid) {
        this.ownerUserid = ownerUserid;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatusesLoaded(String statusesLoaded) {
        this.statusesLoaded = statusesLoaded;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setSubscriberCount(Long subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    public void setSubscriptionUrl(String subscriptionUrl) {
        this.subscriptionUrl = subscriptionUrl;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * A custom feed is never a user feed, whatever its fields hold.
     */
    @Override
    public boolean isUserFeed() {
        return false;
    }

    /*
     * (1) Parcelable implementation
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (2) Parcelable implementation
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable Long fields use writeValue, which records a type tag and so carries null.
        // Booleans travel as one byte each, and ownerUserid as a bare long. The order here must
        // match the private Parcel constructor field by field.
        dest.writeString(dateCreated);
        dest.writeString(description);
        dest.writeValue(externalUserid);
        dest.writeString(maxStatusId);
        dest.writeValue(memberCount);
        dest.writeString(membersUpdated);
        dest.writeValue(mode);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(statusesLoaded);

        dest.writeValue(subscriberCount);
        dest.writeValue(type);
        dest.writeString(apiUrl);
        dest.writeString(largeImageUrl);
        dest.writeString(bannerImageUrl);
        dest.writeString(favoriteUrl);
        dest.writeByte((byte) (favorited ? 1 : 0));
        dest.writeValue(externalListId);
        dest.writeValue(listId);
        dest.writeString(subscriptionUrl);
        dest.writeString(displayPath);

        // The possessive is written as stored. A value already derived by its getter travels with
        // the parcel, while an unset one stays null or empty.
        dest.writeString(ownerFirstNamePossessive);
        dest.writeByte((byte) (subscribed ? 1 : 0));
        dest.writeByte((byte) (ownerHasCustomFeeds ? 1 : 0));
        dest.writeString(imageUrl);
        dest.writeString(username);
        dest.writeString(ownerProfileUrl);
        dest.writeString(ownerName);
        dest.writeLong(ownerUserid);
    }

    /*
     * (3) Parcelable implementation
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<CustomFeed>() {

        @Override
        public CustomFeed createFromParcel(Parcel in) {
            return new CustomFeed(in);
        }

        @Override
        public CustomFeed[] newArray(int size) {
            return new CustomFeed[size];
        }
    };

    /*
     * (4) Parcelable implementation
     */
    public CustomFeed() { }
    /**
     * Being private, this constructor is reached only through CREATOR; the public no-arg
     * constructor serves fromFeed. Each readValue result is cast back to Long, so nulls written by
     * writeValue return as null.
     */
    private CustomFeed(Parcel in) {
        dateCreated = in.readString();
        description = in.readString();
        externalUserid = (Long) in.readValue(Long.class.getClassLoader());
        maxStatusId = in.readString();
        memberCount = (Long) in.readValue(Long.class.getClassLoader());
        membersUpdated = in.readString();
        mode = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        path = in.readString();
        statusesLoaded = in.readString();

        subscriberCount = (Long) in.readValue(Long.class.getClassLoader());
        type = (Long) in.readValue(Long.class.getClassLoader());
        apiUrl = in.readString();
        largeImageUrl = in.readString();
        bannerImageUrl = in.readString();
        favoriteUrl = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written for each flag.
        favorited = in.readByte() != 0;
        externalListId = (Long) in.readValue(Long.class.getClassLoader());
        listId = (Long) in.readValue(Long.class.getClassLoader());
        subscriptionUrl = in.readString();
        displayPath = in.readString();

        ownerFirstNamePossessive = in.readString();
        subscribed = in.readByte() != 0;
        ownerHasCustomFeeds = in.readByte() != 0;
        imageUrl = in.readString();
        username = in.readString();
        ownerProfileUrl = in.readString();
        ownerName = in.readString();
        ownerUserid = in.readLong();
    }
}
