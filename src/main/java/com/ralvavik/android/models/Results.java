/*
 * Collects all the possible payloads of a server response in one Gson-mapped object, of which a
 * single response may fill only a few fields. The constructor creates stories, sharedlinks,
 * friends and settings, so these stay empty rather than null when their key is absent. Every other
 * list and object field stays null in that case, so callers must null-check those fields.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Results {

    /**
     * A primitive boolean, so a missing key reads as false. The JSON key is "isActivePro", spelled
     * exactly like the field.
     */
    public boolean isActivePro;
    public boolean external_account_deleted;
    public String token;
    public String clickDate;
    public User user;
    public Account account;
    public Config config;
    public Newsletter newsletter;
    public List<Story> stories;
    public List<SharedLink> sharedlinks;
    public List<Friend> friends;
    public List<Newsletter> newsletters;
    @SerializedName("invited_contacts")
    public List<Contact> invitedContacts;
    public List<Contact> contacts;
    public List<Setting> settings;
    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList for it, and the getter
     * widens it to List<FeaturedFeed>.
     */
    public ArrayList<FeaturedFeed> featuredFeeds;
    public List<FeedAlert> feedalerts;
    @SerializedName("custom_feeds")
    public List<CustomFeed> customFeeds;
    @SerializedName("favorite_feeds")
    public List<FavoriteFeed> favoriteFeeds;
    @SerializedName("discover_feeds")
    public List<DiscoverFeed> discoverFeeds;
    public List<Subscription> subscriptions;
    @SerializedName("share_text")
    public ShareText shareText;
    public Nudge nudge;
    /**
     * Starts as an empty map. getAdditionalProperties returns this same instance, so changes made
     * through the getter change this object.
     */
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public Results() {
        // Gson calls this no-arg constructor before it fills the fields. These four lists
        // therefore remain empty lists when the JSON omits them, and are replaced by new lists
        // when it includes them. Other lists, such as newsletters or contacts, get no default.
        sharedlinks = new ArrayList<SharedLink>();
        friends = new ArrayList<Friend>();
        stories = new ArrayList<Story>();
        settings = new ArrayList<Setting>();
    }

    /**
     * @return The account
     */
    public Account getAccount() {
        return account;
    }

    /**
     * @return The clickDate
     */
    public String getClickDate() {
        return clickDate;
    }

    /**
     * @return The config
     */
    public Config getConfig() {
        return config;
    }

    /**
     * @return The contacts
     */
    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * @return The customFeeds
     */
    public List<CustomFeed> getCustomFeeds() {
        return customFeeds;
    }

    /**
     * @return The discoverFeeds
     */
    public List<DiscoverFeed> getDiscoverFeeds() {
        return discoverFeeds;
    }

    /**
     * @return The favoriteFeeds
     */
    public List<FavoriteFeed> getFavoriteFeeds() {
        return favoriteFeeds;
    }

    /**
     * @return The featuredFeeds
     */
    public List<FeaturedFeed> getFeaturedFeeds() {
        return featuredFeeds;
    }

    /**
     * @return The feedalerts
     */
    public List<FeedAlert> getFeedalerts() {
        return feedalerts;
    }

    /**
     * @return The friends
     */
    public List<Friend> getFriends() {
        return friends;
    }

    /**
     * @return The invitedContacts
     */
    public List<Contact> getInvitedContacts() {
        return invitedContacts;
    }

    /**
     * @return The newsletter
     */
    public Newsletter getNewsletter() {
        return newsletter;
    }

    /**
     * @return The newsletters
     */
    public List<Newsletter> getNewsletters() {
        return newsletters;
    }

    public Nudge getNudge() {
        return nudge;
    }

    /**
     * @return The settings
     */
    public List<Setting> getSettings() {
        return settings;
    }

    /**
     * @return The shareText
     */
    public ShareText getShareText() {
        return shareText;
    }

    /**
     * @return The sharedlinks
     */
    public List<SharedLink> getSharedlinks() {
        return sharedlinks;
    }

    /**
     * @return The stories
     */
    public List<Story> getStories() {
        return stories;
    }

    /**
     * @return The subscriptions
     */
    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    /**
     * @return The token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return The user
     */
    public User getUser() {
        return user;
    }

    /**
     * @return the additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * @return boolean value representing user pro status
     */
    public boolean isActivePro() {
        return isActivePro;
    }

    /**
     * @return boolean value representing deleted external/connected accounts
     */
    public boolean isExternalAccountDeleted() {
        return external_account_deleted;
    }
}
