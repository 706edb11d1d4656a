/*
 * Gson model of one feed entry, with fromFeedsResult turning a list of entries into app-level
 * feeds. Whether listId is present decides the kind. Entries with a list id become CustomFeed
 * objects through toCustomFeed, and the rest become ExternalUser objects through toExternalUser,
 * which treats them as Twitter users. Both conversions copy fields one by one into new objects, so
 * a field added here reaches the app model only once it is added to the matching conversion.
 */
package com.ralvavik.android.models.ralvavik;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.models.CustomFeed;
import com.ralvavik.android.models.ExternalUser;
import com.ralvavik.android.models.SharedLink;

import java.util.ArrayList;
import java.util.List;

public class Feed {
    @SerializedName("api_url")
    public String apiUrl;
    @SerializedName("bannerImageUrl")
    public String bannerImageUrl;
    public String description;
    @SerializedName("display_path")
    public String displayPath;
    @SerializedName("favorite_url")
    public String favoriteUrl;
    public Boolean favorited;
    @SerializedName("imageUrl")
    public String imageUrl;
    public String largeImageUrl;
    /**
     * Non-null only for custom list feeds; isCustomFeed and isUserFeed test nothing else.
     */
    @SerializedName("list_id")
    public Long listId;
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
    /**
     * Stays on this model only, since neither conversion copies it.
     */
    @SerializedName("sharedlinks")
    public List<SharedLink> sharedLinks;
    public Boolean subscribed;
    @SerializedName("subscription_url")
    public String subscriptionUrl;
    @SerializedName("username")
    public String username;

    /**
     * Both result types are returned as the app-level Feed, named in full because this class is
     * also called Feed. Each entry yields exactly one feed in input order, so the list is presized
     * to the input count, and a null list throws on size().
     */
    public static List<com.ralvavik.android.models.Feed> fromFeedsResult(List<Feed> feeds) {
        ArrayList<com.ralvavik.android.models.Feed> allFeeds = new ArrayList<com.ralvavik.android.models.Feed>(feeds.size());
        for (Feed feed : feeds) {
            if (feed.isCustomFeed()) {
                allFeeds.add(feed.toCustomFeed());
            } else {
                allFeeds.add(feed.toExternalUser());
            }
        }
        return allFeeds;
    }

    /**
     * These getters return the raw deserialized values, null wherever the JSON lacked the key.
     */
    public String getApiUrl() {
        return this.apiUrl;
    }

    public String getBannerImageUrl() {
        return this.bannerImageUrl;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDisplayPath() {
        return this.displayPath;
    }

    public String getFavoriteUrl() {
        return this.favoriteUrl;
    }

    public Boolean getFavorited() {
        return this.favorited;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLargeImageUrl() {
        return this.largeImageUrl;
    }

    public Long getListId() {
        return this.listId;
    }

    public String getName() {
        return this.name;
    }

    public String getOwnerFirstNamePossessive() {
        return this.ownerFirstNamePossessive;
    }

    public Boolean getOwnerHasCustomFeeds() {
        return this.ownerHasCustomFeeds;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public String getOwnerProfileUrl() {
        return this.ownerProfileUrl;
    }

    public Long getOwnerUserid() {
        return this.ownerUserid;
    }

    public String getPath() {
        return this.path;
    }

    public List<SharedLink> getSharedLinks() {
        return this.sharedLinks;
    }

    public Boolean getSubscribed() {
        return this.subscribed;
    }

    public String getSubscriptionUrl() {
        return this.subscriptionUrl;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * isCustomFeed and isUserFeed are exact opposites, both based only on whether listId is null.
     */
    public boolean isCustomFeed() {
        return listId != null;
    }

    public boolean isUserFeed() {
        return listId == null;
    }

    /**
     * Copies every field except sharedLinks into a new CustomFeed.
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
     * Builds a Twitter user from the owner fields; listId, path, displayPath, name,
     * ownerProfileUrl and sharedLinks are not carried over.
     */
    public ExternalUser toExternalUser() {
        ExternalUser externalUser = new ExternalUser();
        externalUser.setImageUrl(imageUrl);
        // A username of "ann" gives "@ann"; a null username gives "@null" through string
        // concatenation.
        externalUser.setPrettyName("@" + username);
        // The type is fixed to Twitter rather than taken from the entry.
        externalUser.setType(Utils.Platform.TWITTER.toInt());
        externalUser.setTypeName(Utils.Platform.TWITTER.toString());
        externalUser.setUsername(username);
        // Name, best name and possessive all come from ownerName, not from the name field.
        externalUser.setName(ownerName);
        externalUser.setLargeImageUrl(largeImageUrl);
        // An owner of "Ann" gives "Ann's", and a null owner gives "null's".
        externalUser.setBestNamePossessive(ownerName + "'s");
        externalUser.setBestName(ownerName);
        externalUser.setBannerImageUrl(bannerImageUrl);
        // Starts with an empty custom feed list rather than null.
        externalUser.setCustomFeeds(new ArrayList<>());
        externalUser.setDescription(description);
        externalUser.setFavorited(favorited);
        externalUser.setFavoriteUrl(favoriteUrl);
        externalUser.setSubscriptionUrl(subscriptionUrl);
        externalUser.setOwnerFirstNamePossessive(ownerFirstNamePossessive);
        externalUser.setApiUrl(apiUrl);
        externalUser.setSubscribed(subscribed);
        externalUser.setOwnerHasCustomFeeds(ownerHasCustomFeeds);
        externalUser.setOwnerUserid(ownerUserid);
        return externalUser;
    }
}
