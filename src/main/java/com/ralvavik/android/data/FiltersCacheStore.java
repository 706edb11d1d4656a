/*
 * Reads the saved filter for each feed type from a private preferences file and falls back to the
 * default filter when none is stored. Keys are built from the feed type, and the store is a lazily
 * created single instance.
 */
package com.ralvavik.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Filter;

public class FiltersCacheStore {

    public static final String TAG = FiltersCacheStore.class.getSimpleName();

    public static final Gson gson = new GsonBuilder().create();

    public SharedPreferences prefs;
    public static FiltersCacheStore instance;


    public FiltersCacheStore(Context context) {
        prefs = context.getSharedPreferences("FiltersSharedPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized to add/get from the instance in a thread-safe way.
     */
    public synchronized static FiltersCacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new FiltersCacheStore(context);
            Logger.getInstance().log2(LogLevel.INFO, "Initialized " + TAG);
        }

        return instance;
    }

    public Filter loadFilter(Utils.FeedType feedType) {
        // An absent key returns a fresh default filter rather than null.
        if (prefs.contains(getPreferenceKey(feedType))) {
            String json = prefs.getString(getPreferenceKey(feedType), "");
            Filter filter = gson.fromJson(json, Filter.class);
            return filter;
        }
        else {
            return Filter.createDefaultFilter();
        }
    }

    public final String getPreferenceKey(Utils.FeedType feedType) {
        // For a feed type whose toString is FRIENDS, the key is friends.FILTER.
        return feedType.toString().toLowerCase() + ".FILTER";
    }

}
