/*
 * Fetches story details for a comma-separated list of story IDs on an IntentService worker thread
 * and merges each story into the SharedLink JSON already saved in that feed's preferences file.
 * Callers enqueue work with startLoader. onHandleIntent fetches, rewrites the matching entries,
 * broadcasts ACTION locally when anything changed, and re-enqueues itself through startRetryLoader
 * for IDs the response lacked. The attempt count and last delay travel in intent extras, so the
 * backoff state lives in each queued intent rather than in fields.
 */
package com.ralvavik.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.Story;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class StoryLoaderService extends IntentService {
    public static final String TAG = "StoryLoaderService";

    /**
     * Action of the local broadcast sent after stored links change; it carries "ChangeStories" as
     * EXTRA_RETURN_RESULT plus the type, user feed type and URL under the same keys as the
     * request.
     */
    public static final String ACTION = "com.ralvavik.android.action.STORY_LOADER_SERVICE";
    private static final String EXTRA_STORY_IDS = "com.ralvavik.android.extra.STORY_IDS";
    private static final String EXTRA_FAIL_ATTEMPTS = "com.ralvavik.android.extra.EXTRA_FAIL_ATTEMPTS";
    private static final String EXTRA_LAST_DELAY = "com.ralvavik.android.extra.LAST_DELAY";
    private static final String EXTRA_TYPE= "com.ralvavik.android.extra.TYPE";
    private static final String EXTRA_USER_FEED_TYPE= "com.ralvavik.android.extra.USER_FEED_TYPE";
    private static final String EXTRA_SHARED_LINK_URL= "com.ralvavik.android.extra.SHARED_LINK_URL";

    /**
     * Enqueues a first attempt; with no fail-attempt or delay extras, onHandleIntent reads both as
     * 0, which starts the backoff at 500 ms.
     */
    public static void startLoader(Context context, String storyIds, String type, String userFeedType, String sharedLinksUrl) {
        Logger.getInstance().log2(LogLevel.INFO, String.format(Locale.US, "Starting Story loader service - type: %s userFeedType: %s sharedLinkUrl: %s storyIds: %s",
                type,
                userFeedType,
                sharedLinksUrl,
                storyIds));
        Intent intent = new Intent(context, StoryLoaderService.class);
        intent.putExtra(EXTRA_STORY_IDS, storyIds);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_USER_FEED_TYPE, userFeedType);
        intent.putExtra(EXTRA_SHARED_LINK_URL, sharedLinksUrl);
        context.startService(intent);
    }

    /**
     * Enqueues a retry; attempts and delay are the values the failed run has already advanced.
     */
    public static void startRetryLoader(Context context, String storyIds, String type, String userFeedType, String sharedLinksUrl, int attempts, int delay) {
        Logger.getInstance().log2(LogLevel.INFO, "Starting Story loader service");
        Intent intent = new Intent(context, StoryLoaderService.class);
        intent.putExtra(EXTRA_STORY_IDS, storyIds);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_USER_FEED_TYPE, userFeedType);
        intent.putExtra(EXTRA_SHARED_LINK_URL, sharedLinksUrl);
        intent.putExtra(EXTRA_FAIL_ATTEMPTS, attempts);
        intent.putExtra(EXTRA_LAST_DELAY, delay);
        context.startService(intent);
    }

    public StoryLoaderService() {
        super(TAG);
    }

    public static final Gson GSON = new GsonBuilder().create();

    @Override
    public void onHandleIntent(Intent intent) {
        final String storyIdsStr = intent.getStringExtra(EXTRA_STORY_IDS);
        final String type = intent.getStringExtra(EXTRA_TYPE);
        final String userFeedType = intent.getStringExtra(EXTRA_USER_FEED_TYPE);
        final String sharedLinkUrl = intent.getStringExtra(EXTRA_SHARED_LINK_URL);

        final int attempts = intent.getIntExtra(EXTRA_FAIL_ATTEMPTS, 0);
        final int lastDelay = intent.getIntExtra(EXTRA_LAST_DELAY, 0);

        // Wrapped in an ArrayList because Arrays.asList is fixed-size and IDs are removed below as
        // their stories arrive; whatever remains counts as missing.
        List<String> storyIds = new ArrayList<>(Arrays.asList(StringUtils.split(storyIdsStr, ",")));

        ResultsContainer container = null;
        try {
            // A failed fetch leaves container null, so every requested ID stays in storyIds and
            // goes to the retry below.
            container = InstapaperApiClient.fetchStories(storyIdsStr);
        } catch (Exception e) {
            Logger.getInstance().log2(LogLevel.ERROR, "Error while fetching Stories");
            if (!InstapaperApiClient.handleApiError(e, null, false)) {
                Logger.getInstance().logException(e);
            }
        }

        SharedPreferences storyPreferences;

        // Must pick the same file as StoryService.getPreferences: a non-empty userFeedType wins,
        // then CUSTOM_FEEDS with a URL, then the type alone. Otherwise the lookups below miss the
        // links StoryService saved.
        if (userFeedType != null && !userFeedType.isEmpty()) {
            storyPreferences = getSharedPreferences("beta.StoryService" + userFeedType + "_" + sharedLinkUrl.replace("/", ""), Context.MODE_PRIVATE);
        }
        else if (StringUtils.equals(type, Utils.FeedType.CUSTOM_FEEDS.name()) && StringUtils.isNotEmpty(sharedLinkUrl)) {
            storyPreferences = getSharedPreferences("beta.StoryService" + type + "_" + sharedLinkUrl.replace("/", ""), Context.MODE_PRIVATE);
        }
        else  {
            storyPreferences = getSharedPreferences("beta.StoryService" + type, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor edit = storyPreferences.edit();

        boolean hasChanges = false;

        if (container != null && container.getResults() != null) {
            for (Story story : container.getResults().getStories()) {
                Long id = story.getStoryUrlId();
                // Only links already saved are updated; a story with no stored link is dropped,
                // yet its ID is still removed below, so it is not retried.
                SharedLink link = GSON.fromJson(storyPreferences.getString(storyKey(id), null), SharedLink.class);
                if (link != null) {
                    link.setStory(story);
                    edit.putString(storyKey(link.getStoryUrlId()), GSON.toJson(link));
                    hasChanges = true;
                }
                // Removal compares strings, so a requested ID counts as delivered only when it
                // equals String.valueOf of the returned Long, e.g. "42" but not " 42".
                storyIds.remove(String.valueOf(id));
            }

            if (hasChanges) {
                // commit writes synchronously, so the JSON is stored before receivers of the
                // broadcast read it.
                edit.commit();

                Intent resultIntent = new Intent(ACTION);
                resultIntent.putExtra(Intent.EXTRA_RETURN_RESULT, "ChangeStories");
                resultIntent.putExtra(EXTRA_TYPE, type);
                resultIntent.putExtra(EXTRA_USER_FEED_TYPE, userFeedType);
                resultIntent.putExtra(EXTRA_SHARED_LINK_URL, sharedLinkUrl);
                LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
            }
        }

        if (storyIds.size() > 0) {
            String missingIdsStr = StringUtils.join(storyIds, ",");

            // Attempts 0 to 5 each re-enqueue, with delays of 500, 1000, 2000, 4000, 8000 and
            // 16000 ms (31.5 s of sleep in all); a run arriving with attempts 6 gives up.
            if (attempts < 6) {
                int newAttempts = attempts + 1;
                int newDelay = lastDelay == 0 ? 500 : lastDelay * 2;
                try {
                    Logger.getInstance().log2(LogLevel.INFO, String.format(Locale.US, "Enqueuing missing stories: (%s) on it's %d failed attempt", missingIdsStr, newAttempts));
                    // Sleeping blocks this service's single worker, so other queued requests wait
                    // too; an interrupt skips the re-enqueue and the remaining IDs are dropped.
                    Thread.sleep(newDelay);
                    startRetryLoader(this, missingIdsStr, type, userFeedType, sharedLinkUrl, newAttempts, newDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            else {
                Logger.getInstance().log2(LogLevel.WARN, String.format(Locale.US, "Ignoring missing stories: %s after %d failed attempt", missingIdsStr, attempts));
            }
        }

        Logger.getInstance().log2(LogLevel.INFO, "Finish loading unprocessed stories service");
    }

    /**
     * Must match the key used by StoryService.saveLink and loadSharedLink; id 42 gives "42story".
     */
    public static String storyKey(Long id) {
        return id.toString() + "story";
    }
}
