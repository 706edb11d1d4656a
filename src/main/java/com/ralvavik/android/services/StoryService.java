/*
 * Loads one page of a feed's shared links on an IntentService worker thread. Each link is stored
 * as JSON in a per-feed preferences file, together with the ordered list of their IDs, and stories
 * the page lacked are filled in afterwards. onHandleIntent decodes Settings from the "Settings"
 * extra and calls fetchContainer, which follows 202 replies until a ten-minute deadline. It then
 * writes the page and hands the same deadline to loadMissingStories. The UI is told through
 * Runnables posted to Async.handler that send "StoriesLoaded" local broadcasts, reading type,
 * userFeedType and settings from the service's fields when they run.
 */
package com.ralvavik.android.services;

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
import com.ralvavik.android.helpers.Async;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Nudge;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.SharedLink;
import com.ralvavik.android.models.SharedLinksContainer;
import com.ralvavik.android.models.Story;
import com.ralvavik.android.models.services.Settings;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@Deprecated
public class StoryService extends IntentService {
	public static final String TAG = "StoryService";

	/**
	 * Per-request state that each onHandleIntent overwrites; the posted broadcast runnables read
	 * these fields rather than copies.
	 */
	public Settings settings;
	public SharedPreferences preferences;
	public String type;
	public String userFeedType;
	public boolean isFirstPage = false;
    /**
     * Links from the current page that arrived without a story, keyed by story URL ID;
     * loadMissingStories removes each entry once its story is saved.
     */
    public Map<Long, SharedLink> pendingLinks;
    /**
     * Epoch seconds after which loadMissingStories stops retrying.
     */
    private long missingStoriesDeadline;

    public StoryService() {
        super(StoryService.class.getName());
	}

	public static final Gson GSON = new GsonBuilder().create();

    /**
     * Static accessors read by the StoriesLoadedBroadcast and NudgeBroadcast runnables.
     */
    public static String getType(StoryService service) {
        return service.type;
    }

    public static String getUserFeedType(StoryService service) {
        return service.userFeedType;
    }

    public static Settings getSettings(StoryService service) {
        return service.settings;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String settingsJSON = intent.getStringExtra("Settings");
        // Gson returns null for a null string, so without the "Settings" extra the getType call
        // below throws.
        settings = GSON.fromJson(settingsJSON, Settings.class);
        pendingLinks = new HashMap<>();

		type = settings.getType();
		userFeedType = settings.getUserFeedType();

		isFirstPage = settings.getOffset() == 0;

        // Epoch seconds: now plus 600 s, compared against currentTimeMillis()/1000 by
        // fetchContainer and loadMissingStories.
        long fetchDeadline = (System.currentTimeMillis() + 10 * 60 * 1000) / 1000;

		SharedLinksContainer container = fetchContainer(fetchDeadline, settings, null);

        // Null covers a passed deadline, an unknown switch case, a final code other than 200, an
        // interrupted retry and any caught exception.
        if (container == null) {
			Async.handler.post(new FeedLoadFailedBroadcast(this));
			return;
		}

		// Only offset 0 stamps the refresh time; the key suffix follows the same three-way choice
		// as getPreferences.
		if (settings.getOffset() == 0) {
			if (userFeedType == null || userFeedType.isEmpty()) {
				if (StringUtils.equals(type, Utils.FeedType.CUSTOM_FEEDS.name()) && StringUtils.isNotEmpty(settings.getSharedLinkUrl())) {
					PreferencesManager.getInstance().setPrefLong("LastRefreshed" + type + "_" + settings.getSharedLinkUrl().replace("/", ""), System.currentTimeMillis());
				}
				else {
					PreferencesManager.getInstance().setPrefLong("LastRefreshed" + type, System.currentTimeMillis());
				}
			}
			else {
				PreferencesManager.getInstance().setPrefLong("LastRefreshed" + userFeedType + "_" + settings.getSharedLinkUrl().replace("/", ""), System.currentTimeMillis());
			}
		}



        preferences = getPreferences(this, type, userFeedType, settings.getSharedLinkUrl());
        SharedPreferences.Editor edit = preferences.edit();

        // A first page replaces the feed: the file is cleared and committed before any writes, so
        // loadStoryIds returns null and the ID list starts empty, while later pages append to it.
        if (isFirstPage) {
            isFirstPage = false;
            edit.clear().commit();
        }

        // Written when present and removed when absent, so a message from an earlier load does not
        // outlive a refresh.
        if (container.getMeta().getNotEnoughFriendsMessage() != null) {
            edit.putString("InsufficientFriendsMessage", container.getMeta().getNotEnoughFriendsMessage()).commit();
        } else {
            if (preferences.contains("InsufficientFriendsMessage")) {
                edit.remove("InsufficientFriendsMessage").commit();
            }
        }

		if (container.getMeta().getNudge() != null) {
			Logger.getInstance().log2(LogLevel.INFO, "Nudge element present");

			final Nudge nudge = container.getMeta().getNudge();

			// Posted before the ChangeResults broadcast on the same handler, so it is sent first.
			Async.handler.post(new NudgeBroadcast(this, nudge));
		}

        List<SharedLink> links = container.getResults() != null ? container.getResults().getSharedlinks() : null;
		List<Long> storyIds = loadStoryIds(preferences);
		if (storyIds == null) storyIds = new ArrayList<>();

		if (links != null) {
			// The loop breaks at once, so only the first link's friend count is recorded as the
			// feed type's maximum, and only when userFeedType is null; an empty page skips this.
			for (SharedLink link : links) {
				Utils.FeedType feedType = Utils.FeedType.fromString(type);
				if (userFeedType == null) {
					feedType.setMaxFriendCount(link.getFriendCount());
				}
				break;
			}
			
			// IDs keep server order and are added once, so a link repeated on a later page keeps
			// its first position while its JSON is overwritten.
			for (SharedLink link : links) {
				if (!storyIds.contains(link.getStoryUrlId())) storyIds.add(link.getStoryUrlId());

                saveLink(link, edit);

				// Links without a story are saved as they are and saved again by
				// loadMissingStories once the story arrives.
				if (link.getStory() == null) {
                    pendingLinks.put(link.getStoryUrlId(), link);
                }
			}
		}
		
		// Joined with the separator loadStoryIds splits on; an empty list is stored as an empty
		// string and reads back as an empty list.
		edit.putString("storyIds", TextUtils.join("‚‗‚", storyIds)).commit();

        // Sent before missing stories are fetched, so the page can be shown while
        // loadMissingStories blocks this worker.
        Async.handler.post(new StoriesLoadedBroadcast(this, "ChangeResults"));

        missingStoriesDeadline = fetchDeadline;
        loadMissingStories();
	}

    /**
     * Passes enqueued from a previous 202 reply (null on the first call). A 202 with a retry
     * interval and a non-null user token sleeps that many milliseconds and recurses, and each
     * level rechecks dealine, so the chain ends in null once it passes.
     */
    public final SharedLinksContainer fetchContainer(long dealine, Settings settings, String enqueued) {
        // dealine is in epoch seconds, hence the division by 1000.
        if (System.currentTimeMillis() / 1000 < dealine) {
            // This valueOf sits outside the try, so a type name matching no constant throws to the
            // caller.
            Utils.FeedType feedType = Utils.FeedType.valueOf(settings.getType());

            try {
                SharedLinksContainer sharedlinks = null;

                // FRIENDS, USER and CUSTOM_FEEDS send the same URL-based request with sort, time
                // window and filter; the other three are keyed by the current user ID and send
                // only offset and count.
                switch(feedType){
                    case FRIENDS:
                        sharedlinks = InstapaperApiClient.getRalvavikService().getSharedLinks(
                                settings.getSharedLinkUrl(),
                                settings.getToken(),
                                settings.getOffset(),
                                settings.getCount(),
                                settings.getSort(),
                                settings.getWhen(),
                                settings.getFilter(),
                                enqueued);
                        break;
                    case FRIENDS_OF_FRIENDS:
                        sharedlinks = InstapaperApiClient.getRalvavikService().getFriendsOfFriendsSharedLinks(
                                User.getUserId(),
                                settings.getToken(),
                                settings.getOffset(),
                                settings.getCount(),
                                enqueued);
                        break;
                    case MISSED:
                        sharedlinks = InstapaperApiClient.getRalvavikService().requestMissedSharedLinksForUserID(
                                User.getUserId(),
                                settings.getToken(),
                                settings.getOffset(),
                                settings.getCount(),
                                enqueued);
                        break;

                    case RECENTLY_READ:
                        sharedlinks = InstapaperApiClient.getRalvavikService().requestReadSharedLinksForUserID(
                                User.getUserId(),
                                settings.getToken(),
                                settings.getOffset(),
                                settings.getCount(),
                                enqueued);
                        break;
                    case USER:
                        sharedlinks = InstapaperApiClient.getRalvavikService().getSharedLinks(
                                settings.getSharedLinkUrl(),
                                settings.getToken(),
                                settings.getOffset(),
                                settings.getCount(),
                                settings.getSort(),
                                settings.getWhen(),
                                settings.getFilter(),
                                enqueued);
                        break;
                    case CUSTOM_FEEDS:
                        sharedlinks = InstapaperApiClient.getRalvavikService().getSharedLinks(
                                settings.getSharedLinkUrl(),
                                settings.getToken(),
                                settings.getOffset(),
                                settings.getCount(),
                                settings.getSort(),
                                settings.getWhen(),
                                settings.getFilter(),
                                enqueued);
                        break;
                    default:
                        Logger.getInstance().log2(LogLevel.WARN, "Attempting to load Unknown Feed Type: " + feedType);
                        return null;
                }

                if (sharedlinks.getMeta().getCode() == 202 && sharedlinks.getMeta().getRetryMilliseconds() != null && User.getUserToken() != null) {
                    try {
                        Logger.getInstance().log2(LogLevel.INFO, "Retried getting sharedlinks due to 202");
                        int retry = sharedlinks.getMeta().getRetryMilliseconds();
                        String enqueued_id = sharedlinks.getMeta().getEnqueued();
                        Thread.sleep(retry);
                        return fetchContainer(dealine, settings, enqueued_id);
                    } catch (InterruptedException e) {
                        Logger.getInstance().logException(e);
                        return null;
                    }
                }

                int code = sharedlinks.getMeta().getCode();

                if (code == 200) {
                    return sharedlinks;
                }
                else {
                    return null;
                }
            }
            catch (Exception e) {
                // Logged only when handleApiError returns false; either way the method returns
                // null.
                if (!InstapaperApiClient.handleApiError(e, null, false)) {
                    Logger.getInstance().logException(e);
                }
            }
        }
        return null;
    }

    /**
     * Fetches stories for links saved without one, saves them, and broadcasts ChangeStories. It
     * repeats every 2 s until pendingLinks is empty, the fetch deadline passes, or an exception
     * stops it.
     */
    public void loadMissingStories() {
        try {
            if (pendingLinks.size() == 0) return;

            // Asks only for IDs still pending, as one comma-separated list.
            ResultsContainer container = InstapaperApiClient.fetchStories(StringUtils.join(pendingLinks.keySet(), ","));
            SharedPreferences.Editor edit = preferences.edit();

            if (container != null && container.getResults() != null) {
                for (Story story : container.getResults().getStories()) {
                    Long id = story.getStoryUrlId();
                    SharedLink link = pendingLinks.get(id);
                    // Each returned story is matched to its pending link by story URL ID, saved
                    // with the story attached, and taken out of the pending set.
                    link.setStory(story);
                    saveLink(link, edit);
                    pendingLinks.remove(id);
                }
            }
            // Committed and broadcast on every pass, even when no story came back.
            edit.commit();

            // Inform the UI that some stories have changed
            Async.handler.post(new StoriesLoadedBroadcast(this, "ChangeStories"));

            // Retries recurse instead of looping: at 2 s apart, about 300 nested calls fit in the
            // 600 s window, and the log line below runs once per level as they unwind.
            if (pendingLinks.size() > 0 && System.currentTimeMillis() / 1000 < missingStoriesDeadline) {
                try {
                    // Wait for a bit (this will block this service until the next retry) so we can recall this function recursively
                    Thread.sleep(2 * 1000);
                    loadMissingStories();
                } catch (InterruptedException e) {
                    Logger.getInstance().logException(e);
                }
            }

            Logger.getInstance().log2(LogLevel.INFO, "Loaded unprocessed stories");

        } catch (Exception e) {
            // We just carry on
            Logger.getInstance().log2(LogLevel.INFO, "Error trying to load unprocessed stories");
            Logger.getInstance().logException(e);
        }
    }

    /**
     * Returns null when the key is absent; onHandleIntent treats that as an empty list.
     */
    public static List<Long> loadStoryIds(SharedPreferences prefs) {
        String storyIdsString = prefs.getString("storyIds", null);
        if (storyIdsString == null) {
            return null;
        }
        List<Long> result = new ArrayList<>();

        String[] split = TextUtils.split(storyIdsString, "‚‗‚");

        for (String s : split) {
            // Long.decode accepts hex and reads a leading 0 as octal, but IDs come from
            // Long.toString, which adds neither, so they read back unchanged.
            result.add(Long.decode(s));
        }
        return result;
    }

    /**
     * Same key layout as saveLink; a missing key yields null JSON, which Gson turns into a null
     * link.
     */
    public static SharedLink loadSharedLink(SharedPreferences prefs, Long sharedLinkId) {
        String linkJSONString = prefs.getString(sharedLinkId.toString() + "story", null);
        return GSON.fromJson(linkJSONString, SharedLink.class);
    }

    /**
     * Slashes are stripped from the URL because the name becomes a file name and Android rejects
     * path separators there; userFeedType "X" with URL "a/b" gives "beta.StoryServiceX_ab". A null
     * URL with a non-empty userFeedType throws on replace.
     */
    public static SharedPreferences getPreferences(Context context, String type, String userFeedType, String sharedLinksUrl) {
        if (userFeedType != null && !userFeedType.isEmpty()) {
            return context.getSharedPreferences("beta.StoryService" + userFeedType + "_" + sharedLinksUrl.replace("/", ""), Context.MODE_PRIVATE);
        }
        else if (StringUtils.equals(type, Utils.FeedType.CUSTOM_FEEDS.name()) && StringUtils.isNotEmpty(sharedLinksUrl))  {
            return context.getSharedPreferences("beta.StoryService" + type + "_" + sharedLinksUrl.replace("/", ""), Context.MODE_PRIVATE);
        }
        else {
            return context.getSharedPreferences("beta.StoryService" + type, Context.MODE_PRIVATE);
        }
    }

    /**
     * Only stages the write; the caller commits or applies. The key matches loadSharedLink and
     * StoryLoaderService.storyKey.
     */
    public static void saveLink(SharedLink link, SharedPreferences.Editor editor) {
        editor.putString(link.getStoryUrlId().toString() + "story", GSON.toJson(link));
    }

    /**
     * apply persists in the background and returns at once, unlike the commit calls used while
     * loading a page.
     */
    public static void saveLinkToPreferences(SharedLink link, SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        saveLink(link, editor);
        editor.apply();
    }

    /**
     * Sends "ChangeResults" after a page is stored and "ChangeStories" after missing stories are
     * filled in.
     */
    public static class StoriesLoadedBroadcast implements Runnable {
        public final StoryService service;
        public final String resultType;

        public StoriesLoadedBroadcast(StoryService service, String resultType) {
            super();
            this.service = service;
            this.resultType = resultType;
        }

        @Override
        public void run() {
            Intent intent = new Intent("StoriesLoaded");
            intent.putExtra("android.intent.extra.RETURN_RESULT", this.resultType);
            intent.putExtra("type", StoryService.getType(this.service));
            intent.putExtra("userFeedType", StoryService.getUserFeedType(this.service));
            intent.putExtra("sharedLinksUrl", StoryService.getSettings(this.service).getSharedLinkUrl());
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.service);
            // When a receiver matched, sendBroadcastSync delivers at once on this thread
            // instead of waiting for the manager's own handler.
            manager.sendBroadcastSync(intent);
        }
    }

    public static class FeedLoadFailedBroadcast implements Runnable {
        public final StoryService service;

        public FeedLoadFailedBroadcast(StoryService service) {
            super();
            this.service = service;
        }

        @Override
        public void run() {
            Logger.getInstance().log2(LogLevel.ERROR, "Loading feed timeout.");
            Intent intent = new Intent("StoriesLoaded");
            // Carries result "0" and the feed identifiers, so only the feed that failed reacts.
            intent.putExtra("android.intent.extra.RETURN_RESULT", String.valueOf(0));
            intent.putExtra("type", StoryService.getType(this.service));
            intent.putExtra("userFeedType", StoryService.getUserFeedType(this.service));
            intent.putExtra("sharedLinksUrl", StoryService.getSettings(this.service).getSharedLinkUrl());
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.service);
            manager.sendBroadcastSync(intent);
        }
    }

    /**
     * The putExtra overload used for the nudge needs Nudge to be Parcelable or Serializable.
     */
    public static class NudgeBroadcast implements Runnable {
        public final StoryService service;
        public final Nudge nudge;

        public NudgeBroadcast(StoryService service, Nudge nudge) {
            super();
            this.service = service;
            this.nudge = nudge;
        }

        @Override
        public void run() {
            Intent intent = new Intent("StoriesLoaded");
            intent.putExtra("android.intent.extra.RETURN_RESULT", "NudgeMessage");
            intent.putExtra("type", StoryService.getType(this.service));
            intent.putExtra("userFeedType", StoryService.getUserFeedType(this.service));
            intent.putExtra("sharedLinksUrl", StoryService.getSettings(this.service).getSharedLinkUrl());
            intent.putExtra("nudge", this.nudge);
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.service);
            manager.sendBroadcastSync(intent);
        }
    }
}
