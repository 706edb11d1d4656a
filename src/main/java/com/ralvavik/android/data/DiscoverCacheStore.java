/*
 * Holds the Discover screen's feed list and paging position in memory and persists them in a
 * private preferences file. The constructor restores the state from that file. It starts from an
 * empty state instead when the list JSON is absent or the offset or refresh time is zero. Setters
 * change the in-memory fields under the instance lock. SaveCacheRunnable writes the whole state
 * back and reads the counters from the store when it runs, not when it is built. getInstance keeps
 * a single store in the static instance field.
 */
package com.ralvavik.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.DiscoverFeed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Caches Discover Feeds for use in the Discover Feeds screen
 */
public class DiscoverCacheStore {

    public static final String TAG = DiscoverCacheStore.class.getSimpleName();

    public static final Gson gson = new GsonBuilder().create();

    /**
     * Mutable copy of the restored list, or an empty list after reset.
     */
    public List<DiscoverFeed> cachedFeeds;
    public int nextFeedsCount;
    public int nextOffset;
    public int lastFirstVisiblePosition;
    public Long lastRefreshTime;
    public Context context;
    public static DiscoverCacheStore instance;
    /**
     * True when the constructor found nothing usable and called reset, false when it restored the
     * saved cache.
     */
    public boolean wasReset;
    public boolean dirty;


    public DiscoverCacheStore(Context context) {
        this.context = context;

        SharedPreferences prefs = this.context.getSharedPreferences("DiscoverFeedsSharedPrefs", Context.MODE_PRIVATE);

        String json = prefs.getString("discoverFeeds", null);
        nextFeedsCount = prefs.getInt("nextFeedsCount", 0);
        nextOffset = prefs.getInt("nextOffset", 0);
        lastFirstVisiblePosition = prefs.getInt("lastFirstVisiblePosition", 0);
        lastRefreshTime = prefs.getLong("lastRefreshTime", 0L);

        // Any one condition forces a reset. For example, a saved list with nextOffset 0 is
        // discarded even though its JSON is present, while a list with nextOffset 20 and a nonzero
        // refresh time is restored.
        boolean resetNeeded = json == null | nextOffset == 0 | lastRefreshTime == 0;
        if (!resetNeeded) {
            Logger.getInstance().log2(LogLevel.INFO, "Restore Discover Feeds cache from SharedPref");
            DiscoverFeed[] discoverFeedArray = gson.fromJson(json, DiscoverFeed[].class);
            // Wrapped in a new ArrayList because Arrays.asList returns a fixed-size view that
            // cannot grow.
            cachedFeeds = new ArrayList<>(Arrays.asList(discoverFeedArray));
        }
        if (resetNeeded) {
            reset();
        }
        else {
            wasReset = false;
        }
    }

    /**
     * These static accessors let SaveCacheRunnable read the store's state at the moment it runs.
     */
    public static Context getContext(DiscoverCacheStore store) {
        return store.context;
    }

    public static int getNextFeedsCount(DiscoverCacheStore store) {
        return store.nextFeedsCount;
    }

    public static int getNextOffset(DiscoverCacheStore store) {
        return store.nextOffset;
    }

    public static int getLastFirstVisiblePosition(DiscoverCacheStore store) {
        return store.lastFirstVisiblePosition;
    }

    public static Long getLastRefreshTime(DiscoverCacheStore store) {
        return store.lastRefreshTime;
    }

    /**
     * Synchronized to add/get from the instance in a thread-safe way.
     */
    public synchronized static DiscoverCacheStore getInstance(Context context) {
        if (instance == null) {
            // The context passed on the first call is the one kept; later calls ignore their
            // argument.
            instance = new DiscoverCacheStore(context);
            Logger.getInstance().log2(LogLevel.INFO, "Initialized Discover CacheStore");
        }

        return instance;
    }

    /**
     * Resets only the in-memory state; the preferences file keeps its old entries until
     * SaveCacheRunnable overwrites them.
     */
    public void reset() {
        cachedFeeds = new ArrayList<>();
        nextOffset = 0;
        nextFeedsCount = 0;
        lastFirstVisiblePosition = 0;
        lastRefreshTime = 0L;
        wasReset = true;
        String tag = TAG;
    }

    public synchronized void setNextFeedsCount(int newCount) {
        this.nextFeedsCount = newCount;
    }

    public synchronized void setNextOffset(int newOffset) {
        this.nextOffset = newOffset;
    }

    public synchronized void setLastFirstVisiblePosition(int lastFirstVisiblePosition) {
        this.lastFirstVisiblePosition = lastFirstVisiblePosition;
    }

    /**
     * Takes the feeds already serialized to JSON, so the caller chooses which list is saved.
     */
    public static class SaveCacheRunnable implements Runnable {
        public final DiscoverCacheStore mStore;
        public final String feedsJson;

        public SaveCacheRunnable(DiscoverCacheStore store, String json) {
            mStore = store;
            feedsJson = json;
        }

        // Replaces the stored cache with the given feeds and the store's current state
        @Override
        public void run() {
            SharedPreferences.Editor editor = DiscoverCacheStore.getContext(mStore).getSharedPreferences("DiscoverFeedsSharedPrefs", Context.MODE_PRIVATE).edit();
            // Clearing first drops any key not rewritten below, so after the write the file holds
            // exactly these five entries.
            editor.clear();
            editor.putString("discoverFeeds", feedsJson);
            editor.putInt("nextFeedsCount", DiscoverCacheStore.getNextFeedsCount(mStore));
            editor.putInt("nextOffset", DiscoverCacheStore.getNextOffset(mStore));
            editor.putInt("lastFirstVisiblePosition", DiscoverCacheStore.getLastFirstVisiblePosition(mStore));
            editor.putLong("lastRefreshTime", DiscoverCacheStore.getLastRefreshTime(mStore));
            // apply writes asynchronously and reports no error, unlike commit.
            editor.apply();
        }
    }
}
