/*
 * Holds the app's fixed URLs and the enums that map server ids, strings and menu ids to typed
 * values. YourInfoMenuItem, MenuItem and PushNotificationType resolve string resources in their
 * constructors through UIUtils.getString. Their text is therefore read once, when each enum is
 * first loaded, and resources must be reachable at that point. Lookups that find no match return
 * null or a fallback constant, and the menu lookups also log the miss.
 */
package com.ralvavik.android.helpers;

import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class Constants {

    /**
     * Comparing two literals always picks the second branch, and both branches name the same host,
     * so every URL below shares this base.
     */
    public static final String baseUrl = StringUtils.equals("beta", "dev") ? "https://newsapp.example" : "https://newsapp.example";
    /**
     * The URL ends in a query parameter, so callers append the story URL directly.
     */
    public static final String storyTextUrl = baseUrl + "/storytext?url=";

    public static final String messagesUrl = baseUrl + "/messages";
    public static final String newslettersDashboardUrl = baseUrl + "/newsletters/dashboard";
    /**
     * Callers append a count to this URL.
     */
    public static final String inviteChoicesUrl = baseUrl + "/invitechoices?count=";

    public enum NudgeType {
        INVITE_FRIENDS("invite_friends"),
        CURATE_NEWSLETTER("curate_newsletter"),
        UPGRADE_TO_PRO("pro_upgrade");

        private String value;

        private NudgeType(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

        /**
         * The match is case-insensitive and runs against the wire value, not the constant name.
         * For example, "PRO_UPGRADE" gives UPGRADE_TO_PRO, while "upgrade_to_pro" or null gives
         * null.
         */
        public static NudgeType fromString(String value) {
            if (value != null) {
                for (NudgeType nudgeType : NudgeType.values()) {
                    if (value.equalsIgnoreCase(nudgeType.value)) {
                        return nudgeType;
                    }
                }
            }
            return null;
        }
    }

    public enum FeedsType {
        FAVORITE_FEEDS,
        RECENTLY_VIEW_FEEDS
    }

    public enum Flavor {
        DEV("dev"),
        BETA("beta");

        private String name;

        Flavor(String name) {
            this.name = name;
        }

        /**
         * This compares the fixed string "beta" with the flavor's name, so it returns true only
         * for BETA.
         */
        public boolean isCurrentFlavor() {
            return StringUtils.equals("beta", name);
        }

        public String toString() {
            return name;
        }
    }

    public enum YourInfoMenuItem {
        FAVORITE_FEEDS(117, R.string.favorite_feeds,false),
        FRIENDS_FEEDS(107, R.string.friends_feeds,true),
        FEATURED_FEEDS(108, R.string.featured_feeds,false),
        YOUR_OTHER_FEEDS(105, R.string.your_other_feeds,true)
        ;

        private int id;
        private String title;
        private String alternateTitle;
        private boolean hideWhenAnonymous;

        private YourInfoMenuItem(int id, int titleId, boolean hideWhenAnonymous) {
            this.id = id;
            this.title = UIUtils.getString(titleId);
            // alternateTitle is never set to anything but null here, so getActionBarTitle always
            // returns title.
            this.alternateTitle = null;
            this.hideWhenAnonymous = hideWhenAnonymous;
        }

        public int getId() {
            return this.id;
        }

        @Override
        public String toString() {
            return title;
        }

        public static MenuItem fromId(int id) {
            for (MenuItem item : MenuItem.values()) {
                if (item.getId() == id) return item;
            }
            Logger.getInstance().logException(new EnumConstantNotPresentException(MenuItem.class, "Could not find MenuItem for id " + id));
            return null;
        }

        /**
         * An item is hidden only when it is marked hideWhenAnonymous and the user is anonymous.
         * For example, FRIENDS_FEEDS is hidden for anonymous users, while FAVORITE_FEEDS is always
         * shown.
         */
        public boolean canBeDisplayed() {
            return !hideWhenAnonymous || !User.isAnonymous();
        }

        public String getActionBarTitle() {
            return alternateTitle == null ? title : alternateTitle;
        }
    }

    /**
     * Ids are grouped in blocks of a hundred. Each entry at a round hundred has no icon and is not
     * highlighted, and the entries after it take the following ids in that block. FAVORITES alone
     * sits outside the blocks, at -999.
     */
    public enum MenuItem {
        FAVORITES(-999, R.string.favorite_title,null,true,R.drawable.ic_favorite_on_white_24dp,true),
        RALVAVIK_HEADER(100, R.string.app_name,null,false, null,false),
            NEWSLETTERS(101, R.string.newsletters,null,true,R.drawable.ic_feeds_list,true),
            NEWS_FROM_FRIENDS(102, R.string.news_from_your_friends,null,true,R.drawable.ic_news_from_friends,true),
            FRIENDS_OF_FRIENDS(103, R.string.news_from_friends_of_friends_title,null,true,R.drawable.ic_friends_of_friends,true),
            DISCOVER_FEEDS(105, R.string.discover_feeds_title,null,true,R.drawable.ic_discover,true),

            YOUR_NEWSLETTERS(106, R.string.your_newsletters,R.string.your_newsletters,true,R.drawable.ic_feeds_list,false),
            BEST_OF_RALVAVIK(107, R.string.bon_title,null,true,R.drawable.ic_featured_feeds,true),
            TOP_NEWS(108, R.string.top_news_title,R.string.top_news_title,true,R.drawable.ic_featured_feeds,true),

            VIDEOS(109, R.string.videos_title,null,true,R.drawable.ic_videocam_white,true),
        RECENT(200, R.string.recent,null,false,null,false),
            MAY_HAVE_MISSED(201, R.string.news_you_may_have_missed_title,null,true,R.drawable.ic_may_have_missed,false),
            RECENTLY_VIEWED_FEEDS(202, R.string.recently_viewed_feeds,null,true,R.drawable.ic_feeds_list,false),
            RECENTLY_READ(203, R.string.recently_read_stories,null,true,R.drawable.ic_recently_read,false),

        MORE_FEEDS(300,R.string.more_feeds,null,false,null,false),
            FAVORITE_FEEDS(301,R.string.favorite_feeds,R.string.favorite_feeds_title,true,R.drawable.ic_favorite_on_white_24dp,false),
            YOUR_OTHER_FEEDS(302,R.string.your_other_feeds,null,true,R.drawable.ic_feeds_list,false),
            FRIENDS_FEEDS(303,R.string.friends_feeds,null,true,R.drawable.ic_friends_of_friends,false),
            FEATURED_FEEDS(304,R.string.featured_feeds,null,true,R.drawable.ic_featured_feeds,false),

        CONNECT_WITH_FRIENDS(400, R.string.connect_with_friends,null,false,null,false),
            ADD_SUBSCRIBERS(401, R.string.add_subscribers,null,false,R.drawable.ic_share_your_newsletter,false),
            MESSAGES(402,R.string.messages,null,true,R.drawable.ic_inbox_message,false),

        APP(500, R.string.app,null,false,null,false),
            SETTINGS(501, R.string.settings,null, false, R.drawable.ic_settings,false),
            FEEDBACK(502, R.string.provide_feedback,null, false, R.drawable.ic_provide_feedback,false),
            LOGOUT(503, R.string.log_out,null, false, R.drawable.ic_logout, false)
        ;

        private int id;
        private String title;
        private String alternateTitle;
        private boolean highlighted;
        private Integer iconResId;
        private boolean swipingScreen;

        /**
         * Icon and alternate title use Integer so null can mean there is none. A null
         * alternateTitleId leaves alternateTitle null.
         */
        private MenuItem(int id, int titleId, Integer alternateTitleId, boolean highlighted, Integer iconResId, boolean swipingScreen) {
            this.id = id;
            this.title = UIUtils.getString(titleId);
            this.alternateTitle = alternateTitleId != null ? UIUtils.getString(alternateTitleId) : null;
            this.highlighted = highlighted;
            this.iconResId = iconResId;
            this.swipingScreen = swipingScreen;
        }

        public int getId() {
            return this.id;
        }

        @Override
        public String toString() {
            // Unlike title, this is checked on every call, so LOGOUT shows the sign-in text while
            // the user is anonymous.
            return this == LOGOUT && User.isAnonymous() ? UIUtils.getString(R.string.sign_in) : title;
        }

        public static MenuItem fromId(int id) {
            // Ids from 0 to 99 all map to FAVORITES
            if (id >= 0 && id < 100) return FAVORITES;
            // For example, 42 gives FAVORITES, -999 is found by this loop, and 203 gives
            // RECENTLY_READ. An id such as 600 or -5 is logged and returns null.
            for (MenuItem item : MenuItem.values()) {
                if (item.getId() == id) return item;
            }
            Logger.getInstance().logException(new EnumConstantNotPresentException(MenuItem.class, "Could not find MenuItem for id " + id));
            return null;
        }

        /**
         * The alternate title is used only when one was given. FAVORITE_FEEDS shows
         * favorite_feeds_title in the action bar, while TOP_NEWS uses the same string either way.
         */
        public String getActionBarTitle() {
            return alternateTitle == null ? title : alternateTitle;
        }

        public boolean isSwipingScreen() {
            return swipingScreen;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public Integer getIconResId() {
            return iconResId;
        }
    }

    /**
     * Each push type pairs the id string sent with a notification with a channel id, and with a
     * channel name and description resolved when the enum loads.
     */
    public enum PushNotificationType {
        UNKNOWN("-1","unknown",R.string.notification_unknown_channel_name,R.string.notification_unknown_channel_description),
        STORY("1","story_channel",R.string.notification_story_channel_name,R.string.notification_story_channel_description),
        USER("2","user_channel",R.string.notification_user_channel_name,R.string.notification_user_channel_description),
        URL("3","url_channel",R.string.notification_url_channel_name,R.string.notification_url_channel_description),
        NEWSLETTER_REMINDER("4","newsletter_reminder_channel",R.string.notification_newsletter_reminder_channel_name,R.string.notification_newsletter_reminder_channel_description),
        INBOX("5","inbox_channel",R.string.notification_inbox_channel_name,R.string.notification_inbox_channel_description);

        private final String id;
        private final String channelId;
        private final String channelName;
        private final String channelDescription;

        private PushNotificationType(String id, String channelId, Integer channelName, Integer channelDescription) {
            this.id = id;
            this.channelId = channelId;
            this.channelName = UIUtils.getString(channelName);
            this.channelDescription = UIUtils.getString(channelDescription);
        }

        public String getId() {
            return id;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getChannelDescription() {
            return channelDescription;
        }

        /**
         * The result is never null: a null id or an unmatched id returns UNKNOWN. For example, "3"
         * gives URL and "7" gives UNKNOWN.
         */
        public static PushNotificationType fromId(String id) {
            if (id != null) {
                for (PushNotificationType pushNotificationType : PushNotificationType.values()) {
                    if (id.equalsIgnoreCase(pushNotificationType.id)) {
                        return pushNotificationType;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Each external service pairs a numeric type code with the view id of its login button.
     */
    public enum ExternalServiceType {
        TWITTER(1, R.id.btnTwitter), FACEBOOK(2, R.id.btnFacebook);

        private int type;
        private int loginButtonId;

        private ExternalServiceType(int type, int loginButtonId) {
            this.type = type;
            this.loginButtonId = loginButtonId;
        }

        public int getType() {
            return type;
        }

        public int getLoginButtonId() {
            return loginButtonId;
        }
    }
}
