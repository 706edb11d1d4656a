/*
 * Adapts a featured user to the Feed interface so it can be shown and parcelled like other feeds.
 * State comes from the public constructor or is rebuilt from a Parcel. Several Feed methods derive
 * their value instead: API and profile URLs are built from userid, and the owner name is the feed
 * name. List id, path and display path always return null, and the feed always counts as a user
 * feed. The possessive first name is computed lazily from the feed name and cached in its field.
 */
package com.ralvavik.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvavik.android.data.HomeScreenManager;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class FeaturedFeedInfo implements Feed {

    public long userid;
    public List<CustomFeed> feeds;
    public String mainImageUrl;
    public String feedName;
    public String bannerUrl;
    public String description;
    public String subheader;
    public String possessiveOwnerName;
    public String favoriteUrl;
    public boolean favorited;
    public String subscriptionUrl;
    public String username;
    public String imageUrl;
    public boolean subscribed;
    public String ownerFirstNamePossessive;

    @Override
    public String getApiUrl() {
        // Locale.US keeps the %d digits ASCII on any device locale; for example, userid 42 gives
        // .../users/42/sharedlinks.
        return String.format(Locale.US, "https://api.newsapp.example/v1.0/users/%d/sharedlinks", userid);
    }

    @Override
    public String getBannerImageUrl() {
        return bannerUrl;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getDisplayPath() {
        return null;
    }

    @Override
    public String getFavoriteUrl() {
        return favoriteUrl;
    }

    @Override
    public String getFeedName() {
        return feedName;
    }

    public List<CustomFeed> getFeeds() {
        return feeds;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public Long getListId() {
        // A featured feed is never a list, which matches isUserFeed returning true.
        return null;
    }

    @Override
    public String getMainImageUrl() {
        return mainImageUrl;
    }

    @Override
    public String getOwnerFirstNamePossessive() {
        // Computes the value on first use and caches it: feedName "Morning Digest" splits on
        // spaces to "Morning" and is stored as "Morning's", and later calls return the cached
        // value. A value restored from a Parcel skips this step.
        if (StringUtils.isEmpty(ownerFirstNamePossessive)) {
            ownerFirstNamePossessive = feedName.split(" ")[0] + "'s";
        }

        return ownerFirstNamePossessive;
    }

    @Override
    public String getOwnerName() {
        return feedName;
    }

    @Override
    public String getOwnerProfileUrl() {
        // %s still prints the long in decimal, so userid 42 gives .../users/42.
        return String.format(Locale.US, "https://api.newsapp.example/v1.0/users/%s", userid);
    }

    @Override
    public long getOwnerUserid() {
        return userid;
    }

    @Override
    public String getPath() {
        return null;
    }

    public String getPossessiveOwnerName() {
        return possessiveOwnerName;
    }

    public String getSubheader() {
        return subheader;
    }

    @Override
    public String getSubscriptionUrl() {
        return subscriptionUrl;
    }


    public long getUserid() {
        return userid;
    }

    @Override
    public String getUsername() {
        return username;
    }

    /**
     * ownerFirstNamePossessive is not a parameter, so it starts null until
     * getOwnerFirstNamePossessive fills it.
     */
    public FeaturedFeedInfo(long userid, String bannerUrl, String description, String feedName, List<CustomFeed> feeds,
                            String mainImageUrl, String possessiveOwnerName, String subheader, String favoriteUrl,
                            boolean favorited, String subscriptionUrl, String username, String imageUrl, boolean subscribed) {
        this.userid = userid;
        this.bannerUrl = bannerUrl;
        this.description = description;
        this.feedName = feedName;
        this.feeds = feeds;
        this.mainImageUrl = mainImageUrl;
        this.possessiveOwnerName = possessiveOwnerName;
        this.subheader = subheader;
        this.favoriteUrl = favoriteUrl;
        this.favorited = favorited;
        this.subscriptionUrl = subscriptionUrl;
        this.username = username;
        this.imageUrl = imageUrl;
        this.subscribed = subscribed;
    }

    @Override
    public boolean isFavorited() {
        // The local flag is checked first, and HomeScreenManager is asked only when that flag is
        // false.
        return favorited || HomeScreenManager.requireInstance().hasFeed(this);
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public boolean isUserFeed() {
        return true;
    }

    @Override
    public boolean ownerHasCustomFeeds() {
        // Requires feeds to be set; an empty list returns false.
        return feeds.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor; ownerFirstNamePossessive sits between
        // username and imageUrl in both.
        dest.writeLong(this.userid);
        // Pairs with createTypedArrayList(CustomFeed.CREATOR) on read, so each CustomFeed is
        // written through its own Parcelable code.
        dest.writeTypedList(this.feeds);
        dest.writeString(this.mainImageUrl);
        dest.writeString(this.feedName);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.description);
        dest.writeString(this.possessiveOwnerName);
        dest.writeString(this.subheader);
        dest.writeString(this.favoriteUrl);
        dest.writeByte(this.favorited ? (byte) 1 : (byte) 0);
        dest.writeString(this.subscriptionUrl);
        dest.writeString(this.username);
        // The cached possessive is parcelled, so a value computed before parcelling is kept and
        // not derived again.
        dest.writeString(this.ownerFirstNamePossessive);
        dest.writeString(this.imageUrl);
        dest.writeByte(this.subscribed ? (byte) 1 : (byte) 0);
    }

    private FeaturedFeedInfo(Parcel in) {
        this.userid = in.readLong();
        this.feeds = in.createTypedArrayList(CustomFeed.CREATOR);
        this.mainImageUrl = in.readString();
        this.feedName = in.readString();
        this.bannerUrl = in.readString();
        this.description = in.readString();
        this.possessiveOwnerName = in.readString();
        this.subheader = in.readString();
        this.favoriteUrl = in.readString();
        this.favorited = in.readByte() != 0;
        this.subscriptionUrl = in.readString();
        this.username = in.readString();
        this.ownerFirstNamePossessive = in.readString();
        this.imageUrl = in.readString();
        this.subscribed = in.readByte() != 0;
    }

    /**
     * Android finds this static field to rebuild FeaturedFeedInfo objects from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<FeaturedFeedInfo>() {
        @Override
        public FeaturedFeedInfo createFromParcel(Parcel source) {
            return new FeaturedFeedInfo(source);
        }

        @Override
        public FeaturedFeedInfo[] newArray(int size) {
            return new FeaturedFeedInfo[size];
        }
    };
}
