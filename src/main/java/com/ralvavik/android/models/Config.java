/*
 * Holds server-sent configuration values that Gson fills from snake_case keys: mostly display
 * texts, plus a few Boolean flags and int settings. Getters return fields as stored except the
 * invite ones, which substitute defaults. A missing or zero recommended-invite count becomes 300,
 * and an empty tracking id becomes ?. getInviteTracking reads the saved config through
 * ConfigHelper instead of using an instance.
 */
package com.ralvavik.android.models;

import com.google.gson.annotations.SerializedName;
import com.ralvavik.android.data.ConfigHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Model for configuration values.
 */
public class Config {
    public static final String TAG = "Config";

    public static final int DEFAULT_MAX_RECOMMENDED = 300;
    public static final String DEFAULT_TRACKING_ID = "?";

    @SerializedName("add_subscribers_description_text")
    public String addSubscribersDescriptionText;
    @SerializedName("add_subscribers_next_button_text")
    public String addSubscribersNextButtonText;
    @SerializedName("add_subscribers_title_text")
    public String addSubscribersTitleText;
    @SerializedName("add_subscribers_tracking_id")
    public String addSubscribersTrackingId;
    /**
     * The JSON key force_newsletter_wait_time differs from the field name. Because the field is an
     * int, it reads 0 when the key is missing.
     */
    @SerializedName("force_newsletter_wait_time")
    public int firstNewsletterAnimationWaitTimeInDays;
    @SerializedName("invited_friends_button")
    public String friendInvitedButton;
    /**
     * Boxed Boolean flags such as this one stay null when the key is absent, so unboxing them
     * needs a null check.
     */
    @SerializedName("influencers_enabled")
    public Boolean influencersEnabled;
    @SerializedName("invite_all_friends_button")
    public String inviteAllFriendsButton;
    @SerializedName("invite_friends_button")
    public String inviteFriendButton;
    @SerializedName("invite_friends_description")
    public String inviteFriendsDescription;
    @SerializedName("invite_friends_title")
    public String inviteFriendsTitle;
    /**
     * Left at 0 when the key is absent; getInviteMaxRecommended turns that 0 into 300.
     */
    @SerializedName("invite_max_recommended")
    public int inviteMaxRecommended;
    @SerializedName("invite_tracking_id")
    public String inviteTrackingId;
    @SerializedName("linkedin_enabled")
    public Boolean linkedinEnabled;
    /**
     * Mapped from force_newsletter_interval and returned raw, so an absent key yields an interval
     * of 0 days.
     */
    @SerializedName("force_newsletter_interval")
    public int newsletterAnimationIntervalInDays;
    @SerializedName("ralvavik_pro_menu_description")
    public String ralvavikProMenuDescription;
    @SerializedName("ralvavik_pro_show_subscription_settings")
    public Boolean ralvavikProShowSubscriptionSettings;

    /**
     * No args constructor for use in serialization
     */
    public Config() {
    }

    public String getAddSubscribersDescriptionText() {
        return addSubscribersDescriptionText;
    }

    public String getAddSubscribersNextButtonText() {
        return addSubscribersNextButtonText;
    }

    public String getAddSubscribersTitleText() {
        return addSubscribersTitleText;
    }

    public String getAddSubscribersTrackingId() {
        return addSubscribersTrackingId;
    }

    public int getFirstNewsletterAnimationWaitTimeInDays() {
        return firstNewsletterAnimationWaitTimeInDays;
    }

    public String getFriendInvitedButton() {
        return friendInvitedButton;
    }

    public Boolean getInfluencersEnabled() {
        return influencersEnabled;
    }

    public String getInviteAllFriendsButton() {
        return inviteAllFriendsButton;
    }

    public String getInviteFriendButton() {
        return inviteFriendButton;
    }

    public String getInviteFriendsDescription() {
        return inviteFriendsDescription;
    }

    public String getInviteFriendsTitle() {
        return inviteFriendsTitle;
    }

    public int getInviteMaxRecommended() {
        // Zero is read as unset, so a stored 0 returns 300. Any other value, negatives included,
        // is returned unchanged.
        return inviteMaxRecommended == 0 ? DEFAULT_MAX_RECOMMENDED : inviteMaxRecommended;
    }

    /** The invite tracking id of the stored config, "?" when none is stored */
    public static String getInviteTracking() {
        // Loads the stored config on each call. A null result and an empty stored id both end in
        // the default.
        Config config = ConfigHelper.loadConfig();
        return config != null ? config.getInviteTrackingId() : DEFAULT_TRACKING_ID;
    }

    public String getInviteTrackingId() {
        // Covers both null and empty strings through isNotEmpty, so callers never get null here.
        return StringUtils.isNotEmpty(inviteTrackingId) ? inviteTrackingId : DEFAULT_TRACKING_ID;
    }

    public Boolean getLinkedinEnabled() {
        return linkedinEnabled;
    }

    public int getNewsletterAnimationIntervalInDays() {
        return newsletterAnimationIntervalInDays;
    }

    public String getRalvavikProMenuDescription() {
        return ralvavikProMenuDescription;
    }

    public Boolean getRalvavikProShowSubscriptionSettings() {
        return ralvavikProShowSubscriptionSettings;
    }
}
