/*
 * Caches the user's subscriptions and feed alerts as JSON lists in a private preferences file, and
 * changes feed alerts through the remote API. The list getters read the cache when its key exists.
 * Otherwise they start a background fetch and return an empty list, so the first call sees nothing
 * and a later call sees the fetched list. Adding or removing an alert calls the user-feed or
 * custom-feed endpoint, logs a checkpoint on success and refetches the alert list, which keeps the
 * cache current after a change. getInstance keeps one manager, built from the first context
 * passed.
 */
package com.ralvavik.android.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralvavik.android.app.User;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.DiscoverFeed;
import com.ralvavik.android.models.FeedAlert;
import com.ralvavik.android.models.FeedAlertType;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.Subscription;
import com.ralvavik.android.net.InstapaperApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedSettingsManager {

    public static final String TAG = FeedSettingsManager.class.getSimpleName();

    public static FeedSettingsManager instance;

    public static final Gson gson = new GsonBuilder().create();

    public SharedPreferences prefs;
    /**
     * Used for dialogs and toasts and cast to Activity on API errors, so the alert-change failure
     * paths need it to be an Activity.
     */
    public Context context;


    public FeedSettingsManager(Context context) {
        prefs = context.getSharedPreferences("FeedSettingsSharedPrefs", Context.MODE_PRIVATE);
        this.context = context;
    }

    public static Context getContext(FeedSettingsManager manager) {
        return manager.context;
    }

    public static SharedPreferences getPrefs(FeedSettingsManager manager) {
        return manager.prefs;
    }

    /**
     * Parses the cached list on each call; nothing is kept in memory between calls.
     */
    public List<Subscription> getSubscriptions2() {
        if (prefs.contains("SUBSCRIPTIONS")) {
            Type subscriptionType = new TypeToken<List<Subscription>>() {}.getType();
            String subscriptionsJson = prefs.getString("SUBSCRIPTIONS", "");
            return gson.fromJson(subscriptionsJson, subscriptionType);
        } else {
            // The fetch runs asynchronously, so its result only reaches a later call.
            fetchSubscriptions();
            return new ArrayList<>();
        }
    }

    public List<FeedAlert> getFeedAlerts2() {
        if (prefs.contains("FEED_ALERTS")) {
            Type subscriptionType = new TypeToken<List<FeedAlert>>() {}.getType();
            String subscriptionsJson = prefs.getString("FEED_ALERTS", "");
            return gson.fromJson(subscriptionsJson, subscriptionType);
        } else {
            fetchFeedAlerts();
            return new ArrayList<>();
        }
    }

    /**
     * Linear scan of the cached list. StringUtils.equals is null-safe, so a null url matches a
     * subscription whose URL is also null. Returns false while the cache is still empty and being
     * fetched.
     */
    public boolean isSubscribed(String url) {
        List<Subscription> subscriptions = getSubscriptions2();
        for (Subscription subscription : subscriptions) {
            if (StringUtils.equals(url, subscription.getUrl())) {
                return true;
            }
        }
        return false;
    }

    public void fetchSubscriptions() {
        // When offline, nothing is fetched and the key stays absent, so the next getter call tries
        // again.
        if (SafeParcelWriter.isNetworkAvailable()) {
            InstapaperApiClient.getRalvavikService().getSubscriptions(User.getUserToken(), new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer resultsContainer, Response response) {
                    // Overwrites the whole cached list with the server's copy; commit writes
                    // synchronously.
                    prefs.edit().putString("SUBSCRIPTIONS", gson.toJson(resultsContainer.getResults().getSubscriptions())).commit();
                }

                @Override
                public void failure(RetrofitError error) {
                    // Errors that the API client reports as handled are not logged again.
                    if (!InstapaperApiClient.handleApiError(error, null, false)) {
                        Logger.getInstance().logException(error);
                    }
                }
            });
        }
    }

    public void fetchFeedAlerts() {
        if (SafeParcelWriter.isNetworkAvailable()) {
            InstapaperApiClient.getRalvavikService().getFeedAlerts(User.getUserToken(), new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer resultsContainer, Response response) {
                    // Replaces the cached alert list; the add and remove methods call this after a
                    // change so hasFeedAlert sees it.
                    prefs.edit().putString("FEED_ALERTS", gson.toJson(resultsContainer.getResults().getFeedalerts())).commit();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!InstapaperApiClient.handleApiError(error, null, false)) {
                        Logger.getInstance().logException(error);
                    }
                }
            });
        }
    }

    /*
    * Synchronized to add/get from the instance in a thread-safe way.
    */
    public static synchronized FeedSettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeedSettingsManager(context);
            Logger.getInstance().log2(LogLevel.INFO, "Initialized " + TAG);
        }

        return instance;
    }


    /**
     * Matches by display path rather than URL, and returns false until the alert cache has been
     * filled.
     */
    public boolean hasFeedAlert(String name) {
        List<FeedAlert> feedAlerts = getFeedAlerts2();
        for (FeedAlert feedAlert : feedAlerts) {
            if (StringUtils.equals(name, feedAlert.getDisplayPath())) {
                return true;
            }
        }
        return false;
    }

    public void updateFeedAlerts(DiscoverFeed discoverFeed, boolean addFeed) {
        // Owner ID and list ID come from the feed, so a feed with no list ID goes to the user-feed
        // endpoint.
        updateFeedAlerts(discoverFeed.getOwnerUserid(), discoverFeed.getListId(), addFeed);
    }

    /**
     * When SafeParcelWriter.isNetworkAvailable() is false, it shows the offline dialog. The retry calls this method
     * again with the same arguments, so the same check runs again. A null listId selects the
     * user-feed endpoint; otherwise the custom-feed endpoint is used.
     */
    public void updateFeedAlerts(final long userId, final Long listId, final boolean addFeed) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(context, new Runnable() {
                @Override
                public void run() {
                    FeedSettingsManager.this.updateFeedAlerts(userId, listId, addFeed);
                }
            }, null);
            return;
        }

        // Only the push-notification alert type is sent from here.
        FeedAlertType type = FeedAlertType.PUSH_NOTIFICATIONS;
        Callback<ResultsContainer> callback = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer resultsContainer, Response response) {
                String checkpoint;
                // The first argument true marks an add; in this method addFeed is used only to
                // pick the checkpoint.
                if (listId == null) {
                    checkpoint = Utils.FeedType.USER.getFeedAlertsCheckpoint(true, addFeed);
                } else {
                    checkpoint = Utils.FeedType.CUSTOM_FEEDS.getFeedAlertsCheckpoint(true, addFeed);
                }
                Logger.getInstance().logCheckpoint(checkpoint);
                // Skipped without error if the device has gone offline in the meantime, leaving
                // the old alert list cached.
                fetchFeedAlerts();
            }

            @Override
            public void failure(RetrofitError error) {
                // Unlike the fetch methods, this passes the context to the error handler; errors
                // it does not handle are both logged and shown to the user as a toast.
                if (!InstapaperApiClient.handleApiError(error, (Activity)context, true)) {
                    Logger.getInstance().logException(error);
                    UIUtils.showErrorToast(context, error);
                }
            }
        };
        if (listId == null) {
            InstapaperApiClient.getRalvavikService().updateUserFeedAlerts(User.getUserToken(), userId, type.getId(), callback);
        } else {
            InstapaperApiClient.getRalvavikService().updateCustomFeedAlerts(User.getUserToken(), userId, listId, type.getId(), callback);
        }
    }

    /**
     * Mirror of updateFeedAlerts that calls the delete endpoints; the retry dialog and the
     * endpoint choice follow the same rules.
     */
    public void removeFeedAlerts(DiscoverFeed discoverFeed, boolean removeFeed) {
        removeFeedAlerts(discoverFeed.getOwnerUserid(), discoverFeed.getListId(), removeFeed);
    }

    public void removeFeedAlerts(final long userId, final Long listId, final boolean removeFeed) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(context, new Runnable() {
                @Override
                public void run() {
                    FeedSettingsManager.this.removeFeedAlerts(userId, listId, removeFeed);
                }
            }, null);
            return;
        }

        FeedAlertType type = FeedAlertType.PUSH_NOTIFICATIONS;
        Callback<ResultsContainer> callback = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer resultsContainer, Response response) {
                String checkpoint;
                if (listId == null) {
                    // false as the first argument marks a removal in the checkpoint.
                    checkpoint = Utils.FeedType.USER.getFeedAlertsCheckpoint(false, removeFeed);
                } else {
                    checkpoint = Utils.FeedType.CUSTOM_FEEDS.getFeedAlertsCheckpoint(false, removeFeed);
                }
                Logger.getInstance().logCheckpoint(checkpoint);
                fetchFeedAlerts();
            }

            @Override
            public void failure(RetrofitError error) {
                if (!InstapaperApiClient.handleApiError(error, (Activity)context, true)) {
                    Logger.getInstance().logException(error);
                    UIUtils.showErrorToast(context, error);
                }
            }
        };
        if (listId == null) {
            InstapaperApiClient.getRalvavikService().deleteUserFeedAlerts(User.getUserToken(), userId, type.getId(), callback);
        } else {
            InstapaperApiClient.getRalvavikService().deleteCustomFeedAlerts(User.getUserToken(), userId, listId, type.getId(), callback);
        }
    }

    /**
     * Exposes the shared Gson that reads and writes the cached JSON.
     */
    public static Gson getGson() {
        return gson;
    }


}
