/*
 * Holds one favorited feed as parsed from JSON by Gson, with SerializedName mapping the snake_case
 * keys, and exposes it through the Feed interface. Most getters return a field unchanged, but a
 * few derive their result. The display path falls back to the username, and the main image is the
 * large image. A missing list id marks a user feed, and favorited status also asks the shared
 * HomeScreenManager. Instances move between Android components as Parcelables, so writeToParcel
 * and the private Parcel constructor must handle fields in the same order.
 */
package com.ralvavik.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.data.HomeScreenManager;

import org.apache.commons.lang3.StringUtils;

public class FavoriteFeed implements Feed {

    @SerializedName("owner_first_name_possessive")
    public String ownerFirstNamePossessive;    //ownerName's or username's
    @SerializedName("owner_name")
    public String ownerName;
    @SerializedName("api_url")
    public String apiUrl;
    public String description;
    @SerializedName("subscription_url")
    public String subscriptionUrl;
    @SerializedName("date_favorited")
    public String dateFavorited;
    /**
     * Boxed, so JSON may leave it null; a parcel round trip turns that null into false.
     */
    public Boolean subscribed;
    @SerializedName("owner_has_custom_feeds")
    public Boolean ownerHasCustomFeeds;
    @SerializedName("owner_profile_url")
    public String ownerProfileUrl;
    @SerializedName("favorite_url")
    public String favoriteUrl;
    public String bannerImageUrl;
    public String imageUrl;
    public String largeImageUrl;
    @SerializedName("owner_userid")
    public Long ownerUserid;
    public String name;    //the title of the list this Favorite represents
    public boolean favorited;
    public String username;
    /**
     * Null when the favorite is a whole user feed rather than a custom list; isUserFeed relies on
     * this.
     */
    @SerializedName("list_id")
    public Long listId;
    @SerializedName("display_path")
    public String displayPath;  //may be null; getDisplayPath falls back to the username
    public String path;

    @Override
    public String getApiUrl() {
        return apiUrl;
    }

    @Override
    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getDateFavorited() {
        return dateFavorited;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getDisplayPath() {
        // isNotEmpty also treats an empty string as missing, so displayPath "" with username
        // "reader1" returns "reader1".
        return StringUtils.isNotEmpty(displayPath) ? displayPath : username;
    }

    @Override
    public String getFavoriteUrl() {
        return favoriteUrl;
    }

    @Override
    public String getFeedName() {
        return name;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    @Override
    public Long getListId() {
        return listId;
    }

    @Override
    public String getMainImageUrl() {
        // The main image is the large variant, not imageUrl.
        return largeImageUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getOwnerFirstNamePossessive() {
        return ownerFirstNamePossessive;
    }

    @Override
    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public String getOwnerProfileUrl() {
        return ownerProfileUrl;
    }

    @Override
    public long getOwnerUserid() {
        return ownerUserid;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getSubscriptionUrl() {
        return subscriptionUrl;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public boolean isFavorited() {
        // The local flag short-circuits, and HomeScreenManager.hasFeed(this) is consulted only
        // when that flag is false.
        return favorited || HomeScreenManager.requireInstance().hasFeed(this);
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public boolean isUserFeed() {
        // A null list id means the favorite points at a user feed instead of a list.
        return listId == null;
    }

    @Override
    public boolean ownerHasCustomFeeds() {
        return ownerHasCustomFeeds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no field names, so this order must match the Parcel constructor exactly; a
        // new field must go at the same position in both.
        dest.writeString(this.ownerFirstNamePossessive);
        dest.writeString(this.ownerName);
        dest.writeString(this.apiUrl);
        dest.writeString(this.description);
        dest.writeString(this.subscriptionUrl);
        dest.writeString(this.dateFavorited);
        // Boolean.TRUE.equals writes 0 for null as well as false, so a null flag reads back as
        // false.
        dest.writeByte(Boolean.TRUE.equals(this.subscribed) ? (byte) 1 : (byte) 0);
        dest.writeByte(Boolean.TRUE.equals(this.ownerHasCustomFeeds) ? (byte) 1 : (byte) 0);
        dest.writeString(this.ownerProfileUrl);
        dest.writeString(this.favoriteUrl);
        dest.writeString(this.bannerImageUrl);
        dest.writeString(this.imageUrl);
        dest.writeString(this.largeImageUrl);
        dest.writeLong(this.ownerUserid);
        dest.writeString(this.name);
        dest.writeByte(this.favorited ? (byte) 1 : (byte) 0);
        dest.writeString(this.username);
        dest.writeString(this.path);
        // writeValue stores a type marker, which lets a null listId read back as null and keeps
        // isUserFeed correct after parcelling.
        dest.writeValue(this.listId);
        dest.writeString(this.displayPath);
    }

    private FavoriteFeed(Parcel in) {
        this.ownerFirstNamePossessive = in.readString();
        this.ownerName = in.readString();
        this.apiUrl = in.readString();
        this.description = in.readString();
        this.subscriptionUrl = in.readString();
        this.dateFavorited = in.readString();
        this.subscribed = in.readByte() != 0;
        this.ownerHasCustomFeeds = in.readByte() != 0;
        this.ownerProfileUrl = in.readString();
        this.favoriteUrl = in.readString();
        this.bannerImageUrl = in.readString();
        this.imageUrl = in.readString();
        this.largeImageUrl = in.readString();
        this.ownerUserid = in.readLong();
        this.name = in.readString();
        this.favorited = in.readByte() != 0;
        this.username = in.readString();
        this.path = in.readString();
        // Reads with the Long class loader to pair with the writeValue call in writeToParcel.
        listId = (Long) in.readValue(Long.class.getClassLoader());
        this.displayPath = in.readString();
    }

    /**
     * Android finds this static field to rebuild FavoriteFeed objects from a Parcel.
     */
    public static final Creator CREATOR = new Creator<FavoriteFeed>() {
        @Override
        public FavoriteFeed createFromParcel(Parcel source) {
            return new FavoriteFeed(source);
        }

        @Override
        public FavoriteFeed[] newArray(int size) {
            return new FavoriteFeed[size];
        }
    };
}
