/*
 * Sends article share text out along three paths: a plain-text send intent, a Facebook link share
 * through FacebookHelper, and Twitter. For Twitter, an account without a linked Twitter platform
 * gets an intent aimed at an installed Twitter app or, failing that, the web tweet page; a linked
 * account gets an editable dialog whose text postStatus sends to the server. A successful Facebook
 * login triggers refreshFacebookToken, which fetches the account and applies it to User. The
 * context field serves all of these paths for dialogs, toasts and activity launches.
 */
package com.ralvavik.android.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.ralvavik.android.R;
import com.ralvavik.android.app.User;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.models.AccountContainer;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.models.ShareStatus;
import com.ralvavik.android.models.ShareText;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Helper for share actions.
 */
public class ShareHelper {
    /**
     * Used for launching activities, building dialogs and showing toasts in every share path.
     */
    public Context context;

    public FacebookHelper facebookHelper;

    public ShareHelper(Context context, FragmentActivity activity) {
        this.context = context;
        // Of the four login outcomes only failure and success act; cancel and rejection do
        // nothing.
        this.facebookHelper = new FacebookHelper(activity, new FacebookHelper.FacebookLoginListener() {
            @Override
            public void onLoginCanceled() {
            }

            @Override
            public void onLoginFailed() {
                // This reads the constructor's context parameter, not the field, so reassigning
                // the field later does not change where this toast appears.
                UIUtils.showToast(context, R.string.toast_login_error);
            }

            @Override
            public void onLoginRejected() {
            }

            @Override
            public void onLoginSucceeded() {
                // After login the account is fetched again so User holds the data tied to the new
                // Facebook login.
                refreshFacebookToken();
            }
        });
    }

    public void shareText(ShareText shareText) {
        // The intent is started directly, without a chooser wrapper; if no app handles text/plain,
        // startActivity throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, shareText.getDefault());
        context.startActivity(i);
    }

    public void shareOnFacebook(ShareText shareText) {
        // Completion of the share is ignored; nothing follows it here.
        facebookHelper.shareLink(shareText, new FacebookHelper.FacebookShareListener() {
            @Override
            public void onShareComplete() {
            }
        });
    }

    public void shareOnTwitter(final ShareText shareText) {
        // Accounts without a linked Twitter platform cannot post through the server, so the text
        // is handed to another app instead.
        if (!User.isPlatformLinked(Utils.Platform.TWITTER)) {
            Context launchContext = this.context;
            if (launchContext == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            String tweet = shareText.getTwitter();
            // Null tweet text is rejected, while empty text is allowed and yields an empty
            // EXTRA_TEXT.
            if (tweet == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(tweet)) {
                builder.append(tweet);
            }
            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            intent.setType("text/plain");

            // prefer the installed Twitter app, fall back to the web intent
            Intent tweetIntent = null;
            // MATCH_DEFAULT_ONLY lists activities that accept this implicit intent; the first
            // whose package name starts with "com.twitter.android" becomes the explicit target,
            // and the same intent object is then reused as tweetIntent.
            Iterator<ResolveInfo> iterator = launchContext.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
            while (iterator.hasNext()) {
                ResolveInfo info = iterator.next();
                if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    tweetIntent = intent;
                    break;
                }
            }
            if (tweetIntent == null) {
                // Web fallback when no such app is found. The url parameter is the encoding of an
                // empty string, so any link reaches the page only inside the tweet text.
                String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
                        InstapaperApiClient.urlEncode(tweet), InstapaperApiClient.urlEncode(""));
                tweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
            }
            launchContext.startActivity(tweetIntent);
            return;
        }

        // Linked accounts get the Twitter text prefilled for editing before it is posted.
        final EditText input = new EditText(context);
        input.setText(shareText.getTwitter());
        UIUtils.showEditTextDialog(
            context,
            UIUtils.getString(R.string.share_twitter_title),
            null,
            input,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Empty input posts nothing, but the dialog is dismissed either way. The short
                    // URL goes with the text as its own argument.
                    if (StringUtils.isNotEmpty(input.getText().toString())) {
                        postStatus(input.getText().toString(), shareText.getShortUrl());
                    }
                    dialog.dismiss();
                }
            },
            true,
            null
        );
    }

    public final void postStatus(final String text, final String url) {
        // When SafeParcelWriter.isNetworkAvailable() is false, nothing is posted now. The offline dialog's action
        // reruns this call with the same text and url.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            // retry once the user is back online
            UIUtils.showOfflineDialog(context, new Runnable() {
                @Override
                public void run() {
                    postStatus(text, url);
                }
            }, null);
            return;
        }

        // The status is tagged with the Twitter platform; the server call carries it with the user
        // token.
        ShareStatus shareStatus = new ShareStatus(text, Utils.Platform.TWITTER, url);
        Callback apiCallback = new Callback<ResultsContainer>() {
            @Override
            public void failure(RetrofitError error) {
                // Errors that handleApiError deals with produce nothing further here; others are
                // logged and shown as a generic toast.
                boolean handled = InstapaperApiClient.handleApiError(error, null, true);
                if (!handled) {
                    Logger.getInstance().logException(error);
                    UIUtils.showGenericErrorToast(context);
                }
            }

            @Override
            public void success(ResultsContainer accountContainer, Response response) {
                // The response body is not used; success only shows a toast.
                UIUtils.showToast(context, R.string.toast_generic_success);
            }
        };

        InstapaperApiClient.getRalvavikService().postShareStatus(
            shareStatus, User.getUserToken(), apiCallback
        );
    }

    public final void refreshFacebookToken() {
        // When SafeParcelWriter.isNetworkAvailable() is false, the refresh is skipped with no dialog or retry,
        // unlike postStatus.
        if (!SafeParcelWriter.isNetworkAvailable()) {
            return;
        }

        InstapaperApiClient.fetchAccount(new Callback<AccountContainer>() {
            @Override
            public void success(AccountContainer accountContainer, Response response) {
                Logger.getInstance().logCheckpoint("Refreshed Facebook token");
                // The fetched account data replaces what User holds, which is how the refreshed
                // Facebook token is stored.
                User.applyAccountContainer(accountContainer);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are silent to the user: unhandled errors are only logged, with no toast
                // or retry.
                boolean handled = InstapaperApiClient.handleApiError(error, null, true);
                if (!handled) {
                    Logger.getInstance().logException(error);
                }
            }
        });
    }
}
