/*
 * A removable settings row for one feed subscription. bind must run before the row can be used,
 * because it stores the subscription, screen and category that the click and unsubscribe paths
 * read. A click opens a confirmation dialog, and confirming it calls unsubscribe. unsubscribe
 * checks the network, sends the normalized feed path to the API client, and on success refreshes
 * the subscription list and removes this row, dropping the category once it is empty.
 */
package com.ralvavik.android.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.helpers.Utils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.Subscription;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscriptionPreference extends Preference {

    /**
     * This and the next two fields are set only by bind; the callbacks in unsubscribe dereference
     * them, so they stay null until bind runs.
     */
    private Subscription subscription;
    private PreferenceScreen screen;
    private PreferenceCategory category;

    public SubscriptionPreference(Context context) {
        super(context);
    }

    public void bind(final PreferenceScreen screen, final PreferenceCategory category, final Subscription subscription) {
        this.subscription = subscription;
        this.screen = screen;
        this.category = category;

        // Gives the row a custom widget layout next to the title, which is the subscription's
        // display path.
        setWidgetLayoutResource(R.layout.dismissable_preference);
        setTitle(subscription.getDisplayPath());
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The subscription's display path is inserted into the localized confirmation
                // message.
                String message = String.format(UIUtils.getString(R.string.unsubscribe_dialog_message),
                        subscription.getDisplayPath());
                AlertDialog.Builder dialog = SafeParcelWriter.alertDialogBuilder(getContext());
                dialog.setMessage(message);
                dialog.setPositiveButton(R.string.action_unsubscribe, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unsubscribe();
                    }
                });
                // The cancel handler is empty, so cancelling only closes the dialog.
                dialog.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    private void unsubscribe() {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            // When offline, the dialog's retry action calls unsubscribe again, so each retry
            // checks the network afresh.
            UIUtils.showOfflineDialog(getContext(), new Runnable() {
                @Override
                public void run() {
                    unsubscribe();
                }
            }, null);
            // Returning here means no request is sent while offline.
            return;
        }

        // The API is given the path that Utils.toApiPath derives from the subscription URL, not
        // the raw URL.
        String normalizedUrl = Utils.toApiPath(subscription.getUrl());
        InstapaperApiClient.unsubscribeFromFeed(normalizedUrl, new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer resultsContainer, Response response) {
                // Refreshing makes the feed settings manager fetch the subscription list again
                // after the removal.
                FeedSettingsManager.getInstance(getContext()).fetchSubscriptions();
                category.removePreference(SubscriptionPreference.this);
                // The category heading goes once its last row is removed; for example, a category
                // holding one subscription has a count of 0 after removal and is dropped from the
                // screen.
                if (category.getPreferenceCount() <= 0) {
                    screen.removePreference(category);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The toast and the exception log appear only when handleApiError returns false
                // for this error.
                if (!InstapaperApiClient.handleApiError(error, null, true)) {
                    UIUtils.showToast(getContext(),
                            R.string.settings_error_removing_subscription);
                    Logger.getInstance().logException(error);
                }
            }
        });
    }

}
