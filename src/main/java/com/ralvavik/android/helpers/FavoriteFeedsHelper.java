package com.ralvavik.android.helpers;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.data.HomeScreenManager;
import com.ralvavik.android.fragments.DiscoverFeedsFragment;
import com.ralvavik.android.fragments.EmailDialogFragment;
import com.ralvavik.android.fragments.GenericFeedSettingsDialogFragment;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.DiscoverFeed;
import com.ralvavik.android.models.FavoriteFeed;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Runs favorite, subscription and alert changes for a DiscoverFeed against the API and refreshes
 * local state on success. The callback must be a DiscoverFeedsFragment because favorite changes
 * cast it to one. Context must be an Activity on failure paths that cast it.
 */
public class FavoriteFeedsHelper {

    public Context context;
    public FragmentManager fragmentManager;
    public FavoriteFeedsCallback callback;
    public FeedSettingsManager feedSettings;

    public FavoriteFeedsHelper(final Context context, FragmentManager fm, FavoriteFeedsCallback callback) {
        this.context = context;
        this.fragmentManager = fm;
        this.callback = callback;

        feedSettings = FeedSettingsManager.getInstance(context);
    }

    /**
     * Shows the settings dialog for a feed's favorite state, and the dialog's listener makes the
     * actual change. The title uses the owner's possessive first name for user feeds and the feed
     * name otherwise.
     */
    public void showFavoriteDialog(final DiscoverFeed feed, boolean tip, boolean sync) {
        // A favorited feed gets the remove dialog, preloaded with its current subscription and
        // alert state. The tip flag is honored only in the add flow, where both toggles start on.
        if(feed.isFavorited()) {
            // un-favorite flow
            GenericFeedSettingsDialogFragment dialogFragment = GenericFeedSettingsDialogFragment.newInstance(
                    String.format(UIUtils.getString(feed.isUserFeed() ? R.string.favorite_dialog_remove_user_feed_title : R.string.favorite_dialog_remove_custom_feed_title), feed.isUserFeed() ? feed.getOwnerFirstNamePossessive() : feed.getFeedName()),
                    UIUtils.getString(R.string.favorite_dialog_remove_message),
                    UIUtils.getString(R.string.action_remove),
                    false,
                    feedSettings.isSubscribed(feed.getSubscriptionUrl()),
                    feedSettings.hasFeedAlert(feed.getDisplayPath()),
                    new FavoriteFeedsHelper$1(this, feed, sync));
            dialogFragment.show(fragmentManager, null);
        }
        else {
            // favorite flow
            GenericFeedSettingsDialogFragment dialogFragment = GenericFeedSettingsDialogFragment.newInstance(
                    String.format(UIUtils.getString(feed.isUserFeed() ? R.string.favorite_dialog_add_user_feed_title : R.string.favorite_dialog_add_custom_feed_title), feed.isUserFeed() ? feed.getOwnerFirstNamePossessive() : feed.getFeedName()),
                    null,
                    UIUtils.getString(R.string.action_okay),
                    tip,
                    true,
                    true,
                    new FavoriteFeedsHelper$2(this, feed, sync));
            dialogFragment.show(fragmentManager, null);
        }
    }

    /**
     * Refreshes the home screen's favorite feed list. When isNetworkAvailable() returns false this returns
     * silently, with no offline dialog or retry, unlike the mutating methods below.
     */
    public final void fetchFavoriteFeeds(boolean sync) {
        if(!SafeParcelWriter.isNetworkAvailable())
            return;

        InstapaperApiClient.fetchFavoritedFeeds(new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer result, Response response) {
                List<FavoriteFeed> favoriteFeeds = result.getResults().getFavoriteFeeds();
                // A null list leaves the home screen's feeds as they were, and the success message
                // is logged either way.
                if(favoriteFeeds != null)
                    HomeScreenManager.requireInstance().setFeeds(favoriteFeeds, sync);

                Logger.getInstance().log2(LogLevel.INFO, "Favorite feeds fetched successfully");
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Errors the API client handles are not logged again. The context is cast to
                // Activity here.
                if (!InstapaperApiClient.handleApiError(retrofitError, (Activity) context, false)) {
                    Logger.getInstance().logException(retrofitError);
                }
            }
        });
    }

    /**
     * Applies subscription and alert changes. A null Boolean leaves that setting untouched, so a
     * caller can change one without the other. The subscription call is issued before the alert
     * update.
     */
    public final void applyFeedChange(final DiscoverFeed feed, final Boolean subscribe, final Boolean alert, final boolean sync) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            // The offline dialog's retry re-enters this method with the same arguments, so nothing
            // is applied until the isNetworkAvailable() check passes.
            UIUtils.showOfflineDialog(context, new Runnable() {
                @Override
                public void run() {
                    applyFeedChange(feed, subscribe, alert, sync);
                }
            }, null);
            return;
        }

        if (subscribe != null) {
            if (subscribe) {
                addSubscription2(feed);
            } else
                removeSubscription(feed);
        }

        if (alert != null) {
            if (alert)
                feedSettings.updateFeedAlerts(feed, sync);
            else
                feedSettings.removeFeedAlerts(feed, sync);
        }
    }

    /**
     * Favorites the feed on the server by its favorite path.
     */
    public final void addFavorite(final DiscoverFeed feed, final boolean sync) {
        if(!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(context, new Runnable() {
                @Override
                public void run() {
                    addFavorite(feed, sync);
                }
            }, null);
            return;
        }

        String favoritePath = feed.getFavoritePath();

        Callback<ResultsContainer> listener = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer result, Response response) {
                Logger.getInstance().logCheckpoint(feed.isUserFeed() ? "Favorited a feed" : "Favorited a customfeed");
                Logger.getInstance().logFormatted("Favorited Discover feed %s/%s", feed.getUsername(), feed.getPath());

                // On success, refetch the favorites list, flip the feed's local favorited state,
                // then notify the callback, which is cast to DiscoverFeedsFragment.
                fetchFavoriteFeeds(sync);
                feed.updateFavorited();

                ((DiscoverFeedsFragment) callback).onFavoriteChange(feed);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Unhandled errors are logged and get a generic toast rather than one built from
                // the error.
                if (!InstapaperApiClient.handleApiError(retrofitError, null, true)) {
                    Logger.getInstance().logException(retrofitError);
                    UIUtils.showGenericErrorToast(context);
                }
            }
        };

        InstapaperApiClient.getRalvavikService().addFavoriteFeed(User.getUserToken(), favoritePath, listener);
    }

    /**
     * Asks for an email before subscribing. The listener decides what to apply after submit, skip
     * or cancel.
     */
    public final void promptForEmail(final DiscoverFeed feed, final boolean favorite, final boolean subscribe, final boolean sync) {
        EmailDialogFragment emailDialog = EmailDialogFragment.newInstance(UIUtils.getString(R.string.title_add_email),
                UIUtils.getString(R.string.description_add_email),
                UIUtils.getString(R.string.action_submit),
                UIUtils.getString(R.string.action_cancel),
                new FavoriteFeedsHelper$14(this, feed, favorite, subscribe, sync));

        emailDialog.show(fragmentManager, null);
    }

    /**
     * Subscribes by the URL-encoded subscription URL, then refetches the subscription list on
     * success.
     */
    public final void addSubscription2(final DiscoverFeed feed) {
        if(!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(context, new Runnable() {
                @Override
                public void run() {
                    addSubscription2(feed);
                }
            }, null);
            return;
        }
        String feedUrl = Utils.toApiPath(feed.getSubscriptionUrl());
        Callback<ResultsContainer> listener = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer result, Response response) {
                Logger.getInstance().logCheckpoint(feed.isUserFeed() ? "Subscribed to a feed" : "Subscribed to a customfeed");

                feedSettings.fetchSubscriptions();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Context must be an Activity here. Unhandled errors show a toast built from the
                // error.
                if(!InstapaperApiClient.handleApiError(retrofitError, (Activity) context, true)) {
                    Logger.getInstance().logException(retrofitError);
                    UIUtils.showErrorToast(context, retrofitError);
                }
            }
        };

        InstapaperApiClient.getRalvavikService().addSubscription(User.getUserToken(), feedUrl, listener);
    }

    /**
     * Mirrors addFavorite, with the same success order and error handling.
     */
    public final void removeFavorite(final DiscoverFeed feed, final boolean sync) {
        if(!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(context, new Runnable() {
                @Override
                public void run() {
                    removeFavorite(feed, sync);
                }
            }, null);
            return;
        }
        String favoritePath = feed.getFavoritePath();

        Callback<ResultsContainer> listener = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer result, Response response) {
                Logger.getInstance().logCheckpoint(feed.isUserFeed() ? "Unfavorited a feed" : "Unfavorited a customfeed");
                Logger.getInstance().logFormatted("Unfavorited Discover feed %s/%s", feed.getUsername(), feed.getPath());

                fetchFavoriteFeeds(sync);
                feed.updateFavorited();

                ((DiscoverFeedsFragment) callback).onFavoriteChange(feed);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if(!InstapaperApiClient.handleApiError(retrofitError, null, true)) {
                    Logger.getInstance().logException(retrofitError);
                    UIUtils.showGenericErrorToast(context);
                }
            }
        };

        InstapaperApiClient.getRalvavikService().removeFavoriteFeed(User.getUserToken(),favoritePath, listener);
    }

    /**
     * Mirrors addSubscription2, but the removal goes through the client's unsubscribeFromFeed
     * rather than the service directly.
     */
    public final void removeSubscription(final DiscoverFeed feed) {
        if(!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(context, new Runnable() {
                @Override
                public void run() {
                    removeSubscription(feed);
                }
            }, null);
            return;
        }
        String feedUrl = Utils.toApiPath(feed.getSubscriptionUrl());

        Callback<ResultsContainer> listener = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer result, Response response) {
                Logger.getInstance().logCheckpoint(feed.isUserFeed() ? "Unsubscribed from a feed" : "Unsubscribed from a customfeed");

                feedSettings.fetchSubscriptions();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (!InstapaperApiClient.handleApiError(retrofitError, (Activity) context, true)) {
                    Logger.getInstance().logException(retrofitError);
                    UIUtils.showErrorToast(context, retrofitError);
                }
            }
        };

        InstapaperApiClient.unsubscribeFromFeed(feedUrl, listener);
    }

    /**
     * The helper casts the instance to DiscoverFeedsFragment to notify it.
     */
    public interface FavoriteFeedsCallback {
        void onFavoriteChange(DiscoverFeed feed);
    }
}
