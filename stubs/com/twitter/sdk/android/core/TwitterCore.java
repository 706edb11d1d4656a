// Stand-in for the Twitter kit's TwitterCore (not served here): the auth config and the signed-in session.
package com.twitter.sdk.android.core;

public class TwitterCore {
    public final TwitterAuthConfig authConfig;
    final PersistedSessionManager sessionManager = new PersistedSessionManager();

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public PersistedSessionManager getSessionManager() {
        return sessionManager;
    }

    public void logOut() {
        sessionManager.clearActiveSession();
    }
}
