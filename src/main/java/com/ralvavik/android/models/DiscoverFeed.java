/*
 * Models one discoverable feed as Gson reads it from JSON, with SerializedName mapping the
 * server's snake_case keys onto the fields and unannotated fields matching by name. Most getters
 * return fields directly. A few derive values: the display path falls back to the username, the
 * favorite path is computed from favoriteUrl, and a feed counts as a user feed when it has no list
 * id. toCustomFeed copies the shared fields into a CustomFeed.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.helpers.Utils;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DiscoverFeed implements Serializable {
    @SerializedName("api_url")
    public String apiUrl;
    @SerializedName("bannerImageUrl")
    public String bannerImageUrl;
    public String description;
    @SerializedName("display_path")
    public String displayPath;
    @SerializedName("favorite_url")
    public String favoriteUrl;
    /**
     * Boxed, so it stays null when the JSON omits it; isFavorited and updateFavorited unbox it and
     * need a value.
     */
    public Boolean favorited;
    @SerializedName("imageUrl")
    public String imageUrl;
    public String largeImageUrl;
    /**
     * Null for a user's own feed; isUserFeed treats any non-null id as a list feed.
     */
    @SerializedName("list_id")
    public Long listId;
    public Meta meta;
    public String name;
    @SerializedName("owner_first_name_possessive")
    public String ownerFirstNamePossessive;
    @SerializedName("owner_has_custom_feeds")
    public Boolean ownerHasCustomFeeds;
    @SerializedName("owner_name")
    public String ownerName;
    @SerializedName("owner_profile_url")
    public String ownerProfileUrl;
    @SerializedName("owner_userid")
    public Long ownerUserid;
    public String path;
    @SerializedName("sharedlinks")
    public List<SharedLink> sharedLinks;
    public Boolean subscribed;
    @SerializedName("subscription_url")
    public String subscriptionUrl;
    @SerializedName("username")
    public String username;

    public String getApiUrl() {
        return apiUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayPath() {
        // Falls back to username when displayPath is null or empty, e.g. displayPath "" with
        // username "sam" returns "sam".
        return StringUtils.isNotEmpty(displayPath) ? displayPath : username;
    }

    public String getFavoritePath() {
        // Computed on every call from favoriteUrl through Utils.toApiPath; nothing is cached.
        return Utils.toApiPath(favoriteUrl);
    }

    public String getFavoriteUrl() {
        return favoriteUrl;
    }

    /**
     * Same value as getName; both read the name field.
     */
    public String getFeedName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public Long getListId() {
        return listId;
    }

    /**
     * Returns largeImageUrl, the same value as getLargeImageUrl.
     */
    public String getMainImageUrl() {
        return largeImageUrl;
    }

    public Meta getMeta() {
        return meta;
    }

    public String getName() {
        return name;
    }

    public String getOwnerFirstNamePossessive() {
        return ownerFirstNamePossessive;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerProfileUrl() {
        return ownerProfileUrl;
    }

    /**
     * Unboxes ownerUserid into a primitive long, so the JSON must have supplied owner_userid; a
     * null field throws NullPointerException here.
     */
    public long getOwnerUserid() {
        return ownerUserid;
    }

    public String getPath() {
        return path;
    }

    public List<SharedLink> getSharedLinks() {
        return sharedLinks;
    }

    public String getSubscriptionUrl() {
        return subscriptionUrl;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Unboxes the favorited wrapper, so it needs a non-null value; isSubscribed below has the same
     * rule.
     */
    public boolean isFavorited() {
        return favorited;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isUserFeed() {
        // Absence of a list id is what marks a user feed; any id, even 0, makes this false.
        return listId == null;
    }

    /**
     * Unboxes owner_has_custom_feeds, so the field must be set like the other boolean getters.
     */
    public boolean ownerHasCustomFeeds() {
        return ownerHasCustomFeeds;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavorited(Boolean favorited) {
        this.favorited = favorited;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Copies every scalar field into a new CustomFeed. meta and sharedLinks are not carried over,
     * and strings and boxed values are shared by reference.
     */
    public CustomFeed toCustomFeed() {
        CustomFeed customFeed = new CustomFeed();
        customFeed.setOwnerFirstNamePossessive(ownerFirstNamePossessive);
        customFeed.setOwnerName(ownerName);
        customFeed.setApiUrl(apiUrl);
        customFeed.setDescription(description);
        customFeed.setSubscriptionUrl(subscriptionUrl);
        customFeed.setSubscribed(subscribed);
        customFeed.setOwnerHasCustomFeeds(ownerHasCustomFeeds);
        customFeed.setOwnerProfileUrl(ownerProfileUrl);
        customFeed.setFavoriteUrl(favoriteUrl);
        customFeed.setBannerImageUrl(bannerImageUrl);
        customFeed.setImageUrl(imageUrl);
        customFeed.setLargeImageUrl(largeImageUrl);
        customFeed.setOwnerUserid(ownerUserid);
        customFeed.setName(name);
        customFeed.setFavorited(favorited);
        customFeed.setUsername(username);
        customFeed.setListId(listId);
        customFeed.setDisplayPath(displayPath);
        customFeed.setPath(path);
        return customFeed;
    }

    /**
     * Flips the current flag locally, e.g. true becomes false; the field must be non-null, and
     * nothing here tells the server.
     */
    public void updateFavorited() {
        favorited = !favorited;
    }
}
