package com.ralvavik.android.models;

import android.os.Parcelable;

/**
 * This represents all feed types, such as favorite feeds and featured feeds.
 */

public interface Feed extends Parcelable {

    String getApiUrl();
    String getBannerImageUrl();
    String getDescription();
    String getDisplayPath();
    String getFavoriteUrl();
    String getFeedName();
    String getImageUrl();
    /**
     * Null when the feed is not a list; FavoriteFeed counts that as a user feed.
     */
    Long getListId();
    String getMainImageUrl();
    String getOwnerFirstNamePossessive();   //ownerName's or username's
    String getOwnerName();
    String getOwnerProfileUrl();
    long getOwnerUserid();
    String getPath();
    String getSubscriptionUrl();
    String getUsername();
    boolean isFavorited();
    boolean isSubscribed();
    /**
     * True for the owner's own feed rather than one of their lists.
     */
    boolean isUserFeed();
    boolean ownerHasCustomFeeds();
}
