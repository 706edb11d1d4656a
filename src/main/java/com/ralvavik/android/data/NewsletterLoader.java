/*
 * Loads the user's newsletters from the server and keeps a copy of each one as a JSON string in a
 * private SharedPreferences file, keyed by newsletter id. fetchNewsletters is the entry point. It
 * may hand the caller the cached list at once, then uses network state and a last-refresh
 * timestamp kept in PreferencesManager's appPrefs to decide whether to request fresh data. A
 * successful response replaces the whole cache through saveNewsletters, records the timestamp and
 * hands the new list to the caller, so one call can reach the callback twice. Access goes through
 * a lazily created shared instance.
 */
package com.ralvavik.android.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ralvavik.android.app.User;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads newsletters and caches them in shared preferences.
 */
public class NewsletterLoader {

    public static final String LOG_TAG = NewsletterLoader.class.getSimpleName();

    public interface NewsletterLoaderCallback {
        void onNewslettersLoaded(List<Newsletter> newsletters);
    }

    /**
     * Every value in this file is read back as a newsletter, and clearCache wipes the whole file.
     */
    public SharedPreferences prefs;

    public PreferencesManager preferencesManager;

    public static NewsletterLoader instance;
    public static final Gson gson = new GsonBuilder().create();

    /**
     * The first caller's context builds the instance, and contexts passed on later calls are
     * ignored.
     */
    public static synchronized NewsletterLoader getInstance(Context context) {
        if (instance == null) {
            instance = new NewsletterLoader(context);
            Logger.getInstance().log2(LogLevel.INFO, "Initialized " + LOG_TAG);
        }
        return instance;
    }

    public NewsletterLoader(Context context) {
        this.prefs = context.getSharedPreferences("NewslettersSharedPrefs", Context.MODE_PRIVATE);
        this.preferencesManager = PreferencesManager.getInstance();
    }

    /**
     * Forces a request whenever the network is up. The no-op callback means the result only
     * reaches the cache, and any cached list delivered first is discarded.
     */
    public void refreshNewsletters() {
        fetchNewsletters(true, new NewsletterLoaderCallback() {
            @Override
            public void onNewslettersLoaded(List<Newsletter> newsletters) {
                // do nothing
            }
        });
    }

    /**
     * Parses every value in the file. An entry that is not valid newsletter JSON is logged and
     * skipped instead of failing the whole read, and an empty file gives an empty list.
     */
    public final List<Newsletter> readCachedNewsletters() {
        List<Newsletter> newsletters = new ArrayList<Newsletter>();

        for (Object jsonNewsletter : prefs.getAll().values()) {
            try {
                Newsletter newsletter = gson.fromJson(jsonNewsletter.toString(), Newsletter.class);
                newsletters.add(newsletter);
            }
            catch (JsonSyntaxException ex) {
                Logger.getInstance().log2(LogLevel.WARN, "Found non-newsletter object in the newsletter cache");
                Logger.getInstance().logException(ex);
            }
        }

        // SharedPreferences returns entries in no set order, so the list is sorted with
        // Newsletter.compare to give callers a stable order.
        Collections.sort(newsletters, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return ((Newsletter)lhs).compare((Newsletter)rhs);
            }
        });

        return newsletters;

    }

    /**
     * The timestamp lives in PreferencesManager's appPrefs, not in this loader's file, so
     * clearCache leaves it in place.
     */
    public final boolean hasRefreshTimestamp() {
        return preferencesManager.appPrefs.contains("NEWSLETTERS_LAST_REFRESH_KEY");
    }

    // Delivers cached newsletters where possible and refreshes them from the server when needed
    public void fetchNewsletters(boolean fetchFromCache, final NewsletterLoaderCallback callback) {
        // Delivers the cache up front when a refresh has happened before or when the device is
        // offline. With neither, the caller waits for the request below.
        if (hasRefreshTimestamp() || !SafeParcelWriter.isNetworkAvailable()) {
            callback.onNewslettersLoaded(readCachedNewsletters());
        }

        // Passing true skips the staleness check, so refreshNewsletters always reaches the request
        // when isNetworkAvailable() allows it. With false, a request happens only if the app never refreshed
        // (timestamp 0) or isStale(lastRefreshTimestamp, 6) is true.
        if (!fetchFromCache) {
            long lastRefreshTimestamp = preferencesManager.appPrefs.getLong("NEWSLETTERS_LAST_REFRESH_KEY", 0);
            boolean needsRefresh = (lastRefreshTimestamp == 0 || SafeParcelWriter.isStale(lastRefreshTimestamp, 6));
            if (!needsRefresh) {
                return;
            }
        }

        if (SafeParcelWriter.isNetworkAvailable()) {
            Logger.getInstance().log2(LogLevel.INFO, "Refreshing cached newsletters");

            Callback<ResultsContainer> newslettersCallback = new Callback<ResultsContainer>() {
                @Override

                public void success(final ResultsContainer results, Response response) {
                    Logger.getInstance().log2(LogLevel.INFO, "Newsletters refreshed successfully");

                    List<Newsletter> newsletters = results.getResults().getNewsletters();
                    // The timestamp is written only after the cache has been rewritten, so once
                    // hasRefreshTimestamp is true a saved list exists.
                    NewsletterLoader.saveNewsletters(NewsletterLoader.this, newsletters);

                    // save the fact that we have completed our refresh
                    PreferencesManager preferencesManager = NewsletterLoader.this.preferencesManager;
                    long currentTime = System.currentTimeMillis();
                    preferencesManager.appPrefs.edit().putLong("NEWSLETTERS_LAST_REFRESH_KEY", currentTime).apply();

                    callback.onNewslettersLoaded(newsletters);
                }

                @Override
                public void failure(RetrofitError error) {
                    boolean handledError = InstapaperApiClient.handleApiError(error, null, false);

                    if (!handledError) {
                        Logger.getInstance().logException(error);
                    }

                    // With a timestamp, the cached list already went out at the start of
                    // fetchNewsletters. It is sent here only when that early delivery was skipped,
                    // which avoids handing over a second copy.
                    if (!NewsletterLoader.this.hasRefreshTimestamp()) {
                        callback.onNewslettersLoaded(NewsletterLoader.this.readCachedNewsletters());
                    }
                }
            };

            InstapaperApiClient.getRalvavikService().getNewsletters(User.getUserToken(), newslettersCallback);
        }
    }

    public void clearCache() {
        this.prefs.edit().clear().commit();
    }

    /**
     * Clears the cache first, so newsletters missing from the new list disappear. Each entry is
     * committed on its own, and when two newsletters share an id only the later one is kept.
     */
    public static void saveNewsletters(NewsletterLoader loader, List<Newsletter> newsletters) {
        loader.clearCache();
        for (Newsletter newsletter : newsletters) {
            loader.prefs.edit().putString(Long.toString(newsletter.getId()), gson.toJson(newsletter)).commit();
            Logger.getInstance().log2(LogLevel.INFO, String.format("Saved newsletter: %s", newsletter.getName()));
        }
    }

}
