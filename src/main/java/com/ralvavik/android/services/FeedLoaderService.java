/*
 * Fetches one page of a shared-link feed from the server, stores each link as JSON in a per-feed
 * SharedPreferences file, and tells listeners what happened through local broadcasts. startLoad
 * packs the request parameters into an intent, and onHandleIntent copies them into instance fields
 * that loadContainer then reads, retrying on 202 replies until a ten-minute deadline. Stored links
 * are indexed by an ordered ID list saved under storiesIds and read back by loadStoryIds. Links
 * that arrived without a story are collected in unprocessedLinks and handed to StoryLoaderService
 * at the end.
 */
package com.ralvavik.android.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Nudge;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.SharedLinksContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FeedLoaderService extends IntentService {
    public static final String TAG = FeedLoaderService.class.getSimpleName();
    public static final Gson gson = new GsonBuilder().create();

    /**
     * Request parameters copied from the current intent. loadContainer and startStoryLoader read
     * these fields instead of taking arguments, so they must be set first.
     */
    public String feedType;
    public String userFeedType;
    public String sharedLinkUrl;
    public int offset;
    public int count;
    public String sort;
    public String when;
    public int filter;

    public SharedPreferences p;
    /**
     * Links from the current page that lacked a story, keyed by story URL ID.
     */
    public Map<Long, SharedLink> unprocessedLinks;

    public FeedLoaderService() {
        super(TAG);
    }

    // Public API
    public static void startLoad(final Context context, final String feedType, final String userFeedType, final String sharedLinkUrl, final int offset, final int count, final String sort, final String when, int filter) {
        Logger.getInstance().log2(LogLevel.INFO, String.format(Locale.US, "Starting Feed loader service - type: %s userFeedType: %s sharedLinkUrl: %s offset: %d count: %d sort: %s when: %s filter: %d", feedType, userFeedType, sharedLinkUrl, offset, count, sort, when, filter));
        final Intent intent = new Intent(context, FeedLoaderService.class);
        intent.putExtra("com.ralvavik.android.extra.TYPE", feedType);
        intent.putExtra("com.ralvavik.android.extra.USER_FEED_TYPE", userFeedType);
        intent.putExtra("com.ralvavik.android.extra.SHARED_LINK_URL", sharedLinkUrl);
        intent.putExtra("com.ralvavik.android.extra.OFFSET", offset);
        intent.putExtra("com.ralvavik.android.extra.COUNT", count);
        intent.putExtra("com.ralvavik.android.extra.SORT", sort);
        intent.putExtra("com.ralvavik.android.extra.WHEN", when);
        intent.putExtra("com.ralvavik.android.extra.FILTER", filter);
        context.startService(intent);
    }

    /**
     * Picks the preferences file from the feed identity: a non-empty userFeedType wins, then
     * CUSTOM_FEEDS with a non-empty URL, and otherwise feedType alone. Slashes are removed from
     * the URL, so userFeedType X with URL a/b gives beta.StoryServiceX_ab. In the first branch
     * sharedLinkUrl must not be null, because replace is called on it.
     */
    public static SharedPreferences getFeedPreferences(final Context context, final String feedType, final String userFeedType, final String sharedLinkUrl) {
        if (userFeedType != null && !userFeedType.isEmpty())
            return context.getSharedPreferences("beta.StoryService" + userFeedType + "_" + (sharedLinkUrl.replace("/", "")), Context.MODE_PRIVATE);
        else if (StringUtils.equals(feedType, Utils.FeedType.CUSTOM_FEEDS.name()) && StringUtils.isNotEmpty(sharedLinkUrl))
            return context.getSharedPreferences("beta.StoryService" + feedType + "_" + (sharedLinkUrl.replace("/", "")), Context.MODE_PRIVATE);
        return context.getSharedPreferences("beta.StoryService" + feedType, Context.MODE_PRIVATE);
    }

    /**
     * Key under which a link's JSON is stored; for example, 42 gives 42story.
     */
    public static String storyKey(final Long key) {
        return key.toString() + "story";
    }

    /**
     * Splits the saved ID list on the same separator that onHandleIntent joins with. A missing key
     * gives an empty list, and so does an empty stored string, since TextUtils.split returns no
     * elements for empty text. Long.decode throws if a piece is not a number.
     */
    public static List<Long> loadStoryIds(final SharedPreferences p) {
        final String storiesIds = p.getString("storiesIds", null);
        final List<Long> ids = new ArrayList<Long>();
        if (storiesIds != null) {
            final String[] array = TextUtils.split(storiesIds, "\u201a\u2017\u201a");
            for (final String s : array)
                ids.add(Long.decode(s));
        }
        return ids;
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        feedType = intent.getStringExtra("com.ralvavik.android.extra.TYPE");
        userFeedType = intent.getStringExtra("com.ralvavik.android.extra.USER_FEED_TYPE");
        sharedLinkUrl = intent.getStringExtra("com.ralvavik.android.extra.SHARED_LINK_URL");
        offset = intent.getIntExtra("com.ralvavik.android.extra.OFFSET", 0);
        count = intent.getIntExtra("com.ralvavik.android.extra.COUNT", 0);
        sort = intent.getStringExtra("com.ralvavik.android.extra.SORT");
        when = intent.getStringExtra("com.ralvavik.android.extra.WHEN");
        filter = intent.getIntExtra("com.ralvavik.android.extra.FILTER", 0);

        // A fresh map is made for each intent, so startStoryLoader only sees links from this page.
        unprocessedLinks = new HashMap<Long, SharedLink>();

        // The deadline is in seconds, 600000 ms (ten minutes) from now. loadContainer compares it
        // with the current time in seconds on every retry.
        long loadDeadline = (System.currentTimeMillis() + 600000L) / 1000;
        final SharedLinksContainer container = loadContainer(loadDeadline, null);
        // Null covers a timeout, a non-200 reply, an unknown feed type and an error. All of these
        // are reported as RESULT_CANCELED, sent as a string, and nothing is written to
        // preferences.
        if (container == null) {
            Logger.getInstance().log2(LogLevel.ERROR, "Loading feed timeout.");

            final Intent result = new Intent("com.ralvavik.android.action.FEED_LOADER_SERVICE");
            result.putExtra(Intent.EXTRA_RETURN_RESULT, String.valueOf(Activity.RESULT_CANCELED));
            result.putExtra("com.ralvavik.android.extra.TYPE", feedType);
            result.putExtra("com.ralvavik.android.extra.USER_FEED_TYPE", userFeedType);
            result.putExtra("com.ralvavik.android.extra.SHARED_LINK_URL", sharedLinkUrl);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
            return;
        }

        p = getFeedPreferences(this, feedType, userFeedType, sharedLinkUrl);
        final SharedPreferences.Editor edit = p.edit();
        // Offset 0 is a fresh first page. The refresh time is stored under a key built like the
        // preferences file name, and the file is cleared so the new page replaces the old stories
        // instead of being appended to them.
        if (offset == 0) {
            if (userFeedType != null && !userFeedType.isEmpty())
                PreferencesManager.getInstance().setPrefLong("LastRefreshed" + userFeedType + "_" + sharedLinkUrl.replace("/", ""), System.currentTimeMillis());
            else if (StringUtils.equals(feedType, Utils.FeedType.CUSTOM_FEEDS.name()) && StringUtils.isNotEmpty(sharedLinkUrl))
                PreferencesManager.getInstance().setPrefLong("LastRefreshed" + feedType + "_" + sharedLinkUrl.replace("/", ""), System.currentTimeMillis());
            else
                PreferencesManager.getInstance().setPrefLong("LastRefreshed" + feedType, System.currentTimeMillis());
            edit.clear().commit();
        }

        // The insufficient-friends message is kept only while the server keeps sending it; when it
        // is absent, any stored copy is removed.
        if (container.getMeta().getNotEnoughFriendsMessage() != null)
            edit.putString("InsufficientFriendsMessage", container.getMeta().getNotEnoughFriendsMessage()).commit();
        else {
            if (p.contains("InsufficientFriendsMessage"))
                edit.remove("InsufficientFriendsMessage").commit();
        }

        // A nudge goes out in its own broadcast, before the results broadcast.
        if (container.getMeta().getNudge() != null) {
            Logger.getInstance().log2(LogLevel.INFO, "Nudge element present");
            final Nudge nudge = container.getMeta().getNudge();

            final Intent nudgeIntent = new Intent("com.ralvavik.android.action.FEED_LOADER_SERVICE");
            nudgeIntent.putExtra(Intent.EXTRA_RETURN_RESULT, "NudgeMessage");
            nudgeIntent.putExtra("com.ralvavik.android.extra.TYPE", feedType);
            nudgeIntent.putExtra("com.ralvavik.android.extra.USER_FEED_TYPE", userFeedType);
            nudgeIntent.putExtra("com.ralvavik.android.extra.SHARED_LINK_URL", sharedLinkUrl);
            nudgeIntent.putExtra("com.ralvavik.android.extra.NUDGE", nudge);
            LocalBroadcastManager.getInstance(this).sendBroadcast(nudgeIntent);
        }

        final List<SharedLink> sharedLinks = container.getResults() != null ? container.getResults().getSharedlinks() : null;
        // The IDs are read after the possible clear, so on offset 0 the list starts empty, and
        // later pages extend the saved order.
        final List<Long> storiesIds = loadStoryIds(p);

        if (sharedLinks != null) {
            final Utils.FeedType type = Utils.FeedType.fromString(feedType);
            // Stores the max friend count on the enum constant, which the whole process shares; a
            // missing value becomes 0.
            type.setMaxFriendCount(container.getMeta().getMaxFriends() != null ? container.getMeta().getMaxFriends() : 0);

            for (final SharedLink sharedLink : sharedLinks) {
                // IDs keep first-seen order and are never duplicated, but the JSON is rewritten
                // each time, so a repeated link keeps its latest data.
                if (!storiesIds.contains(sharedLink.getStoryUrlId()))
                    storiesIds.add(sharedLink.getStoryUrlId());
                edit.putString(storyKey(sharedLink.getStoryUrlId()), gson.toJson(sharedLink));
                if (sharedLink.getStory() == null)
                    unprocessedLinks.put(sharedLink.getStoryUrlId(), sharedLink);
                String.format(Locale.US, "SharedLink (hashcode: %s) ID: %d with story?: %s", sharedLink.hashCode(), sharedLink.getStoryUrlId(), (sharedLink.getStory() != null ? "yes" : "no"));
            }
        }

        // This commit also saves the story JSON queued on the same editor above.
        String storiesId = TextUtils.join("\u201a\u2017\u201a", storiesIds);
        edit.putString("storiesIds", storiesId).commit();

        // ChangeResults tells listeners that the feed's preferences now hold the merged page.
        final Intent result = new Intent("com.ralvavik.android.action.FEED_LOADER_SERVICE");
        result.putExtra(Intent.EXTRA_RETURN_RESULT, "ChangeResults");
        result.putExtra("com.ralvavik.android.extra.TYPE", feedType);
        result.putExtra("com.ralvavik.android.extra.USER_FEED_TYPE", userFeedType);
        result.putExtra("com.ralvavik.android.extra.SHARED_LINK_URL", sharedLinkUrl);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);

        startStoryLoader();
    }

    /**
     * Returns the page only for a 200 reply. Each 202 reply that carries a retry delay, while a
     * user token exists, sleeps that long and recurses with the enqueued request ID, until the
     * deadline check at entry returns null. For example, a 202 with 3000 ms sleeps three seconds
     * and then asks again with that ID.
     */
    public final SharedLinksContainer loadContainer(long loadDeadline, String requestId) {

        if ((System.currentTimeMillis() / 1000) >= loadDeadline)
            return null;

        // valueOf needs feedType to be exactly a constant's name and throws otherwise. This call
        // sits before the try, so that exception reaches the caller.
        final Utils.FeedType type = Utils.FeedType.valueOf(feedType);
        try {
            SharedLinksContainer container;

            // cases follow the declaration order of Utils.FeedType
            switch (type) {
                // DISCOVER, SEARCH and SUGGESTIONS reach default and give null.
                case FRIENDS:
                    container = InstapaperApiClient.fetchSharedLinks(sharedLinkUrl, offset, count, sort, when, filter, requestId);
                    break;
                case FRIENDS_OF_FRIENDS:
                    container = InstapaperApiClient.getRalvavikService().getFriendsOfFriendsSharedLinks(User.getUserId(), User.getUserToken(), offset, count, requestId);
                    break;
                case MISSED:
                    container = InstapaperApiClient.getRalvavikService().requestMissedSharedLinksForUserID(User.getUserId(), User.getUserToken(), offset, count, requestId);
                    break;
                case RECENTLY_READ:
                    container = InstapaperApiClient.getRalvavikService().requestReadSharedLinksForUserID(User.getUserId(), User.getUserToken(), offset, count, requestId);
                    break;
                case CUSTOM_FEEDS:
                    container = InstapaperApiClient.fetchSharedLinks(sharedLinkUrl, offset, count, sort, when, filter, requestId);
                    break;
                case USER:
                    container = InstapaperApiClient.fetchSharedLinks(sharedLinkUrl, offset, count, sort, when, filter, requestId);
                    break;
                // The BON cases pass no requestId, so their retries repeat the plain request.
                case BON:
                    container = InstapaperApiClient.getRalvavikService().getBoNSharedLinks(User.getUserToken(), offset, count);
                    break;
                case FRIENDS_VIDEOS:
                    container = InstapaperApiClient.getRalvavikService().getVideoSharedLinks(User.getUserId(), User.getUserToken(), offset, count, sort, when, filter, requestId);
                    break;
                case BON_VIDEOS:
                    container = InstapaperApiClient.getRalvavikService().getBoNVideoSharedLinks(User.getUserToken(), offset, count);
                    break;
                default:
                    Logger.getInstance().log2(LogLevel.WARN, "Attempting to load Unknown Feed Type: " + type);
                    return null;
            }

            if (container.getMeta().getCode() == 202 && container.getMeta().getRetryMilliseconds() != null && User.getUserToken() != null) {
                try {
                    Logger.getInstance().log2(LogLevel.INFO, "Retried getting sharedlinks due to 202");
                    int retry = container.getMeta().getRetryMilliseconds();
                    final String rId = container.getMeta().getEnqueued();
                    Thread.sleep(retry);
                    return loadContainer(loadDeadline, rId);
                } catch (InterruptedException e) {
                    Logger.getInstance().logException(e);
                    return null;
                }
            }
            return container.getMeta().getCode() == 200 ? container : null;
        } catch (Exception e) {
            // Any error during the request gives null; it is logged only when handleApiError did
            // not handle it.
            if (!InstapaperApiClient.handleApiError(e, null, false))
                Logger.getInstance().logException(e);
            return null;
        }
    }

    /**
     * Sends all unprocessed story URL IDs as one comma-separated string, so IDs 12 and 34 give
     * "12,34" in HashMap order, and an empty map starts nothing. Any exception is logged, not
     * thrown, and by then the results are already saved and announced.
     */
    public void startStoryLoader() {
        try {
            if (unprocessedLinks.size() == 0) return;

            StoryLoaderService.startLoader(this, StringUtils.join(unprocessedLinks.keySet(), ","), feedType, userFeedType, sharedLinkUrl);
            Logger.getInstance().log2(LogLevel.INFO, "Start Story Loaded Service with unprocess stories");
        } catch (Exception e) {
            Logger.getInstance().log2(LogLevel.INFO, "Error trying to start Story Loaded Service");
            Logger.getInstance().logException(e);
        }
    }
}
