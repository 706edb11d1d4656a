/*
 * Signs a user in with a social OAuth payload and drives what follows. login sends a Facebook
 * payload to the Ralvavik service; on success it stores the returned user id and token in User,
 * registers for push and tells the handler. Failures go through handleLoginError, which reports
 * most errors to the handler. For a 409 it instead shows a merge dialog whose confirm button calls
 * mergeAccounts, which stamps the merge id on the payload and calls login again. The handler
 * supplies the activity for push registration and for the dialog.
 */
package com.ralvavik.android.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.LoggingConstants;
import com.ralvavik.android.models.FacebookOAuthPayload;
import com.ralvavik.android.net.InstapaperApiClient;
import com.ralvavik.android.push.GCMRegister;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Abstracts and streamlines the process of logging into the API (from a
 * social account).
 */
public class LoginHelper {
    /**
     * Receives every outcome; the callbacks read this field when they fire, so replacing it
     * redirects results of requests already in flight.
     */
    public LoginHandler handler;

    public interface LoginHandler {

        /**
         * Called upon successful login
         */
        void onLoginSuccess(RalvavikLoginHelper.OAuthPayload payload, Response response);

        /**
         * Called upon a failed login attempt
         */
        void onLoginFailure(RetrofitError e);

        /**
         * Called when the merge was successfully canceled
         */
        void onMergeCanceled();

        /**
         * Activity used for push registration and for the merge dialog
         */
        Activity getActivity();
    }

    public LoginHelper(LoginHandler handler) {
        super();
        this.handler = handler;
    }

    /**
     * Attempts to login using the given payload
     */
    public void login(final RalvavikLoginHelper.OAuthPayload payload) {
        // Payloads of any other type send no request and cause no handler call at all.
        if (payload instanceof FacebookOAuthPayload) {
            final FacebookOAuthPayload facebookPayload = (FacebookOAuthPayload) payload;
            Callback<FacebookOAuthPayload> callback = new Callback<FacebookOAuthPayload>() {

                @Override
                public void success(FacebookOAuthPayload result, Response response) {
                    // The id and token are stored before push registration and before the handler
                    // is told of success, so both already see the signed-in user.
                    User.setUserId(result.getUserId());
                    User.setUserToken(result.getUserToken());
                    GCMRegister.register(LoginHelper.this.handler.getActivity());
                    LoginHelper.this.handler.onLoginSuccess(result, response);
                }

                @Override
                public void failure(RetrofitError error) {
                    handleLoginError(payload, error);
                }
            };
            // The currently stored user token is sent with the request alongside the payload.
            InstapaperApiClient.getRalvavikService().loginWithFacebook(facebookPayload, User.getUserToken(),
                    callback);
        }
    }

    public final void handleLoginError(final RalvavikLoginHelper.OAuthPayload payload, RetrofitError error) {
        Logger logger = Logger.getInstance();
        // With no HTTP response, as with a network failure, there is no status to inspect, so the
        // attempt is logged and reported as a failure.
        if (error.getResponse() != null) {
            int statusCode = error.getResponse().getStatus();
            Utils.Platform accountType = payload.getAccountType();
            switch (statusCode) {
                // The social account has to be merged into an existing user; the response body
                // names the target user id and the external user's name.
                case 409:
                    logger.logFormatted("%s sign-in: acct needs merge", accountType.toString());
                    // The body is read as a TypedByteArray and parsed as a JSON object; it must
                    // hold merge_userid and an external_user object with a name.
                    String content = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                    JsonObject jsonContent = (JsonObject) new JsonParser().parse(content);
                    final Long mergeUserId = Long.parseLong(jsonContent.get("merge_userid").toString());
                    JsonObject externalUser = ((JsonObject) jsonContent.get("external_user"));
                    String name = externalUser.get("name").getAsString();
                    String mergeTextPattern = RalvavikApp.instance.getResources().getString(
                            R.string.merge_message_pattern);
                    String mergeMessage = String.format(mergeTextPattern, Utils.Platform.FACEBOOK.toString(), name);
                    AlertDialog.Builder mergeDialogBuilder = SafeParcelWriter
                            .alertDialogBuilder(LoginHelper.this.handler.getActivity());
                    mergeDialogBuilder.setTitle(R.string.merge_title).setMessage(mergeMessage)
                            .setPositiveButton(R.string.action_merge, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming merges and retries the login with the same
                                    // payload object that reached handleLoginError.
                                    mergeAccounts(mergeUserId, payload);
                                }
                            }).setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Logger.getInstance().logCheckpoint("Merge accounts canceled");
                                    // Cancelling ends the attempt through onMergeCanceled rather
                                    // than onLoginFailure.
                                    LoginHelper.this.handler.onMergeCanceled();
                                }
                            });
                    AlertDialog mergeDialog = mergeDialogBuilder.create();
                    mergeDialog.show();
                    break;

                // An unauthorized response is logged together with the exception, then reported as
                // a failure.
                case 403:
                    logger.logFormatted("%s sign-in failed (unauthorized)", new Object[] { accountType.toString() });
                    logger.logException(error);
                    handler.onLoginFailure(error);
                    break;

                // Any other status is logged and reported as a failure.
                default:
                    logger.logFormatted("%s sign-in failed - reverse OAuth", payload.getAccountType());
                    handler.onLoginFailure(error);
                    break;
            }
        } else {
            logger.log2(LogLevel.WARN, String.format(Locale.US,
                    LoggingConstants.ralvavikLoginNullResponse, payload.getAccountType()));
            logger.logFormatted("%s sign-in failed - reverse OAuth", payload.getAccountType());
            handler.onLoginFailure(error);
        }
    }

    /**
     * Makes the merge id the current user id and sets it on the payload as both merge and
     * confirmed-merge id, then repeats login with that payload, so the retried request carries the
     * confirmed id.
     */
    public final void mergeAccounts(Long mergeUserId, RalvavikLoginHelper.OAuthPayload payload) {
        Logger.getInstance().logCheckpoint("Successfully merged accounts");
        User.setUserId(mergeUserId);
        payload.setMergeUserId(mergeUserId);
        payload.setConfirmedMergeId(mergeUserId);
        login(payload);
    }
}
