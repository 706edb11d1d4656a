package com.ralvavik.android.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The feeds arrive as JSON when this is constructed. Counts, offset, position and refresh time are
 * read from the store only when run() executes.
 */
public class DiscoverCacheStore$1 implements Runnable {
  public final DiscoverCacheStore mStore;
  public final String feedsJson;
  
  public DiscoverCacheStore$1(DiscoverCacheStore store, String json) {
    mStore = store;
    feedsJson = json;
  }
  
  // Replaces the stored cache with the given feeds and the store's current state
  @Override
  public void run() {
    SharedPreferences.Editor editor = DiscoverCacheStore.getContext(mStore).getSharedPreferences("DiscoverFeedsSharedPrefs", Context.MODE_PRIVATE).edit();
    // Clearing first drops any keys not written below. apply() saves asynchronously, so run()
    // returns before the data reaches disk.
    editor.clear();
    editor.putString("discoverFeeds", feedsJson);
    editor.putInt("nextFeedsCount", DiscoverCacheStore.getNextFeedsCount(mStore));
    editor.putInt("nextOffset", DiscoverCacheStore.getNextOffset(mStore));
    editor.putInt("lastFirstVisiblePosition", DiscoverCacheStore.getLastFirstVisiblePosition(mStore));
    editor.putLong("lastRefreshTime", DiscoverCacheStore.getLastRefreshTime(mStore));
    editor.apply();
  }
}
