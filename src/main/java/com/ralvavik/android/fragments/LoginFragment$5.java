package com.ralvavik.android.fragments;

import com.ralvavik.android.helpers.TwitterHelper;
import com.ralvavik.android.helpers.Utils;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Routes TwitterHelper events to the fragment.
 */
public class LoginFragment$5 implements TwitterHelper.TwitterCallbackListener {
    public final LoginFragment fragment;

    public LoginFragment$5(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public void onPlatformLinked(Utils.Platform platform) {
    }

    @Override
    public void onSessionReady(TwitterSession twitterSession) {
        LoginFragment.handleTwitterSession(this.fragment, twitterSession);
    }

    /**
     * Completion without a session still verifies the account. The null session keeps the email
     * prompt from showing.
     */
    @Override
    public void onComplete() {
        LoginFragment.handleTwitterSession(this.fragment, null);
    }
}
