/*
 * Links a Facebook account to the app's account and keeps its token current. A login through the
 * Facebook SDK, or a changed expiry seen by the token tracker, becomes a FacebookOAuthPayload that
 * LoginHelper sends on, and loginHandler passes the outcome to the FacebookLoginListener. When the
 * SDK has no token, one is rebuilt from account info stored in User, and that info is fetched from
 * the account first if any part is missing. Required read permissions the user declined are asked
 * for again on every token change, and links can be shared through a share dialog.
 */
package com.ralvavik.android.helpers;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.RalvavikApp;
import com.ralvavik.android.app.User;
import com.ralvavik.android.data.PreferencesManager;
import com.ralvavik.android.logging.LogLevel;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.models.FacebookOAuthPayload;
import com.ralvavik.android.models.ShareText;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FacebookHelper {

    /**
     * Host for SDK dialogs and toasts. With the fragment constructor it is whatever the fragment
     * returns at construction time, which is null if the fragment is not yet attached.
     */
    public FragmentActivity activity;
    /**
     * Set only by the fragment constructor; the activity constructor leaves it null.
     */
    public Fragment fragment;
    public LoginHelper loginHelper;
    public CallbackManager callbackManager;
    public AccessTokenTracker accessTokenTracker;
    /**
     * Passed as the granted permissions when a token is rebuilt from stored account info.
     */
    public List<String> readPermissions;
    /**
     * Subset of readPermissions whose refusal triggers another request; a declined "email" or
     * "user_likes" is ignored.
     */
    public List<String> requiredReadPermissions;

    public List<String> publishPermissions;
    public FacebookLoginListener loginListener;

    /**
     * Ends the SDK's current login. It is static so onMergeCanceled can call it without going
     * through a helper instance.
     */
    public static void logOut2() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Fields are assigned before initialize runs, so the tracker and callbacks it creates already
     * see the listener and activity.
     */
    public FacebookHelper(Fragment fragment, FacebookLoginListener loginListener) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.loginListener = loginListener;
        initialize();
    }

    public FacebookHelper(FragmentActivity activity, FacebookLoginListener loginListener) {
        this.activity = activity;
        this.loginListener = loginListener;
        initialize();
    }

    public final void initialize() {
        // Facebook SDK
        callbackManager = new CallbackManagerImpl();
        // loginHandler is a field initializer, and Java runs those before the constructor body, so
        // it is already built when handed to LoginHelper here.
        loginHelper = new LoginHelper(loginHandler);

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Only a real expiry change between two tokens goes to the server; a first login
                // (old token null) or a logout (new token null) is skipped here.
                if (oldAccessToken != null && currentAccessToken != null && !oldAccessToken.getExpires().equals(currentAccessToken.getExpires())) {
                    Logger.getInstance().log2(LogLevel.INFO, "New Facebook token info sent to server");
                    Logger.getInstance().log2(LogLevel.INFO, "New Facebook token expiration: " + currentAccessToken.getExpires());

                    // Milliseconds to whole seconds by integer division, e.g. 5,400,500 ms becomes
                    // 5,400 s.
                    long expiresAtInSeconds = currentAccessToken.getExpires().getTime() / 1000;

                    FacebookOAuthPayload fbpayload = new FacebookOAuthPayload();
                    fbpayload.setAccess_token(currentAccessToken.getToken());
                    fbpayload.setExpiration_date(expiresAtInSeconds);
                    loginHelper.login(fbpayload);
                }

                // Check on read permissions too
                Logger.getInstance().log2(LogLevel.INFO, "Check Facebook permissions");
                // Runs on every token change, including logout, where retryPendingPermissions does
                // nothing because there is no current token.
                retryPendingPermissions();
            }
        };
        readPermissions = Arrays.asList("public_profile", "email", "user_friends", "user_posts", "user_likes");
        requiredReadPermissions = Arrays.asList("public_profile", "user_friends", "user_posts");
        publishPermissions = Arrays.asList("publish_actions");
    }

    /**
     * Starts a new read-permission login only when some required permission is recorded as
     * declined; an empty list means nothing is requested.
     */
    public void retryPendingPermissions() {
        if (AccessToken.getCurrentAccessToken() != null) {
            // If we previously failed to accept some permissions, request them now
            List<String> permissions = getDeclinedReadPermissions();
            if (permissions.size() > 0) {
                requestReadPermissions(permissions);
            }
        }
    }

    /**
     * Receives the result of every loginHelper.login call made by the tracker and both permission
     * flows.
     */
    public LoginHelper.LoginHandler loginHandler = new LoginHelper.LoginHandler() {
        @Override
        public void onLoginSuccess(RalvavikLoginHelper.OAuthPayload data, Response response) {
            Logger.getInstance().logFormatted("%s sign-in successful", Utils.Platform.FACEBOOK.toString());
            User.setFacebookLinked(true);
            loginListener.onLoginSucceeded();
        }

        @Override
        public void onLoginFailure(RetrofitError error) {
            // handleApiError gets the first chance at the error; when it returns true the error is
            // treated as handled and the listener is not called.
            if( activity != null ) {
                if (InstapaperApiClient.handleApiError(error, activity, false)) {
                    return;
                }
            }

            Logger.getInstance().logException(error);

            // A 403 response is reported as a rejection with the server's message in a toast; any
            // other status, or no response at all, counts as a plain failure.
            if (error.getResponse() != null && error.getResponse().getStatus() == 403) {
                String message = Utils.getErrorMessage(error);
                UIUtils.showToast(activity, message);
                loginListener.onLoginRejected();
            } else {
                loginListener.onLoginFailed();
            }
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onMergeCanceled() {
            // A cancelled merge also ends the local Facebook session before reporting the rejection.
            FacebookHelper.logOut2();
            loginListener.onLoginRejected();
        }


    };

    /**
     * Intersects the token's declined permissions with requiredReadPermissions, e.g. declined
     * {email, user_posts} gives [user_posts]. It reads the current token without a null check, so
     * callers must make sure one exists.
     */
    public final List<String> getDeclinedReadPermissions() {
        List<String> permissions = new ArrayList<>();
        for (String permission : AccessToken.getCurrentAccessToken().getDeclinedPermissions()) {
            // Search for this declined permission in our list of required permissions
            if (requiredReadPermissions.contains(permission)) {
                // The (read) permission was declined by the user
                permissions.add(permission);
            }
        }

        return permissions;
    }

    /**
     * Requires publish_actions to be granted and not declined; with no current token the answer is
     * false.
     */
    public boolean hasPublishPermission() {
        if (AccessToken.getCurrentAccessToken() != null) {
            return !AccessToken.getCurrentAccessToken().getDeclinedPermissions().contains("publish_actions")
                    && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions");
        }
        return false;
    }

    public final void recreateAccessToken() {
        // Rebuilds the token from the stored account info, marked as last refreshed three days ago
        Logger.getInstance().log2(LogLevel.INFO, "Recreated Facebook token with account info");
        // 60*60*24*3*1000 = 259,200,000 ms, so the rebuilt token's last refresh time is three days
        // before now.
        long existingTokenTimeInMilliseconds = System.currentTimeMillis() - (60 * 60 * 24 * 3 * 1000);
        Date expirationDate = SafeParcelWriter.parseDateOrEpoch(User.getFacebookExpirationDate());
        AccessToken.setCurrentAccessToken(new AccessToken(User.getFacebookToken(),
                RalvavikApp.instance.getString(R.string.facebook_app_id),
                Long.toString(User.getFacebookUserId()),
                readPermissions,
                null,
                null,
                expirationDate,
                new Date(existingTokenTimeInMilliseconds)));
        // A current token now exists, so this call takes the expiry branch and cannot reach
        // recreateAccessToken again.
        refreshTokenIfNeeded();
    }

    /**
     * No token: rebuild it from stored info, or fetch that info when the token, user id (zero) or
     * expiry is missing. A token ending within 30 days is only logged. Otherwise an async refresh
     * runs at most once per 24 hours.
     */
    public void refreshTokenIfNeeded() {
        if (AccessToken.getCurrentAccessToken() == null) {
            // Without stored Facebook token info, fetch it from the account
            if (StringUtils.isEmpty(User.getFacebookToken()) || User.getFacebookUserId() == 0 || StringUtils.isEmpty(User.getFacebookExpirationDate())) {
                // Without a network nothing happens and the current token stays null until a later
                // call.
                if (SafeParcelWriter.isNetworkAvailable()) {
                    InstapaperApiClient.fetchAccount(new AccountFetchCallback(this));
                }
            } else {
                recreateAccessToken();
            }
        } else {
            long currentTime = System.currentTimeMillis();
            long expirationTime = AccessToken.getCurrentAccessToken().getExpires().getTime();
            Logger.getInstance().log2(LogLevel.INFO, "Facebook token expires on " + expirationTime);
            // The long literal keeps 30 days (2,592,000,000 ms) from overflowing int, whose limit
            // is 2,147,483,647.
            if (expirationTime < currentTime + (1000L * 60 * 60 * 24 * 30)) {
                Logger.getInstance().logCheckpoint("Forcing Facebook login due to expiring token");
            } else {
                long h = PreferencesManager.getInstance().getPrefLong(UIUtils.getString(R.string.key_facebook_refresh));
                // Zero is read as never refreshed. Example: stored 10,000,000 and now 100,000,000
                // gives 90,000,000 > 86,400,000, so it refreshes.
                if (h == 0 || currentTime - h > 24 * 60 * 60 * 1000) {
                    Logger.getInstance().log2(LogLevel.INFO, "Refreshing Facebook token");
                    AccessToken.refreshCurrentAccessTokenAsync();
                    // The time is stored when the refresh starts, not when it finishes, so a
                    // failed refresh still waits a day before the next try.
                    PreferencesManager.getInstance().setPrefLong(UIUtils.getString(R.string.key_facebook_refresh), currentTime);
                }
            }
        }
    }

    public final void requestReadPermissions(List<String> permissions) {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showRequestFailedDialog(activity, null);
            return;
        }

        // Each call registers a fresh callback on the shared callbackManager, through which the
        // SDK delivers the login result.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                List<String> permissions = getDeclinedReadPermissions();
                if (permissions.size() > 0) {
                    // Continue to pester for read permissions we still need
                    Toast.makeText(activity, "Please be sure to approve these permissions so Linkfeed  can work properly.", Toast.LENGTH_LONG).show();
                    // Asks again for only the still-declined required permissions; the callback
                    // registered above handles that result as well, so the loop goes on until they
                    // are granted, canceled or an error occurs.
                    LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
                } else {
                    AccessToken accessToken = loginResult.getAccessToken();
                    AccessToken.setCurrentAccessToken(accessToken);
                    AppEventsLogger.newLogger(RalvavikApp.instance, accessToken);

                    long expiresAtInSeconds = accessToken.getExpires().getTime() / 1000;
                    // Counts this login as a refresh, so refreshTokenIfNeeded waits 24 hours
                    // before refreshing again.
                    PreferencesManager.getInstance().setPrefLong(UIUtils.getString(R.string.key_facebook_refresh), System.currentTimeMillis());

                    FacebookOAuthPayload fbpayload = new FacebookOAuthPayload();
                    fbpayload.setAccess_token(accessToken.getToken());
                    fbpayload.setExpiration_date(expiresAtInSeconds);
                    loginHelper.login(fbpayload);
                }
            }

            @Override
            public void onCancel() {
                Logger.getInstance().logFormatted("%s sign-in canceled", Utils.Platform.FACEBOOK.toString());
                loginListener.onLoginCanceled();
            }

            @Override
            public void onError(FacebookException error) {
                Logger.getInstance().logFormatted("%s sign-in failed", Utils.Platform.FACEBOOK.toString());
                Logger.getInstance().logException(error);
                loginListener.onLoginFailed();
            }
        });

        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    public void requestPublishPermissions() {
        if (!SafeParcelWriter.isNetworkAvailable()) {
            UIUtils.showRequestFailedDialog(activity, null);
            return;
        }

        // Unlike the read flow, success here does not check declined permissions and sends the new
        // token straight on.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken.setCurrentAccessToken(loginResult.getAccessToken());

                long expiresAtInSeconds = loginResult.getAccessToken().getExpires().getTime() / 1000;
                FacebookOAuthPayload fbpayload = new FacebookOAuthPayload();
                fbpayload.setAccess_token(loginResult.getAccessToken().getToken());
                fbpayload.setExpiration_date(expiresAtInSeconds);
                loginHelper.login(fbpayload);
            }

            @Override
            public void onCancel() {
                Logger.getInstance().logCheckpoint("Facebook sign-in with publish permission canceled");
                loginListener.onLoginCanceled();
            }

            @Override
            public void onError(FacebookException exception) {
                Logger.getInstance().logCheckpoint("Facebook sign-in with publish permission unsuccessful");
                Logger.getInstance().logException(exception);
                loginListener.onLoginFailed();
            }
        });

        LoginManager.getInstance().logInWithPublishPermissions(activity, publishPermissions);
    }

    /**
     * onLoginRejected covers a 403 from the server and a canceled merge; onLoginFailed covers
     * other server errors and SDK errors; onLoginCanceled covers the user canceling the SDK login.
     */
    public interface FacebookLoginListener {
        void onLoginSucceeded();
        void onLoginRejected();
        void onLoginFailed();
        void onLoginCanceled();
    }

    public interface FacebookShareListener {
        void onShareComplete();
    }

    /**
     * Success and error toast on this helper's activity, and only cancel calls onShareComplete.
     */
    public void shareLink(ShareText shareText, FacebookShareListener listener) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.getInstance().logCheckpoint("Facebook publish status successful");
                UIUtils.showToast(activity, R.string.toast_generic_success);
            }

            @Override
            public void onCancel() {
                Logger.getInstance().logCheckpoint("Facebook publish status canceled");
                listener.onShareComplete();
            }

            @Override
            public void onError(FacebookException error) {
                Logger.getInstance().logCheckpoint("Facebook publish status unsuccessful");
                UIUtils.showGenericErrorToast(activity);
            }
        });

        // The shared text's short URL is parsed as the link and its Facebook text becomes the
        // title.
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareText.getShortUrl()))
                .setContentTitle(shareText.getFacebook());
        ShareDialog.show(activity, builder.build());

    }


    /**
     * Static nested class, so it reaches the helper only through the reference it is given.
     */
    public static class AccountFetchCallback implements Callback<AccountContainer> {

        public final FacebookHelper helper;

        public AccountFetchCallback(FacebookHelper helper){
            this.helper = helper;
        }

        @Override
        public void success(AccountContainer accountContainer, Response response) {
            User.saveAccountContainer(accountContainer);
            Logger.getInstance().log2(LogLevel.DEBUG, "Facebook external account token present: " + !StringUtils.isEmpty(User.getFacebookToken()));
            Logger.getInstance().log2(LogLevel.DEBUG, "Facebook external userid: " + User.getFacebookUserId());
            Logger.getInstance().log2(LogLevel.DEBUG, "Facebook external expiration date: " + User.getFacebookExpirationDate());
            // A token is rebuilt only if the fetched account is still linked and has all three
            // fields; otherwise the SDK token stays null.
            if (User.isFacebookLinked() && !StringUtils.isEmpty(User.getFacebookToken()) && User.getFacebookUserId() != 0 && !StringUtils.isEmpty(User.getFacebookExpirationDate())) {
                helper.recreateAccessToken();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if( helper.activity != null ) {
                if (InstapaperApiClient.handleApiError(error, helper.activity, false)) {
                    return;
                }
            }
            Logger.getInstance().logException(error);
        }
    }

    /**
     * Completion and cancel are only logged; only an error reaches the user, as a toast with the
     * SDK's localized message.
     */
    public static class AppInviteCallback implements FacebookCallback<AppInviteDialog.Result> {

        public final FacebookHelper helper;

        public AppInviteCallback(FacebookHelper helper){
            this.helper = helper;
        }

        @Override
        public void onSuccess(AppInviteDialog.Result result) {
            Logger.getInstance().logCheckpoint("Facebook App Invite - completed");
        }

        @Override
        public void onCancel() {
            Logger.getInstance().logCheckpoint("Facebook App Invite - canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Logger.getInstance().logCheckpoint("Facebook App Invite - error");
            Logger.getInstance().logException(error);

            UIUtils.showToast(helper.activity, error.getLocalizedMessage());
        }
    }
}
