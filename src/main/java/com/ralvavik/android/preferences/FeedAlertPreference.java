package com.ralvavik.android.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.helpers.UIUtils;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.FeedAlert;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One row per feed alert. Clicking asks for confirmation, then deletes the alert on the server and
 * removes the row.
 */
public class FeedAlertPreference extends Preference {

    private FeedAlert feedAlert;
    private PreferenceScreen screen;
    private PreferenceCategory category;

    public FeedAlertPreference(Context context) {
        super(context);
    }

    /**
     * Must be called before the row is shown. Clicks and removal use the stored screen, category
     * and alert, which are null until then.
     */
    public void bind(final PreferenceScreen screen, final PreferenceCategory category, final FeedAlert feedAlert) {
        this.feedAlert = feedAlert;
        this.screen = screen;
        this.category = category;

        setWidgetLayoutResource(R.layout.dismissable_preference);
        setTitle(feedAlert.getDisplayPath());
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String message = String.format(UIUtils.getString(R.string.unsubscribe_dialog_message),
                        feedAlert.getDisplayPath());
                AlertDialog.Builder dialog = SafeParcelWriter.alertDialogBuilder(getContext());
                dialog.setMessage(message);
                dialog.setPositiveButton(R.string.action_unsubscribe, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeFeedAlert();
                    }
                });
                dialog.setNegativeButton(R.string.action_cancel, null);
                dialog.create().show();
                return true;
            }
        });
    }

    private void removeFeedAlert() {
        // Offline, nothing is sent; the dialog's retry runs the removal again.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showOfflineDialog(getContext(), new Runnable() {
                @Override
                public void run() {
                    removeFeedAlert();
                }
            }, null);
            return;
        }

        Callback<ResultsContainer> callback = new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer resultsContainer, Response response) {
                // The cached alerts are fetched again, and the row goes; an emptied category goes
                // too.
                FeedSettingsManager.getInstance(getContext()).fetchFeedAlerts();
                category.removePreference(FeedAlertPreference.this);
                if (category.getPreferenceCount() <= 0) {
                    screen.removePreference(category);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!InstapaperApiClient.handleApiError(error, null, true)) {
                    UIUtils.showToast(getContext(), R.string.settings_error_removing_subscription);
                    Logger.getInstance().logException(error);
                }
            }
        };
        // A list id of 0 marks an alert on a user feed; any other id is a custom feed of that
        // owner. The alert is deleted with its own type.
        if (feedAlert.getListId() == 0) {
            InstapaperApiClient.getRalvavikService().deleteUserFeedAlerts(User.getUserToken(),
                    feedAlert.getOwnerUserid(), feedAlert.type, callback);
        } else {
            InstapaperApiClient.getRalvavikService().deleteCustomFeedAlerts(User.getUserToken(),
                    feedAlert.getOwnerUserid(), feedAlert.getListId(), feedAlert.type, callback);
        }
    }

}
