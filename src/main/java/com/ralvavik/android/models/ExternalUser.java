/*
 * Models an account on an external network as a Feed, filled by Gson from JSON, by fromFeed from
 * another Feed, or from an Android Parcel. Some Feed getters fill gaps lazily: getApiUrl and
 * getOwnerFirstNamePossessive build a value from ownerUserid or name when the field is empty and
 * store it back. getOwnerProfileUrl is derived from ownerUserid on each call. isFavorited also
 * consults the HomeScreenManager instance, so its answer depends on that shared state. The Parcel
 * constructor and writeToParcel must keep the same field order and encoding.
 */
package com.ralvavik.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.helpers.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import unnamed.MessageBuilder;

public class ExternalUser
        implements Feed, Serializable {
    public String accountName;
    public String apiUrl;
    public String bannerImageUrl;
    public String bestName;
    public String bestNamePossessive;
    public String description;

    @SerializedName("favorite_url")
    public String favoriteUrl;

    @SerializedName("custom_feeds")
    public List<CustomFeed> customFeeds;

    public String dateUpdated;
    public Long externalUserid;
    public String externalUrl;
    public Long followerCount;
    public Long friendCount;
    public String imageUrl;
    public String largeImageUrl;
    public String mediumIconName;
    public String name;
    public String ownerFirstNamePossessive;

    /**
     * 0 means no owner id is known; getOwnerProfileUrl returns null for it, while getApiUrl still
     * formats 0 into its URL.
     */
    public long ownerUserid = 0l;

    /**
     * Only one source for ownerHasCustomFeeds, which also reports true when customFeeds is
     * non-empty.
     */
    public boolean ownerHasCustomFeeds = false;

    public boolean favorited;
    public String prettyName;
    public Boolean spammyUser;
    public String smallIconName;

    @SerializedName("subscription_url")
    public String subscriptionUrl;

    public boolean subscribed;

    public Long statusesCount;
    public Integer type;
    public String typeName;
    public String username;
    
    /**
     * Gson uses this no-arg constructor, so deserialized instances also start with an empty
     * customFeeds list unless the JSON supplies custom_feeds; ownerHasCustomFeeds relies on the
     * list being non-null.
     */
    public ExternalUser() {
        this.customFeeds = new ArrayList<>();
    }

    public Utils.Platform getAccountType()
    {
        // Maps the numeric type code, not typeName, to a platform through Utils.Platform.fromInt.
        return Utils.Platform.fromInt(type);
    }

    @Override
    public String getApiUrl() {
        // Lazily builds and caches a shared-links URL from ownerUserid, e.g. ownerUserid 42 puts
        // 42 in the %d slot, and Locale.US keeps the digits ASCII. Once it is stored, later
        // changes to ownerUserid do not change it.
        if (StringUtils.isEmpty(apiUrl)) {
            apiUrl = String.format(Locale.US, "https://api.feeds.example/v1.0/users/%d/sharedlinks", ownerUserid);
        }

        return apiUrl;
    }

    @Override
    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getBestName()
    {
        return this.bestName;
    }

    public String getBestNamePossessive()
    {
        return this.bestNamePossessive;
    }

    /**
     * The bio is the description field; getDescription returns the same value.
     */
    public String getBio()
    {
        return this.description;
    }

    public List<CustomFeed> getCustomFeeds() {
        return customFeeds;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * An external user has no display path, so this Feed getter returns null, as do getListId and
     * getPath.
     */
    @Override
    public String getDisplayPath() {
        return null;
    }

    public Long getExternalUserid()
    {
        return this.externalUserid;
    }

    @Override
    public String getFavoriteUrl() {
        return favoriteUrl;
    }

    /**
     * The feed name and the owner name both come from bestName, not from name.
     */
    @Override
    public String getFeedName() {
        return bestName;
    }

    @Override
    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLargeImageUrl() {
        return this.largeImageUrl;
    }

    @Override
    public Long getListId() {
        return null;
    }

    @Override
    public String getMainImageUrl()
    {
        // Same value as getLargeImageUrl.
        return this.largeImageUrl;
    }

    public String getName()
    {
        return this.name;
    }

    @Override
    public String getOwnerFirstNamePossessive() {
        // When empty, builds and caches the possessive from the first space-separated word of
        // name, e.g. name "Ada Lovelace" gives the word "Ada" joined with "'s". name must be
        // non-null in that case.
        if (StringUtils.isEmpty(ownerFirstNamePossessive)) {
            ownerFirstNamePossessive = MessageBuilder.join(new StringBuilder(), name.split(" ")[0], "'s");
        }

        return ownerFirstNamePossessive;
    }

    @Override
    public String getOwnerName() {
        return this.bestName;
    }

    @Override
    public String getOwnerProfileUrl() {
        // Built fresh from ownerUserid on each call; the unset id of 0 yields null rather than a
        // URL.
        return ownerUserid != 0 ? String.format(Locale.US, "https://api.feeds.example/v1.0/users/%s", ownerUserid) : null;
    }

    @Override
    public long getOwnerUserid() { return ownerUserid; }

    @Override
    public String getPath() {
        return null;
    }

    public String getPrettyUsername()
    {
        return this.prettyName;
    }

    @Override
    public String getSubscriptionUrl() {
        return subscriptionUrl;
    }

    public String getTypeName()
    {
        return this.typeName;
    }
    
    @Override
    public boolean isFavorited() {
        // True if the local flag is set or if the home screen manager already holds this feed, so
        // a feed held there counts as favorited even while favorited is false.
        if (favorited || (HomeScreenManager.requireInstance().hasFeed(this))) {
            return true;
        } 

        return false;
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
    public String getUsername() {
        return this.username;
    }

    @Override
    public boolean ownerHasCustomFeeds() {
        // True if the flag is set or at least one custom feed is loaded; customFeeds must be
        // non-null, which the constructors ensure until setCustomFeeds replaces it.
        return ownerHasCustomFeeds || customFeeds.size() > 0;
    }

    /**
     * Copies a generic Feed into an ExternalUser that is always typed as Twitter, whatever the
     * source is. bestNamePossessive is the owner name plus "'s", e.g. "Sam Lee" becomes "Sam
     * Lee's". customFeeds is reset to a new empty list, so ownerHasCustomFeeds on the copy relies
     * on the copied flag.
     */
    public static ExternalUser fromFeed(Feed feed) {
        ExternalUser externalUser = new ExternalUser();
        externalUser.setImageUrl(feed.getImageUrl());
        externalUser.setPrettyName(MessageBuilder.begin("@").append(feed.getUsername()).toString());
        externalUser.setType(Utils.Platform.TWITTER.toInt());
        externalUser.setTypeName(Utils.Platform.TWITTER.toString());
        externalUser.setUsername(feed.getUsername());
        externalUser.setName(feed.getOwnerName());
        externalUser.setLargeImageUrl(feed.getMainImageUrl());
        externalUser.setBestNamePossessive(feed.getOwnerName() + "'s");
        externalUser.setBestName(feed.getOwnerName());
        externalUser.setBannerImageUrl(feed.getBannerImageUrl());
        externalUser.setCustomFeeds(new ArrayList<CustomFeed>());
        externalUser.setDescription(feed.getDescription());
        // For an ExternalUser source, isFavorited also folds in the home screen manager check, so
        // the copy may store true even if the source's own flag was false.
        externalUser.setFavorited(feed.isFavorited());
        externalUser.setFavoriteUrl(feed.getFavoriteUrl());
        externalUser.setSubscriptionUrl(feed.getSubscriptionUrl());
        externalUser.setOwnerFirstNamePossessive(feed.getOwnerFirstNamePossessive());
        externalUser.setApiUrl(feed.getApiUrl());
        externalUser.setSubscribed(feed.isSubscribed());
        externalUser.setOwnerHasCustomFeeds(feed.ownerHasCustomFeeds());
        externalUser.setOwnerUserid(feed.getOwnerUserid());
        return externalUser;
    }

    public boolean fromFacebook()
    {
        // Both the name and the numeric code must agree, "Facebook" with 2; a mismatch in either
        // returns false.
        return (this.typeName != null) && (this.typeName.equals("Facebook")) && (this.type == 2);
    }

    public boolean fromLinkedin()
    {
        // Same two-part check, here "LinkedIn" with code 3.
        return (this.typeName != null) && (this.typeName.equals("LinkedIn")) && (this.type == 3);
    }

    public boolean fromTwitter()
    {
        // Same two-part check, here "Twitter" with code 1, the code fromFeed assigns.
        return (this.typeName != null) && (this.typeName.equals("Twitter")) && (this.type == 1);
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setBestName(String bestName) {
        this.bestName = bestName;
    }

    public void setBestNamePossessive(String bestNamePossessive) {
        this.bestNamePossessive = bestNamePossessive;
    }

    public void setCustomFeeds(List<CustomFeed> customFeeds) {
        this.customFeeds = customFeeds;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerFirstNamePossessive(String ownerFirstNamePossessive) {
        this.ownerFirstNamePossessive = ownerFirstNamePossessive;
    }

    public void setOwnerUserid(long ownerUserid) {
        this.ownerUserid = ownerUserid;
    }

    public void setOwnerHasCustomFeeds(boolean ownerHasCustomFeeds) {
        this.ownerHasCustomFeeds = ownerHasCustomFeeds;
    }

    public void setPrettyName(String prettyName)
    {
        this.prettyName = prettyName;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setSubscriptionUrl(String subscriptionUrl) {
        this.subscriptionUrl = subscriptionUrl;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }

    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Restores an instance written by writeToParcel. Each read must match the write order and type
     * exactly, or later fields shift and get wrong values. customFeeds is not parceled, so it
     * restarts as an empty list.
     */
    private ExternalUser(Parcel parcel) {
        customFeeds = new ArrayList<>();
        mediumIconName = parcel.readString();
        imageUrl = parcel.readString();
        // readValue pairs with writeValue so a null Long count survives the round trip; the other
        // Long counts below work the same way.
        friendCount = ((Long)parcel.readValue(Long.class.getClassLoader()));
        // type is written as a primitive int, so it always comes back non-null.
        type = parcel.readInt();
        prettyName = parcel.readString();
        dateUpdated = parcel.readString();
        externalUserid = ((Long)parcel.readValue(Long.class.getClassLoader()));
        typeName = parcel.readString();
        username = parcel.readString();
        accountName = parcel.readString();
        name = parcel.readString();
        largeImageUrl = parcel.readString();
        smallIconName = parcel.readString();
        bestNamePossessive = parcel.readString();
        statusesCount = ((Long)parcel.readValue(Long.class.getClassLoader()));
        followerCount = ((Long)parcel.readValue(Long.class.getClassLoader()));
        // A presence byte precedes the optional spammyUser value
        if (parcel.readByte() != 0) {
            spammyUser = parcel.readByte() != 0;
        }
        bestName = parcel.readString();
        externalUrl = parcel.readString();
        bannerImageUrl = parcel.readString();
        description = parcel.readString();
        favoriteUrl = parcel.readString();
        favorited = parcel.readByte() != 0;
        subscriptionUrl = parcel.readString();
        ownerFirstNamePossessive = parcel.readString();
        ownerUserid = parcel.readLong();
        subscribed = parcel.readByte() != 0;
        ownerHasCustomFeeds = parcel.readByte() != 0;
        apiUrl = parcel.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order and encoding here define the Parcel layout that the private constructor reads.
        // writeInt unboxes type, so type must be non-null before parceling.
        parcel.writeString(this.mediumIconName);
        parcel.writeString(this.imageUrl);
        parcel.writeValue(this.friendCount);
        parcel.writeInt(this.type);
        parcel.writeString(this.prettyName);
        parcel.writeString(this.dateUpdated);
        parcel.writeValue(this.externalUserid);
        parcel.writeString(this.typeName);
        parcel.writeString(this.username);
        parcel.writeString(this.accountName);
        parcel.writeString(this.name);
        parcel.writeString(this.largeImageUrl);
        parcel.writeString(this.smallIconName);
        parcel.writeString(this.bestNamePossessive);
        parcel.writeValue(this.statusesCount);
        parcel.writeValue(this.followerCount);
        // A presence byte precedes the optional spammyUser value
        parcel.writeByte((byte) (this.spammyUser != null ? 1 : 0));
        if (this.spammyUser != null) {
            parcel.writeByte((byte) (this.spammyUser.booleanValue() ? 1 : 0));
        }
        parcel.writeString(this.bestName);
        parcel.writeString(this.externalUrl);
        parcel.writeString(this.bannerImageUrl);
        parcel.writeString(this.description);
        parcel.writeString(this.favoriteUrl);
        // Primitive booleans are written as one byte each, 1 for true and 0 for false, and read
        // back by comparing with 0.
        parcel.writeByte((byte) (this.favorited ? 1 : 0));
        parcel.writeString(this.subscriptionUrl);
        parcel.writeString(this.ownerFirstNamePossessive);
        parcel.writeLong(this.ownerUserid);
        parcel.writeByte((byte) (this.subscribed ? 1 : 0));
        parcel.writeByte((byte) (this.ownerHasCustomFeeds ? 1 : 0));
        parcel.writeString(this.apiUrl);
    }

    /**
     * Android looks up this static CREATOR field to rebuild ExternalUser instances, and arrays of
     * them, from a Parcel.
     */
    public static final Parcelable.Creator<ExternalUser> CREATOR = new Parcelable.Creator<ExternalUser>() {
        @Override
        public ExternalUser createFromParcel(Parcel parcel) {
            return new ExternalUser(parcel);
        }

        @Override
        public ExternalUser[] newArray(int size) {
            return new ExternalUser[size];
        }
    };
}
