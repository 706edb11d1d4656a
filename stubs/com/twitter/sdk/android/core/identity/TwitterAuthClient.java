// Stand-in for the Twitter kit's TwitterAuthClient (not served here): signs in with the session set in the system properties twitter.session.userId, .userName, .token, .secret (email: twitter.session.email).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.PersistedSessionManager;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    final PersistedSessionManager sessionManager;

    public TwitterAuthClient() {
        this.sessionManager = Twitter.getInstance().core.getSessionManager();
    }

    /**
     * Answers at once: the session set in the system properties becomes the active one and goes to
     * success; with no user id, token or secret set (or a user id that is no number) failure is
     * told instead.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        String userId = System.getProperty("twitter.session.userId");
        String userName = System.getProperty("twitter.session.userName");
        String token = System.getProperty("twitter.session.token");
        String secret = System.getProperty("twitter.session.secret");
        if (userId == null || token == null || secret == null) {
            callback.failure(new TwitterException("Authorization failed: no Twitter session is set"));
            return;
        }
        TwitterSession session;
        try {
            session = new TwitterSession(new TwitterAuthToken(token, secret), Long.parseLong(userId.trim()), userName);
        } catch (NumberFormatException e) {
            callback.failure(new TwitterException("Authorization failed: user id " + userId + " is no number"));
            return;
        }
        sessionManager.setActiveSession(session);
        callback.success(new Result<>(session));
    }

    /**
     * authorize() answers before it returns, so no result is ever pending here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Twitter", "Authorize not in progress (request " + requestCode + ", result " + resultCode + ")");
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        String email = System.getProperty("twitter.session.email");
        if (session == null || email == null || email.isEmpty()) {
            callback.failure(new TwitterException("No email address is shared for this session"));
            return;
        }
        callback.success(new Result<>(email));
    }
}
