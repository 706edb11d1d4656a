/*
 * Signs a user in through the Twitter SDK, links that account on the app's server, and can then
 * fetch the Twitter email and save it to the account. signInWithTwitter creates the shared
 * TwitterAuthClient, authorizes, and sends the OAuth token and secret through submitTwitterLogin.
 * On server success it stores the returned user token and id and notifies the listener.
 * promptForEmail reuses that authClient, so it must run after signInWithTwitter; results reach
 * callers only through the optional TwitterCallbackListener.
 */
package com.ralvavik.android.helpers;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvavik.android.R;
import com.ralvavik.android.activities.BaseActivity;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.data.UserPreferencesManager;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.LoggingConstants;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.TwitterOAuthPayload;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.push.GCMRegister;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class TwitterHelper {

    /**
     * Used for dialogs, toasts and error handling; the failure and cancel paths cast it to
     * BaseActivity, so it must be one whenever those paths run.
     */
    public Activity activity;
    /**
     * Set only by signInWithTwitter and used again for the email request in promptForEmail.
     */
    public TwitterAuthClient authClient;
    /**
     * May be null; completion paths skip the call or return early when it is.
     */
    public TwitterCallbackListener listener;

    /**
     * onSessionReady and onPlatformLinked fire together, in that order, after a successful server
     * login; onComplete signals the end of the email flow.
     */
    public interface TwitterCallbackListener {
        void onSessionReady(TwitterSession session);
        void onComplete();
        void onPlatformLinked(Utils.Platform platform);
    }

    public TwitterHelper(Activity activity, TwitterCallbackListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Fragment.getActivity() returns null for a fragment that is not attached, which leaves
     * activity null.
     */
    public TwitterHelper(Fragment fragment, TwitterCallbackListener listener) {
        this.activity = fragment.getActivity();
        this.listener = listener;
    }

    /**
     * Each call replaces authClient with a new client; authorize reports back through the callback
     * below.
     */
    public void signInWithTwitter() {
        authClient = new TwitterAuthClient();
        authClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                Logger.getInstance().log2(LogLevel.INFO,
                        "Twitter sign-in succeeeded with username: " + twitterSessionResult.data.getUserName());
                // A null or empty OAuth token is never sent to the server; it is logged as a
                // NullPointerException and no listener call follows.
                if (twitterSessionResult.data.getAuthToken().token != null
                        && twitterSessionResult.data.getAuthToken().token.length() > 0) {
                    TwitterAuthToken authToken = twitterSessionResult.data.getAuthToken();
                    TwitterOAuthPayload payload = new TwitterOAuthPayload();
                    payload.setOauthToken(authToken.token);
                    payload.setOauthTokenSecret(authToken.secret);

                    submitTwitterLogin(payload, new retrofit.Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            // The returned user token is stored and Twitter marked linked before
                            // push registration, which runs on every successful login.
                            TwitterOAuthPayload oAuth = (TwitterOAuthPayload) o;
                            User.setUserToken(oAuth.getUserToken());
                            User.setTwitterLinked(true);

                            GCMRegister.register(activity);

                            // A null or zero user id leaves the stored id and per-user preferences
                            // unchanged, but the listener is still notified.
                            if (oAuth.getUserId() != null && oAuth.getUserId() != 0) {
                                User.setUserId(oAuth.getUserId());
                                // Preferences are initialized for the returned id before the
                                // listener is told the session is ready.
                                UserPreferencesManager.initialize(activity, oAuth.getUserId());
                                Logger.getInstance().logCheckpoint(LoggingConstants.twitterSignInSuccessful);
                            }

                            if (listener != null) {
                                listener.onSessionReady(twitterSessionResult.data);
                                listener.onPlatformLinked(Utils.Platform.TWITTER);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // When the shared API error handler deals with the error, nothing more
                            // happens here; otherwise the failure is logged and shown as a toast.
                            boolean errorHandled = InstapaperApiClient.handleApiError(error, activity, true);
                            if (errorHandled) {
                                return;
                            }
                            Logger.getInstance().logCheckpoint(
                                    LoggingConstants.twitterSignInUnsuccessful);
                            Logger.getInstance().logException(error);
                            UIUtils.showErrorToast(activity, error);
                        }
                    });
                } else {
                    Logger.getInstance().logException(
                            new NullPointerException(LoggingConstants.twitterNullAuthToken));
                }
            }

            @Override
            public void failure(TwitterException e) {
                // An authorization failure only dismisses the activity's dialog and logs a
                // checkpoint; the listener is not called.
                if (activity != null) {
                    ((BaseActivity) activity).dismissDialog();
                }
                Logger.getInstance().logCheckpoint(LoggingConstants.twitterSignInCanceled);
            }
        });
    }

    /**
     * Records that the user has been prompted for their email.
     */
    public final void recordEmailPrompt() {
        UserPreferencesManager prefs = UserPreferencesManager.getInstance();

        String emailPromptKey = UIUtils.getString(R.string.key_last_time_email_prompted);
        // Stores the prompt time as epoch seconds and sets the should-prompt flag; the prompt
        // count is set to 1 on every call, not incremented.
        long timeInSeconds = System.currentTimeMillis() / 1000L;
        prefs.prefs.edit().putLong(emailPromptKey, timeInSeconds).apply();

        String shouldPromptKey = UIUtils.getString(R.string.key_should_prompt_for_email);
        prefs.putBoolean2(shouldPromptKey, true);

        String currentEmailPromptKey = UIUtils.getString(R.string.key_current_email_prompt_count);
        prefs.putInt2(currentEmailPromptKey, 1);
    }

    /**
     * Needs authClient from signInWithTwitter; the prompt count is read after
     * SafeParcelWriter.recordEmailPrompt runs and is logged with the presented checkpoint.
     */
    public void promptForEmail(final TwitterSession session) {
        SafeParcelWriter.recordEmailPrompt(activity, UserPreferencesManager.getInstance());
        UserPreferencesManager preferences = UserPreferencesManager.getInstance();
        int storedPromptCount = preferences.getInt(UIUtils.getString(R.string.key_current_email_prompt_count));
        Logger.getInstance().logCheckpoint(LoggingConstants.twitterEmailPrompted);
        Logger.getInstance().logCheckpoint("Email Prompt Count " + storedPromptCount + ": presented (TwitterKit)");

        authClient.requestEmail(session, new Callback<String>() {
            @Override
            public void success(Result<String> stringResult) {
                // A null result or session skips the server update and completes straight away.
                if (stringResult == null || session == null) {
                    Logger.getInstance().logCheckpoint(LoggingConstants.noTwitterEmailToShare);
                    Logger.getInstance().logCheckpoint(LoggingConstants.twitterSignInSuccess);
                    // The auth token carries the OAuth secret, so it is not written to the log
                    Logger.getInstance().log2(LogLevel.INFO, String.format(LoggingConstants.twitterSignInAuthToken, "[redacted]"));
                    if (listener != null) {
                        listener.onComplete();
                    }
                } else {
                    String userEmail = stringResult.data;
                    Logger.getInstance().logCheckpoint(LoggingConstants.twitterEmailRetrieved);
                    Logger.getInstance().log2(LogLevel.INFO, String.format(LoggingConstants.twitterEmailFormat, userEmail));
                    // The retrieved address is sent through changeEmailAddress2; on success the
                    // email-verified preference is set true before completion.
                    InstapaperApiClient.changeEmailAddress2(userEmail, true, new retrofit.Callback() {
                        @Override
                        public void success(Object resultsContainer, Response response) {
                            ResultsContainer resultsContainer1 = (ResultsContainer) resultsContainer;
                            PreferencesManager.getInstance().setPrefBoolean(UIUtils.getString(R.string.key_email_address_verified), true);
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Logs the error's top stack frame, then records the prompt time and
                            // flags through recordEmailPrompt before any listener check.
                            Logger.getInstance().log2(LogLevel.ERROR, String.format(
                                    LoggingConstants.twitterEmailSendError,
                                    error.getStackTrace()[0].toString()));
                            recordEmailPrompt();

                            // Without a listener the remaining handling, including the 409 dialog,
                            // is skipped.
                            if (listener == null) {
                                return;
                            }
                            if (activity != null) {
                                // A handled error completes here; otherwise execution continues to
                                // the status check below.
                                boolean errorHandled = InstapaperApiClient.handleApiError(error, activity, true);
                                if (errorHandled) {
                                    listener.onComplete();
                                    return;
                                }
                            }

                            // A 409 shows the server's error message in an alert whose callback
                            // completes the flow; any other unhandled error is logged and
                            // completes immediately.
                            if (error.getResponse() != null && error.getResponse().getStatus() == 409) {
                                if (activity != null) {
                                    UIUtils.showAlertDialog(
                                            activity,
                                            UIUtils.getString(R.string.request_failed_title),
                                            Utils.getErrorMessage(error),
                                            true,
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.onComplete();
                                                }
                                            });
                                }
                            } else {
                                Logger.getInstance().logException(error);
                                listener.onComplete();
                            }
                        }
                    });
                }
            }

            @Override
            public void failure(TwitterException e) {
                // The checkpoint depends on whether the SDK message contains the word declined;
                // both cases then log the top stack frame, record the prompt and complete.
                String loggingString = e.getMessage().contains("declined")
                        ? LoggingConstants.twitterEmailShareDeclined
                        : LoggingConstants.twitterEmailFailed;
                Logger.getInstance().logCheckpoint(loggingString);
                Logger.getInstance().log2(LogLevel.ERROR, String.format(
                        LoggingConstants.twitterEmailError, e.getStackTrace()[0].toString()));
                recordEmailPrompt();
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * Sends the OAuth payload with the current user token. An error with no HTTP response goes
     * straight to the caller's failure callback.
     */
    public final void submitTwitterLogin(final TwitterOAuthPayload payload,
                                         final retrofit.Callback<TwitterOAuthPayload> callback) {
        Logger.getInstance().logCheckpoint("Twitter sign-in called");
        // User.getUserToken() is read at call time, so a resubmission after a merge sends whatever
        // token is current then.
        InstapaperApiClient.getRalvavikService().loginWithTwitter(payload, User.getUserToken(),
                new retrofit.Callback() {

                    @Override
                    public void success(Object o, Response response) {
                        // The raw retrofit Callback delivers an Object, so it is cast before being
                        // passed on unchanged.
                        final TwitterOAuthPayload typedPayload = (TwitterOAuthPayload) o;
                        callback.success(typedPayload, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (error.getResponse() == null) {
                            callback.failure(error);
                            return;
                        }
                        // A 403 logs, shows a toast and still reaches callback.failure through the
                        // break. A 409 opens the merge dialog and returns without calling the
                        // callback. Every other status goes straight to callback.failure.
                        switch (error.getResponse().getStatus()) {
                            case 403:
                                Logger.getInstance().log2(LogLevel.ERROR, error.getStackTrace()[0]
                                        .toString());
                                Logger.getInstance().logCheckpoint(String.format(LoggingConstants.ralvavikAuthUnauthorized,
                                        Utils.Platform.TWITTER));
                                UIUtils.showErrorToast(activity, error);
                                break;
                            case 409:
                                Logger.getInstance().logCheckpoint(
                                        LoggingConstants.twitterAccountNeedsMerge);
                                // The cast requires the body to be a TypedByteArray. The body is
                                // parsed as JSON holding a merge_userid value and an external_user
                                // object with a name.
                                TypedByteArray errorBody = (TypedByteArray) error.getResponse()
                                        .getBody();
                                String jsonString = new String(errorBody.getBytes());
                                JsonParser parser = new JsonParser();
                                JsonObject errorObject = (JsonObject) parser.parse(jsonString);
                                final Long mergeUserId = Long.parseLong(errorObject.get("merge_userid")
                                        .toString());
                                JsonObject externalUser = (JsonObject) errorObject
                                        .get("external_user");
                                String userName = externalUser.get("name").getAsString();

                                SafeParcelWriter
                                        .alertDialogBuilder(activity)
                                        .setTitle("Merge Accounts?")
                                        .setMessage(
                                                "You have another Ralvavik account linked to your Twitter " +
                                                        "account (" + userName + "). Do you want to connect all of " +
                                                        "these accounts within the same Ralvavik account?")
                                        .setPositiveButton("Merge",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Logger.getInstance().logCheckpoint(
                                                                LoggingConstants.accountsMerged);
                                                        // Merging switches the stored user id to the other
                                                        // account and marks Twitter and Facebook linked. It
                                                        // puts the id in both merge fields and resubmits
                                                        // with the same callback, so that callback receives
                                                        // the outcome of the retried login.
                                                        User.setUserId(mergeUserId);
                                                        User.setTwitterLinked(true);
                                                        User.setFacebookLinked(true);
                                                        payload.setMerge_userid(mergeUserId);
                                                        payload.setConfirmed_mergeid(mergeUserId);
                                                        submitTwitterLogin(payload, callback);
                                                    }
                                                })
                                        .setNegativeButton("Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Cancelling only dismisses the activity's dialog
                                                        // and logs a checkpoint; the callback passed in is
                                                        // never called for this login.
                                                        if (activity != null) {
                                                            ((BaseActivity) activity).dismissDialog();
                                                        }
                                                        Logger.getInstance().logCheckpoint(
                                                                LoggingConstants.mergeAccountsCanceled);
                                                    }
                                                })
                                        .create()
                                        .show();
                                // Returning skips callback.failure, so the caller hears back only
                                // if the user chooses to merge.
                                return;
                        }
                        callback.failure(error);
                    }
                });
    }
}
