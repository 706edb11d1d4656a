/*
 * Carries a favorite, subscription or alert change for a Discover feed from a dialog through to
 * API calls. showFavoriteDialog opens a settings dialog. On confirmation its listener adds or
 * removes the favorite, then passes the chosen subscribe and alert flags to applyFeedChange, or
 * first to an email prompt when subscribing without an email on the account. Each mutating method
 * checks the network first and offers an offline dialog that retries the same call. It then sends
 * an async Retrofit request whose callback logs, refreshes favorites or subscriptions and notifies
 * the fragment.
 */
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

public class FavoriteFeedsHelper {

    /**
     * Shows dialogs and toasts; fetchFavoriteFeeds, addSubscription2 and removeSubscription cast
     * it to Activity on an API error, so it must be an Activity when those run.
     */
    public Context context;
    public FragmentManager fragmentManager;
    /**
     * Cast to DiscoverFeedsFragment after each successful favorite change, so any other
     * implementation fails with ClassCastException there.
     */
    public FavoriteFeedsCallback callback;
    public FeedSettingsManager feedSettings;

    public FavoriteFeedsHelper(final Context context, FragmentManager fm, FavoriteFeedsCallback callback) {
        this.context = context;
        this.fragmentManager = fm;
        this.callback = callback;

        // Shared with applyFeedChange and the subscription callbacks, which read and refresh
        // subscription and alert state through it.
        feedSettings = FeedSettingsManager.getInstance(context);
    }

    public void showFavoriteDialog(final DiscoverFeed feed, boolean tip, boolean sync) {
        // The remove dialog has a message and no tip. Its two toggles start from the feed's
        // current subscription and alert state, and its title uses the owner's possessive name for
        // a user feed or the feed name otherwise.
        if(feed.isFavorited()) {
            // un-favorite flow
            GenericFeedSettingsDialogFragment dialogFragment = GenericFeedSettingsDialogFragment.newInstance(
                    String.format(UIUtils.getString(feed.isUserFeed() ? R.string.favorite_dialog_remove_user_feed_title : R.string.favorite_dialog_remove_custom_feed_title), feed.isUserFeed() ? feed.getOwnerFirstNamePossessive() : feed.getFeedName()),
                    UIUtils.getString(R.string.favorite_dialog_remove_message),
                    UIUtils.getString(R.string.action_remove),
                    false,
                    feedSettings.isSubscribed(feed.getSubscriptionUrl()),
                    feedSettings.hasFeedAlert(feed.getDisplayPath()),
                    new RemoveFavoriteListener(this, feed, sync));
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
                    new AddFavoriteListener(this, feed, sync));
            // The add dialog has no message, honours the tip flag and starts both toggles on, so
            // accepting the defaults asks for both a subscription and alerts.
            dialogFragment.show(fragmentManager, null);
        }
    }

    /**
     * Refreshes the home screen's favorite feed list. When isNetworkAvailable() returns false this returns
     * silently, with no offline dialog or retry, unlike the mutating methods below.
     */
    public final void fetchFavoriteFeeds(boolean sync) {
        // Checked before the request, so offline callers get no error and the home screen keeps
        // its last list.
        if(!SafeParcelWriter.isNetworkAvailable())
            return;

        // Async; callers such as addFavorite continue before this list arrives.
        InstapaperApiClient.fetchFavoritedFeeds(new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer result, Response response) {
                List<FavoriteFeed> favoriteFeeds = result.getResults().getFavoriteFeeds();
                // A null list leaves the home screen unchanged, though the success line is still
                // logged.
                if(favoriteFeeds != null)
                    HomeScreenManager.requireInstance().setFeeds(favoriteFeeds, sync);

                Logger.getInstance().log2(LogLevel.INFO, "Favorite feeds fetched successfully");
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // The handler is given the context as an Activity and false for its last flag,
                // while the mutating methods pass true; an error it does not handle is only
                // logged, with no toast.
                if (!InstapaperApiClient.handleApiError(retrofitError, (Activity) context, false)) {
                    Logger.getInstance().logException(retrofitError);
                }
            }
        });
    }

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

        // Each Boolean has three states: null leaves that setting alone, true adds and false
        // removes. For example applyFeedChange(feed, null, true, true) only updates alerts.
        if (subscribe != null) {
            if (subscribe) {
                addSubscription2(feed);
            } else
                removeSubscription(feed);
        }

        // Alerts go through FeedSettingsManager with the sync flag and run even if the
        // subscription request above later fails, since that request is async.
        if (alert != null) {
            if (alert)
                feedSettings.updateFeedAlerts(feed, sync);
            else
                feedSettings.removeFeedAlerts(feed, sync);
        }
    }

    public final void addFavorite(final DiscoverFeed feed, final boolean sync) {
        // The retry Runnable captures the same feed and sync, so a retry repeats the whole call
        // including this check.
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

                // Runs after the server confirms: the favorites list is refetched async,
                // updateFavorited is called on the feed and the fragment is notified right away,
                // before the refetch returns.
                fetchFavoriteFeeds(sync);
                feed.updateFavorited();

                ((DiscoverFeedsFragment) callback).onFavoriteChange(feed);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // No Activity is passed here, unlike the subscription methods; unhandled errors
                // get a generic toast rather than one built from the error.
                if (!InstapaperApiClient.handleApiError(retrofitError, null, true)) {
                    Logger.getInstance().logException(retrofitError);
                    UIUtils.showGenericErrorToast(context);
                }
            }
        };

        InstapaperApiClient.getRalvavikService().addFavoriteFeed(User.getUserToken(), favoritePath, listener);
    }

    /**
     * Arguments reach EmailPromptListener by position. AddFavoriteListener passes its subscribe
     * choice as favorite and its alert choice as subscribe, and EmailChangeCallback hands these on
     * as applyFeedChange's subscribe and alert arguments.
     */
    public final void promptForEmail(final DiscoverFeed feed, final boolean favorite, final boolean subscribe, final boolean sync) {
        EmailDialogFragment emailDialog = EmailDialogFragment.newInstance(UIUtils.getString(R.string.title_add_email),
                UIUtils.getString(R.string.description_add_email),
                UIUtils.getString(R.string.action_submit),
                UIUtils.getString(R.string.action_cancel),
                new EmailPromptListener(this, feed, favorite, subscribe, sync));

        emailDialog.show(fragmentManager, null);
    }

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
        // The subscription URL is turned into an API path before sending; removeSubscription does
        // the same, so both send the path in the same form.
        String feedUrl = Utils.toApiPath(feed.getSubscriptionUrl());
        Callback<ResultsContainer> listener = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer result, Response response) {
                Logger.getInstance().logCheckpoint(feed.isUserFeed() ? "Subscribed to a feed" : "Subscribed to a customfeed");

                // Reloads subscriptions from the server rather than updating local state, so
                // isSubscribed reflects the change only after that fetch.
                feedSettings.fetchSubscriptions();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Unhandled errors are logged and shown in a toast built from the error itself.
                if(!InstapaperApiClient.handleApiError(retrofitError, (Activity) context, true)) {
                    Logger.getInstance().logException(retrofitError);
                    UIUtils.showErrorToast(context, retrofitError);
                }
            }
        };

        InstapaperApiClient.getRalvavikService().addSubscription(User.getUserToken(), feedUrl, listener);
    }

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
        // Uses the same path as addFavorite; the server endpoint alone decides add versus remove.
        String favoritePath = feed.getFavoritePath();

        Callback<ResultsContainer> listener = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer result, Response response) {
                Logger.getInstance().logCheckpoint(feed.isUserFeed() ? "Unfavorited a feed" : "Unfavorited a customfeed");
                Logger.getInstance().logFormatted("Unfavorited Discover feed %s/%s", feed.getUsername(), feed.getPath());

                // Same order as in addFavorite: async refetch, then updateFavorited and the
                // fragment notification.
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

        // Sent through unsubscribeFromFeed with no user token argument, unlike addSubscription,
        // which passes User.getUserToken() to the service.
        InstapaperApiClient.unsubscribeFromFeed(feedUrl, listener);
    }

    /**
     * The helper casts the instance to DiscoverFeedsFragment to notify it.
     */
    public interface FavoriteFeedsCallback {
        void onFavoriteChange(DiscoverFeed feed);
    }

    public static class RemoveFavoriteListener extends GenericFeedSettingsDialogFragment.FeedSettingsListener {

        public final boolean syncFlag;
        public final DiscoverFeed feed;
        public final FavoriteFeedsHelper helper;

        public RemoveFavoriteListener(FavoriteFeedsHelper helper, DiscoverFeed feed, boolean syncFlag) {
            this.helper = helper;
            this.feed = feed;
            this.syncFlag = syncFlag;
        }

        @Override
        public void onSettingsChanged(final boolean subscribe, final boolean alert) {
            // The unfavorite request and the feed change below are both async and independent, so
            // a failed unfavorite still applies the subscription and alert choices.
            RemoveFavoriteListener.this.helper.removeFavorite(feed, syncFlag);

            // Without an email on the account a subscribe request becomes null, leaving the
            // subscription as it is, while false still unsubscribes. For example subscribe true
            // with no email calls applyFeedChange(feed, null, alert, true).
            if(subscribe && !User.hasEmailAddress())
                RemoveFavoriteListener.this.helper.applyFeedChange(RemoveFavoriteListener.this.feed, null, alert, true);
            else
                RemoveFavoriteListener.this.helper.applyFeedChange(RemoveFavoriteListener.this.feed, subscribe, alert, true);
        }
    }

    public static class AddFavoriteListener extends GenericFeedSettingsDialogFragment.FeedSettingsListener {

        public final boolean syncFlag;
        public final DiscoverFeed feed;
        public final FavoriteFeedsHelper helper;

        public AddFavoriteListener(FavoriteFeedsHelper helper, DiscoverFeed feed, boolean syncFlag) {
            this.helper = helper;
            this.feed = feed;
            this.syncFlag = syncFlag;
        }

        @Override
        public void onSettingsChanged(final boolean subscribe, final boolean alert) {
            // The favorite is added before any email prompt, so cancelling or dismissing that
            // prompt does not undo it.
            AddFavoriteListener.this.helper.addFavorite(feed, syncFlag);

            // Only when subscribe is chosen and the account has no email does an email dialog come
            // first. Otherwise both flags go straight to applyFeedChange, with true for sync
            // rather than syncFlag.
            if (subscribe && !User.hasEmailAddress())
                AddFavoriteListener.this.helper.promptForEmail(feed, subscribe, alert, true);
            else
                AddFavoriteListener.this.helper.applyFeedChange(feed, subscribe, alert, true);
        }
    }

    public static class EmailPromptListener extends EmailDialogFragment.EmailDialogListener {

        public final DiscoverFeed feed;
        public final boolean favorite;
        public final boolean sync;
        public final FavoriteFeedsHelper helper;
        public final boolean subscribe;

        public EmailPromptListener(FavoriteFeedsHelper helper, DiscoverFeed feed, boolean favorite, boolean subscribe, boolean sync) {
            this.helper = helper;
            this.feed = feed;
            this.favorite = favorite;
            this.subscribe = subscribe;
            this.sync = sync;
        }

        @Override
        public void onEmailSubmitted(final String email) {
            // When isNetworkAvailable() returns false, the email is dropped with no retry and no feed change.
            if (!SafeParcelWriter.isNetworkAvailable())
                return;

            // The result comes back in EmailChangeCallback, which holds this listener to reach the
            // helper and the saved choices.
            InstapaperApiClient.changeEmailAddress2(email, false, new EmailChangeCallback(EmailPromptListener.this));
        }

        @Override
        public void onCancelled() {
            // Cancelling still applies the alert choice, held in subscribe, but leaves the
            // subscription unchanged.
            EmailPromptListener.this.helper.applyFeedChange(feed, null, subscribe, sync);
        }

        /**
         * Dismissing applies no feed change, and a favorite added before the prompt stays.
         */
        @Override
        public void onDismissed() {
        }
    }

    public static class EmailChangeCallback implements Callback<ResultsContainer> {

        public final EmailPromptListener owner;

        public EmailChangeCallback(EmailPromptListener owner) {
            this.owner = owner;
        }

        @Override
        public void success(ResultsContainer resultsContainer, Response response) {
            // Account info is refreshed so later hasEmailAddress checks see the new email. The
            // change applied next does not wait for that refresh.
            UIUtils.showToast(owner.helper.context, R.string.description_add_email_successful);
            User.refreshAccountInfo();

            // Call apply change
            owner.helper.applyFeedChange(owner.feed, owner.favorite, owner.subscribe, owner.sync);
        }

        @Override
        public void failure(RetrofitError error) {
            // If handleApiError deals with the error itself, nothing below runs and neither the
            // subscription nor the alert choice is applied.
            if (!InstapaperApiClient.handleApiError(error, null, true)) {
                UIUtils.showErrorToast(owner.helper.context, error);

                // Call apply change without subscribe
                owner.helper.applyFeedChange(owner.feed, null, owner.subscribe, owner.sync);
            }
        }
    }
}
