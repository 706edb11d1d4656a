/*
 * Runs the NavDrawerActivity's account, nudge, contact-import and push chores, using the activity
 * as context for views, dialogs and intents. The constructor injects the nudge container from the
 * activity's layout, where showNudge places inline nudges; it shows at most one nudge per helper.
 * refreshAccount starts independent asynchronous refreshes, each handling its own result, and ends
 * with a newsletter load that tells the activity its screens changed. shouldPromptContactImport
 * and importContacts work together around a per-user preference so the contact pre-ask dialog is
 * shown until the user accepts.
 */
package com.ralvavik.android.helpers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.InviteContactsActivity;
import com.ralvavik.android.activities.NavDrawerActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.FeedSettingsManager;
import com.ralvavik.android.data.NewsletterLoader;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.models.FeedAlert;
import com.ralvavik.android.models.FeedAlertType;
import com.ralvavik.android.models.Newsletter;
import com.ralvavik.android.models.Nudge;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.push.GCMRegister;
import com.ralvavik.android.services.RefreshConfigService;
import com.ralvavik.android.ui.DialogFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Helper methods for the NavDrawerActivity.
 */
public class NavDrawerActivityHelper {

    public NavDrawerActivity activity;

    /**
     * Filled by ButterKnife.inject in the constructor as a required view, so the activity's layout
     * must already contain R.id.nudgeContainer.
     */
    @InjectView(R.id.nudgeContainer)
    public FrameLayout nudgeContainer;

    /**
     * Set by the first nudge with a supported type, and nothing in this class resets it, so every
     * later nudge passed to this helper is skipped.
     */
    public boolean nudgeShown = false;

    public NavDrawerActivityHelper(NavDrawerActivity activity) {
        this.activity = activity;
        ButterKnife.inject(this, activity);
    }

    /**
     * Shows the given nudge in an appropriate manner in the NavDrawerActivity
     */
    public void showNudge(Nudge nudge) {
        // Unknown type strings give null, which is handled by the warning branch below.
        Constants.NudgeType type = Constants.NudgeType.fromString(nudge.getType());

        // The slot is taken even when the nudge then fails isValid: a supported but incomplete
        // nudge is only logged, and a valid one arriving afterwards is still skipped.
        if (type != null && !nudgeShown) {
            Logger.getInstance().logFormatted("Nudge %s/%s presented (feed)", nudge.getType(), nudge.getVariant());
            nudgeShown = true;
            if (nudge.isValid()) {
                // Full-screen nudges go into the window's content root, android.R.id.content; the
                // rest go into the injected container.
                ViewGroup nudgeContainer = nudge.isFullScreen() ? (ViewGroup) activity
                        .findViewById(android.R.id.content) : this.nudgeContainer;
                NudgeViewHelper nudgeHelper = new NudgeViewHelper(activity, nudgeContainer);
                nudgeHelper.showNudge(nudge);
            } else {
                Logger.getInstance()
                        .logFormatted("Missing nudge newsletter id, title, or call to action with type: %s/%s",
                                nudge.getType(), nudge.getVariant());
            }
        } else if (type == null) {
            Logger.getInstance().log2(LogLevel.WARN, "Non supported Nudge received. Type: " + nudge.getType());
            Logger.getInstance().logFormatted("Unknown nudge action type received: %s/%s", nudge.getType(),
                    nudge.getVariant());
        }
    }

    /**
     * Builds a Facebook helper whose success path re-fetches the account and applies it to User;
     * failure shows a toast, while rejection and cancellation do nothing.
     */
    public FacebookHelper createFacebookHelper() {
        FacebookHelper facebookHelper = new FacebookHelper(activity, new FacebookHelper.FacebookLoginListener() {

            @Override
            public void onLoginSucceeded() {
                // When SafeParcelWriter.isNetworkAvailable() is false, a no-network dialog is shown and the account
                // is not fetched.
                if (!SafeParcelWriter.isNetworkAvailable()) {
                    UIUtils.showNoNetworkDialog(activity, null);
                    return;
                }

                Callback<AccountContainer> callback = new Callback<AccountContainer>() {

                    @Override
                    public void success(AccountContainer accountContainer, Response response) {
                        Logger.getInstance().logCheckpoint("Refreshed Facebook token");
                        User.applyAccountContainer(accountContainer);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only errors that handleApiError reports as not handled are logged as
                        // exceptions.
                        if (!InstapaperApiClient.handleApiError(error, activity, true)) {
                            Logger.getInstance().logException(error);
                        }
                    }
                };
                InstapaperApiClient.fetchAccount(callback);
            }

            @Override
            public void onLoginRejected() {
            }

            @Override
            public void onLoginFailed() {
                UIUtils.showToast(activity, R.string.toast_login_error);
            }

            @Override
            public void onLoginCanceled() {
            }
        });
        return facebookHelper;
    }

    /**
     * Account settings are fetched only for logged-in users. The remaining refresh steps run for
     * every user.
     */
    public void refreshAccount() {
        // Anonymous users have no server-side settings, so this fetch needs a logged-in user and a
        // network.
        if (!User.isAnonymous() && SafeParcelWriter.isNetworkAvailable()) {
            Callback<ResultsContainer> callback = new Callback<ResultsContainer>() {

                @Override
                public void failure(RetrofitError error) {
                    if (!InstapaperApiClient.handleApiError(error, activity, false)) {
                        Logger.getInstance().logException(error);
                    }
                }

                @Override
                public void success(ResultsContainer resultsContainer, Response response) {
                    // Server settings overwrite the local preferences through applySettings.
                    PreferencesManager.getInstance().applySettings(resultsContainer.getResults().getSettings());
                    Logger.getInstance().log2(LogLevel.INFO, "Account settings fetched successfully");
                }
            };
            InstapaperApiClient.getRalvavikService().getAccountSettings(User.getUserToken(), callback);
        }
        // The steps from here on run for every user, each on its own, so one failing does not stop
        // the others.
        User.refreshAccountInfo();

        RefreshConfigService.startRefresh(activity, false);
        // Feed alerts are fetched only when online; unlike the settings fetch this runs for
        // anonymous users too.
        if (SafeParcelWriter.isNetworkAvailable()) {
            // we're fetching all feedalerts, then grabbing the ones where type equals
            // PUSH_NOTIFICATIONS
            InstapaperApiClient.fetchFeedAlerts(new Callback<ResultsContainer>() {
                @Override
                public void success(ResultsContainer resultsContainer, Response response) {
                    Set<String> publisherIds = new HashSet<String>();
                    for (FeedAlert feedAlert : resultsContainer.getResults().getFeedalerts()) {
                        if (feedAlert.getType() == FeedAlertType.PUSH_NOTIFICATIONS) {
                            // A feed's display path is its key in the push-enabled set.
                            publisherIds.add(feedAlert.getDisplayPath());
                        }
                    }
                    // The stored set is replaced as a whole, so feeds that lost push alerts drop
                    // out; with no matching alerts an empty set is stored.
                    PreferencesManager.getInstance().setPrefStringSet(
                            UIUtils.getString(R.string.key_feeds_with_push_enabled), publisherIds);
                    Logger.getInstance().log2(LogLevel.INFO, "Feed alert settings fetched successfully");
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!InstapaperApiClient.handleApiError(error, activity, false)) {
                        Logger.getInstance().logException(error);
                    }
                }
            });
        }

        SafeParcelWriter.setAnalyticsUser();
        FeedSettingsManager.getInstance(activity).fetchSubscriptions();

        FeedSettingsManager.getInstance(activity).fetchFeedAlerts();
        // When newsletters arrive the activity rebuilds its screens through onScreensChanged.
        NewsletterLoader.getInstance(activity).fetchNewsletters(false,
                new NewsletterLoader.NewsletterLoaderCallback() {
                    @Override
                    public void onNewslettersLoaded(List<Newsletter> newsletters) {
                        activity.onScreensChanged();
                    }
                });
    }

    /**
     * Returns true only when user preferences can be opened, the prompt flag is not set,
     * memberSince is non-empty and the account counts as new. For example, an account created at
     * second 1000 checked at second 4500 differs by 3500, not over 3600, so it prompts if not yet
     * prompted; at second 4700 the difference is 3700, so it does not.
     */
    public boolean shouldPromptContactImport() {
        if (UserPreferencesManager.isInitialized() == false) {
            // A user id of 0 is treated as having no user, so no per-user preferences are created
            // and no prompt is shown.
            if (User.getUserId() == 0) {
                return false;
            }
            UserPreferencesManager.initialize(activity, User.getUserId());
        }
        boolean contactImportAlreadyPrompted = UserPreferencesManager.getInstance().getBoolean(
                UIUtils.getString(R.string.key_initial_login_contact_prompt));

        if (StringUtils.isEmpty(User.getMemberSince())) {
            return false;
        }
        // Only accounts created within the last hour are prompted
        Long userCreatedTimestamp = SafeParcelWriter.parseDateOrEpoch(User.getMemberSince()).getTime() / 1000;
        Long currentTimestamp = System.currentTimeMillis() / 1000;

        boolean accountOlderThanOneHour = false;
        // A creation time of 0 is never counted as old, so such an account still qualifies for the
        // prompt.
        if (userCreatedTimestamp != 0 && currentTimestamp - userCreatedTimestamp > 3600) {
            accountOlderThanOneHour = true;
        }

        return !(contactImportAlreadyPrompted || accountOlderThanOneHour);
    }

    /**
     * Wrapper function for opening the contact invite activity
     */
    public void openInviteContacts() {
        Intent intent = new Intent(activity, InviteContactsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Presents a pre-ask dialog, and if allowed by the user, opens the invite contacts
     * activity.
     * 
     * @param source title of the pre-ask dialog, also inserted into its description
     */
    public void importContacts(final String source) {
        // With the contacts permission already granted the pre-ask dialog is skipped entirely.
        if (Utils.hasContactsPermission()) {
            openInviteContacts();
        } else {
            // A stored acceptance from an earlier pre-ask also skips the dialog.
            if (UserPreferencesManager.getInstance().prefs.getBoolean("allowedContactImport", false)) {
                openInviteContacts();
            } else {
                // We need to present a pre-ask dialog
                DialogFactory.TwoButtonDialogListener preaskSuccessListener = new DialogFactory.TwoButtonDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        Logger.getInstance().logCheckpoint("Import Contacts Pre-ask: accepted by user");
                        // Saving the acceptance means later calls open the invite screen directly;
                        // declining saves nothing, so the dialog appears again next time.
                        UserPreferencesManager.getInstance().prefs.edit().putBoolean("allowedContactImport", true)
                                .apply();
                        openInviteContacts();
                    }

                    @Override
                    public void onNegativeClick() {
                        Logger.getInstance().logCheckpoint("Import Contacts Pre-ask: declined by user");
                    }
                };
                DialogFactory dialogFactory = new DialogFactory(activity);
                dialogFactory.createDialog(
                        source,
                        UIUtils.getFormattedString(R.string.import_contacts_dialog_description,
                                source.toLowerCase(Locale.ENGLISH)),
                        UIUtils.getString(R.string.action_allow),
                        UIUtils.getString(R.string.action_not_now),
                        preaskSuccessListener).show();
                Logger.getInstance().logCheckpoint("Import Contacts Pre-ask: presented");
            }
        }
    }

    /*
     * Registers the device for push again if no successful registration was recorded.
     */
    public void retryPushRegistration() {
        SharedPreferences prefs = PreferencesManager.getInstance().appPrefs;
        // Registration runs only while the success flag is absent or false in the app preferences.
        if (!prefs.getBoolean("Ralvavik_SuccessfulGcmRegistration", false)) {
            Logger.getInstance().logCheckpoint("Retrying registering device for push");
            GCMRegister.register(activity);
        }
    }
}
