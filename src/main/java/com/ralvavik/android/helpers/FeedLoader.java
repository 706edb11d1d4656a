/*
 * Serves a feed's stories to a SharedLinksRecyclerViewFragment, either by asking FeedLoaderService
 * to fetch them or by reading what that service already stored in the feed's SharedPreferences.
 * startLoading picks the path from a stored last-refresh time, and the service's answer comes back
 * as a local broadcast that the receiver matches against this loader's feed type, user feed type
 * and shared-link URL. The receiver is hooked up in onResume. Matching broadcasts and cached loads
 * both go through loadStoriesAsync, which parses stories off the main thread and posts the UI
 * update back through Async.handler. The atStart flag set by startLoading travels with that
 * update.
 */
package com.ralvavik.android.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.fragments.SharedLinksRecyclerViewFragment;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Filter;
import com.ralvavik.android.models.Nudge;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.services.FeedLoaderService;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A helper class for sharing feed loading logic between fragments
 */
public class FeedLoader {

    private static final String TAG = FeedLoader.class.getSimpleName();

    /**
     * These three values identify the feed this loader owns. Each incoming broadcast's extras are
     * compared against them, and startLoading builds the last-refresh key from them.
     */
    private String sharedLinkUrl;
    private Utils.FeedType feedType;
    private String userFeedType;

    /**
     * Every use casts this to SharedLinksRecyclerViewFragment, so the object passed in must be
     * that fragment or a cast exception follows.
     */
    private FeedLoaderCallback callback;

    /**
     * Set to true when the latest startLoading call had skip == 0, and read later on the main
     * thread when the loaded links are handed to onNewLinksLoaded.
     */
    private boolean atStart;

    public Context context;

    public FeedLoader(Context context, String sharedLinkUrl, Utils.FeedType feedType, String userFeedType, FeedLoaderCallback callback) {
        this.context = context;
        this.sharedLinkUrl = sharedLinkUrl;
        this.feedType = feedType;
        this.userFeedType = userFeedType;
        this.callback = callback;
    }

    /**
     * Reads cached stories in the background and posts the UI update through Async.handler. An
     * insufficient-friends message takes priority: it is shown even when story ids exist, and the
     * parsed links are then dropped.
     */
    private void loadStoriesAsync(final String result, final String feedType, final String userFeedType, final boolean logImpression) {
        // The preferences are looked up on the calling thread, and only the reads and JSON parsing
        // run in the background.
        final SharedPreferences preferences = FeedLoaderService.getFeedPreferences(RalvavikApp.instance, feedType, userFeedType, sharedLinkUrl);
        Async.runInBackground(() -> {
            final String insufficientFriendsMessage = preferences.getString("InsufficientFriendsMessage", null);
            // Fetch the story ids from preferences.
            List<Long> storyIds = FeedLoaderService.loadStoryIds(preferences);
            final HashMap<Long, SharedLink> links = new HashMap<Long, SharedLink>();
            // The empty state is chosen only when there are no ids and no message. Zero ids with a
            // message set instead skips the loop below and shows the message.
            if (storyIds.size() == 0 && StringUtils.isEmpty(insufficientFriendsMessage)) {
                Runnable action = () -> {
                    SharedLinksRecyclerViewFragment fragment = (SharedLinksRecyclerViewFragment) callback;
                    if (logImpression) {
                        fragment.logImpression();
                    }
                    fragment.onLoadFinished();
                    fragment.showEmptyView(true);
                    fragment.adapter.progressVisibility = 4;
                    SwipeRefreshLayout swipeRefreshLayout = fragment.swipeRefreshLayout;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    fragment.feedListener.onEmptyStateChanged(true);
                };
                Async.handler.post(action);
                return;
            } else {
                // Read each stored story.
                for (Long id : storyIds) {
                    // Ids go into a map, so a repeated id keeps only its last parsed story.
                    links.put(id, FeedLoaderService.gson.fromJson(preferences.getString(FeedLoaderService.storyKey(id), null), SharedLink.class));
                }
            }

            Runnable action = () -> {
                Logger.getInstance().log2(LogLevel.INFO, "Loaded new stories from feed service");
                SharedLinksRecyclerViewFragment fragment = (SharedLinksRecyclerViewFragment) callback;
                if (StringUtils.isNotEmpty(insufficientFriendsMessage)) {
                    fragment.showEmptyView(false);
                    SwipeRefreshLayout swipeRefreshLayout = fragment.swipeRefreshLayout;
                    if (swipeRefreshLayout != null && !fragment.useSwipeRefresh) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                    fragment.onLoadFinished();
                    fragment.feedListener.onFeedLoaded(insufficientFriendsMessage);
                } else {
                    fragment.onNewLinksLoaded(result, links, atStart, storyIds);
                }
            };
            Async.handler.post(action);
        });
    }

    /**
     * The same receiver is registered for both the feed-loader and story-loader actions, so
     * broadcasts of either kind reach onReceive.
     */
    public void onResume() {
        IntentFilter intentFilter = new IntentFilter("com.ralvavik.android.action.FEED_LOADER_SERVICE");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);

        IntentFilter storyLoaderIF = new IntentFilter("com.ralvavik.android.action.STORY_LOADER_SERVICE");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, storyLoaderIF);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Logger.getInstance().log2(LogLevel.INFO, FeedLoader.class.getSimpleName() + " received a broadcast");
            final String result = intent.getStringExtra(Intent.EXTRA_RETURN_RESULT);

            // Handle special cases (nudges, etc.) here
            if (result.equals("NudgeMessage")) {
                Logger.getInstance().log2(LogLevel.INFO, "Nudge Received");
                Nudge nudge = (Nudge) intent.getSerializableExtra("com.ralvavik.android.extra.NUDGE");
                ((SharedLinksRecyclerViewFragment) callback).feedListener.onNudgeReceived(nudge);
                return;
            }

            // A result of "0" is handled as an error by the loader of the feed that failed. Other
            // loaders fall through to the feed check below and ignore it.
            if (result.equals(String.valueOf(0)) && StringUtils.equals(feedType.name(), intent.getStringExtra("com.ralvavik.android.extra.TYPE"))
                    && StringUtils.equals(FeedLoader.this.userFeedType, intent.getStringExtra("com.ralvavik.android.extra.USER_FEED_TYPE"))
                    && StringUtils.equals(FeedLoader.this.sharedLinkUrl, intent.getStringExtra("com.ralvavik.android.extra.SHARED_LINK_URL"))) {
                SharedLinksRecyclerViewFragment fragment = (SharedLinksRecyclerViewFragment) callback;
                UIUtils.showRequestFailedDialog(fragment.getActivity(), null);
                fragment.adapter.progressVisibility = 4;
                SwipeRefreshLayout swipeRefreshLayout = fragment.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (!fragment.useSwipeRefresh) {
                        // When pull-to-refresh is not in general use, the swipe layout stays
                        // enabled only if some links are already shown.
                        fragment.swipeRefreshLayout.setEnabled(!fragment.linksById.isEmpty());
                    }
                }
                fragment.onLoadFinished();
                fragment.showEmptyView(fragment.linksById.isEmpty());
                fragment.feedListener.onEmptyStateChanged(fragment.linksById.isEmpty());
            } else {
                final String type = intent.getStringExtra("com.ralvavik.android.extra.TYPE");
                final String userFeedType = intent.getStringExtra("com.ralvavik.android.extra.USER_FEED_TYPE");
                String sharedLinkUrl = intent.getStringExtra("com.ralvavik.android.extra.SHARED_LINK_URL");

                // StringUtils.equals is null-safe, so a null extra matches a null field. A loader
                // whose user feed type is null accepts broadcasts that carry no user feed type
                // extra.
                if (StringUtils.equals(feedType.name(), type) && StringUtils.equals(FeedLoader.this.userFeedType, userFeedType) && StringUtils.equals(FeedLoader.this.sharedLinkUrl, sharedLinkUrl)) {
                    Logger.getInstance().log2(LogLevel.INFO, "Fragment caught a Broadcast triggered by itself, processing.");
                    // These values are passed on only once they match this loader's own, so they
                    // select the same preferences that the loader's fields would.
                    loadStoriesAsync(result, type, userFeedType, true);
                } else {
                    Logger.getInstance().log2(LogLevel.INFO, "Fragment caught a Broadcast not triggered by itself, ignoring.");
                }
            }
        }
    };

    public void startLoading(int skip, int limit, boolean forceRefresh, Filter filter) {
        Logger.getInstance().log2(LogLevel.INFO, TAG + " started loading " + feedType.toString() + " feed");

        atStart = (skip == 0);

        // Default page size.
        limit = (limit == 0) ? 10 : limit;

        final String prefix = "LastRefreshed";

        // The key depends on the feed. With userFeedType "X" and sharedLinkUrl "a/b" it is
        // "LastRefreshedX_ab". For a CUSTOM_FEEDS feed with no user feed type it is
        // "LastRefreshedCUSTOM_FEEDS_ab", and for any other feed it is "LastRefreshed" plus the
        // feed type name. sharedLinkUrl must be non-null in the first two cases.
        boolean staleStories = SafeParcelWriter.isStale(PreferencesManager.getInstance().getPrefLong(StringUtils.isNotEmpty(userFeedType) ? prefix + userFeedType + "_" + sharedLinkUrl.replace("/", "") : feedType == Utils.FeedType.CUSTOM_FEEDS ? prefix + feedType.name() + "_" + sharedLinkUrl.replace("/", "") : prefix + feedType.name()));

        if (staleStories || forceRefresh) {
            if (staleStories) {
                Logger.getInstance().logCheckpoint("Feed refresh started");
            } else {
                Logger.getInstance().log2(LogLevel.INFO, "Feed forced refresh started");
            }
            String sort = filter.getSort().toString();
            // pass sortValue for only Friend filter
            String sortValue = filter.getSort() == Utils.SortType.FRIENDS ? filter.getValue() : null;
            // A TIME filter's value must parse as an integer here, for example "2" gives days = 2.
            // Every other sort sends 0.
            int days = filter.getSort() == Utils.SortType.TIME ? Integer.valueOf(filter.getValue()) : 0;
            FeedLoaderService.startLoad(context, feedType.name(), userFeedType, sharedLinkUrl, skip, limit, sort, sortValue, days);
        } else {
            // Cached stories are shown under the result "ChangeStories", and no impression is
            // logged for them, unlike broadcast-driven loads.
            loadStoriesAsync("ChangeStories", feedType.name(), userFeedType, false);
            Logger.getInstance().log2(LogLevel.INFO, "Feed refresh not started");
        }
    }

    /**
     * Declares no methods. Implementations are cast to SharedLinksRecyclerViewFragment wherever
     * they are used.
     */
    public static interface FeedLoaderCallback {
    }
}
